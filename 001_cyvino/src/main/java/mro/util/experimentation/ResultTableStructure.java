/*
 * Holds the layout of a result table (caption, measure abbreviations, column and row title tables,
 * a path table and an optional relative table) and converts it to and from XML. save writes a
 * companion stylesheet into the target directory, then an XML document built by printXML from a
 * head, a stylesheet reference, an internal DTD and the body. The DTD and body are assembled from
 * the printPartDTD and printPartXML methods of the contained table types. load and loadXML parse
 * such a document with SAX; a ResultTableStructureHandler fills a fresh instance through the
 * protected setters. main only writes the DTD to a file.
 */
package mro.util.experimentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import mro.util.XMLHelper;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * An object of this class stores information about how to structure the result table 
 * (including caption, column and row labels, abbreviations of measure names, paths, etc.).
 */
public class ResultTableStructure
{
    private String caption;
    private MeasureAbbreviationTable measureAbbreviationTable = null;
    private Table<String> columnTitles = null;
    private Table<String> rowTitles = null;
    /**
     * Starts as an empty path table, so getCommonPath and printPartXML have a table to use before
     * setPaths is called; printPartXML writes it without a null check.
     */
    private PathTable pathTable = new mro.util.experimentation.PathTable();
    private RelativeTable relativeTable = null;
    
    /**
     * The protected setters are also package-visible, which lets ResultTableStructureHandler fill
     * the object while parsing.
     */
    protected void setCaption(String caption) {
        this.caption = caption;
        
    }
    
    /**
     * Stores the path in whichever path table is current, so a later setPaths call replaces it
     * along with the rest of that table.
     */
    protected void setCommonPath(String commonPath) {
        pathTable.setCommonPath(commonPath);
    }
    
    protected void setColumnTitles(Table<String> columnTitles) {
        this.columnTitles = columnTitles;
    }
    
    protected void setRowTitles(Table<String> rowTitles) {
        this.rowTitles= rowTitles;
    }
    
    protected void setPaths(PathTable pathTable) {
        this.pathTable = pathTable;
    }
    
    public void setRelativeTable(RelativeTable relativeTable) {
        this.relativeTable = relativeTable;
    }
    
    public void setMeasureAbbreviationTable(MeasureAbbreviationTable measureAbbreviationTable) {
        this.measureAbbreviationTable = measureAbbreviationTable;
    }
    
    public String getCaption() {
        return caption;
    }
    
    public String getCommonPath() {
        return pathTable.getCommonPath();
    }
    
    public Table<String> getColumnTitles() {
        return columnTitles;
    }
    
    public Table<String> getRowTitles() {
        return rowTitles;
    }
    
    public PathTable getPathTable() {
        return pathTable;
    }
    
    public RelativeTable getRelativeTable() {
        return relativeTable;
    }
    
    public MeasureAbbreviationTable getMeasureAbbreviationTable() {
        return measureAbbreviationTable;
    }
    
    
    public void save(String fileName) throws IOException {
        save(new File(fileName));
    }
    
