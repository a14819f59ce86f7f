package cyvino.io;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import mro.util.XMLHelper;

/**
 * This class save and loads a IObjectGrouping in an xml-file or a
 * in a zipped xml-file.
 * 
 */
public class IObjectGroupingIO {

	/**
	 * "IObject Identification" is read once, when a handler is created. 0 matches objects by id,
	 * and 1 matches them by string.
	 */
	Properties properties;
	/**
	 * The default Constructor.
	 */
	public IObjectGroupingIO(){
		properties = getDefaultProperties();
	}

	/**
	 * Return the default Property object for a IObjectGroupingIO.
	 * 
	 * @return Properties
	 */
	public Properties getDefaultProperties(){
		Properties properties = new Properties("IObjectGroupingIO Properties", CurrentClassGetter.getClassName());
		try{
			Property p = new Property("IObject Identification",
			                          Integer.valueOf(0),
									  "Method for identifying IObjects");
			properties.addProperty(p);
			p.addValueDescription(new PropertyValueDescription("0","Identification by id number"));
			p.addValueDescription(new PropertyValueDescription("1","Identification by String"));
			properties.addProperty(p);
		}
		catch(PropertyNameConflictException e){
		}
		return properties;
	}

	/**
	 * Gives back the value of an property of this
	 * IObjectGroupingIO object.
	 * 
	 * @param s
	 *            The name of the property.
	 * @return Returns the value of the given property.
	 */
	public Object getPropertyValue(String s){
		return properties.getPropertyValue(s);
	}

	/**
	 * Set the value of an property of this IObjectGroupingIO to the
	 * value o.
	 * 
	 * @param o
	 *            The value the property should have.
	 */
	public void setProperty(String s, Object o)	throws PropertyNotFoundException{
		properties.setProperty(s, o);
	}

	/**
	 * Return the properties of this IObjectGroupingIO.
	 * 
	 * @return Properties
	 */
	public Properties getProperties(){
		return properties;
	}

	/**
	 * Set the Properties of this IObjectGroupingIO object.
	 * 
	 * @param p
	 *            The new Properties of this IObjectGroupingIO object.
	 */
	public void setProperties(Properties p){
		properties = p;
	}

	/**
	 * These are shared by the public methods and the private save and load, so one instance should
	 * run one operation at a time.
	 */
	private IObjectGrouping grouping;
	private IMatrix matrix;
	private boolean row;
	
