package core.validation.external;

import core.clustering.Clustering;
import core.validation.ValidationException;

/**
 * Rand index corrected for chance (Hubert and Arabie): (t - e) / ((p_a + p_b)/2 - e), where t is
 * the number of pairs of objects together in both clusterings, p_a and p_b the pairs together in
 * each, and e = p_a p_b / p the value expected by chance among all p pairs. It is 1 for
 * identical partitions and near 0 for independent ones.
 */
public class CorrectedRandIndex extends ExternalValidationIndex {

	@Override
	public double validate(Clustering a, Clustering b) throws ValidationException {
		double[] pairs = pairCounts(contingency(a, b));
		double expected = pairs[1] * pairs[2] / pairs[3], max = (pairs[1] + pairs[2]) / 2;
		// the maximum equals the expectation only for two identical trivial partitions
		return (max == expected) ? 1 : (pairs[0] - expected) / (max - expected);
	}

	@Override
	public String toShortString() {
		return "CRI";
	}
}
