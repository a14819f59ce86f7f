package core.metrics.kernel.util;

import matrix.DoubleMatrix;
import matrix.util.MatrixUtils;

/**
 * Operations on kernel matrices.
 */
public class KernelUtils {

	private KernelUtils() {}

	/**
	 * Shifts the diagonal of a square matrix in place by minus its mean value, K - (tr K / n) I,
	 * so that the trace becomes 0 and the diagonal no longer dominates.
	 */
	public static void applyZeroTraceShift(DoubleMatrix K) {
		MatrixUtils.shiftDiagonal(K, -MatrixUtils.meanTrace(K));
	}
}
