package cyvino.io.textword;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and text files (names ending in .txt).
 */
public class TextFileFilter implements FileFilter
{
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
	} // accept
}// TextFileFilter
