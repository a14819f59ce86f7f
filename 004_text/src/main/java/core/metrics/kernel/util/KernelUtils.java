package core.metrics.kernel.util;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;

import matrix.DoubleMatrix;
import matrix.util.MatrixUtils;

/**
 * Operations on kernel matrices.
 */
public class KernelUtils {

	private KernelUtils() {}

	/**
	 * Shifts the diagonal of a square matrix in place by minus its mean value, K - (tr K / n) I,
	 * so that the trace becomes 0 and the diagonal no longer dominates.
	 */
	public static void applyZeroTraceShift(DoubleMatrix K) {
		MatrixUtils.shiftDiagonal(K, -MatrixUtils.meanTrace(K));
	}

	/**
	 * @param clustering a clustering of the prototypes of the reduced kernel (hardened if soft).
	 * @return the clustering of the objects of the original kernel in which each object is in the
	 * cluster of its prototype.
	 */
	public static HardClustering transformReducedClusteringHard(ReducedKernel kernel, Clustering clustering) {
		int[] reduced = ClusterUtils.toHardClustering(clustering).getMembership(), prototypes = kernel.getPrototypes();
		int[] membership = new int[prototypes.length];
		for (int i = 0; i < membership.length; i++) membership[i] = reduced[prototypes[i]];
		HardClustering result = new HardClustering(kernel.getOriginalKernel().getDataset(), clustering.size(), membership);
		result.setName(clustering.getName());
		return result;
	}
}
