/*
 * Rescales vectors and matrices in place and returns the same object, so calls can be chained;
 * only the two scaleInverse methods can return a copy, and only when deep is true. Vector methods
 * map values to [0, 1] by range or divide them by an L1 or L2 total. Matrix methods do the same
 * over the whole matrix, per row or per column: they first gather totals into an array, then
 * rewrite each cell through a MatrixFunction. Row and column L2 pass a SparseRowMatrix to
 * overloads that work directly on its stored-value arrays. Methods that test for a zero total give
 * zeros instead of dividing by zero.
 */
package matrix.util;

import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.DoubleVector;
import matrix.sparse.SparseRowMatrix;
import matrix.util.math.Functions;

import misc.util.DoubleArrays;

public class Normalization {

	
	protected static final double EPSILON = 1.0e-15;

	private Normalization() {
		// empty constructor
	}
	
	/**
	 * Maps each entry to (x - min) / (max - min), so [2, 4, 6] becomes [0, 0.5, 1]; a constant
	 * vector has range 0 and is set to all zeros.
	 */
	public static DoubleVector normalizeRange(DoubleVector v) {

		double maxValue = VectorUtils.max(v);
		double minValue = VectorUtils.min(v);
		double range = maxValue - minValue;

		int n = v.size();
		for (int index = 0; index < n; index++) {

			v.setQuick(index, range != 0 ? (v.getQuick(index) - minValue) / range : 0.0);
		}

		return v;
	}
	
	public static DoubleVector normalizeL1(DoubleVector v){

		int n = v.size();
		// Divides by the signed sum, not the sum of absolute values: [1, 3] becomes [0.25, 0.75],
		// while [1, -1] sums to 0 and is zeroed.
		double length = VectorUtils.sum(v);

		if (length != 0) {

			for (int index = 0; index < n; index++) {
				v.setQuick(index, v.getQuick(index) / length);
			}

			return v;
		}

		v.zero();
		return v;
	}
	
	/**
	 * Scales to unit Euclidean length: [3, 4] has squared length 25, factor 1/5 and result [0.6,
	 * 0.8]; an all-zero vector stays zero.
	 */
	public static DoubleVector normalizeL2(DoubleVector v) {

		int n = v.size();
		double w, length = 0.0;

		for (int index = 0; index < n; index++) {
			w = v.getQuick(index);

			length += (w * w);
		}

		if (length != 0) {

			// Turns the squared length into its reciprocal root once, so the loop multiplies each
			// entry instead of dividing it.
			length = 1 / Math.sqrt(length);

			for (int index = 0; index < n; index++) {

				v.setQuick(index, v.getQuick(index) * length);
			}

			return v;
		}

		v.zero();
		return v;
	}

	
	

	
	/**
	 * Subtracts one mean, taken over the whole matrix, from every cell; center instead subtracts a
	 * separate mean from each column.
	 */
	public static DoubleMatrix normalizeZeroMean(DoubleMatrix A) {
		
		double meanValue = MatrixUtils.mean(A);
		
		if (meanValue != 0)	A.assign(Functions.minus(meanValue));
		return A;
	}
	
	public static DoubleMatrix normalizeRange(DoubleMatrix A) {
		
		final double[] rangeArray = MatrixUtils.range(A);
		// Uses rangeArray[0] as the offset and the difference of the two entries as the divisor; a
		// zero divisor sends every cell to 0.
		final double range = rangeArray[1]-rangeArray[0];
		
		A.assign(new MatrixFunction() {
			@Override
			public double apply(int row, int column, double value) {

				return range != 0 ? (value-rangeArray[0])/range : 0.0;
			}});
		
		return A;
	}
	
	public static DoubleMatrix normalizeColumnL2(DoubleMatrix A) {
		
		// Sparse input goes to the overload that scales only the stored values.
		if (A instanceof SparseRowMatrix) {
			
			return normalizeColumnL2((SparseRowMatrix)A);
		}
		
		final double[] squares = MatrixUtils.columnSumOfSquares(A);
		
		// Replaces each column's sum of squares in place with Functions.invSqrt of it, so the cell
		// rewrite below is one multiplication by that column's factor.
		DoubleArrays.apply(squares, Functions.invSqrt());
		
		A.assign(new MatrixFunction() {
			@Override
			public double apply(int row, int column, double value) {

				return value*squares[column];
			}});
		
		return A;
	}
	
	/**
	 * Walks the stored values, whose columns come from the parallel columnIndex array, and adds up
	 * squared lengths per column. It then turns each total into a reciprocal root, giving empty
	 * columns factor 0, and multiplies every stored value by its column's factor. A column storing
	 * 3 and 4 gets factor 1/5.
	 */
	public static DoubleMatrix normalizeColumnL2(SparseRowMatrix A) {
		
		int cols = A.columns();
		double[] data = A.getData();
		int[] columnIndex = A.getColumnIndices();
		
		double[] length = new double[cols];
		int i;
		for (i=0; i<data.length; i++){
			
			length[columnIndex[i]] += data[i]*data[i];
		}
		
		for (i=0; i<cols; i++)
			length[i] = length[i] != 0 ? 1.0/Math.sqrt(length[i]) : 0.0;
		
		for (i=0; i<data.length; i++)
			data[i] *= length[columnIndex[i]];
		
		return A;		
	}
	
	public static DoubleMatrix normalizeRowL2(DoubleMatrix A) {
		
		if (A instanceof SparseRowMatrix) {
			
			return normalizeRowL2((SparseRowMatrix)A);
		}
		
		final double[] squares = MatrixUtils.rowSumOfSquares(A);
		
		DoubleArrays.apply(squares, Functions.invSqrt());
		
		A.assign(new MatrixFunction() {
			@Override
			public double apply(int row, int column, double value) {
				
				return value*squares[row];
				
			}});
		
		return A;		
	}
	
