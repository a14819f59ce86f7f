package core.metrics.cluster;

import core.clustering.HardClustering;

import java.util.Arrays;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;

/**
 * Distance of two clusters as the smallest distance between an object of one and an object of
 * the other.
 */
public class InterClusterDistance implements InterClusterMeasure {

	protected SymMatrix dist;

	/**
	 * @param dist the n x n distances between the objects.
	 */
	public InterClusterDistance(SymMatrix dist) {
		this.dist = dist;
	}

	public DenseMatrix evaluate(HardClustering clustering) {
		int[] membership = clustering.getMembership();
		int k = clustering.size();
		double[] data = new double[k * k];
		Arrays.fill(data, Double.POSITIVE_INFINITY);
		DenseMatrix D = new DenseMatrix(k, k, data);
		for (int j = 0; j < membership.length; j++) {
			for (int i = 0; i < j; i++) {
				int a = membership[i], b = membership[j];
				if (a >= 0 && b >= 0 && a != b && dist.getQuick(i, j) < D.getQuick(a, b)) {
					D.setQuick(a, b, dist.getQuick(i, j));
					D.setQuick(b, a, dist.getQuick(i, j));
				}
			}
		}
		return D;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
