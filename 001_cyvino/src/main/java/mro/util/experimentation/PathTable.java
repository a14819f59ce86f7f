package mro.util.experimentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import mro.util.XMLHelper;
import mro.util.doublehashmap.GenericOrderedDoubleHashMap;

/** 
  * This class is a data structure which store paths that correspond to parts of the product
  * to be generated in an experiment. To get a more flexible access to the paths stored to
  * each entry, the datastructure is implemented as a double hash map.
  */
public class PathTable
{
  /**
   * Cells are keyed by row and column index. Every iteration follows the first and second index
   * order vectors of this map.
   */
  private GenericOrderedDoubleHashMap<Integer, Integer, PathEntry> map = new GenericOrderedDoubleHashMap<>();
  /**
   * An empty string means no prefix is added by getAllPathsWithCommonPath.
   */
  private String commonPath = "";

  public PathTable()
  {
  }

  /**
    * Puts a path entry in the table at an indexed row and column
    */
  public void put(int row, int column, PathEntry entry)
  {
    map.put(row, column, entry);
  }

  /**
   * Get the common part of all paths.
   */
  public String getCommonPath()
  {
    return commonPath;
  }
  
  /**
    * Sets the common part of all paths.
    */
  public void setCommonPath(String cp)
  {
    commonPath = cp;
  }

  /**
    * Returns a copy of the path table as a double hash map.
    */
  public GenericOrderedDoubleHashMap<Integer, Integer, PathEntry> getGenericOrderedDoubleHashMap()
  {
    return new GenericOrderedDoubleHashMap<>(map);
  }

  /**
    * Returns a vector with all paths of the path table, each prefixed with the common path if one is set.
    */
  public Vector<String> getAllPathsWithCommonPath()
  {
    // Paths are collected row by row, column by column, then in the order within each entry. For
    // example, common path "runs" and entry paths "a" and "b" give "runs/a" and "runs/b" on a
    // system whose separator is "/".
    Vector<String> allPaths = new Vector<>();
    Vector rowIndices = map.getFirstIndexOrderVector();
    Vector columnIndices = map.getSecondIndexOrderVector();

    for (int i=0; i<rowIndices.size(); i++)
    {
      for (int j=0; j<columnIndices.size(); j++)
      {
        // Every combination of a known row and a known column is looked up, so each row is
        // expected to have an entry in each column.
        PathEntry pathEntry = (PathEntry)(((GenericOrderedDoubleHashMap)map).get(rowIndices.elementAt(i), columnIndices.elementAt(j)));
        Vector/*String*/ currPaths = pathEntry.getPaths();
        
        for (int k=0; k<currPaths.size(); k++)
        {
          String path = "";
          
          if (commonPath.equals("") == false)
            path = path + commonPath + File.separator;
          
          path = path + (String)(currPaths.elementAt(k));
          allPaths.add(path);
        }
      }
    }

    return allPaths;
  }

  /**
    * Prints the table to "System.out".
    */
  public void print()
  {
    map.print();
  }

  public void save(String fileString)
    throws IOException
  {
    File file = new File(fileString);
    save(file);
  }

