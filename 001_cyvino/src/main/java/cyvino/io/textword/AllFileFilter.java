package cyvino.io.textword;

import java.io.File;
import java.io.FileFilter;

/** 
 * A simple file-filter that accepts all the files.
 */

class AllFileFilter implements FileFilter
{
	/**
	 * Accepts everything, so directory listings include subdirectories and files of any type.
	 */
	public boolean accept(File f)
	{
		return true;
	} // accept
}// AllFileFilter
