package core.validation.stability.util;

import core.clustering.HardClustering;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;

import java.util.ArrayList;
import java.util.List;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

/**
 * Stability of a series of clusterings: the mean (or median) agreement, by an external index,
 * over all pairs of the clusterings added since the last clear.
 */
public class PairwiseStabilityCriterion {

	protected ExternalValidationIndex index;
	protected List<HardClustering> clusterings = new ArrayList<HardClustering>();
	protected List<Double> scores = new ArrayList<Double>();
	protected boolean useMedian;

	public PairwiseStabilityCriterion(ExternalValidationIndex index) {
		this.index = index;
	}

	/**
	 * @param useMedian true to take the median of the agreements instead of their mean.
	 */
	public PairwiseStabilityCriterion(ExternalValidationIndex index, boolean useMedian) {
		this(index);
		this.useMedian = useMedian;
	}

	public void clear() {
		clusterings.clear();
		scores.clear();
	}

	/**
	 * Adds a clustering and compares it with each one added before.
	 */
	public void add(HardClustering clustering) throws ValidationException {
		for (HardClustering other : clusterings) {
			scores.add(index.validate(clustering, other));
		}
		clusterings.add(clustering);
	}

	/**
	 * @return the mean (or median) pairwise agreement, or NaN when fewer than two clusterings
	 * were added.
	 */
	public double evaluate() {
		return summarize(scores, useMedian);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (index=" + index + " median=" + useMedian + ")";
	}

	/**
	 * @return the mean or the median of the scores, NaN when there are none.
	 */
	static double summarize(List<Double> scores, boolean median) {
		if (scores.isEmpty()) return Double.NaN;
		DenseVector v = VectorUtils.createVector(scores);
		return median ? VectorUtils.median(v) : VectorUtils.mean(v);
	}
}
