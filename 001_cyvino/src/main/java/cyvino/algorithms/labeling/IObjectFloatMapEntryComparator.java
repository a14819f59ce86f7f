/*
 * Orders Map.Entry items whose keys are IObjects by descending float weight, taken from the
 * comparator's own map and not from the entry values. Equal weights fall back to the ascending
 * getString order of the keys. Labeler.getSortedGroupRepresentation builds one of these over the
 * same map whose entries it sorts.
 */
package cyvino.algorithms.labeling;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.vector.IVector;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class IObjectFloatMapEntryComparator implements Comparator{
	private HashMap<IObject,Float> objectOrderValueMap;
	
	public IObjectFloatMapEntryComparator( IVector<IObject> v ){
		objectOrderValueMap = v.getMap();
	}
	public IObjectFloatMapEntryComparator( HashMap<IObject,Float> h ){
		objectOrderValueMap = h;
	}

	public int compare( Object first, Object second ){
		Map.Entry entry0 = (Map.Entry)first;
		Map.Entry entry1 = (Map.Entry)second;
		// Every key must be present in the held map; an absent key yields null, and unboxing it
		// throws NullPointerException.
		float f0 = objectOrderValueMap.get( entry0.getKey()).floatValue();
		float f1 = objectOrderValueMap.get( entry1.getKey()).floatValue();
		if( f0 > f1 )
			return -1;
		else if( f1 > f0 )
			return 1;
		else
			return ((IObject)entry0.getKey()).getString().compareTo(((IObject)entry1.getKey()).getString());
	}
}
