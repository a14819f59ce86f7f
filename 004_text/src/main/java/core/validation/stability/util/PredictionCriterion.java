package core.validation.stability.util;

import core.clustering.HardClustering;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Prediction accuracy over a series of runs: each run gives the clustering of a set of objects
 * predicted from a model built on other objects, and the clustering found on the set itself. The
 * criterion is the mean (or median), since the last clear, of the external index of the
 * predicted clustering against the found one.
 */
public class PredictionCriterion {

	protected ExternalValidationIndex index;
	protected List<Double> scores = new ArrayList<Double>();
	protected boolean useMedian;

	/**
	 * @param useMedian true to take the median of the scores instead of their mean.
	 */
	public PredictionCriterion(ExternalValidationIndex index, boolean useMedian) {
		this.index = index;
		this.useMedian = useMedian;
	}

	public void clear() {
		scores.clear();
	}

	/**
	 * Scores the predicted clustering against the found one, its reference.
	 */
	public void add(HardClustering predicted, HardClustering found) throws ValidationException {
		scores.add(index.validate(predicted, found));
	}

	/**
	 * @return the mean (or median) score, or NaN when no run was added.
	 */
	public double evaluate() {
		return PairwiseStabilityCriterion.summarize(scores, useMedian);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (index=" + index + " median=" + useMedian + ")";
	}
}
