package core.clustering.init;

import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import java.util.Arrays;

import matrix.dense.DenseMatrix;

/**
 * Furthest-first traversal: after the first seed, each next seed is the object least similar to
 * its most similar seed so far. The first seed is a random object, or the median object (the one
 * most similar to the mean of all objects). When sampling, the seeds are taken from a random
 * sample of about sqrt(k n) objects, which makes outliers less likely seeds. Every other object
 * joins the cluster of its most similar seed.
 */
public class InitFurthestFirst extends InitFirstK {

	public enum FirstSeedType { RANDOM, MEDIAN }

	protected FirstSeedType firstSeedType;
	protected boolean sample;

	public InitFurthestFirst(SimilarityMetric metric, FirstSeedType firstSeedType) {
		this(metric, firstSeedType, false);
	}

	/**
	 * @param sample true to choose the seeds from a random sample of the objects.
	 */
	public InitFurthestFirst(SimilarityMetric metric, FirstSeedType firstSeedType, boolean sample) {
		super(metric);
		this.firstSeedType = firstSeedType;
		this.sample = sample;
	}

	@Override
	protected int[] chooseSeeds(Dataset dataset, int k, int[] objects) {
		int[] candidates = objects;
		if (sample) {
			candidates = objects.clone();
			InitRandomClusters.shuffle(candidates, random);
			candidates = Arrays.copyOf(candidates, Math.max(k, (int) Math.sqrt((double) k * objects.length)));
		}
		int[] seeds = new int[k];
		if (firstSeedType == FirstSeedType.MEDIAN) {
			HardClustering all = new HardClustering(dataset, 1);
			for (int i : candidates) all.assign(i, 0);
			DenseMatrix S = metric.similarity(dataset, ClusterUtils.getFeatureWeights(all));
			seeds[0] = candidates[0];
			for (int i : candidates) {
				if (S.getQuick(i, 0) > S.getQuick(seeds[0], 0)) seeds[0] = i;
			}
		} else {
			seeds[0] = candidates[random.nextInt(candidates.length)];
		}
		double[] scores = new double[dataset.size()];
		Arrays.fill(scores, Double.NEGATIVE_INFINITY);
		boolean[] chosen = new boolean[dataset.size()];
		for (int s = 1; s < k; s++) {
			chosen[seeds[s - 1]] = true;
			DenseMatrix S = metric.similarity(dataset, objectVectors(dataset, seeds[s - 1]));
			seeds[s] = -1;
			for (int i : candidates) {
				if (chosen[i]) continue;
				scores[i] = combine(scores[i], S.getQuick(i, 0));
				if (seeds[s] < 0 || scores[i] < scores[seeds[s]]) seeds[s] = i;
			}
		}
		return seeds;
	}

	/**
	 * @param score the score of an object against the seeds so far (negative infinity for none).
	 * @param similarity the similarity of the object to the newest seed.
	 * @return the score against all seeds; the object with the lowest score is the next seed.
	 */
	protected double combine(double score, double similarity) {
		return Math.max(score, similarity);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (metric=" + metric + " first=" + firstSeedType + " sample=" + sample + ")";
	}
}
