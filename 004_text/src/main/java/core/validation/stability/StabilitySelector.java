package core.validation.stability;

import core.clustering.ClusteringException;
import core.clustering.ensemble.generation.SamplingGenerator;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.validation.ValidationException;
import core.validation.stability.util.PairwiseStabilityCriterion;

/**
 * Selects k by the stability of clusterings of random samples. For each k the base clusterer
 * clusters runs samples of the objects, and the score of k is the pairwise stability criterion
 * over those clusterings: the mean (or median) of an external index over all pairs of them, each
 * pair compared on the objects in both samples. The most stable k is the best.
 */
public class StabilitySelector extends EnsembleSelector {

	protected PairwiseStabilityCriterion criterion;
	protected boolean replacement;

	/**
	 * @param replacement true for bootstrap samples, false for samples of
	 * DEFAULT_SUBSAMPLE_FRACTION of the objects drawn without replacement.
	 */
	public StabilitySelector(PairwiseStabilityCriterion criterion, DefaultSamplingClusterer clusterer, int runs, int kMin,
			int kMax, boolean replacement) {
		super(clusterer, runs, kMin, kMax);
		this.criterion = criterion;
		this.replacement = replacement;
	}

	@Override
	protected double score(Dataset dataset, int k) throws ClusteringException, ValidationException {
		SamplingGenerator samples = sampler(replacement);
		criterion.clear();
		for (int run = 0; run < runs; run++) criterion.add(samples.generate(dataset, run));
		return criterion.evaluate();
	}

	@Override
	public String toString() {
		return super.toString() + " criterion=" + criterion + " replacement=" + replacement;
	}
}
