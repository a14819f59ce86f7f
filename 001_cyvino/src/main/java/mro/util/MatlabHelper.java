/*
 * Writes a MATLAB matrix assignment: printMatrixHead opens "name = [", each printMatrixRow adds
 * one row, and printMatrixEnd closes the bracket.
 */
package mro.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class MatlabHelper
{

	public static void printMatrixHead(PrintWriter out, String variable_name) throws IOException
	{
		out.println(variable_name + " = [");
	}

	public static void printMatrixEnd(PrintWriter out) throws IOException
	{
		out.println("]");
	}

	public static void printMatrixRow(PrintWriter out, Vector<String> values) throws IOException
	{
		for(int i=0;i<values.size();i++)
		{
			// Every value, including the last, is followed by ", " before the row's semicolon.
			out.print(values.elementAt(i) + ", ");
		}
		out.println(";");
	}

}
