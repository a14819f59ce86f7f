/*
 * Describes each group of a grouping by the vector a SparseISimilarity returns as that group's
 * representation. describeGrouping walks the grouping's groups in order, calls describeGroup for
 * each and collects the results in a map keyed by group. The default properties carry a title and
 * the class name but no entries.
 */
package cyvino.algorithms.description;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

public class CentroidDescriber extends Describer
{	
	public CentroidDescriber()
	{
		// Describer's field initializer has already run getDefaultProperties before this body;
		// this replaces that object with another freshly built one.
		properties = getDefaultProperties();
	}
	
	public CentroidDescriber(Properties properties)
	{
		this.properties = properties;
	}

	public Properties getDefaultProperties()
	{
		Properties defaultProperties = new Properties("Centroid Describer Properties", CurrentClassGetter.getClassName());
		return defaultProperties;
	}

	public Object getPropertyValue(String propertyName)
	{
		return properties.getPropertyValue(propertyName);
	}

	public void setProperty(String name, Object value) throws PropertyNotFoundException
	{
		properties.setProperty(name, value);
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
		
	}

	public String getName()
	{
		return "Centroid Describer";
	}

	/**
	 * Describes a single group by its representation under the given similarity.
	 * 
	 * @param group the group to describe
	 */
	public IVector<IVectorIndex> describeGroup(IObjectGroup group, SparseISimilarity sim)
	{
		IVector<IVectorIndex> vec;
		// Nothing is computed here: the similarity's group representation is returned as is, so
		// the description changes whenever the similarity does.
		vec = sim.getGroupRepresentation(group);
		return vec;
		
	}

	/**
	 * Describes every group of the grouping and maps each group to its description.
	 * 
	 * @param group
	 * @param sim
	 */
	public HashMap<IObjectGroup, IVector<IVectorIndex>> describeGrouping(IObjectGrouping group, SparseISimilarity sim)
	{
		HashMap<IObjectGroup, IVector<IVectorIndex>> hashmap = new HashMap<IObjectGroup, IVector<IVectorIndex>>();
		Vector<IObjectGroup> vec = group.getGroups();
		for (int i = 0; i < vec.size(); i++)
		{
			IObjectGroup group1 = vec.elementAt(i);
			// Groups are HashMap keys, so two groups equal under their equals and hashCode share
			// one entry and the later description replaces the earlier.
			hashmap.put(group1, describeGroup(group1, sim));
		}

		return hashmap;
	}

}
