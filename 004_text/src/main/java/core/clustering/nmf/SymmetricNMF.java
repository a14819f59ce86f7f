package core.clustering.nmf;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.SoftClustering;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.DoubleMatrix;
import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.Normalization;

/**
 * Symmetric non-negative factorization K ~ H H' of a non-negative kernel matrix K, H the n x k
 * object weights, by the multiplicative update H <- H o (1 - b + b K H / (H H'H)) with b = BETA,
 * which lowers the squared Frobenius norm of K - H H'. H starts as in NMFClusterer. Each row of H
 * scaled to sum 1 gives the memberships of the soft clustering. The rows of the kernel matrix must
 * be the objects of the dataset clustered.
 */
public class SymmetricNMF extends NMFClusterer {

	public static final double BETA = 0.5;

	protected KernelFunction kernel;

	public SymmetricNMF(KernelFunction kernel, int k) {
		this.kernel = kernel;
		setK(k);
	}

	@Override
	protected Clustering refine(Dataset dataset, HardClustering initial) throws ClusteringException {
		SymMatrix K = kernel.getMatrix(dataset);
		SoftClustering clustering = new SoftClustering(dataset, k);
		DenseMatrix H = clustering.getWeights();
		randomize(H, initial.getMembership());
		factorize(K, H, H);
		Normalization.normalizeRowL1(H);
		return clustering;
	}

	/**
	 * W is H.
	 */
	@Override
	protected void update(DoubleMatrix K, DenseMatrix W, DenseMatrix H) {
		multiply(H, product(K, H, false, null, null), H, BETA);
	}

	@Override
	protected double error(DoubleMatrix K, DenseMatrix W, DenseMatrix H) {
		return squaredError(K, H, H);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " kernel=" + kernel + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
