package core.clustering.spectral.util;

import core.clustering.ClusteringException;
import core.data.Dataset;

import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.decomp.SVD;
import matrix.decomp.jni.ArpackException;
import matrix.decomp.jni.ArpackSVD;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixMult;
import matrix.util.MatrixUtils;
import matrix.util.Normalization;

/**
 * Spectral embedding of the bipartite graph of features and objects whose edge weights are the
 * entries of the feature x object matrix A (spectral co-clustering). A is scaled to
 * An = D1^-1/2 A D2^-1/2 by the feature degrees D1 and the object degrees D2 (row and column
 * sums), and the k largest singular vectors U and V of An give the embedding
 * Z = [D1^-1/2 U; D2^-1/2 V]. The first singular vectors are kept: in a graph of k separate
 * blocks the rows of Z of different blocks are orthogonal, which suits orthogonal seeding and the
 * cosine similarity. Features and objects of degree 0 get zero rows.
 */
public class BipartiteDecomposition {

	protected int k;

	public BipartiteDecomposition(int k) {
		this.k = k;
	}

	/**
	 * @return the (m + n) x k embedding Z: a row for each of the m features, then a row for each of
	 * the n objects.
	 * @throws ClusteringException if the singular value decomposition fails, for example when k is
	 * not below both m and n.
	 */
	public DenseMatrix decompose(Dataset dataset) throws ClusteringException {
		DiagMatrix D1 = new DiagMatrix(dataset.features()), D2 = new DiagMatrix(dataset.size());
		DoubleMatrix An = Normalization.scaleInverseDegree(dataset.getFeatureObjectMatrix(), D1, D2, true);
		SVD svd;
		try {
			svd = new ArpackSVD().factorSelected(An, k);
		} catch (ArpackException e) {
			throw new ClusteringException("Singular value decomposition failed: " + e, e);
		}
		return MatrixUtils.stackVertical(new DoubleMatrix[] {MatrixMult.preMult(D1, svd.getU()), MatrixMult.preMult(D2, svd.getV())});
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + ")";
	}
}
