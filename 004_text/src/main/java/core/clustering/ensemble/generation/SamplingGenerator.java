package core.clustering.ensemble.generation;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Generator;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;

import java.util.Random;

/**
 * Each member is a run of the base clusterer on a random sample of the objects; objects outside
 * the sample stay unassigned. A sample is drawn from all objects, with or without replacement,
 * in round(fraction n) draws; with replacement and the default fraction 1 it is a bootstrap
 * sample (about 63% of the objects), and a fraction of 0.5 gives weaker members. A sample of
 * fewer than k distinct objects is drawn again, up to MAX_DRAWS times.
 */
public class SamplingGenerator implements Generator {

	public static final double DEFAULT_SAMPLE_FRACTION = 1.0;

	/** The number of times a sample of too few objects is drawn before the clusterer gets it. */
	protected static final int MAX_DRAWS = 100;

	protected DefaultSamplingClusterer clusterer;
	protected int members;
	protected boolean replacement;
	protected double fraction;
	protected Random random = new Random();

	/**
	 * @param replacement true to sample with replacement.
	 */
	public SamplingGenerator(DefaultSamplingClusterer clusterer, int members, boolean replacement) {
		this(clusterer, members, replacement, DEFAULT_SAMPLE_FRACTION);
	}

	/**
	 * @param fraction the number of draws as a fraction of the number of objects.
	 */
	public SamplingGenerator(DefaultSamplingClusterer clusterer, int members, boolean replacement, double fraction) {
		this.clusterer = clusterer;
		this.members = members;
		this.replacement = replacement;
		this.fraction = fraction;
	}

	public int getMembers() {
		return members;
	}

	public HardClustering generate(Dataset dataset, int member) throws ClusteringException {
		int[][] strata = strata(dataset, member);
		boolean[] mask;
		int sampled, draws = 0;
		do {
			mask = new boolean[dataset.size()];
			for (int[] stratum : strata) sample(stratum, mask);
			sampled = 0;
			for (boolean in : mask) sampled += in ? 1 : 0;
		} while (sampled < clusterer.getK() && ++draws < MAX_DRAWS);
		clusterer.setMask(mask);
		try {
			return ClusterUtils.toHardClustering(clusterer.findClusters(dataset));
		} finally {
			clusterer.setMask(null);
		}
	}

	/**
	 * @param member the index of the member in its ensemble.
	 * @return the groups of objects sampled separately: here one group of all objects.
	 */
	protected int[][] strata(Dataset dataset, int member) throws ClusteringException {
		int[] all = new int[dataset.size()];
		for (int i = 0; i < all.length; i++) all[i] = i;
		return new int[][] {all};
	}

	/**
	 * Marks round(fraction size) objects drawn from the group (at least one from a group
	 * that is not empty, and without replacement at most the group).
	 */
	protected void sample(int[] objects, boolean[] mask) {
		int draws = (objects.length == 0) ? 0 : Math.max(1, (int) Math.round(fraction * objects.length));
		int[] rest = objects.clone();
		for (int d = 0; d < draws && (replacement || d < objects.length); d++) {
			// without replacement, draw from the first objects of rest and move the last of them
			// into the place of the one drawn
			int last = rest.length - 1 - d, r = random.nextInt(replacement ? rest.length : last + 1);
			mask[rest[r]] = true;
			if (!replacement) rest[r] = rest[last];
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (members=" + members + " replacement=" + replacement + " fraction=" + fraction + ")";
	}
}
