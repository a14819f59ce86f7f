package core.clustering.nmf;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.SoftBiclustering;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;

import java.util.Random;

import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixMult;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;
import matrix.util.Normalization;

/**
 * Clustering by a non-negative factorization A ~ W H' of the feature x object (term x document)
 * matrix A: W holds the m x k feature weights, H the n x k object weights. W starts with random
 * values in [0,1); so does H, plus 1 for each object in its cluster of the initial partition.
 * Objects left out of the partition get a zero row of H, which the multiplicative updates keep at
 * 0. The updates of subclasses never raise the error of the factorization; they stop after the
 * maximum number of iterations or when one lowers the error by less than a fraction
 * DEFAULT_EPSILON of it. The result is a soft biclustering: the document memberships from H, the
 * term weights of each cluster from W (see toMemberships).
 */
public abstract class NMFClusterer extends DefaultSamplingClusterer {

	public static final double DEFAULT_EPSILON = 1e-6;

	protected Random random = new Random();

	@Override
	protected Clustering refine(Dataset dataset, HardClustering initial) throws ClusteringException {
		SoftBiclustering clustering = new SoftBiclustering(dataset, initial.size());
		randomize(clustering.getFeatureWeights(), null);
		randomize(clustering.getWeights(), initial.getMembership());
		return refine(dataset, clustering);
	}

	/**
	 * Factorizes the feature x object matrix of the dataset starting from the feature weights (W)
	 * and the object weights (H) of a soft biclustering, and turns the factors into its
	 * weights, in place.
	 * @return the clustering.
	 */
	public SoftBiclustering refine(Dataset dataset, SoftBiclustering clustering) {
		DenseMatrix W = clustering.getFeatureWeights(), H = clustering.getWeights();
		factorize(dataset.getFeatureObjectMatrix(), W, H);
		toMemberships(W, H);
		return clustering;
	}

	/**
	 * Improves W and H in place by updates until maxIterations are made or one lowers the error
	 * by less than a fraction DEFAULT_EPSILON of it; lastIterationCount counts them.
	 * @return the error of the final factorization.
	 */
	public double factorize(DoubleMatrix A, DenseMatrix W, DenseMatrix H) {
		lastIterationCount = 0;
		double last, error = error(A, W, H);
		do {
			lastIterationCount++;
			last = error;
			update(A, W, H);
			error = error(A, W, H);
		} while (lastIterationCount < maxIterations && last - error > DEFAULT_EPSILON * last);
		return error;
	}

	/**
	 * Makes one multiplicative update of W, then one of H, so that W first follows the start of H.
	 */
	protected abstract void update(DoubleMatrix A, DenseMatrix W, DenseMatrix H);

	/**
	 * @return the error of the factorization A ~ W H' that the updates lower.
	 */
	protected abstract double error(DoubleMatrix A, DenseMatrix W, DenseMatrix H);

	/**
	 * Turns the factors into the weights of a soft biclustering, in place. A ~ W H' is unchanged
	 * when a column of W is divided by a value and that of H multiplied by it; so each column of W
	 * is scaled to sum 1, the term weights (profile) of the cluster, and H takes the column sums of
	 * W: entry (j,c) becomes the mass of the reconstructed column j of A that cluster c gives. Each
	 * row of H is then scaled to sum 1, the memberships of the object; a zero row stays 0 (the
	 * object is unassigned).
	 */
	protected static void toMemberships(DenseMatrix W, DenseMatrix H) {
		MatrixMult.postMult(H, new DiagMatrix(MatrixUtils.columnSums(W), false));
		Normalization.normalizeColumnL1(W);
		Normalization.normalizeRowL1(H);
	}

	/**
	 * Sets X to random values in [0,1); with a membership, adds 1 to the value of each row in its
	 * cluster and sets the rows of unassigned objects to 0.
	 */
	protected void randomize(DenseMatrix X, int[] membership) {
		for (int i = 0; i < X.rows(); i++) {
			for (int c = 0; c < X.columns(); c++) {
				if (membership == null) X.setQuick(i, c, random.nextDouble());
				else X.setQuick(i, c, membership[i] < 0 ? 0 : random.nextDouble() + (membership[i] == c ? 1 : 0));
			}
		}
	}

	/**
	 * Multiplies X in place by 1 - beta + beta N / (X F'F), entry by entry; entries whose
	 * denominator is 0 stay.
	 */
	protected static void multiply(DenseMatrix X, DenseMatrix N, DenseMatrix F, double beta) {
		int k = F.columns();
		DenseMatrix XG = (DenseMatrix) MatrixMult.mult(X, (DenseMatrix) MatrixMult.mult(F, F, new DenseMatrix(k, k), true, false));
		for (int i = 0; i < X.rows(); i++) {
			for (int c = 0; c < k; c++) {
				if (XG.getQuick(i, c) > 0) X.setQuick(i, c, X.getQuick(i, c) * (1 - beta + beta * N.getQuick(i, c) / XG.getQuick(i, c)));
			}
		}
	}

	/**
	 * @return A X, or A' X if transpose is true. With W and H given, each entry a_ij of A is first
	 * divided by the entry (W H')_ij of the factorization (and taken as 0 where that is 0).
	 */
	protected static DenseMatrix product(DoubleMatrix A, final DenseMatrix X, final boolean transpose, final DenseMatrix W, final DenseMatrix H) {
		final DenseMatrix P = new DenseMatrix(transpose ? A.columns() : A.rows(), X.columns());
		A.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				if (W != null) {
					double wh = dot(W, row, H, column);
					value = wh > 0 ? value / wh : 0;
				}
				int to = transpose ? column : row, from = transpose ? row : column;
				for (int c = 0; c < X.columns(); c++) P.setQuick(to, c, P.getQuick(to, c) + value * X.getQuick(from, c));
			}
		});
		return P;
	}

	/**
	 * @return the squared Frobenius norm of A - W H'.
	 */
	protected static double squaredError(DoubleMatrix A, final DenseMatrix W, final DenseMatrix H) {
		final double[] sum = new double[1];
		A.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				sum[0] += value * value - 2 * value * dot(W, row, H, column);
			}
		});
		// the squared norm of W H' is the sum of the entries of (W'W) o (H'H)
		int k = W.columns();
		DenseMatrix GW = (DenseMatrix) MatrixMult.mult(W, W, new DenseMatrix(k, k), true, false);
		DenseMatrix GH = (DenseMatrix) MatrixMult.mult(H, H, new DenseMatrix(k, k), true, false);
		for (int c = 0; c < k; c++) {
			for (int d = 0; d < k; d++) sum[0] += GW.getQuick(c, d) * GH.getQuick(c, d);
		}
		return sum[0];
	}

	/**
	 * @return (W H')_ij
	 */
	protected static double dot(DenseMatrix W, int i, DenseMatrix H, int j) {
		double s = 0;
		for (int c = 0; c < W.columns(); c++) s += W.getQuick(i, c) * H.getQuick(j, c);
		return s;
	}
}
