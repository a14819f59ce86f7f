/*
 * Extends a flat grouping with a tree of group nodes, kept as two lists supplied from outside: the
 * top-level nodes and the bottom-level nodes. Either level can be copied out as a new grouping, or
 * loaded into this grouping in place of its current groups. printHierarchy walks the tree from the
 * top nodes down through each node's children.
 */
package cyvino.vectorspace;

import java.util.Vector;

public class HierarchicalIObjectGrouping extends IObjectGrouping
{
	private IObjectGroupNode root = null;
	
	private Vector<IObjectGroupNode>rootIObjectGroupNodes = null;
	private Vector<IObjectGroupNode>bottomIObjectGroupNodes = null;
	
	
	public HierarchicalIObjectGrouping(String name)
	{
		super(name);
		
		
	} // HierarchicalIObjectGrouping()
	
	
	public void setRootIObjectGroupNodes(Vector<IObjectGroupNode>rootIObjectGroupNodes)
	{
		this.rootIObjectGroupNodes = rootIObjectGroupNodes;
	} // setRootIObjectGroupNodes()
	
	
	public void setBottomIObjectGroupNodes(Vector<IObjectGroupNode>bottomIObjectGroupNodes)
	{
		this.bottomIObjectGroupNodes = bottomIObjectGroupNodes;
	} // setBottomIObjectGroupNodes()
	
	
	public Vector<IObjectGroupNode>getRootIObjectGroupNodes()
	{
		return this.rootIObjectGroupNodes;
	} // getRootIObjectGroupNodes()
	
	
	public Vector<IObjectGroupNode>getBottomIObjectGroupNodes()
	{
		return this.bottomIObjectGroupNodes;
	} // getBottomIObjectGroupNodes()
	
	
	/**
	 * Returns null until the root list is set. Otherwise it builds a new grouping holding each
	 * root node's group in list order, leaving this grouping unchanged.
	 */
	public IObjectGrouping getRootIObjectGrouping()
	{
		if (this.rootIObjectGroupNodes == null)
			return null;
		
		IObjectGrouping iog = new IObjectGrouping ("Root Grouping");
		
		Vector<IObjectGroup>groups = new Vector<IObjectGroup>();
		
		for (int a = 0; a < this.rootIObjectGroupNodes.size(); a++)
			groups.add (rootIObjectGroupNodes.elementAt(a).getIObjectGroup());
		
		iog.addAllGroups(groups);
		
		return iog;
		
	} // getRootIObjectGrouping()
	
	
	/**
	 * Works like the root version, but over the bottom list.
	 */
	public IObjectGrouping getBottomIObjectGrouping()
	{
		if (this.bottomIObjectGroupNodes == null)
			return null;
		
		IObjectGrouping iog = new IObjectGrouping ("Bottom Grouping");
		
		Vector<IObjectGroup>groups = new Vector<IObjectGroup>();
		
		for (int a = 0; a < this.bottomIObjectGroupNodes.size(); a++)
			groups.add (bottomIObjectGroupNodes.elementAt(a).getIObjectGroup());
		
		iog.addAllGroups(groups);
		
		return iog;
		
	} // getBottomIObjectGrouping()
	
	
	/**
	 * Needs the root list set first; clears this grouping's groups and replaces them with those of
	 * the root nodes.
	 */
	public void setGroupingToRootGrouping()
	{
		this.removeAllGroups();
		
		for (int a = 0; a < this.rootIObjectGroupNodes.size(); a++)
			add (rootIObjectGroupNodes.elementAt(a).getIObjectGroup());
		
	} // setGroupingToRootGrouping()
	
	
	public void setGroupingToBottomGrouping()
	{
		this.removeAllGroups();
		
		for (int a = 0; a < this.bottomIObjectGroupNodes.size(); a++)
			add (bottomIObjectGroupNodes.elementAt(a).getIObjectGroup());
		
	} // setGroupingToBottomGrouping()
	
	
	public void printHierarchy()
	{
		if (this.rootIObjectGroupNodes != null && this.rootIObjectGroupNodes.size() > 0)
			for (int a = 0; a < rootIObjectGroupNodes.size(); a++)
				this.printHierarchy (rootIObjectGroupNodes.elementAt(a), "", "*");
		
	} // printHierarchy()
	
	
	/**
	 * Prints one line per node, depth first, as marker, name and object count. Each level adds
	 * three spaces of indent and switches the marker between * and x; for a root A with 5 objects
	 * and a child B with 2 this gives "* A (5)" then "   x B (2)".
	 */
	public void printHierarchy (IObjectGroupNode ignStart, String acc, String g)
	{
		System.out.println(acc + g + " " + ignStart.getIObjectGroup().getName() + " (" + ignStart.getIObjectGroup().numberOfIObjects() + ")");
		String accP = acc + "   ";
		
		String nextG = g;
		
		if (g.compareTo("*") == 0)
			nextG = "x";
		else
			nextG = "*";
		
		Vector<IObjectGroupNode>children = ignStart.getChildren();
		
		// A node may return null children, which ends the recursion there.
		if (children != null)
			for (int a = 0; a < children.size(); a++)
				this.printHierarchy (children.elementAt(a), accP, nextG);
		
	} // printHierarchy()
	
} // class HierarchicalIObjectGrouping
