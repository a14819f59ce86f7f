package mro.util;

import java.io.IOException;
import java.io.PrintWriter;

public class XMLHelper
{
	/**
	 * Prints the XML declaration line, the same one the other writers print.
	 */
	public static void printXMLHead(PrintWriter out) throws IOException
	{
		out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
	}

	/**
	 * Text with &, < and > written as entities, so that it can stand inside an element. A null
	 * text gives "null", as printing it would.
	 */
	public static String escape(String text)
	{
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
