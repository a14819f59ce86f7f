/*
 * Rounds doubles either to a fixed number of decimal places or to a number of significant digits.
 * A format string picks the mode with its last letter and gives the count with its leading digits.
 * round returns the number and roundToTrimmedString returns a string.
 */
package mro.util;

import java.util.StringTokenizer;

public class Round
{
	public static double round(double d, String format)
	{
		if(format == null || format.equals(""))
			return d;

		// "i" rounds to an integer and needs no digits, "2d" means two decimals and "3s" three
		// significant digits. Any other letter yields 0, or "" in the string form.
		String type = format.charAt(format.length()-1) + "";
		if(type.equals("i"))
			return (int)Math.round(d);
		format = format.substring(0,format.length()-1);
		int decimals = Integer.parseInt(format);

		if(type.equals("d"))
			return roundDecimals(d, decimals);
		else if(type.equals("s"))
			return round(d, decimals);
		else
			return 0;
	}

	public static String roundToTrimmedString(double d, String format)
	{
		if(format == null || format.equals(""))
			return d + "";

		String type = format.charAt(format.length()-1) + "";
		if(type.equals("i"))
			return (int)Math.round(d) + "";
		format = format.substring(0,format.length()-1);
		int decimals = Integer.parseInt(format);

		if(type.equals("d"))
		{
			return roundDecimalsToTrimmedString(d, decimals);
		}
		else if(type.equals("s"))
			return round(d, decimals) + "";
		else
			return "";
	}

	/**
	 * rounds double d to m Places after the decimal point
	 */
	public static double roundDecimals(double d, long m)
	{
		int i = (int) Math.pow(10,m);
		// Scales by 10^m, rounds and scales back, so 3.14159 with m = 2 gives round(314.159) =
		// 314, which is 3.14.
		return ((double)(Math.round(d*i)))/i;
	}

	public static String roundDecimalsToTrimmedString(double d, long m)
	{
		String S = roundDecimals(d, m) + "";
		StringTokenizer st = new StringTokenizer(S, ".");
		st.nextToken();
		int decimal_places = st.nextToken().length();
		// Pads with zeros up to m decimals, so 2.5 with m = 3 becomes "2.500".
		while(decimal_places < m)
		{
			S += "0";
			decimal_places++;
		}
		if(decimal_places > m)
		{
			// Longer tails are cut at m digits, and with m = 0 the cut falls before the dot, so
			// "3.0" becomes "3".
			S = S.substring(0,S.indexOf('.')+(m > 0 ? (int)m+1 : 0));
		}
		return S;
	}


	/**
	 * rounds double d to m significant places
	 */
	private static double roundSmall(double d, long m)
	{
		long places_as_decimals = 0;
		// Shifts d left until it reaches 0.1 and counts the shifts: 0.00456 with m = 2 becomes
		// 0.456 after 2 shifts, then round(45.6) = 46, divided by 10^4, gives 0.0046.
		while(d < 0.1)
		{
			d *= 10;
			places_as_decimals++;
		}
		long decimals = m;
		if(decimals > 0)
			return Math.round(d * Math.pow(10,decimals))/Math.pow(10,places_as_decimals+decimals);
		else
		{
			return 0;
		}
	}

	public static double round(double d, long m)
	{
		//special case
		if(d == 0)
			return 0d;

		// A negative value is rounded as its magnitude, and then the sign is put back.
		if(d < 0)
			return -round(-d, m);

		if(d <= 1)
			return roundSmall(d, m);

		long d_before_comma_places = 0;

		// Divides by 10 until d is below 1 and counts the integer digits: 4567 becomes 0.4567 with
		// 4 digits, and with m = 2, round(45.67) = 46 times 10^2 gives 4600.
		while(d >= 1)
		{
			d /= 10;
			d_before_comma_places++;
		}
		if(d_before_comma_places >= m)
		{
			return Math.round(d * Math.pow(10,m)) * Math.pow(10,d_before_comma_places-m);
		}
		else
		{
			// Restores the value and rounds the fraction on its own: 12.345 with m = 3 gives 12 +
			// roundDecimals(0.345, 1) = 12.3.
			d = d * Math.pow(10, d_before_comma_places);
			double rest = 0d;
			if(d-(long)d != 0d)
				rest = roundDecimals(d-(long)d, m-d_before_comma_places);
			return rest + ((long)d);
		}
	}
}
