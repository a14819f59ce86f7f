/*
 * Builds a label for each group of a grouping from the group's highest-weighted objects under a
 * similarity measure. labelGrouping walks the groups in order and calls labelSingleGroup for each
 * one. labelSingleGroup gets the group representation's entries from the inherited
 * getSortedGroupRepresentation, sorted by descending weight, and copies the first N of them into a
 * new ILabel. N is read from the "Number of objects in labels" property, which defaults to 10, in
 * the inherited properties field.
 */
package cyvino.algorithms.labeling;

import cyvino.vectorspace.ILabel;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

public class CentroidLabeler extends Labeler
{
	public CentroidLabeler( ){
		super();
		properties = getDefaultProperties();
	}
	public CentroidLabeler( Properties properties ){
		super();
		// The supplied set must hold "Number of objects in labels" as an Integer, because
		// labelSingleGroup casts it on every call.
		this.properties = properties;
	}
	public Properties getDefaultProperties()
	{
		Properties props = new Properties( "Centroid Labeler Properties", CurrentClassGetter.getClassName() );
		try{
			Property p = new Property( "Number of objects in labels", 10, "The number of objects in each label" );
			props.addProperty( p );	
		}catch( PropertyNameConflictException ex ){
		}
		return props;
	}
	public Object getPropertyValue( String propertyName )
	{
		return properties.getPropertyValue( propertyName );
	}
	public void setProperty( String propertyName , Object value ) throws PropertyNotFoundException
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
	
	public ILabel labelSingleGroup( IObjectGroup group, SparseISimilarity sim  ){
		Vector ordered = getSortedGroupRepresentation( group, sim );
		ILabel label = new ILabel( group );
		
		// The value is read anew on each call, so a change made through setProperty applies to the
		// next label; a value that is not an Integer throws ClassCastException here.
		int nrObjects = ((Integer)properties.getPropertyValue( "Number of objects in labels" )).intValue();
		
		// The loop stops at whichever bound comes first. For example, N = 10 over 4 entries gives
		// a 4-object label, and N <= 0 gives an empty label.
		for( int i = 0; i < nrObjects && i < ordered.size(); i++ )
		{
			Map.Entry entry = (Map.Entry)ordered.elementAt( i );
			// Each object keeps its representation weight, so the label holds objects in
			// descending weight, with ties in ascending string order.
			label.add( (IObject)entry.getKey(), ((Float)entry.getValue()).floatValue());
		} 
		return label;
	}
	
	public HashMap<IObjectGroup,ILabel> labelGrouping( IObjectGrouping g, SparseISimilarity s )
	{	
		HashMap<IObjectGroup,ILabel> labeling = new HashMap<IObjectGroup,ILabel>();
		Vector groups = g.getGroups();
		
		for( int i = 0; i < groups.size(); i++ )
		{
			IObjectGroup group = (IObjectGroup)groups.elementAt( i );
			ILabel label = labelSingleGroup( group, s );
			// Entries are keyed by group, so two groups that are equal under equals share one
			// entry, and the later label replaces the earlier one.
			labeling.put( group, label );
		}
		return labeling;
	}
}
