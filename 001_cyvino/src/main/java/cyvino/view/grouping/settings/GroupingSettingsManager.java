/*
 * Keeps per-grouping settings for one axis, keyed by grouping, and tracks which grouping's
 * coloring is current. The map is built from the model's groupings for the axis on construction
 * and by invert. putNewGrouping and putNewGroupingAsColoring add or replace an entry with fresh
 * settings and a default coloring. Lookups go through the map, so a grouping that was never
 * registered yields null settings and a null coloring.
 */
package cyvino.view.grouping.settings;

import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GroupingSettingsManager {
  /**
   * A value of true selects the row axis.
   */
  public boolean row;
  private CyvinoView view;
  private CyvinoModel model;
  
  private HashMap<IObjectGrouping, GroupingSettings> groupingSettingsMap = new HashMap<IObjectGrouping, GroupingSettings>();
  private GroupingColoring currentColoring = null;
  
  public GroupingSettingsManager(CyvinoView vw, CyvinoModel mdl, boolean r) {
    model = mdl;
    row = r;
    view = vw;
    makeNewSettingsForAllGroupings();
  }
  
  /**
   * Swaps the axis flag, view, model and map with the other manager. Both then rebuild their maps
   * from scratch for their new axis, so the swapped maps are replaced and earlier settings edits
   * are lost.
   */
  public void invert(GroupingSettingsManager gsm) {
    boolean nrow = gsm.row;
    CyvinoView nview = gsm.view;
    CyvinoModel nmodel = gsm.model;
    HashMap ngroupingSettingsMap = gsm.groupingSettingsMap;
    GroupingColoring ncurrentColoring = gsm.currentColoring;
    
    gsm.row = this.row;
    gsm.view = this.view;
    gsm.model = this.model;
    gsm.groupingSettingsMap = this.groupingSettingsMap;
    
    this.row = nrow;
    this.view = nview;
    this.model = nmodel;
    this.groupingSettingsMap = ngroupingSettingsMap;
    
    this.makeNewSettingsForAllGroupings();
    gsm.makeNewSettingsForAllGroupings();
  }
  
  public IObjectGrouping getCurrentGrouping() {
    if (row)
      return model.getGUIIMatrix().getCurrentRowGrouping();
    else
      return model.getGUIIMatrix().getCurrentColumnGrouping();
  }
  
  public void print() {
    System.out.println(view.getRowGroupingManager() + ", row: " + view.getRowGroupingManager().row);
    Iterator it = groupingSettingsMap.keySet().iterator();
    while (it.hasNext())
      System.out.println(((IObjectGrouping)it.next()).getName());
  }
  
  private void makeNewSettingsForAllGroupings() {
    // The map is emptied first, so without a loaded matrix the manager holds no settings at all.
    groupingSettingsMap = new HashMap<IObjectGrouping, GroupingSettings>();
    GUIIMatrix gm = model.getGUIIMatrix();
    if ((gm == null) ||(gm.getIMatrix() == null))
      return;

    Vector v = gm.getGroupings(row).getGroupings();
    
    for (int i = 0; i < v.size(); i++)
      putNewGrouping((IObjectGrouping)v.elementAt(i));
  }
  
  public void putNewGrouping(IObjectGrouping grouping) {
    // An entry already present for this grouping is replaced, which discards its opacity edits and
    // custom colors.
    GroupingSettings newgroupinggsettings = new GroupingSettings(grouping, row);
    newgroupinggsettings.setColoring(new GroupingColoring(grouping, row));
    groupingSettingsMap.put(grouping, newgroupinggsettings);
    // Group frames are closed after a new shown grouping, while the coloring variant leaves them
    // open.
    view.getGroupFrameManager().disposeAll();
  }
  
  public void putNewGroupingAsColoring(IObjectGrouping grouping) {
    GroupingSettings newgroupinggsettings = new GroupingSettings(grouping, row);
    newgroupinggsettings.setColoring(new GroupingColoring(grouping, row));
    groupingSettingsMap.put(grouping, newgroupinggsettings);
    setCurrentColoringByGrouping(grouping);
  }
  
  public GroupingSettings getSettingsForGrouping(IObjectGrouping grouping) {
    return groupingSettingsMap.get(grouping);
  }
  
  public GroupingColoring getCurrentColoring() {
    return currentColoring;
  }
  
  public GroupingColoring getColoringForGrouping(IObjectGrouping grouping) {
    GroupingSettings gs = getSettingsForGrouping(grouping);
    if (gs == null)
      return null;
    
    return gs.getColoring(); 
  }
  
  public void setCurrentColoringByGrouping(IObjectGrouping grouping) {
    // A grouping without settings sets the current coloring to null.
    currentColoring = getColoringForGrouping(grouping);
  }
  
}
