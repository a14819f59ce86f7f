/*
 * Accepts every file and directory, so a directory walk using it skips nothing.
 */
package cyvino.io.wordword;

import java.io.File;
import java.io.FileFilter;

class AllFileFilter implements FileFilter
{
	@Override
	public boolean accept(File f)
	{
		return true;
	} // accept()
	
} // class AllFileFilter
