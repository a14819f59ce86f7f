/*
 * Splits each group of a grouping into kept and rest objects by comparing the objects with that
 * group's label. reduceGroupingByLabeling looks up each group's label and calls one of two
 * per-group methods, chosen by the "Reduction Method" property. It collects the halves into two
 * new groupings whose names get the "Label Reduced" and "Rest Label Reduced" prefixes. Method 1
 * keeps an object when the matrix links it to enough label objects. Method 2 keeps an object when
 * its representation is similar enough to the label treated as a centroid vector. Both thresholds
 * come from the other two properties.
 */
package cyvino.algorithms.labeling;

import cyvino.vectorspace.ILabel;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class LabelReducer implements HasProperties
{
	/**
	 * Each reduction method reads this field when it is called, so property changes apply to later
	 * calls.
	 */
	Properties properties;
	public LabelReducer( )
	{
		properties = getDefaultProperties();
	}
	public LabelReducer( Properties properties )
	{
		this.properties = properties;
	}
	
	public Properties getDefaultProperties()
	{
		Properties props = new Properties( "Label Reducer Properties", CurrentClassGetter.getClassName() );
		try{
			// The default of 2 selects the centroid method; only 1 and 2 have value descriptions.
			Property p = new Property( "Reduction Method", new Integer( 2 ), "The reduction method" );
			p.addValueDescription( new PropertyValueDescription( "1", "At least \"Number of shared objects\" in common between ILabel and IObject." ) );
			p.addValueDescription( new PropertyValueDescription( "2", "Similarity to the ILabel considered as a centroid. See \"Bigger similarity to ILabel centroid than\"." ) );
			props.addProperty( p );
			p = new Property( "Number of shared objects", new Integer( 1 ), "The number of objects that has to be shared between the ILabel and the IObjects" );
			props.addProperty( p );
			// The default of 0 with the strict comparison in reduceGroupByLabelCentroid keeps only
			// objects whose similarity is above zero.
			p = new Property( "Bigger similarity to ILabel centroid than", new Double( 0 ),  "IObjects with bigger similarity to the ILabel centroid are saved." );
			props.addProperty( p );
		}catch( PropertyNameConflictException ex ){
		}
		return props;
	}
	public Object getPropertyValue( String propertyName )
	{
		return properties.getPropertyValue( propertyName );
	}
	public void setProperty( String propertyName, Object value ) throws PropertyNotFoundException
	{
		properties.setProperty( propertyName, value );
	}
	public Properties getProperties()
	{
		return properties;
	}
	public void setProperties( Properties properties )
	{
		this.properties = properties;
	}
	
	/**
	 * Decides whether the grouping's objects are row objects of t by checking only the first
	 * object of the grouping's ordered list.
	 */
	private boolean row( IMatrix t, IObjectGrouping groups )
	{
		IObject object = groups.getOrdered().get( 0 );
		if( t.getRowIObjectSet().contains( object ))
		{
			return true;
		}else{
			return false;
		}
	}
	
	//first of the array holds the kept groups, the second the rest
	public IObjectGrouping[] reduceGroupingByLabeling( IObjectGrouping groups, HashMap<IObjectGroup,ILabel> labels, IMatrix t, SparseISimilarity sim )
	{
		int reductionMethod = ((Integer)properties.getPropertyValue( "Reduction Method" )).intValue();
		// This is computed once for the whole grouping and passed to the shared-objects method for
		// every group.
		boolean row = row( t, groups );
		Vector reducedVector = new Vector();
		Vector restVector = new Vector();
		Vector pureGroups = groups.getGroups();
		for( int i = 0; i < pureGroups.size(); i++ )
		{
			IObjectGroup objectGroup = (IObjectGroup)pureGroups.elementAt( i );
			// Each group must be a key in labels, as in the map that Labeler.labelGrouping returns
			// for the same grouping.
			ILabel label = labels.get( objectGroup );
			IObjectGroup[] reduced = null;
			if( reductionMethod == 1 ){
				reduced =  reduceGroupBySharedLabelObjects( objectGroup, label, t, row );
			}else if( reductionMethod == 2 ){
				reduced =  reduceGroupByLabelCentroid( objectGroup, label, sim );
			}
			// Both halves are stored for every group, even when empty, so the two vectors hold one
			// entry per source group in source order.
			reducedVector.add( reduced[0] );
			restVector.add( reduced[1] );
		}
		String newName = "Label Reduced " + groups.getName();
		IObjectGrouping reduced = new IObjectGrouping( newName );
		reduced.addAllGroups( reducedVector );
		
		String newRestName = "Rest Label Reduced " + groups.getName();
		IObjectGrouping rest = new IObjectGrouping( newRestName );
		rest.addAllGroups( restVector );
		
		IObjectGrouping[] array = new IObjectGrouping[2];
		array[0] = reduced;
		array[1] = rest;
		
		return array;
	}
	
	//first of the array holds the kept objects, the second the rest
	public IObjectGroup[] reduceGroupByLabelCentroid( IObjectGroup objectGroup, ILabel label, SparseISimilarity sim )
	{
		// The comparison below is strict: with a threshold of 0.3, an object with similarity 0.3
		// goes to the rest group.
		double originalSimilarity = ((Double)properties.getPropertyValue( "Bigger similarity to ILabel centroid than" )).doubleValue();
		IObjectGroup reducedGroup = new IObjectGroup( "Label Reduced " + objectGroup.getName());
		IObjectGroup restGroup = new IObjectGroup( "Rest Label Reduced " + objectGroup.getName());
		
		// This sorts the caller's label in place before its weight map is read.
		label.sortInOrderValueOrder();
		HashMap labelMap = label.getObjectOrderValueMap();
		// The centroid is built from the label's object-to-weight map, so only label objects carry
		// weight in it.
		IVector centroid = new IVector( labelMap );
		
		Vector obj = objectGroup.getOrdered();
		new Vector();
		for( int i = 0; i < obj.size(); i++ ){
			IObject tempObj = (IObject)obj.elementAt( i );
			
			// Each object's own representation is compared with the centroid, and the score is
			// stored as the object's value in whichever group receives it.
			float similarity = sim.sim( sim.getRepresentation( tempObj ), centroid );
			if( similarity > originalSimilarity )
				reducedGroup.add( tempObj, similarity );
			else
				restGroup.add( tempObj, similarity );
		}
		
		IObjectGroup[] array = new IObjectGroup[2];
		array[0] = reducedGroup;
		array[1] = restGroup;
		
		return array;
	}
	
	//first of the array holds the kept objects, the second the rest
	public IObjectGroup[] reduceGroupBySharedLabelObjects( IObjectGroup objectGroup, ILabel label, IMatrix t, boolean row )
	{
		// This is the minimum number of label objects that t must link to an object for that
		// object to be kept.
		int nrShared = ((Integer)properties.getPropertyValue( "Number of shared objects" )).intValue();
		IObjectGroup reducedGroup = new IObjectGroup( "Label Reduced " + objectGroup.getName());
		IObjectGroup restGroup = new IObjectGroup( "Rest Label Reduced " + objectGroup.getName());
		Vector obj = objectGroup.getOrdered();
		Vector reduced = new Vector();
		Vector rest = new Vector();
		for( int i = 0; i < obj.size(); i++ ){
			IObject tempObj = (IObject)obj.elementAt( i );
			// These are the objects that t associates with tempObj on the matrix's other axis.
			HashSet set = t.getOtherIObjectsForIObject( tempObj );
			Vector labelVector = label.getOrdered();
			int sharedCount = 0;
			int j = 0;
			// count shared label objects, stopping once enough are found
			while( j < labelVector.size() ){
				if( set.contains( labelVector.elementAt( j )))
				{
					sharedCount++;
					// The early exit caps the count at nrShared. For example, with nrShared 1,
					// label [a,b,c] and a set holding a and c, counting stops at 1, so a kept
					// object's stored value is nrShared, not its full overlap.
					if( sharedCount >= nrShared )
						break;
				}
				j++;
			}
			// With nrShared 0 or less, this test always holds, so every object is kept.
			if( sharedCount >= nrShared )
				reducedGroup.add( tempObj,sharedCount );
			else
				restGroup.add( tempObj, sharedCount );
		}
		IObjectGroup[] array = new IObjectGroup[2];
		array[0] = reducedGroup;
		array[1] = restGroup;
		
		return array;
	}
}
