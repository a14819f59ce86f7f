/*
 * Filters unwanted words out of one dimension of an IMatrix. Stop words are held as strings, which
 * are loaded and saved through IVectorStringIO. constructStopIObjectsFromStopStrings turns them
 * into a vector of matrix objects, applying the length, number and empty-string rules from the
 * properties along the way. removeStopIObjects then deletes those objects and their cells.
 * removeIObjectsInStoplist runs the two steps in that order; the object vector can also be set
 * directly or turned back into strings.
 */
package cyvino.vectorspace;

import cyvino.io.IVectorStringIO;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;
import cyvino.vectorspace.vector.IVectorString;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class Stoplist implements HasProperties{

	/**
	 * Must hold the four names from getDefaultProperties with Boolean and Integer values, since
	 * constructStopIObjectsFromStopStrings casts what it reads from them.
	 */
	Properties properties;
	
	public Properties getDefaultProperties(){
		Properties properties = new Properties("Stoplist Properties",CurrentClassGetter.getClassName());
		
		try{
			properties.addProperty(new Property("Remove words shorter than",3,
					"Remove words shorter than"));
			properties.addProperty(new Property("Remove words longer than",20,
					"Remove words longer than"));
			
			Property removeNumbers = new Property("Remove numbers",true,
					"Remove numbers");
			removeNumbers.addValueDescription(new PropertyValueDescription(true,"Do it."));
			removeNumbers.addValueDescription(new PropertyValueDescription(false,"Do not do it."));
			properties.addProperty(removeNumbers);
			
			Property removeWhiteSpaces = new Property("Remove white spaces",true,
					"Remove white spaces");
			removeWhiteSpaces.addValueDescription(new PropertyValueDescription(true,"Do it."));
			removeWhiteSpaces.addValueDescription(new PropertyValueDescription(false,"Do not do it."));
			properties.addProperty(removeWhiteSpaces);
		}catch(PropertyNameConflictException e){}
		
		return properties;
	}

	private IVectorStringIO stopStringIO = new IVectorStringIO();
	/**
	 * Stop words as strings; stays empty until readFile runs or
	 * constructStopStringsFromStopIObjects rebuilds it.
	 */
	private IVector<IVectorString> stopStrings = new IVector<IVectorString>();
	/**
	 * Matrix objects marked for removal, each stored with weight zero; this is the vector
	 * removeStopIObjects reads.
	 */
	private IVector<IObject> stopIObjects = new IVector<IObject>();
	
	public Stoplist(){
		properties = getDefaultProperties();
	}
	
	public Stoplist(Properties properties){
		this.properties = properties;
	}
	
	/**
	 * Loads the stop words first and then takes the default properties: minimum length 3, maximum
	 * 20, numbers and empty strings removed.
	 */
	public Stoplist(String filename){
		readFile(filename);
		
		properties = getDefaultProperties();
	}
	
	public Stoplist(Properties properties, String filename){
		readFile(filename);
		
		this.properties = properties;
	}
		
	public IVector<IVectorString> getStopStringsVector(){
		return stopStrings;
	}
	
	public IVector<IObject> getStopIObjectsVector(){
		return stopIObjects;
	}
	
	public void setStopIObjectsVector(IVector<IObject> v){
		stopIObjects = v;
	}
	
	/**
	 * The row flag picks the dimension, true checking row objects and false checking column
	 * objects; any earlier stop object vector is replaced, not extended.
	 */
	public void constructStopIObjectsFromStopStrings(IMatrix matrix, boolean row){
		boolean removeNumbers;
		boolean removeWhiteSpaces;
		int removeShorterThan;
		int removeLongerThan;
		
		removeNumbers = ((Boolean)getPropertyValue("Remove numbers")).booleanValue();
		removeWhiteSpaces = ((Boolean)getPropertyValue("Remove white spaces")).booleanValue();
		removeShorterThan = ((Integer)getPropertyValue("Remove words shorter than")).intValue();
		removeLongerThan = ((Integer)getPropertyValue("Remove words longer than")).intValue();
		
		IObjectSet oldObjectSet = matrix.getColumnIObjectSet();
		
		if(row){
			oldObjectSet = matrix.getRowIObjectSet();
		}
		
		HashSet stopStrSet = new HashSet();
		
		// Copying the strings into a hash set makes each membership test below a lookup instead of
		// a scan of the stop list.
		Vector v = getStopStringsVector().getOrderedVector();
		for(int i = 0;i<v.size();i++){
			stopStrSet.add(((IVectorString)v.get(i)).getString());
		}
		
		stopIObjects = new IVector<IObject>();
		
		Vector<IObject> os = oldObjectSet.getOrdered();
		
		float zero = 0;
		for(int i = 0;i<os.size();i++){
			IObject o = os.elementAt(i);
			// Matching goes by the object's ambiguous string, so all objects with the same string
			// are treated alike.
			String ss = o.getAmbiguousString();
			if(stopStrSet.contains(ss)){
				stopIObjects.put(o,zero);
			}else{
				// With the defaults, "ab" (length 2) is dropped, "abc" is kept, and a 21-character
				// word is dropped.
				if(ss.length()<removeShorterThan){
					stopIObjects.put(o,zero);
				}else if(ss.length()>removeLongerThan){
					stopIObjects.put(o,zero);
				}
			}
			if(removeWhiteSpaces){
				// Only the exact empty string is caught here; it matters when the shorter-than
				// limit is zero or less, since otherwise length 0 already counts as too short.
				if(ss.equals("")){
					stopIObjects.put(o,zero);
				}
			}
			if(removeNumbers) {
				try {
					// Any string Double.parseDouble accepts counts as a number, so "42", "3.5" and
					// "1e5" are all dropped.
					Double.parseDouble(ss);
					stopIObjects.put(o,zero);
				} catch (NumberFormatException e) {}
			}
		}
		stopIObjects.sortLiteral();
	}
	
	public void constructStopStringsFromStopIObjects(){
		// Keyed by string, so when several stop objects share a string only the last one seen
		// supplies the weight.
		HashMap s = new HashMap();
		Vector v = stopIObjects.getUnorderedVector();
		for(int i = 0;i<v.size();i++){
			IObject obj = (IObject)v.get(i);
			s.put(obj.getAmbiguousString(),obj);
		}
		stopStrings = new IVector<IVectorString>();
		Iterator it = s.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry e = (Map.Entry)it.next();
			// The stop string list is rebuilt from scratch in HashMap iteration order, each string
			// carrying its object's weight from stopIObjects.
			stopStrings.add(new IVectorString((String)e.getKey()),((IVector)stopIObjects).getValue((IVectorIndex)e.getValue()));
		}
	}
	
	/**
	 * Only the chosen dimension loses objects, and every cell of each stop object is removed from
	 * the matrix; the final purge is given the matrix's current row and column sets.
	 */
	public void removeStopIObjects(IMatrix matrix, boolean row){
		System.out.println("Removing Stop-IObjects...");
		IObjectSet map = matrix.getColumnIObjectSet();
		
		if(row){
			map = matrix.getRowIObjectSet();
		}
		
		Vector v = stopIObjects.getUnorderedVector();
		for(int i = 0;i<v.size();i++){
			IObject obj = (IObject)v.get(i);
			map.remove(obj);
			// When row is false the object is a column, so its cells are looked up across the
			// rows.
			HashSet cells = matrix.getRowIMatrixCellsForColumnObject(obj);
			if(row){
				cells = matrix.getColumnIMatrixCellsForRowObject(obj);
			}
			
			Iterator it2 = cells.iterator();
			while(it2.hasNext()){
				IMatrixCell mc = (IMatrixCell)it2.next();
				matrix.removeCell(mc);
			}
		}
		matrix.purgeMatrixToGroups(matrix.getRowIObjectSet(), matrix.getColumnIObjectSet());
		
	}
	
	/**
	 * Rebuilds the stop object vector from the current stop strings, properties and matrix before
	 * removing, so a vector set earlier through setStopIObjectsVector is discarded.
	 */
	public void removeIObjectsInStoplist(IMatrix matrix, boolean row){
		constructStopIObjectsFromStopStrings(matrix,row);
		
		removeStopIObjects(matrix,row);
	}

	/**
	 * Replaces the stop strings; the stop objects stay as they are until
	 * constructStopIObjectsFromStopStrings runs again.
	 */
	public void readFile(String path){
		stopStrings = stopStringIO.readFile(path);
	}
	
	public void readFile(File file){
		stopStrings = stopStringIO.readFile(file);
	}
	
	public void writeFile(String path){
		stopStringIO.writeFile(stopStrings,path);
	}
	
	public void writeFile(File file){
		stopStringIO.writeFile(stopStrings,file);
	}
	
	public Vector getPropertyVector(){
		return properties.getPropertyVector();
	}
	
	public Object getPropertyValue(String name){
		return properties.getPropertyValue(name);
	}
	
	public void setProperty(String name, Object value) throws PropertyNotFoundException{
		properties.setProperty(name,value);
	}

	public Properties getProperties(){
		return properties;
	}
	
	public void setProperties(Properties properties){
		this.properties = properties;
	}

}
