/*
 * Turns descriptions back into a grouping. Every index used in any group description becomes an
 * object of a new group: the one made for the original group whose description gives that index
 * the highest value. A map from original groups to new groups links the two groupings, and a
 * static counter shared by all instances numbers each result's name.
 */
package cyvino.algorithms.description;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DescriptionGrouper
{
	/**
	 * Counts the groupings built from descriptions; the number is used in the grouping name.
	 */
	public static int descriptionGrouperClusteringNumber = 1; 
	
	private class Best
	{
		public IObjectGroup group;
		public Float value;
		
		public Best(IObjectGroup g, Float f)
		{
			group = g;
			value = f;
		}
	}
	
	public IObjectGrouping groupingFromDescription(IObjectGrouping orig, HashMap<IObjectGroup,IVector<IVectorIndex>> groupRepresentations)
	{
		IObjectGrouping calculatedGrouping = new IObjectGrouping("Grouping from Description for (" + orig.getString() + ") " + descriptionGrouperClusteringNumber);
		descriptionGrouperClusteringNumber++;
		
		// build up Data Structures
		//
		//  used for groupRepresentations -> calculatedGrouping
		HashMap<IObjectGroup,IObjectGroup> groupMap = new HashMap<IObjectGroup,IObjectGroup>(); 
		IVector<IVectorIndex> allRepresentations = new IVector<IVectorIndex>();
		{
			Vector<IObjectGroup> origGroups = orig.getGroups();
			for (int i=0;i<origGroups.size();i++)
			{
				IObjectGroup origGroup = origGroups.get(i);
				IObjectGroup groupFromDesc = new IObjectGroup("Group From Description for " + origGroup.getString());
				calculatedGrouping.add(groupFromDesc);
				groupMap.put(origGroup,groupFromDesc);
				// Gathering all representations in one vector supplies the list of indices read in
				// the loop below.
				allRepresentations.add(groupRepresentations.get(origGroup));
			}
		}
		
		Vector<IVectorIndex> describingIndices = allRepresentations.getUnorderedVector();
		for (int i=0;i<describingIndices.size();i++)
		{
			IVectorIndex currentDescribingIndex = describingIndices.get(i);
			// get max group for this index
			Best best = findBestGroup(currentDescribingIndex, groupRepresentations);
			IObjectGroup calcGroup = groupMap.get(best.group);
			// A null value means no description carries this index, so it joins no group.
			if (best.value!= null)
			{
				// The cast requires description indices to be IObject instances.
				calcGroup.add((IObject)currentDescribingIndex, best.value);
			}
		}		
		calculatedGrouping.sort();
		return calculatedGrouping;
	}

	/**
	 * Scans the map in iteration order, starting from the first entry even when its value is null,
	 * and replaces the best only with a strictly larger non-null value. For values null, 0.4, 0.7,
	 * 0.7 the third group wins; ties keep the earlier entry. The map must hold at least one entry.
	 */
	private Best findBestGroup(IVectorIndex currentDescribingIndex, HashMap<IObjectGroup, IVector<IVectorIndex>> groupRepresentations)
	{
		Iterator it = groupRepresentations.entrySet().iterator();
		Map.Entry entry = (Map.Entry)it.next();
		IObjectGroup group = (IObjectGroup)entry.getKey();
		Float f = ((IVector<IVectorIndex>)entry.getValue()).getValue(currentDescribingIndex);
		
		Best best = new Best(group,f);
		
		while (it.hasNext())
		{
			entry = (Map.Entry)it.next();
			f = ((IVector<IVectorIndex>)entry.getValue()).getValue(currentDescribingIndex);
			if (f != null && (best.value==null || f>best.value)) 
			{
				best = new Best((IObjectGroup)entry.getKey(),f);
			}
		}
		
		return best;
	}
				
}
