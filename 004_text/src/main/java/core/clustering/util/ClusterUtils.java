package core.clustering.util;

import core.clustering.Clustering;
import core.clustering.HardBiclustering;
import core.clustering.HardClustering;
import core.clustering.SoftBiclustering;
import core.clustering.SoftClustering;
import core.data.Dataset;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;

/**
 * Conversions between clustering types and the weights derived from them.
 */
public class ClusterUtils {

	private ClusterUtils() {}

	/**
	 * @return the clustering itself if hard; otherwise each object goes to its cluster of largest
	 * weight (-1 when all its weights are 0), keeping the dataset and the names.
	 */
	public static HardClustering toHardClustering(Clustering clustering) {
		if (clustering instanceof HardClustering) return (HardClustering) clustering;
		DenseMatrix W = ((SoftClustering) clustering).getWeights();
		int k = clustering.size();
		int[] membership = new int[W.rows()];
		double[] largest = MatrixUtils.rowMax(W, membership);
		for (int i = 0; i < membership.length; i++) {
			if (largest[i] <= 0) membership[i] = -1;
		}
		HardClustering hard = new HardClustering(clustering.getDataset(), k, membership);
		hard.setName(clustering.getName());
		for (int c = 0; c < k; c++) hard.setClusterName(c, clustering.getClusterName(c));
		return hard;
	}

	public static boolean isSoft(Clustering clustering) {
		return clustering instanceof SoftClustering;
	}

	public static boolean isBiclustering(Clustering clustering) {
		return clustering instanceof HardBiclustering || clustering instanceof SoftBiclustering;
	}

	/**
	 * @return the cluster of each object (-1 for none); soft clusterings are hardened.
	 */
	public static int[] getObjectMembership(Clustering clustering) {
		return toHardClustering(clustering).getMembership();
	}

	/**
	 * @return the cluster of each feature of a hard biclustering (-1 for none).
	 */
	public static int[] getFeatureMembership(Clustering clustering) {
		if (!(clustering instanceof HardBiclustering)) {
			throw new IllegalArgumentException("Not a hard biclustering: " + clustering.getClass().getSimpleName());
		}
		return ((HardBiclustering) clustering).getFeatureMembership();
	}

	/**
	 * @return the n x k object weights: those of a soft clustering, or 1 for the cluster of each
	 * object of a hard clustering.
	 */
	public static DenseMatrix getObjectWeights(Clustering clustering) {
		if (clustering instanceof SoftClustering) return ((SoftClustering) clustering).getWeights();
		return indicator(((HardClustering) clustering).getMembership(), clustering.size());
	}

	/**
	 * @return a new m x k matrix of feature weights per cluster: the feature weights of a
	 * biclustering, otherwise the cluster centroids (the object vectors averaged with the
	 * object weights; a cluster without weight gets a zero column).
	 */
	public static DenseMatrix getFeatureWeights(Clustering clustering) {
		if (clustering instanceof SoftBiclustering) return ((SoftBiclustering) clustering).getFeatureWeights().clone();
		if (clustering instanceof HardBiclustering) {
			return indicator(((HardBiclustering) clustering).getFeatureMembership(), clustering.size());
		}
		final int k = clustering.size();
		final DenseMatrix W = getObjectWeights(clustering);
		DoubleMatrix A = clustering.getDataset().getFeatureObjectMatrix();
		final DenseMatrix U = new DenseMatrix(A.rows(), k);
		A.accept(new MatrixVisitor() {
			public void visit(int feature, int object, double value) {
				for (int c = 0; c < k; c++) {
					U.setQuick(feature, c, U.getQuick(feature, c) + value * W.getQuick(object, c));
				}
			}
		});
		double[] totals = MatrixUtils.columnSums(W);
		for (int c = 0; c < k; c++) {
			if (totals[c] > 0) {
				for (int f = 0; f < U.rows(); f++) U.setQuick(f, c, U.getQuick(f, c) / totals[c]);
			}
		}
		return U;
	}

	/**
	 * @return an empty clustering of the given type: no object (or feature) assigned, all
	 * weights 0.
	 */
	public static Clustering buildClustering(Dataset dataset, int k, boolean soft, boolean bicluster) {
		if (soft) return bicluster ? new SoftBiclustering(dataset, k) : new SoftClustering(dataset, k);
		return bicluster ? new HardBiclustering(dataset, k) : new HardClustering(dataset, k);
	}

	private static DenseMatrix indicator(int[] membership, int k) {
		DenseMatrix M = new DenseMatrix(membership.length, k);
		for (int i = 0; i < membership.length; i++) {
			if (membership[i] >= 0) M.setQuick(i, membership[i], 1);
		}
		return M;
	}
}
