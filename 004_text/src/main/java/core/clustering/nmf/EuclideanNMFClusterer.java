package core.clustering.nmf;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;

/**
 * Non-negative factorization A ~ W H' of the feature x object matrix that lowers the squared
 * Euclidean (Frobenius) distance of A and W H' by the multiplicative updates of Lee and Seung:
 * W <- W o AH / (W H'H), then H <- H o A'W / (H W'W).
 */
public class EuclideanNMFClusterer extends NMFClusterer {

	public EuclideanNMFClusterer(int k) {
		setK(k);
	}

	@Override
	protected void update(DoubleMatrix A, DenseMatrix W, DenseMatrix H) {
		multiply(W, product(A, H, false, null, null), H, 1);
		multiply(H, product(A, W, true, null, null), W, 1);
	}

	@Override
	protected double error(DoubleMatrix A, DenseMatrix W, DenseMatrix H) {
		return squaredError(A, W, H);
	}
}
