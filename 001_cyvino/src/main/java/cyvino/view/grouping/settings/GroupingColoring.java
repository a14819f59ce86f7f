/*
 * Assigns a color to each group of one grouping and finds an object's color through the group that
 * contains it. Two maps are kept: groupColorMap holds the colors in use and newGroupColorMap holds
 * pending edits. changeToNewColors copies the pending colors into a fresh in-use map. resetColors
 * hands out default colors, while recolor carries existing colors over after the grouping's groups
 * change.
 */
package cyvino.view.grouping.settings;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

public class GroupingColoring {
  /**
   * This palette of eight colors is reused cyclically when there are more groups than colors.
   */
  private static Color[] defaultColors = { Color.blue, Color.yellow, Color.red,
          Color.green, Color.magenta, Color.orange, Color.cyan, Color.pink };
  private static Color standardBackground = Color.white;
  private static Color standardForground = Color.black;
  
  private boolean rowColoring;
  private IObjectGrouping coging;
  private HashMap<IObjectGroup, Color> groupColorMap, newGroupColorMap;
  
  public GroupingColoring(IObjectGrouping cog, boolean row) {
    coging = cog;
    rowColoring = row;
    resetColors();
  }
 
  public void resetColors() {
    groupColorMap = new HashMap<IObjectGroup, Color>();
    newGroupColorMap = new HashMap<IObjectGroup, Color>();

    Vector gs = coging.getGroups();
    // A lone group gets a plain color, black for rows and white for columns, instead of a palette
    // color.
    if (gs.size() == 1) {
      Color standardColor = standardBackground;
      if (rowColoring)
        standardColor = standardForground;
      
      groupColorMap.put((IObjectGroup) gs.elementAt(0), standardColor);
      newGroupColorMap.put((IObjectGroup) gs.elementAt(0), standardColor);
    }
    else {
      int l = defaultColors.length;
      // Colors cycle by index modulo 8, so with ten groups, group 8 is blue and group 9 is yellow
      // again.
      for (int i = 0; i < gs.size(); i++) {
        groupColorMap.put((IObjectGroup) gs.elementAt(i), defaultColors[i % l]);
        newGroupColorMap.put((IObjectGroup) gs.elementAt(i), defaultColors[i % l]);
      }
    }
  }
  
  public void recolor() {
    System.out.println("-----------recolor");
    System.out.println("Before: " + groupColorMap.size());
    // Keeps the colors of groups still in the grouping, drops removed groups, and maps groups
    // absent from the old map to null. Both maps are rebuilt from the in-use colors, so pending
    // edits are discarded.
    HashMap tmp = groupColorMap;
    groupColorMap = new HashMap<IObjectGroup, Color>();
    newGroupColorMap = new HashMap<IObjectGroup, Color>();
 
    Vector gs = coging.getGroups();
    System.out.println("groups: " + gs.size());
    for (int i = 0; i < gs.size(); i++) { 
      IObjectGroup ig = (IObjectGroup) gs.elementAt(i);
      groupColorMap.put(ig, (Color)tmp.get(ig));
      newGroupColorMap.put(ig, (Color)tmp.get(ig));
    }
    System.out.println("After: " + groupColorMap.size());
    System.out.println("-----------recolor");
  }
  
  public Color getColorForGroup(IObjectGroup io) {
    return groupColorMap.get(io);
  }
  
  public Color getNewColorForGroup(IObjectGroup io) {
    return newGroupColorMap.get(io);
  }
  
  public void setNewColorForGroup(Color c, IObjectGroup io) {
    newGroupColorMap.put(io, c);
  }
  
  public void changeToNewColors() {
    // A fresh map receives copies of the pending entries, so later pending edits don't alter the
    // colors in use.
    groupColorMap = new HashMap<IObjectGroup, Color>();
    groupColorMap.putAll(newGroupColorMap);
  }
  
  public Color getColorForObject(IObject io) {
    // Returns null when the object is in no group, and also when its group has no color entry.
    IObjectGroup grp = coging.inWhichIObjectGroup(io);
    
    if (grp == null)
      return null;
    
    return getColorForGroup(grp);
  }
  
  public IObjectGrouping getIObjectGrouping() {
    return coging;
  }
  
  public static Color getBackgroundColor() {
    return standardBackground;
  }
  
  public static Color getForgroundColor() {
    return standardForground;
  }
}
