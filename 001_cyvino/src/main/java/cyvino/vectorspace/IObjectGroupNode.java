/*
 * A tree node pairing an IObjectGroup with its parent node and a list of child nodes, so groupings
 * can be nested as a hierarchy.
 */
package cyvino.vectorspace;

import java.util.Vector;

public class IObjectGroupNode {

  private IObjectGroup ioGroup = null;
  private IObjectGroupNode parent = null;
  private Vector<IObjectGroupNode> children = null;
  
  public IObjectGroupNode(IObjectGroup ioGroup, IObjectGroupNode parent) {
    this.ioGroup = ioGroup;
    this.parent = parent;
  }

  public void addChild(IObjectGroupNode child) {
    // The child list is created on first use, so getChildren returns null for a leaf.
    if(children == null) {
      children = new Vector<IObjectGroupNode>();
    } 
    children.add(child);
  }
  
  /**
   * Wraps the group in a new node whose parent is this node; the node-taking overload does not
   * change the given node's parent.
   */
  public void addChild(IObjectGroup child) {
    if(children == null) {
      children = new Vector<IObjectGroupNode>();
    } 
    IObjectGroupNode cn = new IObjectGroupNode(child, this);
    children.add(cn);
  }

	/**
	 * Adds each group of the grouping as a child, in the grouping's order.
	 */
	public void addGroupsAsChildren(IObjectGrouping iGrouping) {
	  Vector groups = iGrouping.getGroups();
	  for(int i = 0; i < groups.size(); i++) {
	    this.addChild((IObjectGroup)groups.elementAt(i));
	  }
	}
	
  public IObjectGroupNode getParent() {
    return parent;
  }

  public IObjectGroup getIObjectGroup() {
    return ioGroup;
  }
  
  public Vector<IObjectGroupNode> getChildren() {
    return children;
  }
  
}
