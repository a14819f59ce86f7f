/*
 * Holds a singular value decomposition: singular values s plus dense matrices U and V whose column
 * counts must both equal the length of s.
 */
package matrix.decomp;

import matrix.dense.DenseMatrix;

public class SVD {
    protected double[] s;
    protected DenseMatrix U, V;

    public SVD(double[] s, DenseMatrix U, DenseMatrix V) {
        if (s.length != U.columns()) {
			throw new IllegalArgumentException("Number of singular values does not correspond to the number of left singular vectors.");
		}
        if (s.length != V.columns()) {
			throw new IllegalArgumentException("Number of singular values does not correspond to the number of right singular vectors.");
		}
        this.s = s;
        this.U = U;
        this.V = V;
    }

    public SVD(int m, int n, int rank) {
        // Builds zero-filled m x rank and n x rank factors.
        this(new double[rank], new DenseMatrix(m,rank), new DenseMatrix(n,rank));
    }

    public SVD(double[] s, double[] dataU, double[] dataV) {
    	// Each flat array is wrapped with s.length columns and length/s.length rows, e.g. 20
    	// entries with 4 values give 5x4.
    	this(s, new DenseMatrix(dataU.length/s.length, s.length, dataU, false), new DenseMatrix(dataV.length/s.length, s.length, dataV, false));
    }
    
    public int getRank() {
    	return this.s.length;
    }
    
    public DenseMatrix getU() {
		return U;
	}

	public DenseMatrix getV() {
		return V;
	}

	public double[] getS() {
		return s;
	}
	
} /* SVD */
