package core.metrics.cluster;

import core.clustering.HardClustering;
import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;

/**
 * Distance of two clusters as the distance, by the metric, between their centroids.
 */
public class InterCentroidDistance implements InterClusterMeasure {

	protected Dataset dataset;
	protected SimilarityMetric metric;

	/**
	 * @param dataset the objects whose clusterings are measured.
	 */
	public InterCentroidDistance(Dataset dataset, SimilarityMetric metric) {
		this.dataset = dataset;
		this.metric = metric;
	}

	public DenseMatrix evaluate(HardClustering clustering) {
		DenseMatrix U = IntraCentroidScatter.centroids(dataset, clustering);
		return metric.distance(new ColDataset("centroids", U), U);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (metric=" + metric + ")";
	}
}
