package matrix;

import matrix.io.MatrixFormatter;
import matrix.util.MatrixFunction;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;
import matrix.util.math.BinaryFunction;
import matrix.util.math.UnaryFunction;

/**
 * Base for matrices whose subclasses supply get, set, getQuick and setQuick. Every bulk operation
 * here is a row-major loop over getQuick and setQuick, so a subclass only has to store elements.
 * Subclasses that store fewer positions, such as DiagMatrix, override assign(MatrixFunction) and
 * accept.
 */
public abstract class AbstractDoubleMatrix implements DoubleMatrix
{
	protected int rowCount;
	protected int colCount;

	/**
	 * Zero rows or columns is allowed and gives an empty matrix, on which every loop below does
	 * nothing.
	 */
	protected AbstractDoubleMatrix( int rowCount, int colCount )
	{
		if ( rowCount < 0 || colCount < 0 ) {
			throw new IllegalArgumentException( "Matrix size cannot be negative" );
		} else {
			this.rowCount = rowCount;
			this.colCount = colCount;
		}
	}

	/**
	 * Takes only the shape of A; the subclass copies the values.
	 */
	protected AbstractDoubleMatrix( final DoubleMatrix A )
	{
		this(A.rows(), A.columns());
	}

	public int	rows()
	{
		return rowCount;
	}

	public int	columns()
	{
		return colCount;
	}

	public int	entries()
	{
		// This is an int product, e.g. 3x4 gives 12, so very large shapes can overflow int.
		return rows() * columns();
	}

