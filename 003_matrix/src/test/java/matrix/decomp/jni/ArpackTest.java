package matrix.decomp.jni;

import static org.junit.Assert.*;

import org.junit.Test;

import matrix.DoubleMatrix;
import matrix.decomp.EVD;
import matrix.decomp.SVD;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixUtils;

public class ArpackTest
{
	private static final double EPS = 1e-8;

	/** Eigenvalues 8, 4, 0, -4 with the Hadamard eigenvectors below. */
	private static final DenseMatrix SYM = new DenseMatrix(4, 4, new double[] {
		2, 2, 4, 0,  2, 2, 0, 4,  4, 0, 2, 2,  0, 4, 2, 2 });
	private static final double[][] H = { { 1, 1, 1, 1 }, { 1, -1, 1, -1 }, { 1, 1, -1, -1 }, { 1, -1, -1, 1 } };

	/** Column j of M equals the direction of e up to sign; returns the sign. */
	private static double sign(double[] e, DenseMatrix M, int j)
	{
		double norm = 0, dot = 0;
		for (int i = 0; i < e.length; i++) {
			norm += e[i] * e[i];
			dot += e[i] * M.get(i, j);
		}
		double s = Math.signum(dot) / Math.sqrt(norm);
		for (int i = 0; i < e.length; i++) {
			assertEquals(s * e[i], M.get(i, j), EPS);
		}
		return Math.signum(dot);
	}

	@Test
	public void evdDenseAndSparse() throws Exception
	{
		for (DoubleMatrix A : new DoubleMatrix[] { SYM, new SparseRowMatrix(SYM) }) {
			EVD largest = new ArpackEVD().factorSelected(A, 2, true);
			assertArrayEquals(new double[] { 8, 4 }, largest.getEigenvalues(), EPS);
			sign(H[0], largest.getEigenvectors(), 0);
			sign(H[1], largest.getEigenvectors(), 1);
			EVD smallest = new ArpackEVD().factorSelected(A, 2, false);
			assertArrayEquals(new double[] { -4, 0 }, smallest.getEigenvalues(), EPS);
			sign(H[3], smallest.getEigenvectors(), 0);
			sign(H[2], smallest.getEigenvectors(), 1);
		}
	}

	/** A = 24 u1 v1' + 12 u2 v2' + 6 u3 v3', u from H, v from (1/3)[[1,2,2],[2,1,-2],[2,-2,1]]. */
	private static final DenseMatrix RECT = new DenseMatrix(4, 3, new double[] {
		10, 2, 6, -2,  8, 4, 12, 8,  5, 13, 3, 11 });
	private static final double[][] V = { { 1, 2, 2 }, { 2, 1, -2 } };

	/** The two largest singular triplets of RECT (or of its transpose, with U and V swapped). */
	private static void checkSvd(SVD svd, boolean transposed)
	{
		assertArrayEquals(new double[] { 24, 12 }, svd.getS(), EPS);
		for (int j = 0; j < 2; j++) {
			double su = sign(H[j], transposed ? svd.getV() : svd.getU(), j);
			double sv = sign(V[j], transposed ? svd.getU() : svd.getV(), j);
			assertEquals(su, sv, 0);
		}
	}

	@Test
	public void svdTallAndWide() throws Exception
	{
		checkSvd(new ArpackSVD().factorSelected((DoubleMatrix)RECT, 2), false);
		DenseMatrix wide = MatrixUtils.buildTranspose(RECT);
		checkSvd(new ArpackSVD().factorSelected((DoubleMatrix)wide, 2), true);
		// the typed overload passes rows < columns to the native code as is
		checkSvd(new ArpackSVD().factorSelected(new SparseRowMatrix(wide), 2), true);
	}

	@Test
	public void tooManyEigenvalues()
	{
		try {
			new ArpackEVD().factorSelected(SYM, 4, true);
			fail();
		} catch (ArpackException e) {
			assertEquals(-3, e.getErrorId());
			assertEquals("NCV must be greater than NEV and less than or equal to N.", e.getReasonString());
		}
	}
}
