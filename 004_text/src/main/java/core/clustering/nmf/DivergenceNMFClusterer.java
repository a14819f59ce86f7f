package core.clustering.nmf;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;

/**
 * Non-negative factorization A ~ W H' of the feature x object matrix that lowers the generalized
 * Kullback-Leibler divergence D(A || W H') = sum a_ij log(a_ij / (W H')_ij) - a_ij + (W H')_ij by
 * the multiplicative updates of Lee and Seung. With R = A / (W H') entry by entry:
 * W_ic <- W_ic (R H)_ic / sum_j H_jc, then H_jc <- H_jc (R'W)_jc / sum_i W_ic.
 */
public class DivergenceNMFClusterer extends NMFClusterer {

	public DivergenceNMFClusterer(int k) {
		setK(k);
	}

	@Override
	protected void update(DoubleMatrix A, DenseMatrix W, DenseMatrix H) {
		scale(W, product(A, H, false, W, H), MatrixUtils.columnSums(H));
		scale(H, product(A, W, true, W, H), MatrixUtils.columnSums(W));
	}

	/**
	 * Multiplies X in place by N / s, s holding a divisor for each column; columns whose divisor
	 * is 0 stay.
	 */
	private static void scale(DenseMatrix X, DenseMatrix N, double[] s) {
		for (int i = 0; i < X.rows(); i++) {
			for (int c = 0; c < s.length; c++) {
				if (s[c] > 0) X.setQuick(i, c, X.getQuick(i, c) * N.getQuick(i, c) / s[c]);
			}
		}
	}

	/**
	 * Entries of A where W H' is 0 (objects left out, with zero rows of H) are skipped.
	 */
	@Override
	protected double error(DoubleMatrix A, final DenseMatrix W, final DenseMatrix H) {
		final double[] sum = new double[1];
		A.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				double wh = dot(W, row, H, column);
				if (value > 0 && wh > 0) sum[0] += value * Math.log(value / wh) - value;
			}
		});
		// the entries of W H' add up to sum_c (sum_i W_ic)(sum_j H_jc)
		double[] sumW = MatrixUtils.columnSums(W), sumH = MatrixUtils.columnSums(H);
		for (int c = 0; c < sumW.length; c++) sum[0] += sumW[c] * sumH[c];
		return sum[0];
	}
}
