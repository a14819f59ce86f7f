package core.clustering.ensemble;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;

import java.util.List;

/**
 * A consensus function: combines the members of a cluster ensemble into one clustering.
 */
public interface Integrator {

	/**
	 * @param members clusterings of the objects of the dataset; they may leave objects unassigned
	 * and differ in their numbers of clusters.
	 * @return the consensus clustering of the dataset.
	 */
	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException;
}
