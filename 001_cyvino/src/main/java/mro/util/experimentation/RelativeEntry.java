/*
 * Holds one relative reference of a path table: a relation kind parsed from a dimension string,
 * and three integers parsed from strings, each -1 until set. printPartXML writes the kind, number
 * and relative number, but not the place, and compareTo orders entries by number alone.
 */
package mro.util.experimentation;

import java.io.IOException;
import java.io.PrintWriter;

/** 
  * This class is a part of a path table.
  */
public class RelativeEntry implements Comparable
{
  // relation kind: 0 = "r", 1 = "c", 2 = "cr", 3 = "rc", -1 = unset
  private int relKind         = -1;
  private int number          = -1;
  private int relNumber       = -1;
  private int place           = -1;

  public RelativeEntry()
  {
  }

  public void setDimension(String d)
  {
    // An unknown string leaves the kind unchanged, so it stays -1 if it was never matched; the
    // match is case sensitive.
    if      (d.equals("r"))  relKind = 0;
    else if (d.equals("c"))  relKind = 1;
    else if (d.equals("cr")) relKind = 2;
    else if (d.equals("rc")) relKind = 3;
  }

  /**
   * A value that is not a plain integer, including one with surrounding spaces, prints a message
   * and ends the JVM with status 1.
   */
  public void setNumber(String s)
  {
    try
    {
      number = Integer.parseInt(s);
    }
    catch(Exception e)
    {
      System.out.println("Unsupported PathTableEntry Value!");
      System.exit(1);
    }
  }

  /**
   * Parses the same way as setNumber, including the exit on a value that is not an integer.
   */
  public void setRelativeNumber(String s)
  {
    try
    {
      relNumber = Integer.parseInt(s);
    }
    catch(Exception e)
    {
      System.out.println("Unsupported PathTableEntry Value!");
      System.exit(1);
    }
  }

  public void setPlace(String s)
  {
    try
    {
      place = Integer.parseInt(s);
    }
    catch(Exception e)
    {
      System.out.println("Unsupported PathTableEntry Value!");
      System.exit(1);
    }
  }

  public int getRelativeKind()
  {
    return relKind;
  }

  public int getNumber()
  {
    return number;
  }

  public int getRelativeNumber()
  {
    return relNumber;
  }

  public int getPlace()
  {
    return place;
  }

  public void printPartXML(PrintWriter printWriter)
    throws IOException
  {
    printWriter.print("<rele>");
    printWriter.print("<dim>");

    // An unset kind writes an empty dim element, and unset numbers are written as -1.
    if (relKind == 0) printWriter.print("r");
    else if (relKind == 1) printWriter.print("c");
    else if (relKind == 2) printWriter.print("cr");
    else if (relKind == 3) printWriter.print("rc");

    printWriter.print("</dim>");
    printWriter.print("<nr>");
    printWriter.print(getNumber());
    printWriter.print("</nr>");
    printWriter.print("<relnr>");
    printWriter.print(getRelativeNumber());
    printWriter.print("</relnr>");
    printWriter.println("</rele>");
  }

  public int compareTo(Object o)
  {
    // An argument that is not a RelativeEntry throws ClassCastException here.
    RelativeEntry re = (RelativeEntry)o;

    // Compares with < and > instead of subtraction, so extreme values cannot overflow; for
    // example, number 3 against 5 gives -1, and equal numbers give 0 whatever the other fields
    // hold.
    if (number < re.number) return -1;
    if (number > re.number) return 1;
    return 0;
  }
}