	/**
	 * Loads a xml-file wich contain a IObjectGrouping and returns the IObjectGrouping.
	 * @param file The xml-file to load.
	 * @return The IObjectGrouping form the xml-file.
	 */
	public IObjectGrouping load(boolean row, IMatrix matrix, File file){
		this.row = row;
		this.matrix = matrix;
		
		try {
			BufferedReader bur = new BufferedReader(new FileReader(file));
			try {
				InputSource is = new InputSource(bur);
				return load(is);
			} finally {
				bur.close();
			}
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads a ziped-xml-file wich contain a IObjectGrouping and returns the IObjectGrouping.
	 * @param file The zipped-xml-file to load.
	 * @return The IObjectGrouping form the zipped-xml-file.
	 */
	public IObjectGrouping loadCompressed(boolean row, IMatrix matrix, File file){
		this.row = row;
		this.matrix = matrix;

		try {
	        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
	        		new FileInputStream(file)));
			try {
			InputSource is = new InputSource(zin);

			ZipEntry e;         
	        if(((e = zin.getNextEntry()) == null) || e.isDirectory())
	        	zin.close();
	        else
				return load(is);
			} finally {
				zin.close();
			}
	    } catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
	    }
		return null;
	}
	
	private IObjectGrouping load(InputSource is){
		IObjectGrouping grouping;
		try {

			XMLReader xr = XMLReaderFactory.createXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The handler takes this object so it reads the current property value.
			IObjectGroupingHandler m = new IObjectGroupingHandler(this, row, matrix);
			xr.setContentHandler(m);
			xr.parse(is);
			grouping = m.getGrouping();
			
			// A file without a Name element leaves the grouping null. The resulting
			// NullPointerException is caught below and also returns null.
			if(grouping.numberOfIObjectGroups() <= 0 || grouping.numberOfIObjects() <= 0)
				return null;
			
			grouping.sort();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			return null;
		}
		return grouping;
		
	}
	
	/**
	 * Saves the IObjectGrouping in a xml-file.
	 * @param g The IObjectGrouping to save.
	 * @param m The IMatrix in which the IObjects of the grouping are a part.
	 * @param s The similarity used to compute the group centroids.
	 * @param file The files to save to.
	 */
	public void save(IObjectGrouping g, IMatrix m, SparseISimilarity s, File file){
		grouping = g;
		matrix = m;

		PrintWriter out;
		try {
			   out = new PrintWriter(new BufferedWriter(
					   				  new FileWriter(file))); 
			   save(out, s);
			   out.close();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Saves the IObjectGrouping in a xml-file.
	 * @param g The IObjectGrouping to save.
	 * @param m The IMatrix in which the IObjects of the grouping are a part.
	 * @param file The files to save to.
	 */
	public void save(IObjectGrouping g, IMatrix m, File file){
		grouping = g;
		matrix = m;

		PrintWriter out;
		try {
			   out = new PrintWriter(new BufferedWriter(
					   				  new BufferedWriter(
										new FileWriter(file)))); 
			   save(out, null);
			   out.close();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}


	/**
	 * Saves the grouping in a zipped xml-file.<br>
	 * It would be the best to use this methode to avoid the use of much disk space.
	 * @param g The grouping to save.
	 * @param m The matrix to wich the IObjects of the grouping are belonging.
	 * @param file The files to save to.
	 */
	public void saveCompressed(IObjectGrouping g, IMatrix m, String file){
		grouping = g;
		matrix = m;

		PrintWriter out;
		try {
	        // Naming follows the same rule as in IMatrixIO: "file.xml.zip" holding "name.xml".
	        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(file + ".xml.zip"));

			File f = new File(file);
	        zout.putNextEntry(new ZipEntry(f.getName() + ".xml"));
		      
		    out = new PrintWriter(new OutputStreamWriter(zout, "ISO-8859-1"));
			save(out, null);
			// Flush so the text is inside the entry before closeEntry.
			out.flush();

	        zout.closeEntry();
	        zout.close();
	        out.close();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the DTD of the xml-file.
	 * @param out
	 */
	public void printDTD(PrintWriter out){
		out.println("<?xml version='1.0' encoding='ISO-8859-1' standalone=\"yes\"?>");
		out.println("<!DOCTYPE CyvinoIObjectGrouping [");
		out.println("<!ELEMENT CyvinoIObjectGrouping (Name, IObjectGroups)>");

		out.println("<!ELEMENT Name (#PCDATA)>");		
				
		out.println("<!--The IObjectGroups-->");
		out.println("<!ELEMENT IObjectGroups (IObjectGroup+)>");
		out.println("<!ELEMENT IObjectGroup (GroupName, IObjects+)>");
		out.println("<!--The IObjects of one IObjectGroup-->");
		out.println("<!ELEMENT IObjects (IObject+)>");
		out.println("<!ELEMENT IObject (IOString, IOID, IOVal)>");
		out.println("<!ELEMENT IOString (#PCDATA)> <!-- The string representing the IObject -->");
		out.println("<!ELEMENT IOID (#PCDATA)> <!-- IObject id number -->");
		out.println("<!ELEMENT IOVal (#PCDATA)> <!-- Order value -->");
		
		out.println("]>");
	}
	
	private void save(PrintWriter out, SparseISimilarity s){
		printDTD(out);

		out.println("<CyvinoIObjectGrouping>");

		out.println("<Name>" + XMLHelper.escape(grouping.getName()) + "</Name>");
		
		out.println("<IObjectGroups>");

		Vector groups = grouping.getGroups();
		for(int i = 0; i < groups.size(); i++){
			IObjectGroup group = (IObjectGroup)groups.elementAt(i); 		    
			out.println("<IObjectGroup>");
			
			out.println("<GroupName>" + XMLHelper.escape(group.getName()) + "</GroupName>");
			
			// A Centroid is written only when a similarity is given, with at most the first 100
			// entries of the ordered vector. Each index is cast to IObject.
			if(s != null){
				IVector similarityVector = s.getGroupRepresentation(group);
				Vector sortedVector = similarityVector.getOrderedVector();
				
				out.println("<Centroid>");
				// The loader skips the IObject entries inside Centroid when the file is read back.
				for(int j = 0; j < sortedVector.size() && j < 100; j++){
					IVectorIndex index = (IVectorIndex) sortedVector.get(j);
					IObject object = (IObject) index;
					
					out.println("<IObject>");
					out.println("<IOString>" + XMLHelper.escape(object.getAmbiguousString()) + "</IOString>");
					out.println("<IOID>" + object.getID() + "</IOID>");
					out.println("<IOVal>" + similarityVector.getValue(index) + "</IOVal>");
					out.println("</IObject>");				
				}
				out.println("</Centroid>");
			}

			out.println("<IObjects>");
			
			HashMap map = group.getObjectOrderValueMap();

			Vector objects = group.getOrdered();
			for(int j = 0; j < objects.size(); j++){
				IObject object = (IObject) objects.elementAt(j);
				// Every object from getOrdered must have a Float in the order-value map, or this
				// throws.
				float order = ((Float)map.get(object)).floatValue();
				
				out.println("<IObject>");
				out.println("<IOString>" + XMLHelper.escape(object.getAmbiguousString()) + "</IOString>");
				out.println("<IOID>" + object.getID() + "</IOID>");
				out.println("<IOVal>" + order + "</IOVal>");
				out.println("</IObject>");				
			}
			out.println("</IObjects>");
						
			out.println("</IObjectGroup>");
		}
		
		out.println("</IObjectGroups>");

		out.println("</CyvinoIObjectGrouping>");

		out.flush();
	}
	
	
	/**
	 * Resolves each stored IObject against the row or column set of the given matrix. Objects that
	 * cannot be resolved are dropped silently.
	 */
	private class IObjectGroupingHandler extends DefaultHandler {
		private StringBuffer 	buffer;
		private int objectIdentification;
		
		// IMatrix and IObjectSet
		private IMatrix matrix;
		private IObjectSet set;
		private boolean row;
		private IObjectGrouping grouping;
		private HashMap<String,IObject> stringObjectMap;
		
		// IObjectGroup
		private IObjectGroup group;
		private String ioString;
		private int id;
		private float val;
		private boolean inCentroid = false;
		/**
		 * counter counts only the objects that were resolved, and groupCounter counts only the
		 * groups that were kept.
		 */
		int counter = 0;
		int groupCounter = 0;

		public IObjectGroupingHandler(IObjectGroupingIO io, boolean r, IMatrix m){
			matrix = m;
			row = r;
			if(row)
				set = matrix.getRowIObjectSet();
			else
				set = matrix.getColumnIObjectSet();
			objectIdentification = ((Integer)io.getPropertyValue("IObject Identification")).intValue();
			
			// The lookup map is built once. If two objects share a string, the later one wins.
			if(objectIdentification == 1){
				stringObjectMap = new HashMap<String,IObject>();
				Vector objects = set.getOrdered();
				for(int i = 0; i < objects.size(); i++){
					IObject object = (IObject) objects.elementAt(i);
					stringObjectMap.put(object.getString(), object);
				}
			}
		}
		
		public IObjectGrouping getGrouping(){
			return grouping;
		}
		
		public int counted(){
			return counter;
		}

		public int groupsCounted(){
			return groupCounter;
		}
		
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes)
		{
			// The buffer restarts at every start tag, so it holds the text of the element that is
			// ending.
			if(qName.equals("Centroid"))
				inCentroid = true;
			buffer = new StringBuffer();
		}
         
        public void endElement(String uri, String localName, String qName){
		    if(qName.equals("Name")){
	    		// Name must come before the first IObjectGroup ends, since groups are added to
	    		// this grouping.
	    		grouping = new IObjectGrouping(buffer.toString());
		    }
		    else if(qName.equals("GroupName"))
	    		group = new IObjectGroup(buffer.toString());
		    else if(qName.equals("IObjectGroup")){
		    	// Groups with no resolved objects are not added. The next GroupName replaces them.
		    	if(group != null && group.numberOfIObjects() > 0){
			    	group.sortInOrderValueOrder();
		    		grouping.add(group);
	    		    groupCounter++;
			    	group = null;
		    	}
		    }
		    else if(qName.equals("IOString")){
		    	// IOString is not trimmed, so string identification needs the exact text,
		    	// surrounding whitespace included.
		    	ioString = buffer.toString();
		    }
		    else if(qName.equals("IOID"))
			    id = Integer.parseInt(buffer.toString());
		    else if(qName.equals("IOVal"))
			    val = Float.parseFloat(buffer.toString());
		    else if(qName.equals("Centroid"))
		    	inCentroid = false;
		    else if(qName.equals("IObject") && !inCentroid){
		    	IObject o;
		    	// Values other than 0 and 1 add no objects at all.
		    	if(objectIdentification == 0){
		    		o = set.getIObjectWithId(id);
		    		if(o != null){
		    			group.add(o, val);
		    			counter++;
		    		}
		    	}
		    	else if(objectIdentification == 1){
		    		o = stringObjectMap.get(ioString);
		    		if(o != null){
		    			group.add(o, val);
		    			counter++;
		    		}
		    	}
		    }
		}
         
        public void characters(char[] ch, int start, int length) {
			if (buffer != null) {
				buffer.append(ch,start,length);
			}
		}
	}
}
