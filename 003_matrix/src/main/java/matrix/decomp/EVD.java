/*
 * Holds an eigendecomposition: eigenvalues plus a dense matrix E with one column per eigenvalue,
 * checked on construction.
 */
package matrix.decomp;

import matrix.dense.DenseMatrix;

public class EVD {
    protected double[] eigenvalues;
    protected DenseMatrix E;

    public EVD(double[] eigenvalues, DenseMatrix E) {
    	// At least one eigenvalue is required, and E must have exactly one column per eigenvalue.
    	if (eigenvalues.length < 1) {
    		throw new IllegalArgumentException("Invalid number of eigenvalues: "+eigenvalues.length);
    	}
    	if (eigenvalues.length != E.columns()) {
			throw new IllegalArgumentException("Number of eigenvalues does not correspond to the number of eigenvectors.");
		}
        this.eigenvalues = eigenvalues;
        this.E = E;
    }

	public EVD(int n, int rank) {
        this(new double[rank], new DenseMatrix(n, rank));
    }
	
    public EVD(double[] eigenvalues, double[] dataE) {
    	// The row count is derived from the flat array, e.g. 12 entries with 3 eigenvalues give a
    	// 4x3 matrix.
    	this(eigenvalues, new DenseMatrix(dataE.length/eigenvalues.length, eigenvalues.length, dataE, false));
    }

    public int getRank() {
    	return this.eigenvalues.length;
    }
    
	public double[] getEigenvalues() {
		return this.eigenvalues;
	}

	public DenseMatrix getEigenvectors() {
		return this.E;
	}
	
} /* EVD */