	/**
	 * Row r's stored values run from data[rowPointer[r]] to data[rowPointer[r+1] - 1], so
	 * rowPointer needs rows + 1 entries. Each row is summed, turned into a reciprocal root (0 for
	 * an all-zero row) and then scaled in a second pass over the same span.
	 */
	public static DoubleMatrix normalizeRowL2(SparseRowMatrix A) {
		
		int rows = A.rows();
		double[] data = A.getData();
		int[] rowPointer = A.getRowPointers();
		
		double length;
		int low, i, rowValueIndex;
		
		for (int row=0; row<rows; row++) {
			
			length = 0;
			low = rowPointer[row];
			rowValueIndex = rowPointer[row+1];
			i = rowValueIndex;
			// Iterate over values in non-zero columns for end->start
			while (--i >= low) {
				
				length += data[i]*data[i];
			}
			
			length = length != 0 ? 1.0 / Math.sqrt(length) : 0.0;
			
			i = rowValueIndex;
			
			// Iterate over values in non-zero columns: end->start
			while (--i >= low) {
				
				data[i] *= length;
			}	
		}
		
		return A;
	}
	
	/**
	 * Divides each cell by its signed column sum, so column [1, 3] becomes [0.25, 0.75]; a column
	 * that sums to 0 becomes zeros.
	 */
	public static DoubleMatrix normalizeColumnL1(DoubleMatrix A) {
		
		final double[] columnSums = MatrixUtils.columnSums(A);
		
		A.assign(new MatrixFunction() {
			@Override
			public double apply(int row, int column, double value) {
				
				return columnSums[column] == 0 ? 0.0 : value/columnSums[column];
				
			}});
		
		return A;		
	}
	
	/**
	 * Same as normalizeColumnL1, but uses signed row sums.
	 */
	public static DoubleMatrix normalizeRowL1(DoubleMatrix A) {
		
		final double[] rowSums = MatrixUtils.rowSums(A);
		
		A.assign(new MatrixFunction() {
			@Override
			public double apply(int row, int column, double value) {
				
				return rowSums[row] == 0 ? 0.0 : value/rowSums[row];
			}});
		
		return A;		
	}
	
	
	/**
	 * Adds row sums into D1's data and column sums into D2's data, replaces each with
	 * Functions.invSqrt of it, then forms D1 * A * D2 on A or, when deep is true, on a clone. The
	 * caller's D1 and D2 end up holding the scaling factors. Because the sums are added rather
	 * than assigned, anything already in D1 or D2 counts toward the totals.
	 */
	public static DoubleMatrix scaleInverseDegreeSquares(DoubleMatrix A, 
			DiagMatrix D1, DiagMatrix D2, boolean deep) {
		
		final double[] d1 = D1.getData();
		final double[] d2 = D2.getData();
		
		A.accept(new MatrixVisitor() {
			
			@Override
			public void visit(int row, int column, double value) {
				d1[row] += value;
				d2[column] += value;		
			}});
		
		DoubleArrays.apply(d1, Functions.invSqrt());
		DoubleArrays.apply(d2, Functions.invSqrt());
		
		// The clone is made only after the sums are taken; with deep false the returned matrix is
		// A itself.
		DoubleMatrix AN = deep ? A.clone() : A;
		
		MatrixMult.preMult(D1, AN);
		MatrixMult.postMult(AN, D2);
		
		return AN;

	}
	
	
	/**
	 * Uses fresh diagonals sized to the rows and columns, so the factors are not returned.
	 */
	public static DoubleMatrix scaleInverseDegreeSquares(DoubleMatrix A, boolean deep) {
		
		return scaleInverseDegreeSquares(A, new DiagMatrix(A.rows()), new DiagMatrix(A.columns()), deep);
	}
	

	/**
	 * Same scaling as scaleInverseDegreeSquares, but sums every cell of B by index and applies the
	 * root through DiagMatrix.assign instead of the raw arrays.
	 */
	public static DoubleMatrix scaleInverseDegree(DoubleMatrix A, 
			DiagMatrix D1, DiagMatrix D2, boolean deep) {
		
		int m = A.rows();
		int n = A.columns();
		
		double[] d1 = D1.getData();
		double[] d2 = D2.getData();
		
		int row, col;
		DoubleMatrix B = deep ? A.clone() : A;
		
		for (row = 0; row < m; row++) {
			
			for (col = 0; col < n; col++){
				
				double weight = B.getQuick(row, col);
				
				d1[row] += weight;
				d2[col] += weight;
			}
		}
		
		D1.assign(Functions.invSqrt());
		D2.assign(Functions.invSqrt());			
		
		MatrixMult.preMult(D1, B);
		MatrixMult.postMult(B, D2);
				
		return B;
	}
	
	public static DoubleMatrix scaleInverseDegree(DoubleMatrix A, boolean deep) {
		
		return scaleInverseDegree(A, new DiagMatrix(A.rows()), new DiagMatrix(A.columns()), deep);
	}
	
	/**
	 * Subtracts each column's mean from that column: column [1, 3] has mean 2 and becomes [-1, 1].
	 */
	public static DoubleMatrix center(DoubleMatrix A) {	
		
		final double[] colMean = MatrixUtils.columnMeans(A);
		
		A.assign(new MatrixFunction() {
			
			@Override
			public double apply(int row, int col, double value) {

				return value - colMean[col];
			}
		});		
		
		return A;
	}

	
}
