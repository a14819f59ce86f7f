package core.metrics.cluster;

import core.clustering.HardClustering;

import matrix.SymMatrix;

/**
 * Diameter of each cluster: the largest distance between two of its objects.
 */
public class IntraClusterDistance implements IntraClusterMeasure {

	protected SymMatrix dist;

	/**
	 * @param dist the n x n distances between the objects.
	 */
	public IntraClusterDistance(SymMatrix dist) {
		this.dist = dist;
	}

	public double[] evaluate(HardClustering clustering) {
		int[] membership = clustering.getMembership();
		double[] diameters = new double[clustering.size()];
		for (int j = 0; j < membership.length; j++) {
			for (int i = 0; i < j; i++) {
				if (membership[i] >= 0 && membership[i] == membership[j]) {
					diameters[membership[i]] = Math.max(diameters[membership[i]], dist.getQuick(i, j));
				}
			}
		}
		return diameters;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
