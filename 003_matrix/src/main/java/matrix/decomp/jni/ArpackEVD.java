/*
 * Computes k eigenpairs of a square matrix through native routines from the jni_arpack library,
 * which is loaded when the class initialises. The generic entry point sends dense and sparse-row
 * matrices to their own overloads and copies any other type into a DenseMatrix first. Each
 * overload allocates output buffers, hands raw storage to the native call and wraps the filled
 * buffers in an EVD.
 */
package matrix.decomp.jni;

import matrix.DoubleMatrix;
import matrix.decomp.EVD;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;

public class ArpackEVD {
	
	static {
		System.loadLibrary("jni_arpack");
	}
	
	public EVD factorSelected(DoubleMatrix A, int k, boolean largest) throws ArpackException {
		if (A instanceof DenseMatrix) {
			return factorSelected((DenseMatrix)A, k, largest);
		} else if (A instanceof SparseRowMatrix) {
			return factorSelected((SparseRowMatrix)A, k, largest);
		} else {
			// use dense implementations as a workaround
			return factorSelected(new DenseMatrix(A), k, largest);
		}
	}
	
	public EVD factorSelected(DenseMatrix A, int k, boolean largest) throws ArpackException {
		int n = A.rows();
		if (n != A.columns()) {
			throw new ArpackException("Eigendecomposition may only be applied to a square symmetric matrix.");
		}
		
		// These buffers hold k eigenvalues and n*k eigenvector entries, so the EVD built from them
		// gets n rows and k columns.
		double[] s = new double[k];
		double[] ev = new double[n * k];

		int errorId = factorDense(k, largest, n, s, ev, A.getData());
		// Any nonzero native return code becomes an ArpackException carrying that code.
		if (errorId != 0) {
			throw new ArpackException(errorId, "Computing " + k + "-dim EVD for " + A.getClass().getSimpleName());
		}

		return new EVD(s, ev);
	}
	
	public EVD factorSelected(SparseRowMatrix A, int k, boolean largest) throws ArpackException {
		int n = A.rows();
		if (n != A.columns()) {
			throw new ArpackException("Eigendecomposition may only be applied to a square symmetric matrix.");
		}
		
		double[] s = new double[k];
		double[] ev = new double[n * k];
		
		// Passes the matrix's raw value, row pointer, used and column index arrays directly to the
		// native routine.
		int errorId = factorSparseRow(k, largest, n, s, ev, A.getData(), A.getRowPointers(), A.getUsed(), A.getColumnIndices());
		if (errorId != 0) {
			throw new ArpackException(errorId, "Computing " + k + "-dimension EVD for " + A.getClass().getSimpleName());
		}
		
		return new EVD(s, ev);
	}
	
	private native int factorDense(int k, boolean largest, int n, double[] eigenvalues, double[] eigenvectors, double[] data);
	private native int factorSparseRow(int k, boolean largest, int n, double[] eigenvalues, double[] eigenvectors, double[] data, int[] rowPointer, int[] used, int[] columns);
}
