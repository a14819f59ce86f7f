package core.clustering.spectral;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardBiclustering;
import core.clustering.HardClustering;
import core.clustering.SoftBiclustering;
import core.clustering.SoftClustering;
import core.clustering.spectral.util.BipartiteDecomposition;
import core.clustering.util.ClusterUtils;
import core.clustering.util.IterativeClusterer;
import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.SymMatrix;
import matrix.decomp.jni.ArpackEVD;
import matrix.decomp.jni.ArpackException;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixMult;
import matrix.util.MatrixUtils;

/**
 * Spectral clustering: a spectral decomposition embeds the objects as the rows of a matrix, and
 * another clusterer clusters the embedded objects; object i of the result is row i of the
 * embedding. The bipartite decomposition embeds the features too, in the rows before the objects;
 * they are clustered with the objects and the result is a biclustering. The result is hard or
 * soft as that of the clusterer.
 */
public class SpectralClusterer implements Clusterer {

	protected BipartiteDecomposition decomposition;
	protected KernelFunction kernel;
	protected IterativeClusterer clusterer;

	public SpectralClusterer(BipartiteDecomposition decomposition, IterativeClusterer clusterer) {
		this.decomposition = decomposition;
		this.clusterer = clusterer;
	}

	/**
	 * For subclasses that embed the objects of a kernel into k dimensions.
	 */
	protected SpectralClusterer(KernelFunction kernel, int k, IterativeClusterer clusterer) {
		this(null, clusterer);
		this.kernel = kernel;
		clusterer.setK(k);
	}

	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		DenseMatrix Z = embed(dataset);
		Clustering inner = clusterer.findClusters(new ColDataset(dataset.getDatasetId(), MatrixUtils.buildTranspose(Z)));
		int k = inner.size(), features = Z.rows() - dataset.size();
		Clustering result = ClusterUtils.buildClustering(dataset, k, ClusterUtils.isSoft(inner), features > 0);
		if (result instanceof SoftClustering) {
			DenseMatrix W = ((SoftClustering) inner).getWeights();
			for (int i = 0; i < W.rows(); i++) {
				for (int c = 0; c < k; c++) {
					if (i < features) ((SoftBiclustering) result).setFeatureWeight(i, c, W.getQuick(i, c));
					else ((SoftClustering) result).setWeight(i - features, c, W.getQuick(i, c));
				}
			}
		} else {
			int[] membership = ((HardClustering) inner).getMembership();
			for (int i = 0; i < membership.length; i++) {
				if (i < features) ((HardBiclustering) result).assignFeature(i, membership[i]);
				else ((HardClustering) result).assign(i - features, membership[i]);
			}
		}
		return result;
	}

	/**
	 * @return the embedding, one row for each object (after one for each feature, if any).
	 */
	protected DenseMatrix embed(Dataset dataset) throws ClusteringException {
		return decomposition.decompose(dataset);
	}

	/**
	 * @return the n x k matrix of the eigenvectors of the k largest eigenvalues of a symmetric
	 * matrix.
	 */
	protected static DenseMatrix eigenvectors(DoubleMatrix S, int k) throws ClusteringException {
		try {
			return new ArpackEVD().factorSelected(S, k, true).getEigenvectors();
		} catch (ArpackException e) {
			throw new ClusteringException("Eigendecomposition failed: " + e, e);
		}
	}

	/**
	 * Scales a symmetric matrix in place to D^-1/2 S D^-1/2, D holding its row sums.
	 * @return D^-1/2
	 */
	protected static DiagMatrix scaleInverseDegree(SymMatrix S) {
		DiagMatrix D = MatrixUtils.inverseRootRowSums(S);
		MatrixMult.preMult(D, S);
		MatrixMult.postMult(S, D);
		return D;
	}

	/**
	 * @return the clusterer of the embedded objects.
	 */
	public IterativeClusterer getClusterer() {
		return clusterer;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + (decomposition != null ? decomposition : kernel) + " clusterer=" + clusterer + ")";
	}
}
