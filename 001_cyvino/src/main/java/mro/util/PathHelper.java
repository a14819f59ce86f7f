/*
 * Converts and compares file paths that may use either slash or backslash, splitting on both and
 * rejoining the parts with the platform separator. The comparison helpers work on whole path parts
 * rather than characters, and each joined result puts a separator after every part it keeps.
 */
package mro.util;

import java.io.File;

public class PathHelper
{
	private static String currentSeparator = File.separator;
	private static String separators = "\\\\/";
	
	public static String convertToCurrentFileSeparator(String path) 
	{
		if(path == null)
			return null;
		
		// A leading separator yields an empty first part, so "/a/b" keeps its leading separator
		// after rejoining.
		String[] split = path.split("[" + separators + "]");
		
		String return_string = split.length > 0 ? split[0] : "";
		for(int i=1; i<split.length; i++)
		{
			return_string += currentSeparator + split[i];
		}
		// String.split drops trailing empty parts, so a trailing separator is put back here:
		// "a/b/" becomes "a", separator, "b", separator.
		if(endsWithSeparator(path))
			return_string += currentSeparator;
		
		return return_string;
	}
	
	public static boolean beginsWithSeparator(String path)
	{
		return separatorAtPos(path, 0);
	}
	
	public static boolean endsWithSeparator(String path)
	{
		return separatorAtPos(path, path.length()-1);
	}
	
	private static boolean separatorAtPos(String path, int pos)
	{
		if(path == null || pos < 0 || pos >= path.length()) return false;
		for(int i=0; i<separators.length(); i++)
		{
			if(path.charAt(pos) == separators.charAt(i))
			{
				return true;
			}
		}
		return false;
	}
	
	public static String[] splitFileNameAtSeparators(String file_name)
	{
		String[] split = file_name.split("[" + separators + "]");
		return split;
	}
	
	public static String overshoootForSecond(String first, String second)
	{
		String overshoot = "";
		String[] split1 = splitFileNameAtSeparators(first);
		String[] split2 = splitFileNameAtSeparators(second);
		
		int i;
		// The empty loop only moves i past the part count both paths have, without comparing
		// parts, so "a/b" and "a/b/c/d" give "c" and "d", each followed by a separator.
		for(i=0; i<split1.length && i<split2.length; i++)
		{
		}
		for(; i<split2.length; i++)
		{
			overshoot += split2[i] + File.separator;
		}
		return overshoot;
	}
	
	public static String longestCommonStart(String first, String second)
	{
		String return_value = "";
		
		String[] split1 = splitFileNameAtSeparators(first);
		String[] split2 = splitFileNameAtSeparators(second);
		
		// Stops at the first part that differs, so "a/bc/x" and "a/bd/x" give "a" plus a
		// separator.
		for(int i=0; i<split1.length && i<split2.length; i++)
		{
			if(split1[i].equals(split2[i]))
			{
				return_value += split1[i] + File.separator;
			}
			else
			{
				break;
			}
		}
		
		return return_value;
	}
	
	public static String removeLastPart(String file_name)
	{
		// Drops the final part and ends with a separator, so "a/b/c.txt" gives "a" and "b", each
		// followed by a separator, and a name without separators gives "".
		String[] split = file_name.split("[" + separators + "]");
		String return_string = "";
		for(int i=0; i<split.length-1; i++)
		{
			return_string += split[i] + File.separator;
		}
		return return_string;
	}
}
