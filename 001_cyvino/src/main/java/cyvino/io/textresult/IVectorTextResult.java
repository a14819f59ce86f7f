/*
 * Writes the XML form of a ranked vector: a DTD fragment declaring its elements, three XSL
 * template fragments that render those elements as HTML links, and a writer that emits the
 * elements themselves. The DTD, the templates and saveIVector all use the element names IVector,
 * IVecEl, IVStr, IVVal and IVLoc, so renaming one in the writer means changing the DTD and XSL
 * text to match. Every method only prints to a PrintWriter the caller supplies, and opening,
 * flushing and closing it stay with the caller.
 */
package cyvino.io.textresult;

import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import mro.util.XMLHelper;

public class IVectorTextResult
{
	/**
	 * Emits element declarations only, with no DOCTYPE around them.
	 */
	public static void printPartIVectorDTD(PrintWriter dtd)
	{
		dtd.println("<!-- IVector -->");
		dtd.println("<!ELEMENT IVector (IVecEl+)>");
		dtd.println("<!ELEMENT IVecEl (IVStr, IVVal, IVLoc?)> <!-- An IVector Element -->");
		dtd.println("<!ELEMENT IVStr (#PCDATA)> <!-- A string representing the IVector Index -->");
		dtd.println("<!ELEMENT IVVal (#PCDATA)> <!-- Order value -->");
		dtd.println("<!ELEMENT IVLoc (#PCDATA)> <!-- The location of the actual object -->");		
	}
	public static void printPartDescriptionIVectorXSL(PrintWriter displayXSL, String xmlName) throws IOException
	{
		// xmlName is joined to the match pattern with no separator, so for "Result/" the template
		// matches "Result/DescriptionIObjects/IVector"; any separator has to come with the
		// argument.
		displayXSL.println("<xsl:template match=\"" + xmlName + "DescriptionIObjects/IVector\">");
		displayXSL.println("<b>descr:</b>&#160;");
		displayXSL.println("<xsl:for-each select=\"IVecEl\">");
		
		displayXSL.println("<xsl:element name=\"a\">");
		displayXSL.println("<xsl:attribute name=\"href\">");
		displayXSL.print("file:///");
		displayXSL.println("<xsl:value-of select=\"IVLoc\"/>");
		displayXSL.println("</xsl:attribute>");
		displayXSL.println("<xsl:attribute name=\"style\">");
		displayXSL.println("text-decoration: none; color: black");
		displayXSL.println("</xsl:attribute>");		
		displayXSL.println("<xsl:value-of select=\"IVStr\"/>");
		displayXSL.println("</xsl:element>");
		
		displayXSL.println("&#160;<xsl:value-of select=\"IVVal\"/>,&#160;");
		
		displayXSL.println("</xsl:for-each>");
		displayXSL.println("<br />");
		displayXSL.println("</xsl:template>");
		displayXSL.println("");
	}	
	public static void printPartRepresentationIVectorXSL(PrintWriter displayXSL, String xmlName) throws IOException
	{
		// Same markup as the description template; only the matched path and the bold label
		// differ.
		displayXSL.println("<xsl:template match=\"" + xmlName + "RepresentationIObjects/IVector\">");
		displayXSL.println("<b>repr:</b>&#160;");
		displayXSL.println("<xsl:for-each select=\"IVecEl\">");
		
		displayXSL.println("<xsl:element name=\"a\">");
		displayXSL.println("<xsl:attribute name=\"href\">");
		displayXSL.print("file:///");
		displayXSL.println("<xsl:value-of select=\"IVLoc\"/>");
		displayXSL.println("</xsl:attribute>");
		displayXSL.println("<xsl:attribute name=\"style\">");
		displayXSL.println("text-decoration: none; color: black");
		displayXSL.println("</xsl:attribute>");		
		displayXSL.println("<xsl:value-of select=\"IVStr\"/>");
		displayXSL.println("</xsl:element>");
		
		displayXSL.println("&#160;<xsl:value-of select=\"IVVal\"/>,&#160;");
		
		displayXSL.println("</xsl:for-each>");
		displayXSL.println("<br />");
		displayXSL.println("</xsl:template>");
		displayXSL.println("");
	}	
	public static void printPartIObjectGroupIVectorXSL(PrintWriter displayXSL, String xmlName) throws IOException
	{
		// Renders the elements as a numbered list, each entry a link followed by its value in
		// parentheses; unlike the other two templates, it sets no inline style on the link.
		displayXSL.println("<xsl:template match=\"" + xmlName + "IObjects/IVector\">");
		displayXSL.println("<ol>");
		displayXSL.println("<xsl:for-each select=\"IVecEl\">");
		
		displayXSL.println("<li>");

		displayXSL.println("<xsl:element name=\"a\">");
		displayXSL.println("<xsl:attribute name=\"href\">");
		displayXSL.print("file:///");
		displayXSL.println("<xsl:value-of select=\"IVLoc\"/>");
		displayXSL.println("</xsl:attribute>");
		displayXSL.println("<xsl:value-of select=\"IVStr\"/>");
		displayXSL.println("</xsl:element>");
		displayXSL.println("&#160; (<xsl:value-of select=\"IVVal\"/>)");
		
		displayXSL.println("</li>");
		
		displayXSL.println("</xsl:for-each>");
		displayXSL.println("</ol>");
		displayXSL.println("</xsl:template>");
		displayXSL.println("");
	}
	/**
	 * Writes at most max elements in the order returned by getOrderedVector, so max 3 over a
	 * ten-element vector writes the first three, and max of zero or less writes an empty IVector
	 * element.
	 */
	public static <T extends IVectorIndex> void saveIVector(PrintWriter pw, IVector<T> iVector, int max, String document) 
	{
		pw.println("<IVector>");
		
		Vector<T> v = iVector.getOrderedVector();
		
		for(int i=0; i<v.size() && i<max; i++) {
			T o = v.elementAt(i);
			// The value is looked up per index in the same vector that supplied the order.
			float f = ((IVector)iVector).getValue(o);
			pw.println("<IVecEl>");
			
			pw.println("<IVStr>" + XMLHelper.escape(o.getString()) + "</IVStr>");
			// An index with no location of its own falls back to the document argument, so every
			// written element has an IVLoc.
			if (o.getLocation() == null)
			{
				pw.println("<IVLoc>" + XMLHelper.escape(document) + "</IVLoc>");
			} //if
			else
			{
				String s = o.getLocation();
				try
				{
					// The canonical form resolves relative paths and "." or ".." steps against the
					// working directory; if it throws, the location is written as given.
					s = new File(o.getLocation()).getCanonicalPath();
				}
				catch (IOException ioe) {}
				pw.println("<IVLoc>" + XMLHelper.escape(s) + "</IVLoc>");
			} //else
			
			// The float is written in Float.toString form, for example 0.25 or 1.0E-4.
			pw.println("<IVVal>" + f + "</IVVal>");
			pw.println("</IVecEl>");
		}
		
		pw.println("</IVector>");
	}
}
