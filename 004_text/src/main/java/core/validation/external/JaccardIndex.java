package core.validation.external;

import core.clustering.Clustering;
import core.validation.ValidationException;

/**
 * Jaccard index over pairs of objects: the pairs together in both clusterings over the pairs
 * together in at least one. It is 1 for identical partitions (also when no pair is together).
 */
public class JaccardIndex extends ExternalValidationIndex {

	@Override
	public double validate(Clustering a, Clustering b) throws ValidationException {
		double[] pairs = pairCounts(contingency(a, b));
		double union = pairs[1] + pairs[2] - pairs[0];
		return (union == 0) ? 1 : pairs[0] / union;
	}

	@Override
	public String toShortString() {
		return "JAC";
	}
}
