package core.clustering.ensemble.generation;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Generator;
import core.clustering.util.ClusterUtils;
import core.clustering.util.FixedKClusterer;
import core.data.Dataset;

/**
 * Each member is a run of the base clusterer on all objects; the members differ by the random
 * start of each run.
 */
public class IterativeGenerator implements Generator {

	protected FixedKClusterer clusterer;
	protected int members;

	public IterativeGenerator(FixedKClusterer clusterer, int members) {
		this.clusterer = clusterer;
		this.members = members;
	}

	public int getMembers() {
		return members;
	}

	public HardClustering generate(Dataset dataset, int member) throws ClusteringException {
		return ClusterUtils.toHardClustering(clusterer.findClusters(dataset));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (members=" + members + ")";
	}
}
