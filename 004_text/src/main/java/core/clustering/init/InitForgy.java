package core.clustering.init;

import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import java.util.Arrays;

/**
 * Forgy initialization: k objects drawn at random are the seeds, and every other object joins
 * the cluster of its most similar seed.
 */
public class InitForgy extends InitFirstK {

	public InitForgy(SimilarityMetric metric) {
		super(metric);
	}

	@Override
	protected int[] chooseSeeds(Dataset dataset, int k, int[] objects) {
		int[] shuffled = objects.clone();
		InitRandomClusters.shuffle(shuffled, random);
		return Arrays.copyOf(shuffled, k);
	}
}
