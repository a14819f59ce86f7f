package core.metrics.cluster;

import core.clustering.HardClustering;

import matrix.dense.DenseMatrix;

/**
 * Separation of the clusters of a partition, for validation: a distance for each pair of
 * clusters. Unlike an InterClusterMetric, which guides merging, it scores a finished partition.
 * Unassigned objects (membership -1) are left out.
 */
public interface InterClusterMeasure {

	/**
	 * @return the k x k distances between the clusters; entries of empty clusters are undefined.
	 */
	public DenseMatrix evaluate(HardClustering clustering);
}
