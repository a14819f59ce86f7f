/*
 * Base for clustering algorithms: cluster turns a group of objects into a grouping, settings live
 * in a properties object, and an identifier tags the instance. Two helpers print group sizes or a
 * group's members to standard output.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.Vector;

import mro.util.UniqueIdentifiable;
import mro.util.UniqueIdentifier;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;

public abstract class GroupingAlgorithm implements HasProperties, UniqueIdentifiable
{
	protected Properties properties;
	protected UniqueIdentifier identifier; 
	/**
	 * Defaults to true; BisectingKMeans clears it on its inner KMeans.
	 */
	protected boolean printGroupSizesInIterations = true; 
	
	public GroupingAlgorithm()
	{
		// Calls the subclass override before the subclass's own field initializers run, so an
		// override must not rely on those fields.
		properties = getDefaultProperties();
	}
	
	abstract public IObjectGrouping cluster(IObjectGroup c);
	abstract public String getInfoString();	
	abstract public String getAlgorithmName();
	abstract public Vector getPropertyVector();

	/**
	 * Prints the groups' sizes.
	 * 
	 * @param vec
	 */
	protected void printGroupSizes(Vector<IObjectGroup> vec)
	{
		for (int i = 0; i < vec.size(); i++)
		{
			IObjectGroup g= vec.elementAt(i);
			System.out.print(g.numberOfIObjects() + " ");			
		}
		System.out.println();
	}
	
	
	/**
	 * Prints the group's name followed by its objects in order.
	 * 
	 * @param g
	 */
	protected void printGroup(IObjectGroup g)
	{
		System.out.println(g.getString());
		Vector<IObject> rows = g.getOrdered();		
		// print each element
		for (int j=0;j<rows.size();j++)
		{
			IObject vg = rows.elementAt(j);
			System.out.println(" * "+vg.getString());
		}
	}
	
}
