/*
 * Reads and writes an IVector as XML with an inline DTD, either as a plain file or as the single
 * entry of a zip archive. Loading runs a SAX parse whose handler matches each IVStr text against
 * the getString() of the IObjects in a given group and adds the match to a new vector with the
 * IVVal number as its value. Saving writes the XML declaration, the DTD and then one IVecEl per
 * entry, in getOrderedVector order. Load and save errors are printed rather than thrown, and a
 * failed load returns null.
 */
package cyvino.io;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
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

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import mro.util.XMLHelper;

public class IVectorIO<T extends IVectorIndex> {

	public IVectorIO() {
	}

	/**
	 * Because the InputSource wraps a character stream, the parser decodes with the FileReader's
	 * default charset, not the encoding named in the XML declaration.
	 */
	public IVector<T> load(IObjectGroup group, File file) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			return load(new InputSource(br), group);
		}
		catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only the first zip entry is parsed, and only if it is not a directory; an empty archive or a
	 * leading directory entry gives null.
	 */
	public IVector<T> loadCompressed(IObjectGroup group, File file) {
		try {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(file)));
			// After getNextEntry the zip stream yields only that entry's bytes, so the parser sees
			// just the XML document.
			InputSource is = new InputSource(zis);
			ZipEntry entry;
			// Get the first entry
			if ((entry = zis.getNextEntry()) != null && entry.isDirectory() == false) {
				return load(is, group);
			}
			else {
				zis.close();
			}
		}
		catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every exception, including SAX errors and a bad number in IVVal, is caught here and turned
	 * into a null result.
	 */
	private IVector<T> load(InputSource is, IObjectGroup group) {
		try {
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// The files carry an internal DTD only; external entities are not resolved
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			IVectorOfIObjectsHandler<T> handler = new IVectorOfIObjectsHandler<T>(group);
			xr.setContentHandler(handler);
			// Parse the file
			xr.parse(is);
			return handler.getIVector();
		}
		catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Holds per-parse state, so a new handler is built for each load.
	 */
	private class IVectorOfIObjectsHandler<TH extends IVectorIndex> extends DefaultHandler {

		/**
		 * Reset at every start tag, so when an element ends it holds only the text seen since the
		 * latest opening tag.
		 */
		private StringBuffer buffer;
		private IVector vector;
		private IObjectGroup group;

		/**
		 * Lookup from getString() to IObject; if two group members share a string, the later one
		 * in getOrdered order wins.
		 */
		private HashMap<String, IObject> strIOMap;
		/**
		 * The latest IVStr and IVVal values, kept until the enclosing IVecEl closes and uses them.
		 */
		private String ioString;
		private float val;

		public IVectorOfIObjectsHandler(IObjectGroup group) {
			this.group = group;
			vector = new IVector<TH>();
			strIOMap = new HashMap<String, IObject>();
			Vector v = group.getOrdered();
			for (int i = 0; i < v.size(); i++) {
				IObject o = (IObject) v.elementAt(i);
				strIOMap.put(o.getString(), o);
			}
		}

		public IVector<TH> getIVector() {
			return vector;
		}

		public void startElement(String str, String str2, String str3, Attributes attributes) {
			buffer = new StringBuffer();
		}

		/**
		 * Matches on the qualified name; IVector and any other element end are ignored.
		 */
		public void endElement(String str, String str2, String name) {
			if (name.equals("IVStr")) {
				// The name of an IVector Index
				ioString = buffer.toString().trim();
			}
			else if (name.equals("IVVal")) {
				// The value for this IVector Index
				val = Float.parseFloat(buffer.toString().trim());
			}
			else if (name.equals("IVecEl")) {
				// We have all the infos to create an Object in the vector
				IObject o = strIOMap.get(ioString);
				// Strings that name no IObject of the group are skipped without notice.
				if (o != null) {
					vector.add(o, val);
				}
			}
		}

		public void characters(char[] buff, int offset, int length) {
			// The buffer is null until the first start tag, so text before it is dropped.
			if (this.buffer != null) {
				this.buffer.append(buff, offset, length);
			}
		}
	}

	public void save(IVector<T> vector, File file) {
		try {
			PrintWriter pr = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
			save(pr, vector);
			pr.close();
		}
		catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Output goes to fullFileName plus ".xml.zip" with one entry named after the base name plus
	 * ".xml"; for example "out/vec" gives "out/vec.xml.zip" holding "vec.xml". The writer uses
	 * ISO-8859-1 to match the declaration that printDTD writes.
	 */
	public void saveCompressed(IVector<T> vector, String fullFileName) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fullFileName
					+ ".xml.zip"));
			File f = new File(fullFileName);
			// Put next entry
			out.putNextEntry(new ZipEntry(f.getName() + ".xml"));
			PrintWriter pr = new PrintWriter(new OutputStreamWriter(out, "ISO-8859-1"));
			save(pr, vector);
			// Flushing before closeEntry pushes the writer's buffered characters into the entry;
			// otherwise they would land after the entry is closed.
			pr.flush();
			out.closeEntry();
			out.close();
			out = null;
			pr.close();
		}
		catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Emits a standalone document prolog whose internal subset holds the element declarations.
	 */
	public void printDTD(PrintWriter pr) {
		// print DTD for the IVector file
		pr.println("<?xml version='1.0' encoding='ISO-8859-1' standalone=\"yes\"?>");
		pr.println("<!DOCTYPE IVector [");
		printPartDTD(pr);
		pr.println("]>");
	}

	/**
	 * Kept apart from printDTD so other DTDs can embed these declarations in their own internal
	 * subset.
	 */
	public void printPartDTD(PrintWriter pr) {
		pr.println("<!-- IVector -->");
		pr.println("<!ELEMENT IVector (IVecEl+)>");
		pr.println("<!ELEMENT IVecEl (IVStr, IVVal)> <!-- An IVector Element -->");
		pr.println("<!ELEMENT IVStr (#PCDATA)> <!-- A string representing the IVector Index -->");
		pr.println("<!ELEMENT IVVal (#PCDATA)> <!-- Order value -->");
	}

	public void save(PrintWriter pr, IVector<T> vector) {

		printDTD(pr);
		savePart(pr, vector);
	}

	/**
	 * Writes only the IVector element, so it can be nested inside a larger document; strings are
	 * XML-escaped, and values are written with Float's string form, which Float.parseFloat reads
	 * back on load.
	 */
	public void savePart(PrintWriter pr, IVector<T> vector) {

		pr.println("<IVector>");
		Vector v = vector.getOrderedVector();
		for (int i = 0; i < v.size(); i++) {
			T ivi = (T) v.elementAt(i);
			pr.println("<IVecEl>");
			pr.println("<IVStr>" + XMLHelper.escape(ivi.getString()) + "</IVStr>");
			pr.println("<IVVal>" + vector.getValue(ivi) + "</IVVal>");
			pr.println("</IVecEl>");
		}
		pr.println("</IVector>");
		pr.flush();
	}
}