	/**
	 * @return True if the matrix is a square matrix.
	 */
	public boolean isSquare()
	{
		if ( rowCount == colCount ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return Number of non-zero elements in the matrix.
	 */
	public int	nonZeros()
	{
		// Reads every position through getQuick, so the cost is rows*columns whatever the storage.
		// NaN counts as non-zero, since NaN != 0.
		int count = 0;

		for ( int row = 0; row < rowCount; row++ ) {
			for ( int col = 0; col < colCount; col++ ) {
				if ( getQuick( row, col ) != 0 ) {
					count++;
				}
			}
		}

		return count;
	}

	public void assign(final UnaryFunction function)
	{
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, function.apply(getQuick(row, col)));
			}
		}
	}

	/**
	 * this and B must have the same shape. The function gets this matrix's element first and B's
	 * second.
	 */
	public void assign(final DoubleMatrix B, final BinaryFunction function)
	{
		if (! MatrixUtils.isSameDimensions(this, B)) {
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");
		}

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, function.apply(getQuick(row, col), B.getQuick(row, col)));
			}
		}
	}

	/**
	 * All elements of matrix are assigned to matrix filled entirely with given value
	 */
	public void assign(final double value)
	{
		for ( int row = 0; row < rowCount; row++ ) {
			for ( int col = 0; col < colCount; col++ ) {
				setQuick( row, col, value );
			}
		}
	}

	/**
	 * Assigns zero to all elements in the matrix.
	 */
	public void zero()
	{
		assign( 0 );
	}

	/**
	 * Elements of matrix are assigned to the elements of given matrix
	 */
	public void assign(final DoubleMatrix B)
	{
		if (! MatrixUtils.isSameDimensions(this, B))
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");

		for (int row = 0; row < rowCount; row++)
			for (int col = 0; col < colCount; col++)
				setQuick(row, col, B.getQuick(row, col));
	}

	/**
	 * Elements of matrix are assigned to the scaled elements of given matrix (alpha * B)
	 */
	public void assign(final double alpha, final DoubleMatrix B)
	{
		if (! MatrixUtils.isSameDimensions(this, B))
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, alpha * B.getQuick(row, col));
			}
		}
	}

	/**
	 * The function receives row, column and the current value, and its result replaces that value.
	 */
	public void assign(final MatrixFunction function)
	{
		for( int row = 0; row < rowCount; row++ ) {
			for( int column = 0; column < colCount; column++ ) {
				setQuick(row, column, function.apply(row, column, getQuick(row, column) ));
			}
		}
	}

	/**
	 * Visits every position in row-major order, zeros included.
	 */
	public void accept(final MatrixVisitor visitor)
	{
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < colCount; column++) {
				visitor.visit(row, column, getQuick(row, column));
			}
		}
	}

	/**
	 * Adds the given value to the (row, col) element:
	 * A[row, col] = A[row, col] + value
	 * @param row row index
	 * @param column column index
	 * @param value value to add
	 */
	public void add( int row, int column, double value )
	{
		set( row, column, value + get( row, column ) );
	}

	/**
	 * Adds a constant to every matrix element:
	 * A[i, j] = A[i, j] + value
	 */
	public void add( final double value )
	{
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, getQuick(row, col) + value);
			}
		}
	}

	/**
	 * Adds the given matrix to this one:
	 * A[i, j] = A[i, j] + alpha * B[i, j]
	 */
	public void add(final double alpha, final DoubleMatrix B)
	{
		if (! MatrixUtils.isSameDimensions(this, B)) {
			throw new IllegalArgumentException("Cannot add matrices with different dimensions.");
		}

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, getQuick(row, col) + alpha * B.getQuick(row, col));
			}
		}
	}

	/**
	 * Adds the given matrix to this one:
	 * A[i, j] = A[i, j] + B[i, j]
	 */
	public void add(final DoubleMatrix B)
	{
		add(1, B);
	}

	/**
	 * In-place matrix scaling by a scalar: A[i, j] *= alpha
	 */
	public void scale(double alpha)
	{
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				setQuick(row, col, getQuick(row, col) * alpha);
			}
		}
	}

	/**
	 * Computes the product of the matrix and column vector y and places the result in vector z.
	 * z := A.y
	 * @param y the vector to multiply with
	 * @param z the vector to put the result in
	 * @return z
	 */
	public DoubleVector mult(DoubleVector y, DoubleVector z)
	{
		// z may be longer than the row count; only its first rows entries are written. z must not
		// be y, because rows written early would change the inputs of later rows.
		if (colCount != y.size() || rowCount > z.size()) {
			throw new IllegalArgumentException("Incompatible args: " + toShortString() + ", " + y.toShortString() + ", " + z.toShortString());
		}

		double s = 0;
		// Rows and terms are visited from last to first. Each row sum is therefore taken in
		// reverse index order, which can differ in the last bits from a forward sum.
		for (int i = rowCount; --i >= 0;) {
			s = 0;
			for (int j = colCount; --j >= 0;)
				s += getQuick(i, j) * y.getQuick(j);
			z.setQuick(i, s);
		}

		return z;
	}

	/*(non-Javadoc)
	 * C := op(A)*op(B)
	 */
	public DoubleMatrix mult(DoubleMatrix B, DoubleMatrix C, boolean transposeA, boolean transposeB)
	{
		// With transposeA, op(A) is colCount x rowCount, so the shape check swaps A's dimensions.
		// For example, A 3x2 transposed times B 3x4 needs C 2x4.
		if (transposeA && transposeB) {
			checkMultSize(colCount, rowCount, B.columns(), B.rows(), C.rows(), C.columns());
			return transAMultTransB(B, C);
		} else if (transposeA) {
			checkMultSize(colCount, rowCount, B.rows(), B.columns(), C.rows(), C.columns());
			return transAMultB(B, C);
		} else if (transposeB) {
			checkMultSize(rowCount, colCount, B.columns(), B.rows(), C.rows(), C.columns());
			return multTransB(B, C);
		}

		return mult(B, C);
	}

	/*(non-Javadoc)
	 * C := A*B
	 */
	public DoubleMatrix mult(DoubleMatrix B, DoubleMatrix C)
	{
		// C must not be this or B, because its entries are overwritten while the product is still
		// reading them.
		checkMultSize(rowCount, colCount, B.rows(), B.columns(), C.rows(), C.columns());

		for (int j = B.columns(); --j >= 0;) {
			for (int i = rowCount; --i >= 0;) {
				double s = 0;
				for (int k = colCount; --k >= 0;) {
					s += getQuick(i, k) * B.getQuick(k, j);
				}
				C.setQuick(i, j, s);
			}
		}
		return C;
	}

	/**
	 * With A 2x3 and B 3x4 the result must be exactly 2x4. Both checks compare the shapes after
	 * any transposition the caller has applied.
	 */
	protected void checkMultSize(int rowsA, int colsA, int rowsB, int colsB, int rowsC, int colsC)
	{
		if (rowsB != colsA)
			throw new IllegalArgumentException("Inner dimensions must agree: " +
					rowsA + "x" + colsA + " * " + rowsB + "x" + colsB);

        if (rowsC != rowsA || colsC != colsB)
            throw new IllegalArgumentException("Incompatible result matrix: " +
                    rowsA + "x" + colsA + " * " + rowsB + "x" + colsB + " => " + rowsC + "x" + colsC);
	}

	/**
	 * Computes C = A'*B, reading A by column. There is no size check here; it expects
	 * checkMultSize to have run for the transposed shapes.
	 */
	protected DoubleMatrix transAMultB(DoubleMatrix B, DoubleMatrix C)
	{
		for (int j = B.columns(); --j >= 0;) {
			for (int i = colCount; --i >= 0;) {
				double s = 0;
				for (int k = rowCount; --k >= 0;) {
					s += getQuick(k, i) * B.getQuick(k, j);
				}
				C.setQuick(i, j, s);
			}
		}

		return C;
	}

	/**
	 * Computes C = A*B'. Unlike the other products, this one sums k upward.
	 */
	protected DoubleMatrix multTransB(DoubleMatrix B, DoubleMatrix C)
	{
		for (int j = 0, p = B.rows(); j < p; j++) {
			for (int i = 0; i < rowCount; i++) {
				double s = 0;
				for (int k = 0; k < colCount; k++) {
					s += getQuick(i, k) * B.getQuick(j, k);
				}
				C.setQuick(i, j, s);
			}
		}

		return C;
	}

	/**
	 * Computes C = A'*B'; the same sizing rules as transAMultB apply.
	 */
	protected DoubleMatrix transAMultTransB(DoubleMatrix B, DoubleMatrix C)
	{
		for (int j = B.rows(); --j >= 0;) {
			for (int i = colCount; --i >= 0;) {
				double s = 0;
				for (int k = rowCount; --k >= 0;) {
					s += getQuick(k, i) * B.getQuick(j, k);
				}
				C.setQuick(i, j, s);
			}
		}

		return C;
	}

	/*
	 * Returns a view of a row of the matrix. The view affords changing the values in the original matrix.
	 * Changes to the view are reflected in the matrix.
	 */
	/**
	 * @param row the row in the matrix to view.
	 * @return the selected row view.
	 */
	public DoubleVector viewRow(int row)
	{
		// check(row, 0) also throws when the matrix has no columns, so an n x 0 matrix gives no
		// row view.
		check(row, 0);
		return new GenericRowViewVector(this, row);
	}

	/**
	 * Returns a view of a column of the matrix. The view affords changing the values in the original matrix.
	 * Changes to the view are reflected in the matrix.
	 * @param column the column in the matrix to view.
	 * @return the selected column view.
	 */
	public DoubleVector viewColumn(int column)
	{
		// check(0, column) also throws when the matrix has no rows, so a 0 x n matrix gives no
		// column view.
		check(0, column);
		return new GenericColumnViewVector(this, column);
	}

	/**
	 * Selects a rectangular submatrix as a view of the current matrix. The view does not make a copy of the original
	 * matrix, but represents a "window" to it. Views can be used like
	 * any other matrix, e.g. can be assigned to, copied, etc.
	 * @param startRow Starting row (0-based, inclusive).
	 * @param startColumn Starting column (0-based, inclusive).
	 * @param height Height of the returned matrix.
	 * @param width Width of the returned matrix.
	 * @return Rectangular matrix view.
	 */
	public DoubleMatrix viewSubmatrix(final int startRow, final int startColumn, final int height, final int width)
	{
		// GenericViewMatrix takes width before height
		return new GenericViewMatrix(this, startRow, startColumn, width, height);
	}

	public String toShortString()
	{
		// For a 3x4 instance the result is the simple class name followed by ":3x4".
		return getClass().getSimpleName() + ":" + rows() + "x" + columns();
	}

	@Override
	public abstract AbstractDoubleMatrix clone();

	/**
	 * Throws IllegalArgumentException rather than an index exception. Negative indices are
	 * reported before indices that are too large.
	 */
	protected void check(int row, int column) throws IllegalArgumentException
	{
		if (row < 0)
			throw new IllegalArgumentException("Invalid negative row index.");
		if (column < 0)
			throw new IllegalArgumentException("Invalid negative column index.");
		if (row >= rowCount)
			throw new IllegalArgumentException("Invalid row index >= " + rowCount);
		if (column >= colCount)
			throw new IllegalArgumentException("Invalid column index >= " + colCount);
	}

	@Override
	public String	toString()
	{
		return toShortString() + "\n" + MatrixFormatter.instance().format(this);
	}

}
