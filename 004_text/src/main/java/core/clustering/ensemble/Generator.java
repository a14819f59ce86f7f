package core.clustering.ensemble;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;

/**
 * A strategy that generates the members of a cluster ensemble: different clusterings of the same
 * objects, for example by one algorithm from different starts or on different samples.
 */
public interface Generator {

	/**
	 * @return the number of members of an ensemble.
	 */
	public int getMembers();

	/**
	 * @param member the index of the member in its ensemble; member 0 starts a new ensemble.
	 * @return a clustering of the dataset; objects the member leaves out are unassigned (-1).
	 */
	public HardClustering generate(Dataset dataset, int member) throws ClusteringException;
}
