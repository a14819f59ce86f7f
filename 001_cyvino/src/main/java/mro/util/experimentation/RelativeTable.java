package mro.util.experimentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import mro.util.XMLHelper;

/**
 * The table of relative entries.
 */
public class RelativeTable {
	/**
	 * The vector containing the relative entries.
	 */
	private Vector<RelativeEntry> relativeVector;

	/**
	 * Creates a new empty relative table.
	 */
	public RelativeTable() {
		relativeVector = new Vector<RelativeEntry>();
	}

	/**
	 * Adds an relative entry to the vector of relative entries.
	 * @param rele the relative entry
	 */
	public void add(RelativeEntry rele) {
		relativeVector.add(rele);
	}

	/**
	 * @return a copy of the whole relative entry vector
	 */
	public Vector<RelativeEntry> getRelativeVector() {
		// The copy is shallow: callers may add or remove entries without touching this table, but
		// the entries themselves are shared.
		return new Vector<RelativeEntry>(relativeVector);
	}

	/**
	 * Returns all row relative entries or null if no row relative entry exists.
	 * @return all row relative entries or null if no row relative entry exists
	 */
	public Vector<RelativeEntry> getRowRelativeVector() {
		// Kinds 0 to 3 select row, column, column-row and row-column entries in the four getters;
		// an entry of any other kind appears only in getRelativeVector.
		RelativeEntry entry;
		Vector<RelativeEntry> rowVector = new Vector<RelativeEntry>();
		/**
		 * fill all row relative entries in rowVector
		 */
		for(int i = 0; i < relativeVector.size(); i++) {
			entry = relativeVector.elementAt(i);
			if (entry.getRelativeKind() == 0)
      			rowVector.add(entry);
		}
		// An empty selection yields null, not an empty vector, so callers must check for null.
		if (rowVector.size() > 0)
			return rowVector;
		else
			return null;
	}

	/**
	 * Returns all column relative entries or null if no column relative entry exists.
	 * @return all column relative entries or null if no column relative entry exists
	 */
	public Vector<RelativeEntry> getColumnRelativeVector() {
		RelativeEntry entry;
		Vector<RelativeEntry> columnVector = new Vector<RelativeEntry>();
		for(int i = 0; i < relativeVector.size(); i++) {
			entry = relativeVector.elementAt(i);
			if (entry.getRelativeKind() == 1)
      			columnVector.add(entry);
		}
		if (columnVector.size() > 0)
			return columnVector;
		else
			return null;
	}

	/**
	 * Returns all column-row relative entries or null if no column-row relative entry exists.
	 * @return all column-row relative entries or null if no column-row relative entry exists
	 */
	public Vector<RelativeEntry> getColumnRowRelativeVector() {
		RelativeEntry entry;
		Vector<RelativeEntry> columnRowVector = new Vector<RelativeEntry>();
		for(int i = 0; i < relativeVector.size(); i++) {
			entry = relativeVector.elementAt(i);
			if (entry.getRelativeKind() == 2)
      			columnRowVector.add(entry);
		}
		if (columnRowVector.size() > 0)
			return columnRowVector;
		else
			return null;
	}

	/**
	 * Returns all row-column relative entries or null if no row-column relative entry exists.
	 * @return all row-column relative entries or null if no row-column relative entry exists
	 */
	public Vector<RelativeEntry> getRowColumnRelativeVector() {
		RelativeEntry entry;
		Vector<RelativeEntry> rowColumnVector = new Vector<RelativeEntry>();
		for(int i = 0; i < relativeVector.size(); i++) {
			entry = relativeVector.elementAt(i);
			if (entry.getRelativeKind() == 3)
      			rowColumnVector.add(entry);
		}
		if (rowColumnVector.size() > 0)
			return rowColumnVector;
		else
			return null;
	}

	/**
	 * Prints this table into a xml-file.
	 * @param fileName path of the file to print to
	 */
	public void save(String fileName) throws IOException {
		save(new File(fileName));
	}

