/*
 * Computes a k-term singular value decomposition through native routines from jni_arpack, loaded
 * at class initialisation. Wide matrices are transposed first. Otherwise dense and sparse-row
 * matrices go to their own overloads and other types are copied into a DenseMatrix. Each overload
 * sizes buffers from k and the shape, then wraps the results in an SVD.
 */
package matrix.decomp.jni;

import matrix.DoubleMatrix;
import matrix.decomp.SVD;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixUtils;

public class ArpackSVD {
	
	static {
		System.loadLibrary("jni_arpack");
	}
	
	public SVD factorSelected(DoubleMatrix A, int k) throws ArpackException {
		// If A has fewer rows than columns, the transpose factors as U' S V'^T, so A = V' S U'^T
		// and the factors are swapped: a 3x5 A becomes a 5x3 B, and the 5xk and 3xk results come
		// back as V and U.
		if (A.rows() < A.columns()) {
			// If m < n we still want to calculate the factorization.
			// For this purpose we create the SVD of the transposed matrix
			// and then interchange U and V.
			DenseMatrix B = MatrixUtils.buildTranspose(A);
			// B is statically a DenseMatrix, so this call goes straight to the dense overload.
			SVD transposeSvd = factorSelected(B, k);
			
			return new SVD(transposeSvd.getS(), transposeSvd.getV(), transposeSvd.getU());
		}
		
		if (A instanceof DenseMatrix) {
			return factorSelected((DenseMatrix)A, k);
		} else if (A instanceof SparseRowMatrix) {
			return factorSelected((SparseRowMatrix)A, k);
		} else {
			// use dense implementations as a workaround
			return factorSelected(new DenseMatrix(A), k);
		}
	}
	
	public SVD factorSelected(DenseMatrix A, int k) throws ArpackException {
		int rows = A.rows();
		int cols = A.columns();

		double[] s = new double[k];
		double[] u = new double[rows * k];
		double[] v = new double[cols * k];

		int errorId = factorDense(k, rows, cols, s, u, v, A.getData());
		if (errorId != 0) {
			throw new ArpackException(errorId, "Computing " + k + "-dim SVD for " + A.getClass().getSimpleName());
		}

		return new SVD(s, u, v);
	}
	
	public SVD factorSelected(SparseRowMatrix A, int k) throws ArpackException {
		int rows = A.rows();
		int cols = A.columns();
		
		double[] s = new double[k];
		double[] u = new double[rows * k];
		double[] v = new double[cols * k];
		
		int errorId = factorSparseRow(k, rows, cols, s, u, v, A.getData(), A.getRowPointers(), A.getUsed(), A.getColumnIndices());
		if (errorId != 0) {
			throw new ArpackException(errorId, "Computing " + k + "-dimension SVD for " + A.getClass().getSimpleName());
		}
		
		return new SVD(s, u, v);
	}
	
	private native int factorDense(int k, int rows, int cols, double[] s, double[] u, double[] v, double[] data);
	private native int factorSparseRow(int k, int rows, int cols, double[] s, double[] u, double[] v, double[] data, int[] rowPointer, int[] used, int[] columns);
}
