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

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
