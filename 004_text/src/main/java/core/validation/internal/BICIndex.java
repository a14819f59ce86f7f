package core.validation.internal;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.metrics.cluster.IntraCentroidScatter;
import core.metrics.similarity.DotProduct;
import core.validation.Objective;
import core.validation.ValidationIndex;

/**
 * Bayesian information criterion log L - (p/2) ln n of the clustering as a mixture of spherical
 * Gaussians of equal variance, one per non-empty cluster, over the m features of the objects:
 * log L = sum_c n_c ln(n_c/n) - (n m/2) ln(2 pi s2) - m (n-k)/2, with the pooled variance
 * s2 = W / (m (n-k)), W the sum of squared Euclidean distances of the objects to their centroids,
 * and p = (k-1) + m k + 1 free parameters. Only assigned objects count. Higher is better.
 */
public class BICIndex implements ValidationIndex {

	public double validate(Clustering clustering) {
		HardClustering hard = ClusterUtils.toHardClustering(clustering);
		Dataset dataset = clustering.getDataset();
		int[] sizes = hard.getClusterSizes();
		double[] scatter = new IntraCentroidScatter(dataset, new DotProduct()).evaluate(hard);
		double within = 0, logL = 0;
		int n = 0, k = 0, m = dataset.features();
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] == 0) continue;
			n += sizes[c];
			k++;
			within += sizes[c] * scatter[c];
		}
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] > 0) logL += sizes[c] * Math.log(sizes[c] / (double) n);
		}
		double variance = within / ((double) m * (n - k));
		logL -= n * m / 2.0 * Math.log(2 * Math.PI * variance) + m * (n - k) / 2.0;
		double parameters = (k - 1) + (double) m * k + 1;
		return logL - parameters / 2 * Math.log(n);
	}

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}
}
