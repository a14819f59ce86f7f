package mro.util.properties;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names end in .xml.
 */
public class XMLFileFilter implements FileFilter
{
	public boolean accept(File f)
	{
		// The extension match ignores case, so .XML is accepted.
		if(f.getName().toLowerCase().endsWith(".xml"))
		{
			return true;
		}
		return false;
	}
}
