package core.metrics.cluster;

import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;

/**
 * Scatter of each cluster: the mean distance, by the metric, of its objects to its centroid.
 */
public class IntraCentroidScatter implements IntraClusterMeasure {

	protected Dataset dataset;
	protected SimilarityMetric metric;

	/**
	 * @param dataset the objects whose clusterings are measured.
	 */
	public IntraCentroidScatter(Dataset dataset, SimilarityMetric metric) {
		this.dataset = dataset;
		this.metric = metric;
	}

	public double[] evaluate(HardClustering clustering) {
		int[] membership = clustering.getMembership(), sizes = clustering.getClusterSizes();
		DenseMatrix D = metric.distance(dataset, centroids(dataset, clustering));
		double[] scatter = new double[sizes.length];
		for (int i = 0; i < membership.length; i++) {
			if (membership[i] >= 0) scatter[membership[i]] += D.getQuick(i, membership[i]);
		}
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] > 0) scatter[c] /= sizes[c];
		}
		return scatter;
	}

	/**
	 * @return the feature x k centroids of the objects of the dataset in each cluster.
	 */
	public static DenseMatrix centroids(Dataset dataset, HardClustering clustering) {
		return ClusterUtils.getFeatureWeights(new HardClustering(dataset, clustering.size(), clustering.getMembership()));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (metric=" + metric + ")";
	}
}
