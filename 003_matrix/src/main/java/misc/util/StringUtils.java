package misc.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * String helpers for log messages and file formats.
 */
public class StringUtils
{
	/**
	 * @return true for null, an empty string or whitespace only.
	 */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().isEmpty();
	}

	public static String quote(String s)
	{
		return "\"" + s + "\"";
	}

	/**
	 * @return c repeated n times.
	 */
	public static String create(char c, int n)
	{
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	/**
	 * @return the characters of s in ascending order.
	 */
	public static String sort(String s)
	{
		char[] chars = s.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	public static ArrayList<String> toList(String[] values)
	{
		return new ArrayList<String>(Arrays.asList(values));
	}

	public static int countOccurrences(String s, char c)
	{
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Right-pads s with spaces to the given width; longer strings are kept whole.
	 */
	public static String pad(String s, int width)
	{
		return String.format("%-" + width + "s", s);
	}

	public static String join(String[] values, char separator)
	{
		return String.join(String.valueOf(separator), values);
	}
}
