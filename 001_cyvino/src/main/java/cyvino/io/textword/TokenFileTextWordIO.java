/*
 * Reads a token file, an XML document that lists documents and their word tokens, into a
 * text-by-word matrix. Plain and zip-compressed files both end up in the private
 * load(InputSource), which runs a SAX parser with the inner handler. The handler counts words per
 * document element and, when that element closes, hands the text and its counts to the shared
 * TextWordIMatrixConstructor. The row and column sets are then sorted and the constructor's matrix
 * is returned. Errors are printed and produce a null result.
 */
package cyvino.io.textword;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mro.util.PathHelper;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/** 
 * Reads token files (XML) into a text-word IMatrix.
 *
 */
public class TokenFileTextWordIO
{
	private IMatrix matrix;

	private TextWordIMatrixConstructor twmc;

	public TokenFileTextWordIO()
	{
		twmc = new TextWordIMatrixConstructor();
	}

	public TokenFileTextWordIO(TextWordIMatrixConstructor twmc)
	{
		this.twmc = twmc;
	}

	
	/**
	 * Returns null if the file cannot be opened or parsed; the finally block closes the reader
	 * only after the parse has returned.
	 */
	public IMatrix load(File f)
	{
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(f));
			try
			{
				InputSource is = new InputSource(br);
		
				return load(is);
			}
			finally
			{
				br.close();
			}
		} // try
		catch (IOException e)
		{
			System.out.println(e);
			e.printStackTrace();
			return null;
		} // catch		
	} // load
	
	/**
	 * Loads the first entry of a zip file, if it is not a directory.
	 */
	public IMatrix loadCompressed(File f)
	{
		try
		{
			ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(f)));
			try
			{
			InputSource is = new InputSource(inputStream);
			ZipEntry entry;
			// getNextEntry positions the zip stream at the first entry's data, so the InputSource
			// created above reads that entry only; an empty archive, or a directory as the first
			// entry, gives null, and later entries are never read.
			if((entry = inputStream.getNextEntry()) != null && !entry.isDirectory()) 
			{
				return load(is);
			} //if
			}
			finally
			{
				inputStream.close();
			}
		} // try
		catch (IOException e)
		{
			System.out.println(e);
			e.printStackTrace();			
		} //catch	
		
		return null;
	}

	private IMatrix load(InputSource is)
	{
		try
		{
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// Turning off these two SAX features stops the parser from loading external general
			// and parameter entities.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Each parse gets a new handler, but twmc is shared, so every parse adds into one
			// matrix.
			parser.setContentHandler(new TokenFileTextWordHandler(twmc));
			parser.parse(is);

			IMatrix im = twmc.getIMatrix();
			im.getRowIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
			im.getColumnIObjectSet().sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
			return im;
		} // try
		catch (Exception exception)
		{
			// Any failure during parsing or sorting is printed and yields null, but texts and
			// words the handler already added stay in the constructor's matrix.
			System.err.println(exception);
			exception.printStackTrace();
			return null;
		}
	} // load


	/**
	 * Carries parser state across SAX callbacks. The buffer holds text since the latest opening
	 * tag, the two flags record whether an sc and a ps element are open, and the per-document word
	 * counts and total are reset at each document start.
	 */
	private class TokenFileTextWordHandler extends DefaultHandler
	{
		private StringBuffer buffer;

		private TextWordIMatrixConstructor twmc;

		private int id = 0; // id of doc

		private int totalLocalCount = 0; // total word count of all filtered words

		private IObject textObject;

		private HashMap<String, Integer> stringNumberMap;

		private HashMap<String, IObject> stringIObjectMap;

		private boolean solidCompound = false;

		private boolean parts = false;

		private String file = null;

		private String textTitle = null;
		
		private String documentPath = null;
		

	    public TokenFileTextWordHandler(TextWordIMatrixConstructor twmc)
	    {
	        this.twmc = twmc;
	    }
	    	
		public void startElement(String namespaceURI, String localName, String name, Attributes attributes)
		{
			// The buffer is replaced at every start tag, so at an end tag it holds only text that
			// followed the last opening tag; for leaf elements such as s, t and file, that is
			// exactly their content.
			buffer = new StringBuffer();

			if (name.equals("tokenfile"))
			{
				this.stringIObjectMap = new HashMap<String, IObject>();
				this.documentPath = null;
			} //if
			else if (name.equals("document"))
			{
				// Resetting here keeps the counts and the total limited to the current document.
				this.totalLocalCount = 0;
				this.stringNumberMap = new HashMap<String, Integer>();
				this.file = null;
				this.textTitle = null;
			} //else
			else if (name.equals("sc"))
				solidCompound = true;
			else if (name.equals("ps"))
				parts = true;
		} // startElement

		public void endElement(String namespaceURI, String localName, String name)
		{
			// stores the file location
	        if (name.equals("documentpath"))
	        {
				this.documentPath = PathHelper.convertToCurrentFileSeparator(buffer.toString().trim());
	        }
	        else if (name.equals("file"))
	        {
				this.file = PathHelper.convertToCurrentFileSeparator(buffer.toString().trim());
				// prepend document-path if the file doesn't start with it
				if (documentPath != null)
				{
					// A file name is joined directly to the document path: with documentpath
					// "/data/" and file "a/b.txt" the location becomes "/data/a/b.txt", and no
					// separator is inserted. Names that already start with the document path are
					// kept as they are.
					if(!file.startsWith(documentPath)) {
						file = documentPath + file;
					} //if
				} //if
	        } 	        
			// stores the text title (instead of the filename)
	        else if (name.equals("t"))
	        {
				this.textTitle = buffer.toString().trim();
			}
			// reset solid compound check
			else if (name.equals("sc"))
				solidCompound = false;
			// reset parts check
			else if (name.equals("ps"))
				parts = false;
			// add counts for word
			else if (name.equals("s"))
			{
				// The condition equals "not sc, or ps": outside an sc every s counts, while inside
				// an sc an s counts only if a ps is also open.
				if (!solidCompound || (solidCompound && parts))
				{
					String word = buffer.toString().trim();						
					Integer docInt = this.stringNumberMap.get(word);
					if (docInt != null)
					{
						docInt++;
					}
					else
						docInt = 1;
	
					// Every accepted token is counted, repeats included, giving the denominator
					// for the scores below.
					this.totalLocalCount++;
	
					this.stringNumberMap.put(word, docInt);
				}
			}
			// create text and word objects
			else if (name.equals("document"))
			{
				// do the text
				if (textTitle != null)
					this.twmc.addText(textTitle, this.file);
				else {
					// without a title, the text is named after the last part of its path
					String[] sar = PathHelper.splitFileNameAtSeparators(file);
					String lastFileName = sar[sar.length-1];
					
					this.twmc.addText(lastFileName, this.file);
				}					
				// do the words
				Iterator<String> it = this.stringNumberMap.keySet().iterator();
				while (it.hasNext())
				{
					// do the word
					String word = it.next();
					Integer docInt = this.stringNumberMap.get(word);

					// Both scores are the word's share of its document: 3 occurrences among 12
					// counted tokens give frequency 3 and 0.25 for both. A document with no
					// counted tokens adds a text with no words.
					this.twmc.addWord(word, null, docInt, (float) (docInt) / (float) (totalLocalCount), (float) (docInt)
							/ (float) (totalLocalCount));
				} // while
			} // else
		} // endElement

		public void characters(char[] ch, int start, int length)
		{
			// Text that arrives before the first start tag is ignored, because the buffer is still
			// null then.
			if (buffer != null)
			{
				buffer.append(ch, start, length);
			} // if
		} // characters
	}	
}
