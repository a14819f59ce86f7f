package mro.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class LatexHelper
{
	public static void printLatexHead(PrintWriter out) throws IOException
	{
        // Every document written through this helper uses latin1 input encoding and dvips
        // graphics.
        out.println("\\documentclass[11pt, a4paper]{article}\n" +
        		    "\\usepackage[T1]{fontenc}\n" +
        		    "\\usepackage[english]{babel}\n" +
        		    "\\usepackage[latin1]{inputenc}\n" +
        		    "\\usepackage[dvips]{graphicx}\n" +
        		    "\\usepackage{amssymb}\n" +
        		    "\\usepackage{verbatim}\n");
		// The document body stays open until printLatexEnd.
		out.println("\\begin{document}\n\n");
	}

	/**
	 * One "l" column per label, plus one if with_row_label is set: three labels with a row label
	 * give {l|l|l|l}.
	 */
	public static void printTableHead(PrintWriter out, Vector<String> x_label, boolean with_row_label) throws IOException
	{
		out.println("\\begin{table*}[thb]");
		out.print("\\begin{tabular}{l");
		if(with_row_label)
			out.print("|l");
		for(int i=0; i<x_label.size()-1; i++)
		{
			out.print("|l");
		}
		out.println("}");
		// With a row label column, the header starts with an empty cell, so labels shift one
		// column right. x_label must be non-empty, or elementAt(0) throws.
		if(with_row_label)
			out.print("&" + x_label.elementAt(0));
		else
			out.print(x_label.elementAt(0));
		for(int i=1; i<x_label.size(); i++)
		{
			out.print("&" + x_label.elementAt(i));
		}
		out.println("\\\\");
		// Leaves the table open after the header rule; printTableEnd must close it.
		printHLine(out);
	}
	
	/**
	 * @param out PrintWriter for Latex output
	 * @param number_of_columns Number of columns the table should have
	 * @throws IOException 
	 */
	public static void printTableHead(PrintWriter out, int number_of_columns) throws IOException
	{
		// Uses text size 0, so it pairs with the printTableEnd overloads that also use 0.
		printTableHead(out, number_of_columns, 0);
	}
	/**
	 * Pass the same text_size to printTableEnd so the size environment is closed. Three columns
	 * give {r|r|r|}, with a rule after the last column too.
	 */
	public static void printTableHead(PrintWriter out, int number_of_columns, int text_size) throws IOException
	{
		out.println("\\begin{table*}[thb]");
		printBeginTextSize(out, text_size);
		out.print("\\begin{tabular}{r");
		for(int i=0;i<number_of_columns-1; i++)
		{
			out.print("|r");
		}
		out.println("|}");
	}

	public static void printHLine(PrintWriter out)
	{
		out.println("\\hline");
	}

	/**This is an elegant way to draw a horizontal line across only
	 * some columns.
	 * Take care of using this inbetween printTableRow(PrintWriter out, Vector xyz)
	 * commands, not at the begin of a table
	 * with \\hline too or you will be doublehorizontal lines.
	 * @param row_part <ul>
	 *                  <li>e.g. 2-5 to put line in columns 2 to 5</ul>
	 */
	public static void printTablePartHorizontalLine(PrintWriter out, String row_part)
	{
		// row_part goes into \cline unchanged, for example "2-5".
		out.println("\\cline{" + row_part + "}");
	}
	
	/**
	 * values must be non-empty. Each cell is followed by a space, and the row ends with a LaTeX
	 * line break.
	 */
	public static void printTableRow(PrintWriter out, Vector<String> values) throws IOException
	{
		out.print(values.elementAt(0) + " ");
		for(int i=1;i<values.size();i++)
		{
			out.print("&" + values.elementAt(i) + " ");
		}
		out.println("\\\\");
	}

	public static void printTableEnd(PrintWriter out, String caption, String label) throws IOException
	{
		printTableEnd(out, caption, label, 0);
	}
	/**
	 * @param out PrintWriter for Latex output
	 * @param caption caption of this table
	 * @param label label of this table
	 * @param text_size:<ul>
	 *                   <li>0: Normal-sized Text
	 *                   <li>1: Small-sized Text
	 *                   <li>2: Footnote-sized Text
	 *                   <li>3: Script-sized Text
	 *                   </ul>
	 * @throws IOException
	 */
	public static void printTableEnd(PrintWriter out, String caption, String label, int text_size) throws IOException
	{
		// Closes in reverse order of opening: tabular, then size, so caption and label appear at
		// normal size.
		out.println("\\end{tabular}");
		printEndTextSize(out, text_size);
		out.println("\\caption{"+caption+"}");
		out.println("\\label{"+label+"}");
		out.println("\\end{table*}");
	}

	public static void printTableEnd(PrintWriter out) throws IOException
	{
		printTableEnd(out, 0);
	}

	/**
	 * @param out PrintWriter for Latex output
	 * @param text_size:<ul>
	 *                   <li>0: Normal-sized Text
	 *                   <li>1: Small-sized Text
	 *                   <li>2: Footnote-sized Text
	 *                   <li>3: Script-sized Text
	 *                   </ul>
	 * @throws IOException
	 */
	public static void printTableEnd(PrintWriter out, int text_size) throws IOException
	{
		out.println("\\end{tabular}");
		printEndTextSize(out, text_size);
		out.println("\\end{table*}");
	}

	public static void printLatexEnd(PrintWriter out) throws IOException
	{
		out.println("\n\n\\end{document}");
	}

	/**
	 * @param out PrintWriter for Latex output
	 * @param text_size:<ul>
	 *                   <li>0: Normal-sized Text
	 *                   <li>1: Small-sized Text
	 *                   <li>2: Footnote-sized Text
	 *                   <li>3: Script-sized Text
	 *                   </ul>
	 * @throws IOException
	 */
	public static void printBeginTextSize(PrintWriter out, int text_size) throws IOException
	{
		// Values outside 1 to 3 print nothing. printEndTextSize uses the same test, so begin and
		// end stay balanced.
		if(text_size > 0)
		{
			if(text_size == 1)
			{
				out.println("\\begin{small}");
			}
			else if(text_size == 2)
			{
				out.println("\\begin{footnotesize}");
			}
			else if(text_size == 3)
			{
				out.println("\\begin{scriptsize}");
			}
		}
	}
	
	/**
	 * @param out PrintWriter for Latex output
	 * @param text_size:<ul>
	 *                   <li>0: Normal-sized Text
	 *                   <li>1: Small-sized Text
	 *                   <li>2: Footnote-sized Text
	 *                   <li>3: Script-sized Text
	 *                   </ul>
	 * @throws IOException
	 */
	public static void printEndTextSize(PrintWriter out, int text_size) throws IOException
	{
		if(text_size > 0)
		{
			if(text_size == 1)
			{
				out.println("\\end{small}");
			}
			else if(text_size == 2)
			{
				out.println("\\end{footnotesize}");
			}
			else if(text_size == 3)
			{
				out.println("\\end{scriptsize}");
			}
		}
	}
}
