package core.metrics.cluster;

import matrix.SymMatrix;

/**
 * Min-max linkage over an object similarity matrix: the similarity of clusters A and B is
 * s(A,B) / (s(A,A) s(B,B)), where s(X,Y) is the sum of the similarities of the objects of X with
 * those of Y. Merging the pair with the largest value favours pairs that are similar to each other
 * relative to how cohesive each is.
 */
public class InterClusterMinMax implements InterClusterMetric {

	protected SymMatrix sim;

	public InterClusterMinMax(SymMatrix sim) {
		this.sim = sim;
	}

	public double link(int i, int j) {
		return sim.getQuick(i, j);
	}

	public double merge(double ac, double bc) {
		return ac + bc;
	}

	public double similarity(double ab, double aa, double bb, int sizeA, int sizeB) {
		return ab / (aa * bb);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
