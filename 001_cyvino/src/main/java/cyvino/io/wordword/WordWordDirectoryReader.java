/*
 * Builds a word co-occurrence matrix from every file under a directory. load resets the word map
 * and makes rows and columns share one object set. It then walks the tree depth-first and, for
 * each line of each file, counts how often each word appears within two words of another. Each
 * distinct word string becomes one IObject, created on first sight and reused through
 * stringWordObjectMap. Each count goes into the cell (word, neighbour), so the file readers rely
 * on load having set matrix first.
 */
package cyvino.io.wordword;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class WordWordDirectoryReader
{
	private IMatrix matrix;
	private static int idCounter = 1;
	
	
	public static TextFileFilter tff = new TextFileFilter();
	public static AllFileFilter aff = new AllFileFilter();
	
	/**
	 * Returns a new matrix each call, replacing matrix and clearing the word map; objectID is not
	 * reset, so IDs keep counting from the previous call.
	 */
	public IMatrix load(File dir)
	{
		System.out.println("WordWordDirectoryReader.load()");
		
		this.matrix = new IMatrix("Words", "Words");
		stringWordObjectMap.clear();
		
		// Makes the column set the same object as the row set, so addColumnIObject also adds the
		// word as a row. matrix.addCell looks up both row and column by ID, and this sharing is
		// what lets it find every word; otherwise it would return false and drop the cell.
		matrix.setColumnIObjectSet(matrix.getRowIObjectSet());
		
		recurseFile(dir);
		
		// Because of the sharing set up above, both calls act on the same set.
		matrix.getRowIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
		matrix.getColumnIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
		
		return matrix;
		
	} // load()
	
	
	private void recurseFile(File f)
	{
		if (f.isDirectory())
		{
			// listFiles gives null when the directory can't be read, and the loop guard then skips
			// it; every entry that isn't a directory is read as text, whatever its type.
			File fiarr[] = f.listFiles(aff);
			
			for (int a = 0; fiarr != null && a < fiarr.length; a++)
				recurseFile (fiarr[a]);
		} // if
		else
		{
			// Uses two words on each side as the context.
			doOneFileContextWindow (f, 2, 2);
			
		} // else
		
	} // recurseFile()
	
	
	
	/**
	 * Next ID handed to a newly seen word.
	 */
	private int objectID = 1;
	/**
	 * Maps each exact word string, with case and punctuation kept, to its one IObject, so repeats
	 * of a word share one row and column.
	 */
	private HashMap<String, IObject>stringWordObjectMap = new HashMap<String, IObject>();
	
	private void doOneFileWholeFileContext (File f)
	{
		try
		{
			System.out.println(f);
			
			HashSet<IObject> containedObjectsSet = new HashSet<IObject>();
			
			BufferedReader br = new BufferedReader (new FileReader (f));
			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				String allWords[] = line.split(" ");
				
				for (int a = 0; a < allWords.length; a++)
				{
					String sub = allWords[a];
					IObject wordObj = stringWordObjectMap.get(sub);
					
					if (wordObj == null)
					{
						wordObj = new IObject (allWords[a], objectID++);
						stringWordObjectMap.put(allWords[a], wordObj);
						
						matrix.addColumnIObject(wordObj);
					} // if
					
					if (containedObjectsSet.contains(wordObj) == false)
					{
						Iterator<IObject> itr = containedObjectsSet.iterator();
						
						while (itr.hasNext())
						{
							IObject candidate = itr.next();
							
							IMatrixCell imc = matrix.getCell(wordObj, candidate);
							
							if (imc == null)
								matrix.addCell (imc = new IMatrixCell (wordObj, candidate, 0, 0));
							
							imc.addToLocalCount(1);
							imc.setWeight (imc.getWeight() + 1);
							
							IMatrixCell imcOpposite = matrix.getCell (candidate, wordObj);
							
							if (imcOpposite == null)
								matrix.addCell (imcOpposite = new IMatrixCell (candidate, wordObj, 0, 0));
							
							imcOpposite.addToLocalCount(1);
							imcOpposite.setWeight (imcOpposite.getWeight() + 1);
							
						} // while
						
						containedObjectsSet.add (wordObj);
						
					} // if
					
				} // for
						
			} // for
			
			br.close();
			
		} // try
		catch (IOException ioe)
		{
			System.out.println (ioe);
			ioe.printStackTrace();
		} // catch
		
	} // doOneFileWholeFileContext()
	
	
	private void printArray(String[] strarr)
	{
		for (int a = 0; a < strarr.length; a++)
			System.out.print (strarr[a] + ", ");
		System.out.println();
	} // printArray()
	
	
	/**
	 * For each word position, adds one hit to cell (word, neighbour) for every other position in
	 * its window. A neighbour seen twice near the word gets two hits, and a word repeated within
	 * its own window gets a cell with itself.
	 */
	private void doOneFileContextWindow (File f, int windowSizeBefore, int windowSizeAfter)
	{
		try
		{
			System.out.println(f);
				
			BufferedReader br = new BufferedReader (new FileReader(f));
			try
			{
			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				// Each line is split on its own, so windows never cross line breaks.
				String allWords[] = line.split(" ");
				
				// The context of a word is up to windowSizeBefore words before it and up to
				// windowSizeAfter words after it; near the ends of the line the context is cut off.
				
				for (int a = 0; a < allWords.length; a++)
				{
					int floatBefore = a;
					
					String contextWords[] = null;
					int currentWordPosition = 0;
					
					// The first test holds when at least windowSizeBefore words precede position
					// a, the second when at least windowSizeAfter follow it. For a four-word line
					// w0 w1 w2 w3 with windows of 2: a=0 takes w0..w2 at position 0, a=1 takes
					// w0..w3 at 1, a=2 takes w0..w3 at 2, and a=3 takes w1..w3 at 2.
					if (a >= windowSizeBefore && allWords.length - a > windowSizeAfter)
					{
						// full window on both sides
						contextWords = Arrays.copyOfRange (allWords, a - windowSizeBefore, a + windowSizeAfter + 1);
						
						currentWordPosition = windowSizeBefore;
					} // if
					else if (a >= windowSizeBefore && allWords.length - a <= windowSizeAfter)
					{
						// cut off at the end of the line
						contextWords = Arrays.copyOfRange (allWords, a - windowSizeBefore, allWords.length);
						
						currentWordPosition = windowSizeBefore;
					} // else if
					else if (a < windowSizeBefore && allWords.length - a > windowSizeAfter)
					{
						// cut off at the beginning of the line
						contextWords = Arrays.copyOfRange (allWords, 0, a + windowSizeAfter + 1);
						
						currentWordPosition = a;
					} // else if
					else
					{
						// cut off at both ends of the line
						contextWords = Arrays.copyOfRange (allWords, 0, allWords.length);
						
						currentWordPosition = a;
					} // else
					
					// currentWordPosition marks a inside the copied window, so this is always
					// allWords[a].
					String sub = contextWords[currentWordPosition];
					
					IObject wordObj = stringWordObjectMap.get(sub);
					
					if (wordObj == null)
					{
						wordObj = new IObject (sub, objectID++);
						stringWordObjectMap.put(sub, wordObj);
					
						matrix.addColumnIObject(wordObj);
					} // if
					
					// i is the position of a neighbouring word within the context
					for (int i = 0; i < contextWords.length; i++)
					{
						// Skips by position, not by string, so an equal word elsewhere in the
						// window still counts.
						if (i == currentWordPosition)
							continue;
					
						String otherSub = contextWords[i];
						IObject otherWordObj = stringWordObjectMap.get (otherSub);
						
						if (otherWordObj == null)
						{
							otherWordObj = new IObject (otherSub, objectID++);
							stringWordObjectMap.put(otherSub, otherWordObj);
							
							matrix.addColumnIObject(otherWordObj);
						} // if
						
						// Cells are created on first use with zero counts; local count and weight
						// then rise together by one per hit.
						IMatrixCell imc = matrix.getCell (wordObj, otherWordObj);
							
						if (imc == null)
							matrix.addCell (imc = new IMatrixCell (wordObj, otherWordObj, 0, 0));
								
						imc.addToLocalCount(1);
						imc.setWeight (imc.getWeight() + 1);
					} // for
					
				} // for
						
			} // for
			
			} // try
			finally
			{
				// Closes the file even when a read fails part way through.
				br.close();
			} // finally
			
		} // try
		catch (IOException ioe)
		{
			// A file that can't be opened or read is reported and skipped, and the directory walk
			// carries on with the next entry.
			System.out.println (ioe);
			ioe.printStackTrace();
		} // catch
		
	} // doOneFileContextWindow()
	
} // class WordWordDirectoryReader
