package misc.util;

/**
 * Searches in sorted int arrays.
 */
public class IntArrays
{
	/**
	 * Searches the ascending range a[from, to) for key.
	 * @return the index of key, or a negative value if it is absent.
	 */
	public static int binarySearch(int[] a, int key, int from, int to)
	{
		return java.util.Arrays.binarySearch(a, from, to, key);
	}

	/**
	 * @return the first index i in [from, to) with a[i] >= key, or to if there is none.
	 */
	public static int binarySearchGreater(int[] a, int key, int from, int to)
	{
		int low = from, high = to;
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (a[mid] < key) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}
}
