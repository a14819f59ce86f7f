package core.metrics.cluster;

import core.clustering.HardClustering;

/**
 * Spread of each cluster of a partition, for validation: the larger the value, the less compact
 * the cluster. Unassigned objects (membership -1) are left out.
 */
public interface IntraClusterMeasure {

	/**
	 * @return the spread of each of the k clusters; 0 for an empty cluster.
	 */
	public double[] evaluate(HardClustering clustering);
}
