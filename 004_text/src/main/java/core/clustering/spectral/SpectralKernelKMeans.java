package core.clustering.spectral;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.init.InitOrthogonal;
import core.clustering.init.InitPrior;
import core.clustering.kernel.KernelKMeans;
import core.clustering.kernel.NCutKernelKMeans;
import core.clustering.partitional.KMeans;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixMult;

/**
 * Spectral kernel k-means: kernel k-means started from the solution of its spectral relaxation.
 * Unweighted, the relaxed cluster indicators are the eigenvectors of the k largest eigenvalues of
 * the kernel matrix K (a diagonal shift does not change them); weighted, for the normalized cut
 * objective of weighted kernel k-means with the degrees D (row sums of K) as weights, they are
 * those of D^-1/2 K D^-1/2 scaled by D^-1/2. k-means (cosine, orthogonal seeding) turns them into
 * clusters, which start kernel k-means, or NCutKernelKMeans when weighted. The rows of the kernel
 * matrix must be the objects of the dataset clustered.
 */
public class SpectralKernelKMeans extends SpectralClusterer {

	protected boolean weighted;

	/**
	 * @param weighted true for the normalized cut objective.
	 */
	public SpectralKernelKMeans(KernelFunction kernel, int k, boolean weighted) {
		super(kernel, k, new KMeans(k));
		clusterer.setInitStrategy(new InitOrthogonal());
		this.weighted = weighted;
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		int k = clusterer.getK();
		KernelKMeans kkm = weighted ? new NCutKernelKMeans(kernel, k) : new KernelKMeans(kernel, k);
		kkm.setInitStrategy(new InitPrior(super.findClusters(dataset)));
		return kkm.findClusters(dataset);
	}

	@Override
	protected DenseMatrix embed(Dataset dataset) throws ClusteringException {
		if (!weighted) return eigenvectors(kernel.getMatrix(), clusterer.getK());
		SymMatrix S = kernel.getMatrix().clone();
		return MatrixMult.preMult(scaleInverseDegree(S), eigenvectors(S, clusterer.getK()));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (weighted=" + weighted + " " + kernel + " clusterer=" + clusterer + ")";
	}
}
