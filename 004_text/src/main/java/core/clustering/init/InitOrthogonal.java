package core.clustering.init;

import core.metrics.similarity.CosineSimilarity;

/**
 * Chooses seeds that are as near to orthogonal as possible: after the first seed, each next seed
 * is the object whose absolute cosine similarities to the seeds so far have the smallest sum.
 * This suits embeddings in which clusters lie along different directions.
 */
public class InitOrthogonal extends InitFurthestFirst {

	/**
	 * Starts from a random seed.
	 */
	public InitOrthogonal() {
		this(FirstSeedType.RANDOM);
	}

	public InitOrthogonal(FirstSeedType firstSeedType) {
		super(new CosineSimilarity(), firstSeedType);
	}

	@Override
	protected double combine(double score, double similarity) {
		return (score == Double.NEGATIVE_INFINITY ? 0 : score) + Math.abs(similarity);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (first=" + firstSeedType + ")";
	}
}