  /**
    * A path table is saved in a formatted XML file. To display a path table in a format which is easy to
    * read in an internet browser, a corresponding XSL file is also written to the same directory.
    */
  public void save(File file)
    throws IOException
  {
    File directory = file.getParentFile();

    if (directory != null && directory.exists() == false)
      directory.mkdirs();

    // The XSL file is written next to the XML file under a fixed name, matching the relative href
    // in printTableXSLReference. An existing file of that name is overwritten.
    String pathTableXSLFilename = new File(directory, "PathTable.xsl").getPath();
    PrintWriter printWriter = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(pathTableXSLFilename))));
    printXSL(printWriter);
    printWriter.close();
    printWriter = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
    printXML(printWriter);
    printWriter.close();
  }

  /**
    * Helper function which prints a DTD string to a PrintWriter. The DTD describes the
    * structure of a path table XML file.
    */
  public static void printDTD(PrintWriter printWriter)
    throws IOException
  {
    printWriter.println("<!DOCTYPE pathtable [");
    printPartDTD(printWriter);
    printWriter.println("]>");
  }

  /**
    * Prints only the "body" of the DTD string, i.e., without the document type name in the header line.
    * This is usefull when printing several different XML files which have the same internal structure.
    */
  public static void printPartDTD(PrintWriter printWriter)
    throws IOException
  {
    printWriter.println("<!--A path table-->");
    // An optional common path, then rows of columns. Each column holds one measure abbreviation,
    // an optional rounding rule and one or more paths.
    printWriter.println("<!ELEMENT pathtable (commonpath?, ptr*)>");
    printWriter.println("<!--A path common to all-->");
    printWriter.println("<!ELEMENT commonpath (#PCDATA)>");
    printWriter.println("<!--A path table row-->");
    printWriter.println("<!ELEMENT ptr (ptc*)>");
    printWriter.println("<!--A path table column-->");
    printWriter.println("<!ELEMENT ptc (m, rd?, p+)>");
    printWriter.println("<!--A measure abbreviation-->");
    printWriter.println("<!ELEMENT m (#PCDATA)>");
    printWriter.println("<!--How to round value-->");
    printWriter.println("<!--Exampels: 2s - two significant figures-->");
    printWriter.println("<!--          2d - two decimals-->");
    printWriter.println("<!ELEMENT rd (#PCDATA)>");
    printWriter.println("<!--A path-->");
    printWriter.println("<!ELEMENT p (#PCDATA)>");
  }

  /**
    * Prints a XSL style sheet reference processing statement. This is usefull to directly display
    * an XML file in an internet browser. 
    */
  public static void printTableXSLReference(PrintWriter printWriter)
    throws IOException
  {
    printWriter.println("<?xml-stylesheet type=\"text/xsl\" href=\"PathTable.xsl\"?>");
  }

  /**
    * Prints the table in an XML format.
    */
  public void printXML(PrintWriter printWriter)
    throws IOException
  {
    XMLHelper.printXMLHead(printWriter);
    printTableXSLReference(printWriter);
    printDTD(printWriter);
    printPartXML(printWriter);
  }

  /**
    * Prints only the "body" in an XML format, without the document type or xml header statement.
    * This is usefull if several XML files with the same internal structure are printed belonging
    * to the same session.
    */
  public void printPartXML(PrintWriter printWriter)
    throws IOException
  {
    printWriter.println("<pathtable>");
    // The commonpath element is always written, and it is empty when no common path is set.
    printWriter.print("<commonpath>");
    printWriter.print(XMLHelper.escape(commonPath));
    printWriter.println("</commonpath>");
    
    Vector/*Integer*/ rowIndices  = map.getFirstIndexOrderVector();
    Vector/*Integer*/ colIndices  = map.getSecondIndexOrderVector();

    for (int row=0; row<rowIndices.size(); row++)
    {
      printWriter.print("<ptr>");

      for (int column=0; column<colIndices.size(); column++)
      {
        printWriter.print("<ptc>");
        // As in getAllPathsWithCommonPath, every row and column pair is looked up. The round
        // string of an entry is not written.
        PathEntry entry = (PathEntry)(((GenericOrderedDoubleHashMap)map).get(rowIndices.elementAt(row), colIndices.elementAt(column)));
        printWriter.print("<m>");
        printWriter.print(XMLHelper.escape(entry.getMeasureAbbreviation()));
        printWriter.print("</m>");
        Vector/*String*/ paths = entry.getPaths();

        for (int p=0; p<paths.size(); p++)
        {
          printWriter.print("<p>");
          printWriter.print(XMLHelper.escape(String.valueOf(paths.elementAt(p))));
          printWriter.print("</p>");
        }

        printWriter.print("</ptc>");
      }

      printWriter.println("</ptr>");
    }

    printWriter.println("</pathtable>");
  }

  /**
    * Prints an XSL style sheet which can transform XML printouts of this class to HTML files.
    * The style sheet can be enclosed to the XML printout.
    */
  public void printXSL(PrintWriter printWriter)
    throws IOException
  {
    // Each ptr becomes a tr and each ptc a td. The value-of "." puts the ptc's whole text into the
    // cell, which is its measure abbreviation followed directly by its paths.
    printWriter.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    printWriter.println("<xsl:stylesheet version=\"1.0\"");
    printWriter.println("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
    printWriter.println("<xsl:template match=\"/\">");
    printWriter.println("<html>");
    printWriter.println("<body>");
    printWriter.println("<table border=\"1\">");
    printWriter.println("<xsl:apply-templates/>");
    printWriter.println("</table>");
    printWriter.println("</body>");
    printWriter.println("</html>");
    printWriter.println("</xsl:template>");

    printWriter.println("<xsl:template match=\"ptr\">");
    printWriter.println("<tr>");
    printWriter.println("<xsl:for-each select=\"ptc\">");
    printWriter.print("<td><xsl:value-of select=\".\"/></td>");
    printWriter.println("\n</xsl:for-each>");
    printWriter.println("</tr>");
    printWriter.println("</xsl:template>");

    printWriter.println("</xsl:stylesheet>");
  }
}
