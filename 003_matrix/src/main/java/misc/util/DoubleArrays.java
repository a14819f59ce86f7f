package misc.util;

import java.util.Arrays;
import java.util.Random;

import matrix.util.math.UnaryFunction;

/**
 * Statistics and element-wise operations on double arrays.
 */
public class DoubleArrays
{
	private static final Random random = new Random();

	/**
	 * @return n values drawn uniformly from [0,1).
	 */
	public static double[] createRandom(int n)
	{
		double[] a = new double[n];
		for (int i = 0; i < n; i++) {
			a[i] = random.nextDouble();
		}
		return a;
	}

	/**
	 * @return the largest value, or 0 for an empty array.
	 */
	public static double max(double[] a)
	{
		return a.length == 0 ? 0 : Arrays.stream(a).max().getAsDouble();
	}

	/**
	 * @return the smallest value, or 0 for an empty array.
	 */
	public static double min(double[] a)
	{
		return a.length == 0 ? 0 : Arrays.stream(a).min().getAsDouble();
	}

	/**
	 * @return {min, max}
	 */
	public static double[] range(double[] a)
	{
		return new double[] { min(a), max(a) };
	}

	public static double sum(double[] a)
	{
		double sum = 0;
		for (double v : a) {
			sum += v;
		}
		return sum;
	}

	public static double mean(double[] a)
	{
		return sum(a) / a.length;
	}

	/**
	 * Population variance, dividing by n.
	 */
	public static double variance(double[] a)
	{
		double mean = mean(a), sum = 0;
		for (double v : a) {
			sum += (v - mean) * (v - mean);
		}
		return sum / a.length;
	}

	/**
	 * In place: a[i] = f(a[i]).
	 */
	public static void apply(double[] a, UnaryFunction f)
	{
		for (int i = 0; i < a.length; i++) {
			a[i] = f.apply(a[i]);
		}
	}

	/**
	 * Copies src into the start of dst.
	 */
	public static void assign(double[] src, double[] dst)
	{
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}

	public static String toString(double[] a)
	{
		return Arrays.toString(a);
	}
}
