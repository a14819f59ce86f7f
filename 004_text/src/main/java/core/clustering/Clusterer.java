package core.clustering;

import core.data.Dataset;

/**
 * An algorithm that partitions the objects of a dataset into clusters.
 */
public interface Clusterer {

	/**
	 * @param dataset the objects to cluster.
	 * @return a clustering whose dataset is the given one.
	 * @throws ClusteringException if no clustering can be found.
	 */
	public Clustering findClusters(Dataset dataset) throws ClusteringException;
}
