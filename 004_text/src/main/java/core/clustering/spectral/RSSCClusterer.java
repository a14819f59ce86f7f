package core.clustering.spectral;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.SoftBiclustering;
import core.data.Dataset;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixMult;
import matrix.util.MatrixVisitor;
import matrix.util.Normalization;

/**
 * Refined soft spectral co-clustering: the soft biclustering of SSCClusterer starts a
 * non-negative factorization A ~ W H' of the feature x object matrix A, W the m x k feature
 * weights and H the n x k object weights, which REFINE_ITERATIONS multiplicative updates of Lee
 * and Seung for the Euclidean distance refine. Each row of W and of H is then scaled to sum 1 and
 * gives the memberships of the soft biclustering.
 */
public class RSSCClusterer extends SSCClusterer {

	public static final int REFINE_ITERATIONS = 100;

	public RSSCClusterer(int k) {
		super(k);
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		SoftBiclustering clustering = (SoftBiclustering) super.findClusters(dataset);
		DenseMatrix W = clustering.getFeatureWeights(), H = clustering.getWeights();
		DoubleMatrix A = dataset.getFeatureObjectMatrix();
		for (int i = 0; i < REFINE_ITERATIONS; i++) {
			update(H, product(A, W, true), W);
			update(W, product(A, H, false), H);
		}
		Normalization.normalizeRowL1(W);
		Normalization.normalizeRowL1(H);
		return clustering;
	}

	/**
	 * Multiplies X in place by N / (X F'F), entry by entry.
	 */
	private static void update(DenseMatrix X, DenseMatrix N, DenseMatrix F) {
		int k = F.columns();
		DenseMatrix G = (DenseMatrix) MatrixMult.mult(F, F, new DenseMatrix(k, k), true, false);
		DenseMatrix XG = (DenseMatrix) MatrixMult.mult(X, G);
		for (int i = 0; i < X.rows(); i++) {
			for (int c = 0; c < k; c++) {
				if (XG.getQuick(i, c) > 0) X.setQuick(i, c, X.getQuick(i, c) * N.getQuick(i, c) / XG.getQuick(i, c));
			}
		}
	}

	/**
	 * @return A X, or A' X if transpose is true.
	 */
	private static DenseMatrix product(DoubleMatrix A, final DenseMatrix X, final boolean transpose) {
		final DenseMatrix P = new DenseMatrix(transpose ? A.columns() : A.rows(), X.columns());
		A.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				int to = transpose ? column : row, from = transpose ? row : column;
				for (int c = 0; c < X.columns(); c++) P.setQuick(to, c, P.getQuick(to, c) + value * X.getQuick(from, c));
			}
		});
		return P;
	}
}
