package core.clustering.spectral;

import core.clustering.ClusteringException;
import core.clustering.init.InitOrthogonal;
import core.clustering.partitional.FuzzyCMeans;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;
import core.metrics.similarity.CosineSimilarity;

import matrix.dense.DenseMatrix;

/**
 * Kernel soft spectral clustering, the counterpart of SSCClusterer for a kernel over the objects:
 * the eigenvectors of the k largest eigenvalues of the kernel matrix embed the objects (for the
 * linear kernel of a term x document matrix these are its right singular vectors; a diagonal
 * shift does not change them), and fuzzy c-means (cosine distance, orthogonal seeding) gives each
 * object a membership in every cluster. The result is a soft clustering of the dataset. The rows
 * of the kernel matrix must be the objects of the dataset clustered.
 */
public class KSSCClusterer extends SpectralClusterer {

	public KSSCClusterer(KernelFunction kernel, int k) {
		super(kernel, k, new FuzzyCMeans(new CosineSimilarity()));
		clusterer.setInitStrategy(new InitOrthogonal());
	}

	@Override
	protected DenseMatrix embed(Dataset dataset) throws ClusteringException {
		return eigenvectors(kernel.getMatrix(), clusterer.getK());
	}
}
