package core.clustering.ensemble.generation;

import core.clustering.ClusteringException;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;

import java.util.Arrays;

/**
 * Stratified sampling: as the SamplingGenerator, but the sample is drawn from each stratum in
 * proportion to its size. The strata are the clusters of a run of the base clusterer on all
 * objects at the start of each ensemble, so that every region of the data has its share of each
 * sample.
 */
public class StrataSamplingGenerator extends SamplingGenerator {

	protected int[][] strata;

	public StrataSamplingGenerator(DefaultSamplingClusterer clusterer, int members, boolean replacement) {
		super(clusterer, members, replacement);
	}

	@Override
	protected int[][] strata(Dataset dataset, int member) throws ClusteringException {
		if (member > 0 && strata != null) return strata;
		int[] membership = ClusterUtils.toHardClustering(clusterer.findClusters(dataset)).getMembership();
		strata = new int[clusterer.getK()][];
		for (int c = 0; c < strata.length; c++) {
			int size = 0;
			int[] stratum = new int[membership.length];
			for (int i = 0; i < membership.length; i++) {
				if (membership[i] == c) stratum[size++] = i;
			}
			strata[c] = Arrays.copyOf(stratum, size);
		}
		return strata;
	}
}
