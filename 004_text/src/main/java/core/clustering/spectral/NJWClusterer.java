package core.clustering.spectral;

import core.clustering.ClusteringException;
import core.clustering.partitional.KMeans;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;
import matrix.util.Normalization;

/**
 * Spectral clustering of Ng, Jordan and Weiss with the kernel values as affinities: with the
 * diagonal set to 0 and D the row sums, the eigenvectors of the k largest eigenvalues of
 * D^-1/2 K D^-1/2 embed the objects, each row scaled to unit length, and k-means (cosine) clusters
 * the rows. The rows of the kernel matrix must be the objects of the dataset clustered.
 */
public class NJWClusterer extends SpectralClusterer {

	public NJWClusterer(KernelFunction kernel, int k) {
		super(kernel, k, new KMeans(k));
	}

	@Override
	protected DenseMatrix embed(Dataset dataset) throws ClusteringException {
		SymMatrix A = kernel.getMatrix().clone();
		MatrixUtils.setDiagonal(A, 0);
		scaleInverseDegree(A);
		return (DenseMatrix) Normalization.normalizeRowL2(eigenvectors(A, clusterer.getK()));
	}
}
