package core.validation.stability.util;

import core.clustering.HardClustering;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stability of a series of clusterings: the mean agreement, by an external index, over all pairs
 * of the clusterings added since the last clear.
 */
public class PairwiseStabilityCriterion {

	protected ExternalValidationIndex index;
	protected List<HardClustering> clusterings = new ArrayList<HardClustering>();
	protected double sum;
	protected int pairs;

	public PairwiseStabilityCriterion(ExternalValidationIndex index) {
		this.index = index;
	}

	public void clear() {
		clusterings.clear();
		sum = 0;
		pairs = 0;
	}

	/**
	 * Adds a clustering and compares it with each one added before.
	 */
	public void add(HardClustering clustering) throws ValidationException {
		for (HardClustering other : clusterings) {
			sum += index.validate(clustering, other);
			pairs++;
		}
		clusterings.add(clustering);
	}

	/**
	 * @return the mean pairwise agreement, or NaN when fewer than two clusterings were added.
	 */
	public double evaluate() {
		return pairs == 0 ? Double.NaN : sum / pairs;
	}
}
