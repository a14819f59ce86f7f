package mro.util.experimentation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import mro.util.XMLHelper;

/**
 * This class is an entry to a path table.
 */
public class PathEntry
{
  /**
   * Stays null until putPath or setPaths is called, so getPaths can return null.
   */
  private Vector<String> paths = null;

  private String measureAbbreviation;

  private String roundString = null;

  public PathEntry()
  {
  }

  /**
    * Add one path to the vector of paths.
    */
  public void putPath(String path)
  {
    if (paths == null) paths = new Vector<>();
    paths.add(path);
  }

  /**
    * Set the vector of paths with all paths at once.
    */
  public void setPaths(Vector<String> ps)
  {
    // The given vector is used as is. Later putPath calls append to the caller's vector.
    paths = ps;
  }

  /**
    * Set the measure abbreviation.
    */
  public void setMeasureAbbreviation(String abbreviation)
  {
    measureAbbreviation = abbreviation;
  }
  
  /**
    * Set the round string.
    */
  public void setRoundString(String roundString)
  {
    this.roundString = roundString;
  }

  /**
    * Get the vector of paths.
    */
  public Vector<String> getPaths()
  {
    return paths;
  }

  /**
   * Get the measure abbreviation.
   */
  public String getMeasureAbbreviation()
  {
    return measureAbbreviation;
  }
  
  /**
   * Get the round string.
   */
  public String getRoundString()
  {
    return roundString;
  }
  /**
   * Prints the entry in XML format.
   */
  public void printXML(PrintWriter printWriter)
    throws IOException
  {
    // A null abbreviation or round string is printed as the text "null".
    printWriter.print("<m>");
    printWriter.print(XMLHelper.escape(measureAbbreviation));
    printWriter.print("</m>");
    printWriter.print("<rd>");
    printWriter.print(XMLHelper.escape(roundString));
    printWriter.print("</rd>");
    
    for (int i=0; paths != null && i<paths.size(); i++)
    {
      printWriter.print("<p>");
      printWriter.print(XMLHelper.escape(paths.elementAt(i)));
      printWriter.print("</p>");
    }
  }
}
