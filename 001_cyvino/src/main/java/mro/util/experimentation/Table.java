/*
 * Stores values in a two-level map keyed by an integer row and column index, and writes them as a
 * grid of r and c elements. printPartXML is also embedded in other documents, such as under
 * columntitles and rowtitles in ResultTableStructure. printXML wraps it with a head, a stylesheet
 * reference and a DTD, and save writes Table.xsl beside the XML. load and loadXML read such a grid
 * back through TableHandler, which numbers rows and cells by position.
 */
package mro.util.experimentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import mro.util.XMLHelper;
import mro.util.doublehashmap.GenericOrderedDoubleHashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * An object of this class represents a table with generic values 
 * and two integer indices (corresponding to rows and columns).
 */
public class Table<V> {
    /**
     * The row index is the first key and the column index the second; printPartXML walks the map
     * through its first- and second-index order vectors.
     */
    private GenericOrderedDoubleHashMap<Integer,Integer,V> map;
    
    public Table() {
        map = new GenericOrderedDoubleHashMap<Integer,Integer,V>();
    }
    
    public void put(int index1, int index2, V object) {
        map.put(index1, index2, object);
    }
    
    /**
     * Hands out a new map built from the internal one rather than the field itself.
     */
    public GenericOrderedDoubleHashMap<Integer, Integer, V> getGenericOrderedDoubleHashMap() {
        return new GenericOrderedDoubleHashMap<Integer, Integer, V>(map);
    }
    
    
    public void print() {
        map.print();
    }
    
    
    public void save(String fileName) throws IOException {
        save(new File(fileName));
    }
    
    public void save(File file) throws IOException {
    	// With no parent directory, dirF is null and the stylesheet gets the relative name
    	// Table.xsl; otherwise it sits next to the XML, where the relative href from
    	// printTableXSLReference finds it.
    	File dirF = file.getParentFile();
    	if (dirF != null && !dirF.exists()) {
    		dirF.mkdirs();
    	}
        String xslFileName = new File(dirF, "Table.xsl").getPath();
        PrintWriter out = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(xslFileName))));
        printXSL(out);
        out.close();
        out = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
        printXML(out);
        out.close();
    }
    
    /**
     * The standalone DOCTYPE wraps the same declarations that ResultTableStructure.printDTD pulls
     * in through printPartDTD.
     */
    public static void printDTD(PrintWriter out) throws IOException {
        out.println("<!DOCTYPE table [");
        printPartDTD(out);
        out.println("]>");
    }
    
    public static void printPartDTD(PrintWriter out) throws IOException {
        out.println("<!--A table-->");
        out.println("<!ELEMENT table (r*)>");
        out.println("<!--A row-->");
        out.println("<!ELEMENT r (c*)>");
        out.println("<!--A column-->");
        out.println("<!ELEMENT c (#PCDATA)>");
    }
    
    public static void printTableXSLReference(PrintWriter out) throws IOException {
        out.println("<?xml-stylesheet type=\"text/xsl\" href=\"Table.xsl\"?>");
    }
    
    public void printXML(PrintWriter out) throws IOException {
        XMLHelper.printXMLHead(out);
        printTableXSLReference(out);
        printDTD(out);
        printPartXML(out);
    }
    
    public void printPartXML(PrintWriter out) throws IOException {
        out.println("<table>");
        // Each row gets one c for each entry of the second-index vector, so every row has the same
        // number of cells, even for index pairs that were never put.
        Vector orderedFirstIndexesVector = map.getFirstIndexOrderVector();
        Vector orderedSecondIndexesVector = map.getSecondIndexOrderVector();
        for (int i=0;i<orderedFirstIndexesVector.size();i++) {
            out.print("<r>");
            for (int j=0;j<orderedSecondIndexesVector.size();j++) {
                out.print("<c>");
                // The value is converted with String.valueOf, which writes null as the text null,
                // and then passed through XMLHelper.escape before it goes into the cell.
                out.print(XMLHelper.escape(String.valueOf(((GenericOrderedDoubleHashMap) map).get(orderedFirstIndexesVector.elementAt(i),orderedSecondIndexesVector.elementAt(j)))));
                out.print("</c>");
            }
            out.println("</r>");
        }
        out.println("</table>");
    }
    
    /**
     * Unlike the ResultTableStructure stylesheet, this one opens the HTML table in the root
     * template and lets the r template produce each row.
     */
    public void printXSL(PrintWriter out) throws IOException {
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        out.println("<xsl:stylesheet version=\"1.0\"");
        out.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
        out.println("<xsl:template match=\"/\">");
        out.println("<html>");
        out.println("<body>");
        out.println("<table border=\"1\">");
        out.println("<xsl:apply-templates/>");
        out.println("</table>");
        out.println("</body>");
        out.println("</html>");
        out.println("</xsl:template>");
        out.println("<xsl:template match=\"r\">");
        out.println("<tr>");
        out.println("<xsl:for-each select=\"c\">");
        out.print("<td><xsl:value-of select=\".\"/></td>"); 
        out.println("\n</xsl:for-each>");
        out.println("</tr>");
        out.println("</xsl:template>");
        out.println("</xsl:stylesheet>");
    }
    
    public static Table load(String tableFileName) throws IOException, SAXException {
        return load(new File(tableFileName));
    }
    
    /**
     * Closing the FileReader in finally releases the file even if parsing throws.
     */
    public static Table load(File tableFile) throws IOException, SAXException {
        FileReader fileReader = null;
        fileReader = new FileReader(tableFile);
        try {
            BufferedReader bfileReader = new BufferedReader(fileReader);
            InputSource source = new InputSource(bfileReader);
            return loadXML(source);
        } finally {
            fileReader.close();
        }
    }
    
    /**
     * Returns a raw Table whose values are the String texts of the c elements; positions replace
     * the indices used when it was written, so rows 5 and 9 come back as rows 0 and 1.
     */
    public static Table loadXML(InputSource source) throws IOException, SAXException {
        Table table = null; 
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Only the internal DTD subset is needed; external entities are not resolved
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        TableHandler tableHandler = new TableHandler();
        parser.setContentHandler(tableHandler);
        parser.parse(source);
        table = tableHandler.getTable(); 
        return table;
    }
}
