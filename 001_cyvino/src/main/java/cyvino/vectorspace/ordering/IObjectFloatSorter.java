/*
 * Ranks objects by a float score, highest first, by sorting the entries of a score map with a
 * descending comparator. Collections.sort is stable, so objects with equal scores keep the map's
 * iteration order, which for a HashMap is unspecified.
 */
package cyvino.vectorspace.ordering;

import cyvino.vectorspace.IObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class IObjectFloatSorter{

	// Orders map entries by descending Float value.
	private class MapEntryComparator implements Comparator{
		public int compare(Object o1, Object o2){
			float m1 = ((Float)((Map.Entry)o1).getValue()).floatValue();
			float m2 = ((Float)((Map.Entry)o2).getValue()).floatValue();
			
			if(m1<m2){
				return 1;
			}else if(m1>m2){
				return -1;
			}
			
			return 0;
		}
	}
	
	private MapEntryComparator mapEntryComparator = new MapEntryComparator();
	
	public Vector<Map.Entry<IObject,Float>> sort(HashMap<IObject,Float> map){
		Vector<Map.Entry<IObject,Float>> v = new Vector<Map.Entry<IObject,Float>>(map.entrySet());
		Collections.sort(v,mapEntryComparator);
		return v;
	}

}
