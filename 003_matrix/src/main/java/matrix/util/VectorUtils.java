/*
 * Computes statistics, orderings and derived vectors for DoubleVector through getQuick and
 * setQuick, with later helpers reusing earlier ones. median sorts through sort, robustZScores
 * calls median twice, zScores builds on mean and sdev, and rank and sortIndices both go through
 * the three-argument sort. Methods that build a result return a new DenseVector and leave their
 * input unchanged. Minimum and maximum scans start from the first entry, so an empty vector yields
 * 0, an index of -1 or a [0, 0] range instead of an exception.
 */
package matrix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import matrix.DoubleVector;
import matrix.dense.DenseVector;

import misc.util.DoubleArrays;

public class VectorUtils {

	private static final double EPSILON = 1.0e-15;

	/**
	 * Orders vector positions by the values stored there, descending when largestFirst is set, so
	 * sorting a list of indices yields the permutation that sorts the vector.
	 */
	private static class VectorComparator implements Comparator<Integer> {

		boolean largestFirst;
		DoubleVector v;

		public VectorComparator(DoubleVector v, boolean largestFirst) {

			this.v = v;
			this.largestFirst = largestFirst;
		}

		public int compare(Integer index1, Integer index2) {

			double d1 = v.getQuick(index1);
			double d2 = v.getQuick(index2);
			if (largestFirst)
				return Double.compare(d2, d1);
			else
				return Double.compare(d1, d2);
		}
	}

	private VectorUtils() {
		// empty constructor
	}

	/**
	 * Rejects sizes below 1; the entries come from DoubleArrays.createRandom.
	 */
	public static DenseVector createRandomVector(int size) {

		if (size <= 0) {

			throw new IllegalArgumentException("Invalid size for new vector: "
					+ size);
		}

		return new DenseVector(DoubleArrays.createRandom(size));

	}

	/**
	 * Copies entries in the collection's iteration order; an empty collection is rejected.
	 */
	public static DenseVector createVector(Collection<Double> list) {

		int size = list.size();
		if (size == 0) {

			throw new IllegalArgumentException(
					"Cannot create new vector from empty list.");
		}

		DenseVector v = new DenseVector(size);
		int index = 0;
		for (double value : list) {

			v.setQuick(index++, value);
		}

		return v;
	}

	/**
	 * Concatenates in array order, so [1, 2] and [3] give [1, 2, 3]; the first pass sizes the
	 * result.
	 */
	public static DenseVector join(DoubleVector[] vectors) {

		if (vectors.length == 0) {

			throw new IllegalArgumentException(
					"Cannot create new vector from empty array of vectors.");
		}

		int totalSize = 0;
		for (int i = 0; i < vectors.length; i++) {

			totalSize += vectors[i].size();
		}

		DenseVector v = new DenseVector(totalSize);
		int offset = 0;
		for (int i = 0; i < vectors.length; i++) {

			for (int j = 0; j < vectors[i].size(); j++) {

				v.setQuick(offset, vectors[i].getQuick(j));
				offset++;
			}
		}

		return v;
	}

	/**
	 * Copies the first size entries; size must be between 1 and the current length.
	 */
	public static DenseVector truncate(DoubleVector v, int size) {

		int originalSize = v.size();

		if (originalSize < size || size < 1) {

			throw new IllegalArgumentException("Vector of size "
					+ originalSize + " cannot be truncated to size " + size);
		}

		DenseVector truncated = new DenseVector(size);

		for (int i = 0; i < size; i++) {
			truncated.setQuick(i, v.getQuick(i));
		}

		return truncated;
	}

	public static double sum(DoubleVector v) {

		int n = v.size();
		double sum = 0.0;
		for (int index = 0; index < n; index++) {
			sum += v.getQuick(index);
		}

		return sum;
	}

