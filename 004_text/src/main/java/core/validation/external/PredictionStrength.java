package core.validation.external;

import core.clustering.Clustering;
import core.validation.ValidationException;

/**
 * Prediction strength (Tibshirani and Walther) of clustering a against the reference b: the
 * smallest, over the clusters of b with at least two objects, of the fraction of their pairs of
 * objects that a also puts together. It is 1 when a keeps every cluster of b together, and when b
 * has no such cluster. Not symmetric.
 */
public class PredictionStrength extends ExternalValidationIndex {

	@Override
	public double validate(Clustering a, Clustering b) throws ValidationException {
		int[][] counts = contingency(a, b);
		double strength = 1;
		for (int j = 0; j < (counts.length > 0 ? counts[0].length : 0); j++) {
			double size = 0, together = 0;
			for (int[] row : counts) {
				size += row[j];
				together += (double) row[j] * (row[j] - 1) / 2.0;
			}
			if (size > 1) strength = Math.min(strength, together / (size * (size - 1) / 2));
		}
		return strength;
	}

	@Override
	public String toShortString() {
		return "STR";
	}
}