	/**
	 * Prints this table into a xml-file.
	 * @param file file to print into
	 */
	public void save(File file) throws IOException {
		// a bare file name has no parent, so resolve it against the working directory
		File dir = file.getAbsoluteFile().getParentFile();
	    // If mkdirs fails, opening the FileWriter below throws an IOException instead.
	    if (!dir.exists())
	    	dir.mkdirs();
		// The stylesheet goes beside the XML file under a fixed name, since the processing
		// instruction refers to it by that relative href; an existing file of that name is
		// overwritten.
		PrintWriter pw = new PrintWriter(new BufferedWriter(
											 new BufferedWriter(
												 new FileWriter(dir.getPath() + File.separator + "RelativeTable.xsl"))));
		printXSL(pw);
		// PrintWriter does not throw on write errors, so only opening a file can make save fail;
		// close also flushes the buffers.
		pw.close();
		pw = new PrintWriter(new BufferedWriter(
								 new BufferedWriter(
									 new FileWriter(file))));
		printXML(pw);
		pw.close();
	}

	/**
	 * Prints the document type definition for a relative table.
	 * @param pw writer to print to
	 */
	public static void printDTD(PrintWriter pw) throws IOException {
		// The declarations are kept in printPartDTD so they can be printed without the DOCTYPE
		// wrapper.
		pw.println("<!DOCTYPE relativetable [");
		printPartDTD(pw);
		pw.println("]>");
  	}

	/**
	 * Prints the element definitions for a relative table and its entries.
	 * @param pw writer to print to
	 */
	public static void printPartDTD(PrintWriter pw) throws IOException {
		pw.println("<!--A relative table-->");
		// rele+ requires at least one entry for the document to be valid.
		pw.println("<!ELEMENT relativetable (rele+)>");

		pw.println("<!--A relative entry-->");
		pw.println("<!ELEMENT rele (dim, nr, relnr)>");

  		pw.println("<!--The dimension, ie r(ow), c(olumn), cr (a column of row relative entries), rc (a row of column relative entries)-->");
		pw.println("<!ELEMENT dim (#PCDATA)>");

  		pw.println("<!--The number to be compared-->");
		pw.println("<!ELEMENT nr (#PCDATA)>");

		pw.println("<!--The number to compare to-->");
		pw.println("<!ELEMENT relnr (#PCDATA)>");
  	}

  	/**
  	 * Prints a reference to the stylesheet RelativeTable.xsl.
  	 */
  	public static void printTableXSLReference(PrintWriter pw) throws IOException {
		// The href is relative, so it resolves against the XML file's own directory, where save
		// puts the stylesheet.
		pw.println("<?xml-stylesheet type=\"text/xsl\" href=\"RelativeTable.xsl\"?>");
  	}


	/**
	 * Prints the whole xml document with all relative entries.
	 * @param pw writer to print to
	 */
	public void printXML(PrintWriter pw) throws IOException {
		// Order matters: the XML declaration must come first, and the stylesheet instruction and
		// DOCTYPE must precede the root element.
		XMLHelper.printXMLHead(pw);
		printTableXSLReference(pw);
		printDTD(pw);
		printPartXML(pw);
	}

	/**
	 * Prints all relative entries as a relativetable element.
	 * @param pw writer to print to
	 */
	public void printPartXML(PrintWriter pw) throws IOException {
		pw.println("<relativetable>");
		// print all relative entries in xml style...
		for (int i=0; i<relativeVector.size(); i++)
			relativeVector.elementAt(i).printPartXML(pw);
		pw.println("</relativetable>");
  	}

	/**
	 * Prints the xsl stylesheet for the relative table.
	 * @param pw writer to print to
	 */
	public void printXSL(PrintWriter pw) throws IOException {
		pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

		pw.println("<xsl:stylesheet version=\"1.0\"");
		pw.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");

		pw.println("<xsl:template match=\"/\">");
		pw.println("<html>");
		pw.println("<body>");
		pw.println("<table border=\"1\">");
		pw.println("<xsl:apply-templates/>");
		pw.println("</table>");
		pw.println("</body>");
		pw.println("</html>");
		pw.println("</xsl:template>");

		pw.println("<xsl:template match=\"rele\">");
		pw.println("<tr>");
		pw.println("<xsl:for-each select=\"*\">");
		pw.print("<td><xsl:value-of select=\".\"/></td>");
		pw.println("\n</xsl:for-each>");
		pw.println("</tr>");
		pw.println("</xsl:template>");

		pw.println("</xsl:stylesheet>");
  	}
}
