package core.validation.internal;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.validation.Objective;
import core.validation.ValidationIndex;

import java.util.Arrays;

import matrix.DoubleMatrix;
import matrix.SymMatrix;

/**
 * Mean silhouette of the assigned objects over a similarity matrix. For object i, a is its mean
 * similarity to the other objects of its cluster and b the largest mean similarity to another
 * non-empty cluster; its silhouette is (a - b) / max(a, b), and 0 in a cluster of its own.
 * Suited to non-negative similarities such as the cosine. Higher is better.
 */
public class SimSilhouetteIndex implements ValidationIndex {

	protected SymMatrix sim;

	/**
	 * @param sim the n x n similarities between the objects.
	 */
	public SimSilhouetteIndex(SymMatrix sim) {
		this.sim = sim;
	}

	public double validate(Clustering clustering) {
		double[] s = silhouettes(sim, ClusterUtils.toHardClustering(clustering), true);
		double sum = 0;
		int n = 0;
		for (double value : s) {
			if (Double.isNaN(value)) continue;
			sum += value;
			n++;
		}
		return sum / n;
	}

	/**
	 * @param M the n x n similarities (similarity true) or distances between the objects.
	 * @return the silhouette of each object: (a - b) / max(a, b) for similarities, (b - a) /
	 * max(a, b) for distances, with a the mean value to the other objects of its cluster and b the
	 * best mean value to another non-empty cluster; 0 when the object or the clustering has a
	 * single cluster, or max(a, b) is not positive; NaN for an unassigned object.
	 */
	public static double[] silhouettes(DoubleMatrix M, HardClustering clustering, boolean similarity) {
		int[] membership = clustering.getMembership(), sizes = clustering.getClusterSizes();
		double[] s = new double[membership.length], sums = new double[sizes.length];
		for (int i = 0; i < membership.length; i++) {
			int own = membership[i];
			if (own < 0) {
				s[i] = Double.NaN;
				continue;
			}
			if (sizes[own] < 2) continue;
			Arrays.fill(sums, 0);
			for (int j = 0; j < membership.length; j++) {
				if (j != i && membership[j] >= 0) sums[membership[j]] += M.getQuick(i, j);
			}
			double a = sums[own] / (sizes[own] - 1), b = Double.NaN;
			for (int c = 0; c < sizes.length; c++) {
				if (c == own || sizes[c] == 0) continue;
				double mean = sums[c] / sizes[c];
				if (Double.isNaN(b) || (similarity ? mean > b : mean < b)) b = mean;
			}
			double scale = Math.max(a, b);
			if (scale > 0) s[i] = (similarity ? a - b : b - a) / scale;
		}
		return s;
	}

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}
}
