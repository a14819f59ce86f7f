/*
 * Scores two clusterings by normalized mutual information over their contingency table: row and
 * column totals are the cluster sizes, which feed the entropies, and the cell counts feed the
 * mutual information.
 */
package core.validation.external;

import core.clustering.Clustering;
import core.validation.ValidationException;

/**
 * Normalized mutual information I(A;B) / sqrt(H(A) H(B)) of two clusterings. It is 1 for
 * identical partitions and near 0 for independent ones; two single-cluster partitions score 1.
 */
public class NMIMeasure extends ExternalValidationIndex {

	@Override
	public double validate(Clustering a, Clustering b) throws ValidationException {
		int[][] counts = contingency(a, b);
		int ka = counts.length, kb = counts.length > 0 ? counts[0].length : 0;
		double[] rows = new double[ka], cols = new double[kb];
		double n = 0;
		for (int i = 0; i < ka; i++) {
			for (int j = 0; j < kb; j++) {
				rows[i] += counts[i][j];
				cols[j] += counts[i][j];
				n += counts[i][j];
			}
		}
		// With no shared object every ratio below would divide by zero.
		if (n == 0) throw new ValidationException("No object is assigned in both clusterings");
		double mutual = 0;
		for (int i = 0; i < ka; i++) {
			for (int j = 0; j < kb; j++) {
				// Empty cells are skipped, taking 0 log 0 as 0.
				if (counts[i][j] > 0) mutual += counts[i][j] / n * Math.log(n * counts[i][j] / (rows[i] * cols[j]));
			}
		}
		double ha = entropy(rows, n), hb = entropy(cols, n);
		// A single-cluster partition has zero entropy. Two such partitions score 1 and one alone
		// scores 0, so the square root is never of zero.
		if (ha == 0 || hb == 0) return (ha == hb) ? 1 : 0;
		return mutual / Math.sqrt(ha * hb);
	}

	@Override
	public String toShortString() {
		return "NMI";
	}

	private static double entropy(double[] sizes, double n) {
		double h = 0;
		for (double size : sizes) {
			if (size > 0) h -= size / n * Math.log(size / n);
		}
		return h;
	}
}
