package core.validation.external;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.validation.ValidationException;
import core.validation.external.util.Contingency;
import core.validation.external.util.HungarianAssignment;

import matrix.dense.DenseMatrix;

/**
 * Fraction of the objects assigned in both clusterings that fall in matched clusters, under the
 * one-to-one matching of the clusters of the two that gives the largest overlap. It is 1 for
 * identical partitions.
 */
public class PartitionSimilarity extends ExternalValidationIndex {

	@Override
	public double validate(Clustering a, Clustering b) throws ValidationException {
		HardClustering ha = ClusterUtils.toHardClustering(a), hb = ClusterUtils.toHardClustering(b);
		if (ha.size() < hb.size()) {
			HardClustering swap = ha;
			ha = hb;
			hb = swap;
		}
		int[] ma = ha.getMembership(), mb = hb.getMembership();
		if (ma.length != mb.length) {
			throw new ValidationException("Clusterings of different sizes: " + ma.length + " and " + mb.length);
		}
		// each cluster of b (no more than those of a) is matched to its own cluster of a; the
		// objects of b outside their matched clusters are the misplaced ones
		DenseMatrix error = new Contingency(Contingency.ContingencyStatistic.Error).buildMatrix(ha.size(), ma, hb.size(), mb);
		int[] match = new HungarianAssignment().match(error);
		double misplaced = 0, n = 0;
		for (int j = 0; j < match.length; j++) misplaced += error.getQuick(match[j], j);
		for (int i = 0; i < ma.length; i++) {
			if (ma[i] >= 0 && mb[i] >= 0) n++;
		}
		if (n == 0) throw new ValidationException("No object is assigned in both clusterings");
		return 1 - misplaced / n;
	}

	@Override
	public String toShortString() {
		return "PSIM";
	}
}
