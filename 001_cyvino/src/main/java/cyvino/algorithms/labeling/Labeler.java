/*
 * Abstract base for labelers: it holds the Properties field that subclasses fill and declares
 * labelGrouping. getSortedGroupRepresentation turns a group's representation under a similarity
 * measure into entries sorted by descending weight, which CentroidLabeler then truncates. The
 * static printLabeling overloads write each group and, when one exists, its label to standard
 * output or to a PrintWriter.
 */
package cyvino.algorithms.labeling;

import cyvino.vectorspace.ILabel;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;

public abstract class Labeler implements HasProperties
{
	/**
	 * This is package-private and set by subclass constructors such as CentroidLabeler's.
	 */
	Properties properties;
	public abstract HashMap<IObjectGroup,ILabel> labelGrouping( IObjectGrouping g, SparseISimilarity s );

	
	protected Vector<Map.Entry<IObject,Float>> getSortedGroupRepresentation( IObjectGroup group, SparseISimilarity sim )
	{
		IVector<?> groupRepresentation = sim.getGroupRepresentation( group );
		HashMap<IObject,Float> hashMap = new HashMap<IObject,Float>();
		
		// Entries are copied into a typed map; a key that is not an IObject or a value that is not
		// a Float throws ClassCastException.
		Iterator iter = groupRepresentation.getMap().entrySet().iterator();
		while( iter.hasNext() ){
			Map.Entry entry = (Map.Entry)iter.next();
			hashMap.put( (IObject)entry.getKey(), (Float)entry.getValue() );
		}
		// The comparator reads weights from the same map whose entries are sorted, so every lookup
		// finds its key.
		IObjectFloatMapEntryComparator comparator = new IObjectFloatMapEntryComparator( hashMap );
		
		Vector<Map.Entry<IObject,Float>> vector = new Vector<Map.Entry<IObject,Float>>( hashMap.entrySet() );
		// A HashMap has no order, so its entries are sorted in a Vector. For example, {x:0.2,
		// y:0.7, z:0.7} becomes y, z, x.
		Collections.sort( vector, comparator );
		return vector;
	}

	
	/**
	 * A group with no label in labelMap prints only its header line.
	 */
	public static void printLabeling( IObjectGrouping g, HashMap<IObjectGroup,ILabel> labelMap )
	{
		System.out.println( "************** " + g.getName() );
		Vector groups = g.getGroups();
		
		for( int i = 0; i < groups.size(); i++ )
		{
			IObjectGroup group = (IObjectGroup)groups.elementAt( i );
			System.out.println( "*** " + group.getString() );
			
			ILabel label = labelMap.get( group );
			if( label != null )
				System.out.println( label.getString() + ": " +label.getLabelString() );
		}
	}
	/**
	 * Writes one "object, weight" line per label object in the label's order; a weight missing
	 * from the map prints as "null".
	 */
	private static void printLabel( PrintWriter w, ILabel label )
	{
		Vector objects = label.getOrdered();
		HashMap h = label.getObjectOrderValueMap();
		String labelString = "";
		for( int j = 0; j < objects.size(); j++ ){
			w.println( ((IObject)objects.elementAt( j )).getString() + ", " + h.get( objects.elementAt( j )));
		}
	}
	/**
	 * Writes the info block, a grouping header, and then each group with its label lines; the
	 * writer is neither flushed nor closed here.
	 */
	public static void printLabeling( PrintWriter w, IObjectGrouping g, HashMap<IObjectGroup,ILabel> labelMap, String info )
	{
		w.println( "Info:\n" + info );
		w.println( "**************** IObjectGrouping: " + g.getName() );
		Vector groups = g.getGroups();
		
		for( int i = 0; i < groups.size(); i++ )
		{
			IObjectGroup group = (IObjectGroup)groups.elementAt( i );
			w.println( "--- IObjectGroup: " + group.getString() );
			
			ILabel label = labelMap.get( group );
			if( label != null ){
				printLabel( w, label );
			}
		}
	}
}
