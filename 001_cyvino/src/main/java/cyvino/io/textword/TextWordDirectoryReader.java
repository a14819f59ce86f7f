/*
 * Builds a text-by-word matrix from a file or a directory tree. Each regular file it reaches is
 * split into space-separated words and counted, then passed to a TextWordIMatrixConstructor as one
 * text row plus one call per distinct word. After the walk, load sorts the row and column sets and
 * returns the constructor's matrix. The constructor is kept between calls, so loading twice adds
 * the second tree to the same matrix.
 */
package cyvino.io.textword;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class TextWordDirectoryReader
{
	private IMatrix matrix;

	private TextWordIMatrixConstructor twmc;

	private static int idCounter = 1;
	
	public static TextFileFilter tff = new TextFileFilter();
	public static AllFileFilter aff = new AllFileFilter();	

	/**
	 * Constructs a new <code>TextWordDirectoryReader</code>.
	 * 
	 */
	public TextWordDirectoryReader()
	{
		twmc = new TextWordIMatrixConstructor();
	} // TextWordDirectoryReader

	/**
	 * Constructs a new <code>TextWordDirectoryReader</code>.
	 * 
	 */
	public TextWordDirectoryReader(TextWordIMatrixConstructor twmc)
	{
		this.twmc = twmc;
	} // TextWordDirectoryReader

	/**
	 * Accepts either a directory or a plain file, and a plain file becomes a single text.
	 */
	public IMatrix load(File f)
	{
		recurseFile(f);
		
		IMatrix im = twmc.getIMatrix();
		im.getRowIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
		im.getColumnIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
		return im;
	} // load
	
	private void recurseFile(File f)
	{
		if (f.isDirectory())
		{
			// listFiles returns null when the directory cannot be read, and the loop guard treats
			// that as an empty directory.
			File[] lf = f.listFiles(aff);
			for (int i = 0; lf != null && i < lf.length; i++)
			{
				recurseFile(lf[i]);
			} // for
		} // if
		else
		{
			doOneFile(f);
		}
	} // recurseFile

	private HashMap<String, IObject> stringWordObjectMap = new HashMap<String, IObject>();

	/**
	 * Counts the space-separated words of one file and adds the file as a
	 * text and its words to the matrix.
	 * 
	 */
	private void doOneFile(File f)
	{
		try
		{
			int totalWordCount = 0;

			HashMap<String, Integer> wordNumberMap = new HashMap<String, Integer>();

			BufferedReader br = new BufferedReader(new FileReader(f));
			try
			{
			String linetoread = br.readLine();

			while (linetoread != null)
			{
				// Splitting on a single space means tabs do not separate words, and two adjacent
				// spaces produce an empty token that is counted like any other word.
				String line[] = linetoread.split(" ");
				for (int i = 0; i < line.length; i++)
				{
					Integer docInt2 = wordNumberMap.get(line[i]);
					if (docInt2 == null)
					{
						docInt2 = 0;
					} // if

					docInt2++;
					wordNumberMap.put(line[i], docInt2);
					// The total includes repeats, so it serves as the denominator for each word's
					// share.
					totalWordCount++;
				} //for
				linetoread = br.readLine();
			} //while
			} finally
			{
			br.close();
			}
			
			// do the text
			twmc.addText(f.getName(), f.getPath());

			Iterator<String> it = wordNumberMap.keySet().iterator();
			while (it.hasNext())
			{
				// do the word
				String word = it.next();
				Integer docInt = wordNumberMap.get(word);

				// Both scores are the word's share of the file: for the line "a b a", a gets 2,
				// 2/3, 2/3 and b gets 1, 1/3, 1/3. A file with no lines still becomes a text, just
				// one with no words.
				twmc.addWord(word, null, docInt, (float) (docInt) / (float) (totalWordCount), (float) (docInt)
						/ (float) (totalWordCount));
			} // while			
		} catch (IOException ioe)
		{
			// A read failure is printed and the file is skipped; it happens before addText, so the
			// file adds no row.
			System.out.println(ioe);
			ioe.printStackTrace();			
		} //catch
	} // doOneFile



} // TextWordDirectoryReader
