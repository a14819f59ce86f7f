package core.metrics.cluster;

import matrix.SymMatrix;

/**
 * Similarity of two clusters by a linkage over an object similarity matrix: the largest (single),
 * smallest (complete) or mean (average) similarity of an object of one cluster with an object of
 * the other.
 */
public class InterClusterSimilarity implements InterClusterMetric {

	public static final Linkage DEFAULT_LINKAGE = Linkage.AVERAGE;

	protected SymMatrix sim;
	protected Linkage linkage;

	public InterClusterSimilarity(SymMatrix sim, Linkage linkage) {
		this.sim = sim;
		this.linkage = linkage;
	}

	public double link(int i, int j) {
		return sim.getQuick(i, j);
	}

	/**
	 * Single and complete linkage keep the largest and smallest similarity; average linkage keeps
	 * the sum of the similarities.
	 */
	public double merge(double ac, double bc) {
		switch (linkage) {
			case SINGLE: return Math.max(ac, bc);
			case COMPLETE: return Math.min(ac, bc);
			default: return ac + bc;
		}
	}

	public double similarity(double ab, double aa, double bb, int sizeA, int sizeB) {
		return (linkage == Linkage.AVERAGE) ? ab / ((double) sizeA * sizeB) : ab;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (linkage=" + linkage + ")";
	}
}
