package mro.util.experimentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import mro.util.XMLHelper;

/**
 * This class is a table data structure which stores abbreviations for measure names.
 */
public class MeasureAbbreviationTable
{
  /**
   * One abbreviation vector per measure name. Adding the same name again replaces the earlier
   * vector.
   */
  private HashMap<String, Vector<String>> abbreviationMap = new HashMap<>();
  
  public MeasureAbbreviationTable()
  {
  }
  
  /**
   * Associates a vector of abbreviations with a measure name.
   */
  public void add(String measureName, Vector<String> abbreviationVector)
  {
    // The caller's vector itself is stored, so later changes to it show up in the table.
    abbreviationMap.put(measureName, abbreviationVector);
  }
  
  /**
    * Get the vector associated with a certain measure name. 
    */
  public Vector<String> get(String measureName)
  {
    // Returns null for a measure name that was never added.
    return abbreviationMap.get(measureName);
  }
  
  /**
    * Saves the table to the file with the given name, see {@link #save(File)}.
    */
  public void save(String fileString)
  throws IOException
  {
    File file = new File(fileString);
    save(file);
  }
  
  /**
    * The table is saved in a formatted XML file. To display the table in a format which is easy to
    * read in an internet browser, a corresponding XSL file is also written to the same directory.
    */
  public void save(File file)
    throws IOException
  {
    File directory = file.getAbsoluteFile().getParentFile();
    if (directory.exists() == false) directory.mkdirs();
    // The XSL file always sits next to the XML file under a fixed name, so the relative href
    // written by printTableXSLReference resolves. An existing file of that name is overwritten.
    String abbreviationTableXSLFilename = directory.getPath() + File.separator + "MeasureAbbreviationTable.xsl";
    PrintWriter printWriter = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(abbreviationTableXSLFilename))));
    printXSL(printWriter);
    printWriter.close();
    printWriter = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
    printXML(printWriter);
    printWriter.close();
  }
  
  /**
    * Helper function which prints a DTD string to a PrintWriter. The DTD describes the
    * structure of a measure abbreviation table XML file.
    */
  public static void printDTD(PrintWriter printWriter)
  throws IOException
  {
    printWriter.println("<!DOCTYPE measureabbreviationtable [");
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
    printWriter.println("<!--A measure abbreviation table-->");
    printWriter.println("<!ELEMENT measureabbreviationtable (mae*)>");
    printWriter.println("<!--A measureabbreviationtable entry-->");
    // Each entry is exactly one abbreviation followed by one or more measure names.
    printWriter.println("<!ELEMENT mae (abb, n+)>");
    printWriter.println("<!--The abbreviation-->");
    printWriter.println("<!ELEMENT abb (#PCDATA)>");
    printWriter.println("<!--A measure name-->");
    printWriter.println("<!ELEMENT n (#PCDATA)>");
  }
  
  /**
    * Prints a XSL style sheet reference processing statement. This is usefull to directly display
    * an XML file in an internet browser. 
    */
  public static void printTableXSLReference(PrintWriter printWriter)
  throws IOException
  {
    printWriter.println("<?xml-stylesheet type=\"text/xsl\" href=\"MeasureAbbreviationTable.xsl\"?>");
  }
  
  /**
    * Prints the table in an XML format.
    */
  public void printXML(PrintWriter printWriter)
  throws IOException
  {
    // The DOCTYPE must come before the root element, so the head, stylesheet reference and DTD are
    // printed before the body.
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
    printWriter.println("<measureabbreviationtable>");
    for (String abbreviation : abbreviationMap.keySet())
    {
      printWriter.print("<mae><abb>" + XMLHelper.escape(abbreviation) + "</abb>");
      for (String measureName : abbreviationMap.get(abbreviation))
        printWriter.print("<n>" + XMLHelper.escape(measureName) + "</n>");
      printWriter.println("</mae>");
    }
    printWriter.println("</measureabbreviationtable>");
  }
  
  /**
    * Meant to print an XSL style sheet for XML printouts of this class; currently prints nothing,
    * so the written XSL file stays empty.
    */
  public void printXSL(PrintWriter printWriter)
  throws IOException
  {
  }
}
