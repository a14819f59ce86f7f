/*
 * Splits paths into a folder and a file name, records each distinct folder in a map, and finds the
 * longest character prefix that all recorded folders share. getPathAndFileName fills the map that
 * getLargestCommonPath reads, so folders must be registered first; with none registered the result
 * is null.
 */
package mro.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class CommonPath
{
	HashMap map;
	String sep;
	
	public CommonPath()
	{
		map = new HashMap();
		// The separators go inside a regex character class, so either a backslash or a forward
		// slash splits a path.
		sep = "\\\\/";
	}
	
	public Vector<String> getPathAndFileName(String path)
	{
		String[] split = path.split("[" + sep + "]");
		
		String filename = split[split.length - 1];
		String folder = "";
		for(int i=0; i<split.length-1; i++)
		{
			folder = folder + split[i] + File.separator;
		}
		
		// Equal folders get back the first stored String instance, because the map holds each
		// folder as both key and value.
		String mapfolder = (String)map.get(folder);
		if(mapfolder == null)
		{
			mapfolder = folder;
			map.put(mapfolder, mapfolder);
		}
		
		Vector v = new Vector();
		v.add(mapfolder);
		v.add(filename);
		return v;
	}
	
	public String getLargestCommonPath()
	{
		Set keyset = map.keySet();
		String biggest = null;
		for(Iterator it = keyset.iterator(); it.hasNext(); )
		{
			String current = (String)it.next();
			if(biggest == null)
			{
				biggest = current;
			}
			// The match is by characters, not path parts, so "a/bc/" and "a/bd/" give "a/b".
			biggest = commonStart(biggest, current);
		}
		
		if(biggest == null || biggest.length() == 0)
		{
			return null;
		}
		return biggest;
	}
	
    public static String commonStart(String str1, String str2) {
        String commonStr = "";
        for ( int i = 0; i < str1.length() && i < str2.length(); i++ ) {
            if ( str1.charAt( i ) == str2.charAt( i ) ) {
                commonStr += str1.charAt( i );
            } else {
                break;
            }
        }
        return commonStr; 
    }
}
