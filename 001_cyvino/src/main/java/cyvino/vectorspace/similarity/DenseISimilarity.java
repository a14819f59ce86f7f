/*
 * Declares similarity over dense float arrays: subclasses turn an object or a group into an array,
 * and the array form of sim compares two arrays.
 */
package cyvino.vectorspace.similarity;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;

public abstract class DenseISimilarity extends ISimilarity{
	
	public abstract float sim(float[] r1, float[] r2);
	
	public abstract float[] getRepresentation(IObject o);
	
	public abstract float[] getGroupRepresentation(IObjectGroup o);
	public abstract float[] getUnnormalizedGroupRepresentation(IObjectGroup og);
}
