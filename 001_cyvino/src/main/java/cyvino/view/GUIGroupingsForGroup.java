package cyvino.view;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds every grouping of one IObjectGroup, with a name index. Names are unique within one
 * instance, and the constructor always leaves a current grouping set.
 */
public class GUIGroupingsForGroup
{
  private IObjectGroup group;
  private Vector<IObjectGrouping> groupings;
  /**
   * Always kept in step with groupings: addGrouping and removeGrouping update both.
   */
  private HashMap<String, IObjectGrouping> nameGroupingMap;
  private IObjectGrouping currentGrouping = null;
  
  public GUIGroupingsForGroup(IObjectGroup group) {
    this.group = group;
    groupings = new Vector<IObjectGrouping>();
    nameGroupingMap = new HashMap<String, IObjectGrouping>();
    makeStartGrouping();
  }

  /**
   * Adds a Grouping to the Set.
   * Returns false if a grouping with the same name already exists.
   */
  public boolean addGrouping(IObjectGrouping grouping) {
    String name = grouping.getName();
    
    // A duplicate name leaves both collections unchanged.
    if(nameGroupingMap.containsKey(name))
      return false;
    
    groupings.add(grouping);
    nameGroupingMap.put(name, grouping);
    
    return true;
  }
  
  public void removeGrouping(IObjectGrouping grouping) {
    groupings.remove(grouping);
    nameGroupingMap.remove(grouping.getName());
  }
  
  /**
   * Removes IObjects from group and from all groupings
   * that are not in the currentGrouping
   */
  public void purgeToCurrentGrouping() {
    // Objects are collected before any are removed, so removal does not disturb the scan over the
    // ordered list.
    Vector purge = new Vector();
    Vector ordered = group.getOrdered();
    
    for(int i = 0; i < ordered.size(); i++) {
      IObject object = (IObject)ordered.elementAt(i);
      // Needs a current grouping: setGrouping(null) leaves it null, and this line then throws. An
      // index of -1 means the object is not in it.
      if(currentGrouping.getIObjectOrderIndex(object) == -1)
        purge.add(object);
    }
    
    for(int i = 0; i < purge.size(); i++) {
      IObject object = (IObject)purge.elementAt(i);
      group.remove(object);
      for(int x = 0; x < groupings.size(); x++)
        (groupings.elementAt(x)).remove(object);
    }
    
    group.sortInOrderValueOrder();
  }
 
  /**
   * Purges every grouping to the contents of group.
   */
  public void purgeGroupingsToGroup() {
    for(int i = 0; i < groupings.size(); i++)
      groupings.elementAt(i).purgeGroupingToGroup(group);
  }

  /**
   * Sets the current Grouping to grouping.
   * Adds a new Grouping to the Set.
   * Returns false if the new Grouping's name is not unique.
   */
  public boolean setGrouping(IObjectGrouping grouping) {
    boolean success = true;
    // A null grouping is never added but still becomes current. A grouping already held is only
    // made current.
    if(grouping != null && !groupings.contains(grouping))
      success = addGrouping(grouping);
    
    if(success)
      currentGrouping = grouping;
    
    return success;
  }
  
  public IObjectGrouping getCurrentGrouping() {
    return currentGrouping;
  }
  
  public Vector<IObjectGrouping> getGroupings() {
    return groupings;
  }
  
  /**
   * Returns the grouping with name == name.
   * Returns null if no grouping can be found.
   */
  public IObjectGrouping getGroupingWithName(String name) {
    return nameGroupingMap.get(name);
  }
  
  public boolean containsIObjectGrouping(IObjectGrouping grouping) {
    // Matches by name only, so another grouping with the same name also counts as contained.
    if(nameGroupingMap.get(grouping.getName()) != null)
      return true;
    return false;
  }
  
  public boolean containsIObjectGroup(IObjectGroup group) {
    for(int i = 0; i < groupings.size(); i++) {
      if(groupings.elementAt(i).containsIObjectGroup(group))
        return true;
    }
    return false;
  }
  
  private void makeStartGrouping() {
    IObjectGrouping start = new IObjectGrouping("Initial Grouping for " + 
        group.getString());
    IObjectGroup grouping = new IObjectGroup("Initial Grouping Group");
    start.add(grouping);

    Vector order = group.getOrdered();
    for(int i = order.size() - 1; i >= 0; i--)
      grouping.add((IObject)order.elementAt(i));
    start.sort();
    
    // Append a counter until the name is unique
    int i = 1;
    // The suffix builds on the changed name: "X" is tried, then "X (1)", then "X (1) (2)".
    while(!setGrouping(start)) {
      start.setName(start.getName() + " (" + i + ")");
      i++;
    }
  }
  
}
