package core.validation.external;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.validation.Objective;
import core.validation.ValidationException;
import core.validation.ValidationIndex;

/**
 * Scores the agreement of two clusterings of the same objects. A single clustering is scored
 * against the natural classes of its dataset. Only objects assigned in both clusterings count.
 */
public abstract class ExternalValidationIndex implements ValidationIndex {

	public double validate(Clustering clustering) throws ValidationException {
		Dataset dataset = clustering.getDataset();
		if (!dataset.hasNaturalClasses()) {
			throw new ValidationException("No natural classes for dataset " + dataset.getDatasetId());
		}
		return validate(clustering, dataset.getNaturalClasses());
	}

	/**
	 * @return the agreement of the two clusterings.
	 */
	public abstract double validate(Clustering a, Clustering b) throws ValidationException;

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}

	/**
	 * @return the ka x kb table of the number of objects in cluster i of a and cluster j of b,
	 * counting only objects assigned in both (soft clusterings are hardened).
	 */
	protected static int[][] contingency(Clustering a, Clustering b) throws ValidationException {
		HardClustering ha = ClusterUtils.toHardClustering(a), hb = ClusterUtils.toHardClustering(b);
		int[] ma = ha.getMembership(), mb = hb.getMembership();
		if (ma.length != mb.length) {
			throw new ValidationException("Clusterings of different sizes: " + ma.length + " and " + mb.length);
		}
		int[][] counts = new int[ha.size()][hb.size()];
		for (int i = 0; i < ma.length; i++) {
			if (ma[i] >= 0 && mb[i] >= 0) counts[ma[i]][mb[i]]++;
		}
		return counts;
	}

	/**
	 * @return the numbers of pairs of objects assigned in both clusterings that are together in
	 * both, together in a, together in b, and of all such pairs, from the contingency counts.
	 */
	protected static double[] pairCounts(int[][] counts) {
		double[] pairs = new double[4];
		double[] cols = new double[counts.length > 0 ? counts[0].length : 0];
		double n = 0;
		for (int[] row : counts) {
			double size = 0;
			for (int j = 0; j < row.length; j++) {
				pairs[0] += (double) row[j] * (row[j] - 1) / 2.0;
				size += row[j];
				cols[j] += row[j];
			}
			pairs[1] += size * (size - 1) / 2;
			n += size;
		}
		for (double size : cols) pairs[2] += size * (size - 1) / 2;
		pairs[3] = n * (n - 1) / 2;
		return pairs;
	}

	/**
	 * @return a short code of the index.
	 */
	public String toShortString() {
		return toString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