	/**
	 * The index == 0 test seeds max with the first entry, so an all-negative vector such as [-3,
	 * -1] returns -1 rather than the initial 0.0. An empty vector returns 0.0.
	 */
	public static double max(DoubleVector v) {

		int n = v.size();
		double max = 0.0;
		double w;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			if (w > max || index == 0)
				max = w;
		}
		return max;
	}

	/**
	 * Returns the first position of the maximum, since later equal values fail the strict test; an
	 * empty vector gives -1.
	 */
	public static int maxIndex(DoubleVector v) {

		int n = v.size();
		double max = 0.0;
		int bestIndex = -1;
		double w;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			if (w > max || index == 0) {

				max = w;
				bestIndex = index;
			}
		}
		return bestIndex;
	}

	/**
	 * Seeded the same way as max, so [2, 5] returns 2, not the initial 0.0.
	 */
	public static double min(DoubleVector v) {

		int n = v.size();
		double min = 0.0;
		double w;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			if (w < min || index == 0)
				min = w;
		}
		return min;
	}

	public static int minIndex(DoubleVector v) {

		int n = v.size();
		double min = 0.0;
		int bestIndex = -1;
		double w;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			if (w < min || index == 0) {
				min = w;
				bestIndex = index;
			}
		}
		return bestIndex;
	}

	/**
	 * Returns {min, max} from one pass, so [4, -1, 7] gives {-1, 7}; an empty vector gives {0, 0}.
	 */
	public static double[] range(DoubleVector v) {

		int n = v.size();
		double min = 0, max = 0;
		double w;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			if (w < min || index == 0) {
				min = w;
			}

			if (w > max || index == 0) {
				max = w;
			}
		}

		return new double[] { min, max };
	}

	/**
	 * Divides by size, so an empty vector gives NaN.
	 */
	public static double mean(DoubleVector v) {

		int size = v.size();
		double total = 0.0;

		for (int index = 0; index < size; index++) {
			total += v.getQuick(index);
		}

		total /= size;
		return total;
	}

	/**
	 * Sorts an ascending copy; an even length averages the two middle values, so [4, 1, 3, 2]
	 * gives 2.5.
	 */
	public static double median(DoubleVector v) {

		DenseVector v2 = VectorUtils.sort(v, false);
		int size = v2.size();

		if (size % 2 == 0) {
			return 0.5 * (v2.getQuick((size / 2) - 1) + v2.getQuick(size / 2));
		} else {
			return v2.getQuick((size - 1) / 2);
		}
	}

	public static double mode(DoubleVector v) {

		return mode(v, EPSILON);
	}

	/**
	 * For each entry, counts how many entries lie strictly within threshold of it and keeps the
	 * first value with the highest count; the cost grows with the square of the size. [1, 2, 2, 3]
	 * returns 2 with count 2, and an empty vector returns 0.0.
	 */
	public static double mode(DoubleVector v, final double threshold) {

		int size = v.size();

		int maxCount = 0;
		double modeValue = 0.0;

		for (int index = 0; index < size; index++) {

			double currentValue = v.getQuick(index);
			int currentCount = 0;

			for (int index2 = 0; index2 < size; index2++) {

				if (Math.abs(v.getQuick(index2) - currentValue) < threshold) {

					currentCount++;
				}
			}

			if (currentCount > maxCount) {

				maxCount = currentCount;
				modeValue = currentValue;
			}

		}

		return modeValue;
	}

	/**
	 * Population variance: the squared deviations are divided by size, not size - 1, so [1, 3] has
	 * mean 2 and variance 1.
	 */
	public static double variance(DoubleVector v) {

		double meanValue = mean(v);

		double total = 0.0;
		int size = v.size();
		double x = 0.0;

		for (int index = 0; index < size; index++) {
			x = v.getQuick(index);

			total += (x - meanValue) * (x - meanValue);
		}

		total /= size;
		return total;
	}

	public static double sdev(DoubleVector v) {

		return Math.sqrt(variance(v));
	}

	/**
	 * When the standard deviation is 0, the new vector is returned without any entry set.
	 */
	public static DenseVector zScores(DoubleVector v) {

		int size = v.size();
		double meanValue = mean(v);
		double sValue = sdev(v);

		DenseVector z = new DenseVector(size);

		if (sValue != 0.0) {

			for (int i = 0; i < size; i++) {

				z.setQuick(i, (v.getQuick(i) - meanValue) / sValue);
			}

			return z;
		}

		return z;
	}

	/**
	 * Divides each deviation from the median by the median absolute deviation (MAD). [1, 2, 3, 4,
	 * 100] has median 3 and absolute deviations [2, 1, 0, 1, 97], whose median is 1, so the scores
	 * are [-2, -1, 0, 1, 97]. The outlier barely moves either median.
	 */
	public static DenseVector robustZScores(DoubleVector v) {

		int size = v.size();
		double medianValue = median(v);

		DenseVector z = new DenseVector(size);

		for (int i = 0; i < size; i++) {

			z.setQuick(i, Math.abs(v.getQuick(i) - medianValue));
		}

		double mad = median(z);
		// z held the absolute deviations; clearing it means a zero MAD returns all zeros.
		z.zero();

		if (mad != 0.0) {

			for (int i = 0; i < size; i++) {

				z.setQuick(i, (v.getQuick(i) - medianValue) / mad);
			}

			return z;
		}

		return z;
	}

	/**
	 * Sums signed differences, so opposite differences cancel: x = [1, 0] and y = [0, 1] give 0.
	 */
	public static double diff(DoubleVector x, DoubleVector y) {

		int size = x.size();
		if (y.size() != size)
			throw new IllegalArgumentException(
					"Vectors must have same number of dimensions.");

		double d = 0.0;
		for (int index = 0; index < size; index++) {

			d += (x.getQuick(index) - y.getQuick(index));
		}

		return d;
	}

	public static double absDiff(DoubleVector x, DoubleVector y) {

		int size = x.size();
		if (y.size() != size)
			throw new IllegalArgumentException(
					"Vectors must have same number of dimensions.");

		double d = 0.0;
		for (int index = 0; index < size; index++) {

			d += Math.abs(x.getQuick(index) - y.getQuick(index));
		}

		return d;
	}

	/**
	 * Returns the square root of the summed squared differences, which is the Euclidean distance:
	 * [0, 0] and [3, 4] give 5.
	 */
	public static double squaredDiff(DoubleVector x, DoubleVector y) {

		int size = x.size();
		if (y.size() != size)
			throw new IllegalArgumentException(
					"Vectors must have same number of dimensions.");

		double error = 0.0;

		double diff;
		for (int index = 0; index < size; index++) {

			diff = x.getQuick(index) - y.getQuick(index);
			error += (diff * diff);
		}

		return Math.sqrt(error);
	}

	/**
	 * Computes -sum(v ln v) with the natural log, skipping zeros so that 0 ln 0 counts as 0; [0.5,
	 * 0.5] gives ln 2, about 0.693.
	 */
	public static double entropy(DoubleVector v) {

		int size = v.size();

		double entropy = 0;
		double value;
		for (int index = 0; index < size; index++) {
			value = v.getQuick(index);
			if (value != 0.0) {

				entropy += value * Math.log(value);
			}
		}

		return -1.0 * entropy;
	}

	/**
	 * Fills minValues and maxValues, which must hold at least binCount entries, with each bin's
	 * bounds, and counts by rescanning all values for every bin. With [0, 5, 10] and two bins of
	 * width 5, the bins are [0, 5) and [5, 10] and the counts are [1, 2]. A constant vector has
	 * width 0, so only the last bin's inclusive max catches values and it receives them all.
	 */
	public static int[] histogram(DoubleVector v, int binCount,
			double[] minValues, double[] maxValues) {

		int size = v.size();
		double min = min(v);
		// The last bin also takes the maximum itself, which its half-open bound would leave out.
		double max = max(v);
		double range = max - min;
		double binSize = range / binCount;

		int[] freq = new int[binCount];
		int binIndex;

		double value;
		for (binIndex = 0; binIndex < binCount; binIndex++) {

			minValues[binIndex] = min + (binIndex * binSize);
			maxValues[binIndex] = (binIndex == binCount - 1) ? max
					: minValues[binIndex] + binSize;

			for (int index = 0; index < size; index++) {

				value = v.getQuick(index);

				if (value >= minValues[binIndex]
						&& (value < maxValues[binIndex] || value == max && binIndex == binCount - 1)) {

					freq[binIndex]++;
				}
			}
		}

		return freq;
	}

	/**
	 * Allocates the bin-bound arrays internally and does not return them.
	 */
	public static int[] histogram(DoubleVector v, int binCount) {

		return histogram(v, binCount, new double[binCount], new double[binCount]);
	}

	/**
	 * Counts entries strictly above threshold by signed value and returns the count as a double.
	 */
	public static double nonZeros(DoubleVector x, double threshold) {

		int size = x.size();
		int count = 0;

		for (int index = 0; index < size; index++) {

			if (x.getQuick(index) > threshold)
				count++;
		}

		return count;
	}

	/**
	 * Returns the largest absolute difference between neighbours; fewer than two entries give 0.0.
	 */
	public static double maxGap(DoubleVector x) {

		double max = 0.0;
		int size = x.size();
		double gap = 0.0;

		for (int i = 1; i < size; i++) {

			gap = Math.abs(x.getQuick(i) - x.getQuick(i - 1));
			if (gap > max)
				max = gap;

		}

		return max;
	}

	/**
	 * Returns the left index of the first pair with the largest gap: [1, 2, 10, 11] has a gap of 8
	 * between positions 1 and 2, so it returns 1. Returns 0 when no gap is positive.
	 */
	public static int maxGapIndex(DoubleVector x) {

		double max = 0.0;
		int maxIndex = 0;
		int size = x.size();
		double gap = 0.0;

		for (int i = 1; i < size; i++) {

			gap = Math.abs(x.getQuick(i) - x.getQuick(i - 1));
			if (gap > max) {
				max = gap;
				maxIndex = i - 1;
			}
		}

		return maxIndex;
	}

	/**
	 * Sorts boxed indices with the comparator, writes the permutation into indices (which must
	 * hold at least size entries) and writes the reordered values into a new vector. Arrays.sort
	 * on objects is stable, so equal values keep their original order.
	 */
	public static DenseVector sort(DoubleVector v, boolean largestFirst,
			int[] indices) {

		int size = v.size();
		Integer[] list = new Integer[size];

		for (int i = 0; i < size; i++) {
			list[i] = i;
		}

		Arrays.sort(list, new VectorComparator(v, largestFirst));
		DenseVector sorted = new DenseVector(size);

		for (int i = 0; i < size; i++) {

			indices[i] = list[i];
			sorted.setQuick(i, v.getQuick(indices[i]));
		}

		return sorted;
	}

	public static DenseVector sort(DoubleVector v, boolean largestFirst) {

		return VectorUtils.sort(v, largestFirst, new int[v.size()]);
	}

	public static DenseVector sort(DoubleVector v) {

		return VectorUtils.sort(v, true);
	}

	public static int[] sortIndices(DoubleVector v, boolean largestFirst) {

		int[] indices = new int[v.size()];
		sort(v, largestFirst, indices);

		return indices;
	}

	public static int[] sortIndices(DoubleVector v) {

		return sortIndices(v, true);
	}

	/**
	 * Gives each position its place in descending order, with 0 for the largest: [5, 1, 9] sorts
	 * to indices [2, 0, 1] and gets ranks [1, 2, 0]. Ties are ranked by position.
	 */
	public static int[] rank(DoubleVector v) {

		int[] indices = sortIndices(v, true);
		int[] ranks = new int[indices.length];

		for (int i = 0; i < indices.length; i++)
			ranks[indices[i]] = i;

		return ranks;
	}

	public static double normL1(DoubleVector v) {

		int size = v.size();

		double normValue = 0.0;

		for (int i = 0; i < size; i++)

			normValue += Math.abs(v.getQuick(i));

		return normValue;

	}

	public static double normL2(DoubleVector v) {

		int size = v.size();

		double normValue = 0.0;
		double value = 0;

		for (int i = 0; i < size; i++) {

			value = v.getQuick(i);

			normValue += value * value;
		}

		return Math.sqrt(normValue);

	}

	/**
	 * Averages entry by entry into a new vector; the lengths must match.
	 */
	public static DenseVector midpoint(DoubleVector x, DoubleVector y) {

		int size = x.size();
		if (y.size() != size)
			throw new IllegalArgumentException(
					"Vectors must have same number of dimensions.");

		DenseVector m = new DenseVector(size);

		for (int index = 0; index < size; index++) {
			m.setQuick(index, (x.getQuick(index) + y.getQuick(index)) / 2.0);
		}

		return m;
	}

	/**
	 * Formats each entry to two decimals with String.format in the default locale and joins them
	 * with commas and no spaces.
	 */
	public static String toCommaString(DoubleVector x) {

		StringBuffer buffer = new StringBuffer();
		int size = x.size();

		for (int index = 0; index < size; index++) {

			if (index != 0) {
				buffer.append(',');
			}

			buffer.append(String.format("%.2f", x.getQuick(index)));
		}

		return buffer.toString();

	}

	/**
	 * Reports min, max, mean and population standard deviation to two decimals each; [1, 3] gives
	 * range=[1.00,3.00] mean=2.00 sdev=1.00.
	 */
	public static String toStatString(DoubleVector x) {

		StringBuffer buffer = new StringBuffer();

		double meanValue = mean(x);
		double minValue = min(x);
		double maxValue = max(x);
		double sdevValue = sdev(x);

		buffer.append("range=[");
		buffer.append(String.format("%.2f", minValue)).append(",");
		buffer.append(String.format("%.2f", maxValue)).append("] ");

		buffer.append("mean=");
		buffer.append(String.format("%.2f", meanValue)).append(" ");

		buffer.append("sdev=");
		buffer.append(String.format("%.2f", sdevValue));

		return buffer.toString();

	}

}
