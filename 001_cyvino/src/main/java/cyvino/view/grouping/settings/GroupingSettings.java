/*
 * Holds the display settings of one grouping: an opacity range and a coloring, each paired with
 * its previous value so that callers can detect a change. Setters shift the current value into the
 * old one, opacityChanged and coloringChanged compare the two, and setOpacity commits the range.
 */
package cyvino.view.grouping.settings;

import cyvino.vectorspace.IObjectGrouping;

public class GroupingSettings {
  private IObjectGrouping grouping;
  private boolean row;
  
  private float maxOpacity, minOpacity, oldMaxOpacity, oldMinOpacity;
  
  private GroupingColoring coloring = null, oldColoring = null;
  
  public GroupingSettings(IObjectGrouping g, boolean r) {
    grouping = g;
    row = r;
    resetOpacities();
  }
  
  public float getMinOpacity() {
  return minOpacity;
}

public float getMaxOpacity() {
  return maxOpacity;
}

public void setMinOpacity(float newMinOpacity) {
  // Keeps min at or below max: with max 0.4, setMinOpacity(0.7) stores 0.4.
  if (newMinOpacity > maxOpacity)
    newMinOpacity = maxOpacity;
  
  // The old value is the one before this call, so after two calls opacityChanged compares against
  // the intermediate value.
  oldMinOpacity = minOpacity;
  minOpacity = newMinOpacity;       
}

public void setMaxOpacity(float newMaxOpacity) {
  if (newMaxOpacity < minOpacity)
    newMaxOpacity = minOpacity;
  
  oldMaxOpacity = maxOpacity;
  maxOpacity = newMaxOpacity;
}
  
  public void resetOpacities() {
    // Rows default to 0.5 to 1.0 and columns to 0.1 to 0.4. The old values match, so a reset reads
    // as unchanged.
    if (row) {
      minOpacity = 0.5f;
      maxOpacity = 1.0f;
      oldMinOpacity = 0.5f;
      oldMaxOpacity = 1.0f;
    }
    else {
      minOpacity = 0.1f;
      maxOpacity = 0.4f;
      oldMinOpacity = 0.1f;
      oldMaxOpacity = 0.4f;
    }
  }
  
  public boolean opacityChanged() {
    if (minOpacity != oldMinOpacity)
      return true;
    
    if (maxOpacity != oldMaxOpacity)
      return true;
    
    return false;
  }
  
  public void setOpacity() {
    oldMinOpacity = minOpacity;
    oldMaxOpacity = maxOpacity;
    
  }
  
  public boolean coloringChanged() {
    // Compares references. The first setColoring after construction moves null into oldColoring
    // and reports a change.
    if (coloring == oldColoring)
      return false;
    
    return true;
  }
  
  public void setColoring(GroupingColoring gc) {
    oldColoring = coloring;
    coloring = gc;
  }
  
  public GroupingColoring getColoring() {
    return coloring;
  }
}
