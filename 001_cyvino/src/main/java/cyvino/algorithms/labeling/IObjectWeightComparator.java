/*
 * Orders bare IObjects by descending weight looked up in the held map, breaking ties by ascending
 * getString. This gives a total order whenever the strings differ.
 */
package cyvino.algorithms.labeling;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.vector.IVector;

import java.util.Comparator;
import java.util.HashMap;

class IObjectWeightComparator implements Comparator
{
	private HashMap<IObject,Float> objectOrderValueMap;
	public IObjectWeightComparator( IVector<IObject> v )
	{
		objectOrderValueMap = v.getMap();
	}
	public IObjectWeightComparator( HashMap<IObject,Float> h )
	{
		objectOrderValueMap = h;
	}
	public int compare( Object first, Object second )
	{
		// For example, with weights a=0.5 and b=0.9, b sorts before a; if both had weight 0.5, a
		// would come first alphabetically.
		float f0 = objectOrderValueMap.get((IObject)first).floatValue();
		float f1 = objectOrderValueMap.get((IObject)second).floatValue();
		if( f0 > f1 )
			return -1;
		else if( f1 > f0 )
			return 1;
		else
			return ((IObject)first).getString().compareTo(((IObject)second).getString());
	}
}
