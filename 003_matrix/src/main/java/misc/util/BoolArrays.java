package misc.util;

import java.util.Random;

/**
 * Random boolean masks.
 */
public class BoolArrays
{
	private static final Random random = new Random();

	/**
	 * @return n values, each true with probability p.
	 */
	public static boolean[] createRandom(int n, double p)
	{
		boolean[] a = new boolean[n];
		for (int i = 0; i < n; i++) {
			a[i] = random.nextDouble() < p;
		}
		return a;
	}
}
