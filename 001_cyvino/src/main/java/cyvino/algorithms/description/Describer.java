/*
 * Base for describers that map every group of a grouping to a descriptive vector under a
 * similarity; subclasses supply that mapping and a name.
 */
package cyvino.algorithms.description;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.util.HashMap;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;

abstract public class Describer implements HasProperties
{
	/**
	 * Runs during field initialization, before any subclass constructor body.
	 */
	protected Properties properties = getDefaultProperties();
	
	abstract public HashMap<IObjectGroup,IVector<IVectorIndex>> describeGrouping(IObjectGrouping group, SparseISimilarity sim);
	
	abstract public String getName();
}
