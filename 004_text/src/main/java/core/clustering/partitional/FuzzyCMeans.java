package core.clustering.partitional;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.SoftClustering;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;
import matrix.util.math.Functions;

/**
 * Fuzzy c-means with fuzzifier 2, starting from the memberships of the initial partition. Each
 * iteration computes the centroids as means weighted by the memberships squared, then sets the
 * memberships of each object in inverse proportion to its distances to the centroids (the
 * metric's distance). It stops when no membership changes by more than 1e-5. The result is a soft
 * clustering.
 */
public class FuzzyCMeans extends DefaultSamplingClusterer {

	public static final double DEFAULT_FUZZIFIER = 2;
	public static final double DEFAULT_EPSILON = 1e-5;

	protected SimilarityMetric metric;
	protected double fuzzifier = DEFAULT_FUZZIFIER;

	public FuzzyCMeans(SimilarityMetric metric) {
		this.metric = metric;
	}

	@Override
	protected Clustering refine(Dataset dataset, HardClustering initial) {
		int[] sampled = initial.getMembership();
		int k = initial.size();
		DenseMatrix U = ClusterUtils.getObjectWeights(initial);
		double change = Double.POSITIVE_INFINITY;
		while (change > DEFAULT_EPSILON && lastIterationCount < maxIterations) {
			lastIterationCount++;
			DenseMatrix weights = U.clone();
			weights.assign(Functions.pow(fuzzifier));
			DenseMatrix D = metric.distance(dataset, ClusterUtils.getFeatureWeights(new SoftClustering(dataset, weights)));
			change = 0;
			double[] u = new double[k];
			for (int i = 0; i < sampled.length; i++) {
				if (sampled[i] < 0) continue;
				// u_c is proportional to d_c^(-1/(m-1)); objects on a centroid belong to it alone
				double total = 0;
				int zeros = 0;
				for (int c = 0; c < k; c++) {
					if (D.getQuick(i, c) <= 0) zeros++;
				}
				for (int c = 0; c < k; c++) {
					double d = D.getQuick(i, c);
					u[c] = (zeros > 0) ? (d <= 0 ? 1 : 0) : Math.pow(d, -1 / (fuzzifier - 1));
					total += u[c];
				}
				for (int c = 0; c < k; c++) {
					change = Math.max(change, Math.abs(u[c] / total - U.getQuick(i, c)));
					U.setQuick(i, c, u[c] / total);
				}
			}
		}
		return new SoftClustering(dataset, U);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " m=" + fuzzifier + " metric=" + metric + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
