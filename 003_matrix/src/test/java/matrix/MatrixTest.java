/*
 * Checks the matrix library against hand-worked numbers: a Matrix Market write and read round
 * trip, element-wise updates on symmetric and diagonal matrices, statistics that must match a
 * dense copy, which entries sparse rows visit, degree scaling, index sorting and row L2
 * normalization.
 */
package matrix;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;
import matrix.io.MatrixMarketStorage;
import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixUtils;
import matrix.util.Normalization;
import matrix.util.VectorUtils;
import matrix.util.math.Functions;

public class MatrixTest
{
	private static final double EPS = 1e-9;

	/**
	 * Builds a symmetric 3 x 3 matrix by setting only the upper triangle; the tests read the
	 * mirrored values below the diagonal, as at (1,0).
	 */
	private static SymMatrix sym()
	{
		SymMatrix S = new SymMatrix(3);
		S.set(0, 0, 1); S.set(0, 1, 2); S.set(0, 2, -4);
		S.set(1, 1, 3); S.set(1, 2, 5); S.set(2, 2, 6);
		return S;
	}

	/** A sparse matrix with two spare slots in every row. */
	private static SparseRowMatrix sparse()
	{
		SparseRowMatrix A = new SparseRowMatrix(3, 4, 3);
		A.set(0, 3, 2); A.set(0, 1, 1); A.set(2, 0, -3);
		return A;
	}

	@Test
	public void matrixMarketWriteThenRead() throws Exception
	{
		SparseRowMatrix A = sparse();
		StringWriter out = new StringWriter();
		MatrixMarketStorage storage = new MatrixMarketStorage(true, 4);
		storage.write(out, A);
		// The three header values match the 3 x 4 shape and the 3 entries set by sparse().
		assertArrayEquals(new int[] {3, 4, 3}, storage.readDetails(new StringReader(out.toString())));
		DoubleMatrix B = storage.read(new StringReader(out.toString()));
		assertTrue(B instanceof SparseRowMatrix);
		assertEquals(0, MatrixUtils.absDiff(A, B), EPS);
	}

	@Test
	public void elementWiseOpsOnSymAndDiag()
	{
		SymMatrix S = sym();
		S.scale(2);
		S.add(1.0);
		S.assign(Functions.square());
		// Entry (1,0) starts at 2, becomes 4 after scaling, 5 after adding 1 and 25 after
		// squaring; the diagonal 3 ends at 49.
		assertEquals(25, S.get(1, 0), EPS);
		assertEquals(49, S.get(1, 1), EPS);
		S.assign((row, col, v) -> v + 10);
		assertEquals(35, S.get(0, 1), EPS);
		assertEquals(35, S.get(1, 0), EPS);

		DiagMatrix D = new DiagMatrix(new double[] {1, 4, 9});
		D.scale(2);
		D.assign(Functions.sqrt());
		// The diagonal 4 becomes 8 and then sqrt(8); off-diagonal entries stay 0.
		assertEquals(Math.sqrt(8), D.get(1, 1), EPS);
		assertEquals(0, D.get(0, 1), EPS);
		D.zero();
		assertEquals(0, MatrixUtils.normFrob(D), EPS);
	}

	@Test
	public void symStatisticsEqualDenseCopy()
	{
		SymMatrix S = sym();
		DenseMatrix A = new DenseMatrix(S);
		assertEquals(MatrixUtils.mean(A), MatrixUtils.mean(S), EPS);
		assertEquals(MatrixUtils.sdev(A), MatrixUtils.sdev(S), EPS);
		assertEquals(MatrixUtils.normFrob(A), MatrixUtils.normFrob(S), EPS);
		assertArrayEquals(MatrixUtils.range(A), MatrixUtils.range(S), EPS);
		DiagMatrix D = new DiagMatrix(new double[] {-1, -2, -3});
		// Every diagonal entry is negative, yet the maximum is 0, so the off-diagonal zeros count.
		assertEquals(0, MatrixUtils.max(D), EPS);
	}

	@Test
	public void sparseSpareCapacityIsNeitherWrittenNorVisited()
	{
		SparseRowMatrix A = sparse();
		A.assign((row, col, v) -> v + 1);
		final int[] visits = new int[1];
		A.accept((row, col, v) -> visits[0]++);
		// Adding 1 leaves 3, 2 and -2 in the three stored entries, and only those entries are
		// visited.
		assertEquals(3, visits[0]);
		// normalizeRowL2 reads every slot of a row's block, spare ones included.
		Normalization.normalizeRowL2(A);
		// Row 0 now holds 3 and 2, so its norm is sqrt(9 + 4); a spare slot raised by assign would
		// change this.
		assertEquals(3 / Math.sqrt(13), A.get(0, 3), EPS);

		SparseRowMatrix B = MatrixUtils.toSparseMatrix(new DenseMatrix(A));
		assertEquals(3, B.getData().length);
	}

	@Test
	public void scaleInverseDegreeOfSym()
	{
		SymMatrix S = new SymMatrix(2);
		S.set(0, 0, 1); S.set(0, 1, 1); S.set(1, 1, 3);
		DoubleMatrix N = Normalization.scaleInverseDegree(S, true);
		// d = (2, 4): 1/sqrt(2*4)
		assertEquals(1 / Math.sqrt(8), N.get(0, 1), EPS);
		// The diagonal 3 is divided by sqrt(4 * 4), giving 0.75.
		assertEquals(0.75, N.get(1, 1), EPS);
	}

	@Test
	public void sortIndices()
	{
		DenseVector v = new DenseVector(new double[] {0.5, 3, -1, 2});
		// Passing true gives descending order: 3, 2, 0.5 and -1 sit at indices 1, 3, 0 and 2.
		assertArrayEquals(new int[] {1, 3, 0, 2}, VectorUtils.sortIndices(v, true));
		assertArrayEquals(new int[] {2, 0, 3, 1}, VectorUtils.sortIndices(v, false));
	}

	@Test
	public void normalizeRowL2()
	{
		DenseMatrix A = new DenseMatrix(new double[][] {{3, 4}, {0, 0}});
		Normalization.normalizeRowL2(A);
		assertEquals(0.6, A.get(0, 0), EPS);
		assertEquals(0.8, A.get(0, 1), EPS);
		SparseRowMatrix B = sparse();
		Normalization.normalizeRowL2(B);
		assertEquals(2 / Math.sqrt(5), B.get(0, 3), EPS);
		assertEquals(-1, B.get(2, 0), EPS);
		// Row 1 stores nothing and must still read 0 after normalization.
		assertEquals(0, B.get(1, 1), EPS);
	}
}
