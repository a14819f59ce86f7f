package core.validation.stability;

import core.clustering.ClusteringException;
import core.clustering.ensemble.generation.SamplingGenerator;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.validation.Objective;
import core.validation.ValidationException;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

/**
 * Selects the number of clusters k in [kMin,kMax] from repeated runs of a base clusterer: for each
 * k, a subclass scores the runs of the clusterer set to k, and the k values are ranked by their
 * scores.
 */
public abstract class EnsembleSelector {

	/** The fraction of the objects in a sample drawn without replacement. */
	public static final double DEFAULT_SUBSAMPLE_FRACTION = 0.8;

	protected DefaultSamplingClusterer clusterer;
	protected int runs;
	protected int kMin;
	protected int kMax;

	protected EnsembleSelector(DefaultSamplingClusterer clusterer, int runs, int kMin, int kMax) {
		this.clusterer = clusterer;
		this.runs = runs;
		this.kMin = kMin;
		this.kMax = kMax;
	}

	/**
	 * @param scores filled with the score of each k, that of kMin first.
	 * @return the k values from the best score to the worst.
	 */
	public int[] selectK(Dataset dataset, double[] scores) throws ClusteringException, ValidationException {
		for (int k = kMin; k <= kMax; k++) {
			clusterer.setK(k);
			scores[k - kMin] = score(dataset, k);
		}
		int[] ranks = VectorUtils.sortIndices(new DenseVector(scores), getObjective() == Objective.MAXIMIZE);
		for (int r = 0; r < ranks.length; r++) ranks[r] += kMin;
		return ranks;
	}

	/**
	 * @return the score of the runs of the clusterer, which is set to k.
	 */
	protected abstract double score(Dataset dataset, int k) throws ClusteringException, ValidationException;

	/**
	 * @return whether higher or lower scores are better: here higher.
	 */
	protected Objective getObjective() {
		return Objective.MAXIMIZE;
	}

	/**
	 * @param replacement true for bootstrap samples (n draws with replacement), false for samples
	 * of DEFAULT_SUBSAMPLE_FRACTION of the objects without replacement.
	 * @return a generator of one run of the clusterer per sample, runs samples in all.
	 */
	protected SamplingGenerator sampler(boolean replacement) {
		return new SamplingGenerator(clusterer, runs, replacement, replacement ? 1 : DEFAULT_SUBSAMPLE_FRACTION);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (runs=" + runs + " k=[" + kMin + "," + kMax + "])";
	}
}
