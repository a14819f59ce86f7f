package core.clustering.init;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;

/**
 * A strategy that gives the starting partition of an iterative clusterer.
 */
public interface ClusterInitialization {

	/**
	 * @param mask true for each object to cluster; null for all objects. Other objects stay
	 * unassigned (-1).
	 * @return a partition of the sampled objects into k clusters.
	 * @throws ClusteringException if there are fewer than k objects to cluster.
	 */
	public HardClustering initialize(Dataset dataset, int k, boolean[] mask) throws ClusteringException;
}
