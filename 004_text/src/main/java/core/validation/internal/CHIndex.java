package core.validation.internal;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.cluster.IntraCentroidScatter;
import core.metrics.similarity.SimilarityMetric;
import core.validation.Objective;
import core.validation.ValidationIndex;

import matrix.dense.DenseMatrix;

/**
 * Calinski-Harabasz index [B / (k-1)] / [W / (n-k)] of the objects of the clustering's dataset:
 * B = sum over clusters of n_c d(centroid_c, mean), W = sum over objects of d(object, its
 * centroid). The metric's distance stands for the squared Euclidean distance: it is that for
 * DotProduct and half of it between unit vectors for CosineSimilarity. Only assigned objects and
 * non-empty clusters count. Higher is better.
 */
public class CHIndex implements ValidationIndex {

	protected SimilarityMetric metric;

	public CHIndex(SimilarityMetric metric) {
		this.metric = metric;
	}

	public double validate(Clustering clustering) {
		HardClustering hard = ClusterUtils.toHardClustering(clustering);
		Dataset dataset = clustering.getDataset();
		int[] membership = hard.getMembership(), sizes = hard.getClusterSizes();
		double[] scatter = new IntraCentroidScatter(dataset, metric).evaluate(hard);
		int[] all = new int[membership.length];
		for (int i = 0; i < membership.length; i++) all[i] = (membership[i] >= 0) ? 0 : -1;
		DenseMatrix mean = IntraCentroidScatter.centroids(dataset, new HardClustering(dataset, 1, all));
		DenseMatrix U = IntraCentroidScatter.centroids(dataset, hard);
		DenseMatrix toMean = metric.distance(new ColDataset("centroids", U), mean);
		double between = 0, within = 0;
		int n = 0, k = 0;
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] == 0) continue;
			n += sizes[c];
			k++;
			between += sizes[c] * toMean.getQuick(c, 0);
			within += sizes[c] * scatter[c];
		}
		return (between / (k - 1)) / (within / (n - k));
	}

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}
}
