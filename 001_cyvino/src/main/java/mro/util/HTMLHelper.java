/*
 * Writes the opening, link and closing pieces of an HTML page to a PrintWriter, and callers print
 * the body between printHTMLHead and printHTMLEnd.
 */
package mro.util;

import java.io.IOException;
import java.io.PrintWriter;

public class HTMLHelper
{
	public static void printHTMLHead(PrintWriter out, String title) throws IOException
	{
		out.println("<html>");
		// With a null title only the opening html tag is written, with no head element.
		if(title != null)
		{
			out.println("<head>");
			out.println("<title>" + title + "</title>");
			out.println("</head>");
		}
	}

	public static void printHTMLLink(PrintWriter out, String label, String url) throws IOException
	{
		out.print("<a href=" + url + ">" + label + "</a>");
	}

	public static void printHTMLEnd(PrintWriter out) throws IOException
	{
		out.println("</html>");
	}
}
