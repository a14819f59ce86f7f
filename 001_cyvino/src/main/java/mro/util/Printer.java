/*
 * Joins an int array into a comma-separated string such as "1, 2, 3".
 */
package mro.util;

public class Printer
{
	public static String intArrayToString(int[] array)
	{
		String ret = "";
		int i;
		for(i=0; i<array.length-1; i++)
		{
			ret += array[i] + ", ";
		}
		ret += array[i];
		return ret;
	}
}
