package cyvino.io;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectSet;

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
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import mro.util.PathHelper;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import mro.util.XMLHelper;

/**
 * This class save and loads IMatrices.<br>
 * The IMatrix wild be saved in a xml-file for the use in other programs. It can
 * also saved in a zipped-xml-file. It is strongly recomended to use
 * the zipped-methods because this wild save much disk space.
 * 
 */
public class IMatrixIO {

	/**
	 * Holds the matrix between a public save method and the private writer. Each save overwrites
	 * it, so one instance should not save two matrices at the same time.
	 */
	private IMatrix matrix;

	/**
	 * Loads a xml-file wich contain a IMatrix and returns the IMatrix.
	 * @param file The xml-file to load.
	 * @return The IMatrix form the xml-file.
	 */
	public IMatrix load(File file){
		System.out.println("************** " + file.getPath());
		
		try {
			BufferedReader bur = new BufferedReader(new FileReader(file));
			InputSource is = new InputSource(bur);
			return load(is);
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads a ziped-xml-file wich contain a IMatrix and returns the IMatrix.
	 * @param file The zipped-xml-file to load.
	 * @return The IMatrix form the zipped-xml-file.
	 */
	public IMatrix loadCompressed(File file){
		
		try {
	        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
	        		new FileInputStream(file)));
			// The source wraps the zip stream itself, so the parser reads the entry that
			// getNextEntry positions below.
			InputSource is = new InputSource(zin);

			ZipEntry e;         
	        // Only the first entry is read. An archive with no entries, or whose first entry is a
	        // directory, yields null.
	        if(((e = zin.getNextEntry()) == null) || e.isDirectory())
	        	zin.close();
	        else
				return load(is);
	    } catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
	    }
		return null;
	}
	
	private IMatrix load(InputSource is){
		IMatrix m;
		try {

			// The SetName elements later rename the row and column sets through setName.
			m = new IMatrix("dummy label","dummy label");
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// The file carries its DTD inline and is declared standalone, so the parser never
			// needs to fetch external entities or an external DTD. These three features keep it
			// from doing so.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			IMatrixHandler mh = new IMatrixHandler(m);
			xr.setContentHandler(mh);
			xr.parse(is);

			// Both sets are sorted only after the parse has finished, when every io element has
			// been added.
			m.getRowIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
			m.getColumnIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
						
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			// Any parse or number-format error gives null, never a partly filled matrix.
			return null;
		}
		return m;		
	}

	/**
	 * Saves the IMatrix in a xml-file.
	 * @param m The iMatrix to save.
	 * @param file The files to save to.
	 */
	public void save(IMatrix m, File file){
		matrix = m;

		PrintWriter out;
		try {
			   out = new PrintWriter(new BufferedWriter(
					   				  new BufferedWriter(
										new FileWriter(file)))); 
			   save(out);
			   out.close();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}


	/**
	 * Saves the IMatrix in a zipped xml-file.<br>
	 * It would be the best to use this methode to avoid the use of much disk space.
	 * @param m The iMatrix to save.
	 * @param file The files to save to.
	 */
	public void saveCompressed(IMatrix m, String file){
		matrix = m;

		PrintWriter out;
		try {
	        // For example, "data/m" writes the archive "data/m.xml.zip" holding one entry "m.xml".
	        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(file + ".xml.zip"));

			File f = new File(file);
	        zout.putNextEntry(new ZipEntry(f.getName() + ".xml"));
		      
		    out = new PrintWriter(new OutputStreamWriter(zout, "ISO-8859-1"));
			save(out);
			// Flush before closeEntry so all buffered text ends up inside the entry. By the time
			// out.close runs, nothing is left to write.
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
		out.println("<!DOCTYPE CyvinoMatrx [");
		out.println("<!ELEMENT CyvinoMatrx (Rows, Columns, IMatrixCells)>");

		out.println("<!ELEMENT Rows (IObjectSet)>");
		out.println("<!ELEMENT Columns (IObjectSet)>");
				
		out.println("<!--A Set of IObjects-->");
		out.println("<!ELEMENT IObjectSet (SetName, CommonLocation?, io*)>");
		out.println("<!ELEMENT SetName (#PCDATA)>");
		out.println("<!ELEMENT CommonLocation (#PCDATA)> <!-- The root location for all objects-->");
		out.println("<!ELEMENT io (s, l?, k?, gw?, id)> <!--A IObject-->");
		out.println("<!ELEMENT s (#PCDATA)> <!--The objects description-->");
		out.println("<!ELEMENT l (#PCDATA)> <!--The objects location-->");
		out.println("<!ELEMENT k (#PCDATA)> <!--Kind-->");
		out.println("<!ELEMENT gw (#PCDATA)> <!--Global Weight-->");
		out.println("<!ELEMENT id (#PCDATA)> <!--Object ID-->");
		out.println("<!--The Non-Zero Cells of the IMatrix-->");
		
		out.println("<!ELEMENT IMatrixCells (mc*)>");
		out.println("<!ELEMENT mc (rid, cid, c, lw?, w?)> <!--IMatrix Cell-->");
		out.println("<!ELEMENT rid (#PCDATA)> <!--Row Object ID-->");
		out.println("<!ELEMENT cid (#PCDATA)> <!--Column Object ID-->");
		out.println("<!ELEMENT c (#PCDATA)> <!--Frequency-->");
		out.println("<!ELEMENT lw (#PCDATA)> <!--Local Weight-->");
		out.println("<!ELEMENT w (#PCDATA)> <!--Weight-->");
		
		out.println("]>");
	}
	
	private void save(PrintWriter out){
		printDTD(out);

		out.println("<CyvinoMatrx>");
		
		out.println("<Rows>");
		out.println("<IObjectSet>");
		saveIObjectSet(matrix.getRowIObjectSet(), out);
		out.println("</IObjectSet>");
		out.println("</Rows>");
		
		out.println("<Columns>");
		out.println("<IObjectSet>");
		saveIObjectSet(matrix.getColumnIObjectSet(), out);
		out.println("</IObjectSet>");
		out.println("</Columns>");
		
		out.println("<IMatrixCells>");
		saveCells(matrix, out);
		out.println("</IMatrixCells>");

		out.println("</CyvinoMatrx>");
		
		out.flush();
	}
	private void saveIObjectSet(IObjectSet set, PrintWriter out){
		out.println("\t<SetName>" + set.getName() + "</SetName>");

		// The common prefix is written once, and each l keeps only the rest. With "/a/b/" and
		// "/a/b/c.txt", l becomes "c.txt". This relies on every location starting with commonLoc.
		String commonLoc = set.getLargestStartOfLocation();
		if(commonLoc != null)
			out.println("\t<CommonLocation>" + XMLHelper.escape(commonLoc) + "</CommonLocation>");
		
		// The order of getOrdered becomes the order of the io elements in the file.
		Vector objects = set.getOrdered();
		for(int i = 0; i < objects.size(); i++){
			out.println("\t<io>");
			
		    IObject o = (IObject) objects.elementAt(i);

		    out.println("\t\t<s>" + XMLHelper.escape(o.getAmbiguousString()) + "</s>");

			if(o.getLocation() != null){
				if(commonLoc != null){
					String loc = o.getLocation();
					loc = loc.substring(commonLoc.length(), loc.length());
					out.println("\t\t<l>" + XMLHelper.escape(loc) + "</l>");
				}
				else
					out.println("\t\t<l>" + XMLHelper.escape(o.getLocation()) + "</l>");
			}

			// Kind and global weight are written when they differ from the 0 that the loader
			// otherwise gives.
			if(o.getKind() != 0)
				out.println("\t\t<k>" + o.getKind() + "</k>");
			float gw = set == matrix.getRowIObjectSet() ? matrix.getRowIObjectGlobalWeight(o) : matrix.getColumnIObjectGlobalWeight(o);
			if(gw != 0)
				out.println("\t\t<gw>" + gw + "</gw>");

			// The id is always written because the cells refer to objects only through rid and
			// cid.
			out.println("\t\t<id>" + o.getID() + "</id>");
			
			out.println("\t</io>");
		}
	}
	private void saveCells(IMatrix m, PrintWriter out){
		Vector cells = m.getAllCells();
		for(int i = 0; i < cells.size(); i++){

		    IMatrixCell c = (IMatrixCell) cells.elementAt(i);

		    out.println("\t<mc>");
		    out.println("\t\t<rid>" + c.getRowIObject().getID() + "</rid>");
		    out.println("\t\t<cid>" + c.getColumnIObject().getID() + "</cid>");
		    // lw is written when it is not the 0 that a reload without it gives.
		    out.println("\t\t<c>" + c.getLocalCount() + "</c>");
		    if(c.getLocalWeight() != 0)
		    	out.println("\t\t<lw>" + c.getLocalWeight() + "</lw>");
		    out.println("\t\t<w>" + c.getWeight() + "</w>");
		    out.println("\t</mc>");	    
		}
	}
	
	/**
	 * Builds the matrix from SAX events. Per-object and per-cell values collect in fields and are
	 * used when io or mc ends.
	 */
	private class IMatrixHandler extends DefaultHandler {
		private StringBuffer 	buffer;
		
		// IMatrix and IObjectSet
		private IMatrix m;
		private IObjectSet currentSet;
		private boolean currentRow = false;
		private String commonLocation = null;
		
		// IObject
		private String s = null;
		private String l = null;
		private int k = -1;
		private boolean foundGW = false;
		private float gw = 0;
		private int id = -1;
		
		// IMatrixCell
		private int rid;
		private int cid;
		private float c;
		private boolean foundLW = false;
		private float lw = 0;
		private float weight = Float.NaN; // NaN until a w element is read

		public IMatrixHandler(IMatrix mat){
			m = mat;
		}
         
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes)
		{
			// The buffer restarts at every start tag, so endElement sees only the text after the
			// latest opening tag.
			buffer = new StringBuffer();

		    // Rows and Columns choose the set that io elements go to, and whether gw becomes a row
		    // or a column global weight.
		    if(qName.equals("Rows")){
		    	commonLocation = null;
		    	currentSet = m.getRowIObjectSet();
		    	currentRow = true;
		    }
		    else if(qName.equals("Columns")){
		    	commonLocation = null;
		    	currentSet = m.getColumnIObjectSet();
		    	currentRow = false;
		    }
		}
         
        public void endElement(String uri, String localName, String qName){
		    if(qName.equals("SetName")){
	    		currentSet.setName(buffer.toString().trim());
		    }
		    else if(qName.equals("CommonLocation"))
		    	commonLocation = PathHelper.convertToCurrentFileSeparator(buffer.toString().trim());
		    else if(qName.equals("s"))
		    	s = buffer.toString().trim();
		    else if(qName.equals("l")){
		    	l = PathHelper.convertToCurrentFileSeparator(buffer.toString().trim());
		    	// The common location is prepended only when l does not already start with it.
		    	if(commonLocation != null && !l.startsWith(commonLocation)){
		    		l = commonLocation + l;
		    	}
		    }
		    else if(qName.equals("k"))
		    	k = Integer.parseInt(buffer.toString().trim());
		    else if(qName.equals("gw")){
		    	gw = Float.parseFloat(buffer.toString().trim());
		    	foundGW = true;
		    }
		    else if(qName.equals("id"))
			    id = Integer.parseInt(buffer.toString().trim());
		    else if(qName.equals("io")){
		    	IObject io = null;
		    	
		    	// The constructor is picked by which optional fields were seen.
		    	if(s != null){
			    	if(l != null && k != -1 && id != -1)
						io = new IObject(s, l, k, id);
			    	else if(l != null && id != -1)
						io = new IObject(s, l, id);
			    	else if(k != -1 && id != -1)
						io = new IObject(s, k, id);
			    	else if(id != -1)
						io = new IObject(s, id);

					currentSet.add(io);
		    	}
		    	
		    	if(io != null && foundGW){
		    		if(currentRow)
		    			m.setRowIObjectGlobalWeight(io,gw);
		    		else
		    			m.setColumnIObjectGlobalWeight(io,gw);
			    	foundGW = false;
		    	}
		    	
		    	// Reset so the next io does not inherit fields from this one.
		    	s = null;
		    	l = null;
		    	k = -1;
		    	id = -1;
		    	
		    }
		    else if(qName.equals("rid"))
			    rid = Integer.parseInt(buffer.toString().trim());
		    else if(qName.equals("cid"))
			    cid = Integer.parseInt(buffer.toString().trim());
		    else if(qName.equals("c"))
			    c = Float.parseFloat(buffer.toString().trim());
		    else if(qName.equals("lw")){
		    	lw = Float.parseFloat(buffer.toString().trim());
		    	foundLW = true;
		    }
		    else if(qName.equals("w"))
			    weight = Float.parseFloat(buffer.toString().trim());
		    else if(qName.equals("mc")){
		    	// a missing weight defaults to the count
		    	if(Float.isNaN(weight))
		    		weight = c;
		    	// lw is passed only when an lw element was seen for this cell.
		    	if(foundLW){
		    		m.addCell(rid,cid,c,lw,weight);
		    		foundLW = false;
		    	}
		    	else
		    		m.addCell(rid, cid, c, weight);
		    	// Reset so the next cell without w falls back to its count.
		    	weight = Float.NaN;
		    }
		}
         
        public void characters(char[] ch, int start, int length) {
			if (buffer != null) {
				buffer.append(ch,start,length);
			}
		}
	}
	
}