    public void save(File file) throws IOException {
    	// Missing parent directories are created first; when the file has no parent, dirF is null
    	// and the stylesheet gets the relative name ResultTableStructure.xsl in the working
    	// directory.
    	File dirF = file.getParentFile();
    	if (dirF != null && !dirF.exists()) {
    		dirF.mkdirs();
    	}
        // The stylesheet goes next to the XML file because printResultTableStructureXSLReference
        // refers to it by its bare file name.
        String xslFileName = new File(dirF, "ResultTableStructure.xsl").getPath();
        PrintWriter out = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(xslFileName))));
        printXSL(out);
        out.close();
        // Closing each writer flushes its buffers; the XML document is opened only after the
        // stylesheet file has been written and closed.
        out = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
        printXML(out);
        out.close();
    }
    
    /**
     * Writes the internal DTD subset that printXML places in every saved document; the
     * declarations for the nested measure abbreviation, path, table and relative parts come from
     * their own printPartDTD methods.
     */
    public static void printDTD(PrintWriter out) throws IOException {
        out.println("<!DOCTYPE ResultTableStructure [");
        out.println("<!ELEMENT ResultTableStructure (caption?, measureabbreviationtable, columntitles?, rowtitles?, pathtable, relativetable?)>");
        out.println("<!--The table caption-->");
        out.println("<!ELEMENT caption (#PCDATA)>");
        MeasureAbbreviationTable.printPartDTD(out);
        out.println("<!--The column titles-->");
        out.println("<!ELEMENT columntitles (table)>");
        out.println("<!--The row titles-->");
        out.println("<!ELEMENT rowtitles (table)>");
        PathTable.printPartDTD(out);
        Table.printPartDTD(out);
        RelativeTable.printPartDTD(out);
        out.println("]>");
    }
    
    /**
     * The relative href matches the file name that save gives the stylesheet.
     */
    public static void printResultTableStructureXSLReference(PrintWriter out) throws IOException {
        out.println("<?xml-stylesheet type=\"text/xsl\" href=\"ResultTableStructure.xsl\"?>");
    }
    
    
    /**
     * Exits with status 1, so a caller of main can tell bad input from success by the exit
     * code.
     */
    private static void badInput() {
        System.out.println("Bad input!");
        System.exit(1);
    }
    
    /**
     * Expects the option -dtd and an output file and writes the DTD there; a wrong argument count
     * exits before args[1] is read, and any other option exits after.
     */
    public static void main(String[] args) throws IOException {
        if (args.length!=2) {
            badInput();
        }
        String fileName = args[1];
        File file = new File(fileName);
        if (args[0].equals("-dtd")) {
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            printDTD(out);
            out.flush();
            out.close();
        }
        else {
            badInput();
        }
    }
    
    /**
     * The head comes first, then the stylesheet instruction and the DOCTYPE, then the root
     * element; the DOCTYPE has to precede the root element for a parser to apply it.
     */
    public void printXML(PrintWriter out) throws IOException {
        XMLHelper.printXMLHead(out);
        printResultTableStructureXSLReference(out);
        printDTD(out);
        printPartXML(out);
    }
    
    /**
     * Caption, measure abbreviations, column and row titles and relative table are written when
     * set.
     */
    public void printPartXML(PrintWriter out) throws IOException {
        out.println("<ResultTableStructure>");
        if (caption != null) {
            out.println("<caption>" + XMLHelper.escape(caption) + "</caption>");
        }
        if (measureAbbreviationTable != null) {
            measureAbbreviationTable.printPartXML(out);
        }
        if (columnTitles != null) {
            out.println("<columntitles>");
            columnTitles.printPartXML(out);
            out.println("</columntitles>");
        }
        if (rowTitles != null) {
            out.println("<rowtitles>");
            rowTitles.printPartXML(out);
            out.println("</rowtitles>");
        }
        // Written unconditionally, which matches the DTD, where pathtable is not optional.
        pathTable.printPartXML(out);
        if (relativeTable != null) {
            relativeTable.printPartXML(out);
        }
        out.println("</ResultTableStructure>");
    }
    
    /**
     * Renders each columntitles, rowtitles and paths element as a heading followed by its table
     * child, and the shared table template turns every r into an HTML row and every c into a cell,
     * the layout Table.printPartXML writes.
     */
    public void printXSL(PrintWriter out) throws IOException {
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        out.println("<xsl:stylesheet version=\"1.0\"");
        out.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
        out.println("<xsl:template match=\"/\">");
        out.println("<html>");
        out.println("<body>");
        out.println("<xsl:apply-templates/>");
        out.println("</body>");
        out.println("</html>");
        out.println("</xsl:template>");
        out.println("");
        out.println("<xsl:template match=\"commonpath\">");
        out.print("<h3>Common path</h3> <xsl:value-of select=\".\"/>");
        out.println("</xsl:template>");
        out.println("");
        out.println("<xsl:template match=\"columntitles\">");
        out.println("<h3>Column Titles</h3>");
        out.println("<xsl:apply-templates select=\"table\"/>");
        out.println("</xsl:template>");
        out.println("");
        out.println("<xsl:template match=\"rowtitles\">");
        out.print("<h3>Row Titles</h3>");
        out.print("<xsl:apply-templates select=\"table\"/>");
        out.println("</xsl:template>");
        out.println("");
        out.println("<xsl:template match=\"paths\">");
        out.print("<h3>Paths</h3>");
        out.print("<xsl:apply-templates select=\"table\"/>");
        out.println("</xsl:template>");
        out.println("");
        out.println("<xsl:template match=\"table\">");
        out.println("<table border=\"1\">");
        out.println("<xsl:for-each select=\"r\">");
        out.println("<tr>");
        out.println("<xsl:for-each select=\"c\">");
        out.print("<td><xsl:value-of select=\".\"/></td>"); 
        out.println("\n</xsl:for-each>");
        out.println("</tr>");
        out.println("</xsl:for-each>");
        out.println("</table>");
        out.println("</xsl:template>");
        out.println("");
        out.println("</xsl:stylesheet>");
    }
    
    public static ResultTableStructure load(String resultTableStructureFileName) throws IOException, SAXException {
        return load(new File(resultTableStructureFileName));
    }
    
    /**
     * Closing the BufferedReader in the finally block also closes the FileReader it wraps, whether
     * parsing succeeds or throws; if the FileReader constructor throws, nothing is open yet.
     */
    public static ResultTableStructure load(File resultTableStructureFile) throws IOException, SAXException {
        FileReader fileReader = null;
        fileReader = new FileReader(resultTableStructureFile);
        BufferedReader bfileReader = new BufferedReader(fileReader);
        InputSource source = new InputSource(bfileReader);
        try {
            return loadXML(source);
        } finally {
            bfileReader.close();
        }
    }
    
    /**
     * Returns the handler's instance even for a document without the optional parts, whose fields
     * then keep their null defaults; a malformed document ends in a SAXException instead.
     */
    public static ResultTableStructure loadXML(InputSource source) throws IOException, SAXException {
        ResultTableStructure resultTableStructure = null; 
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Only the internal DTD subset is needed; external entities are not resolved
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        ResultTableStructureHandler resultTableStructureHandler = new ResultTableStructureHandler();
        parser.setContentHandler(resultTableStructureHandler);
        parser.parse(source);
        resultTableStructure = resultTableStructureHandler.getResultTableStructure(); 
        return resultTableStructure;
    }
}
