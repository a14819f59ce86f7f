package matrix;

import matrix.util.MatrixFunction;
import matrix.util.MatrixVisitor;
import matrix.util.math.BinaryFunction;
import matrix.util.math.UnaryFunction;

/**
 * Interface for matrices with double values.
 */
public interface DoubleMatrix extends Cloneable
{
	/**
	 *
	 * @return Number of rows in this matrix.
	 */
	int	rows();

	/**
	 * @return Number of columns in this matrix.
	 */
	int	columns();

	/**
	 * Get to total number of values in the matrix.
	 * @return Number of values in the matrix.
	 */
	int	entries();

	/**
	 * @return True if the matrix is a square matrix.
	 */
	boolean	isSquare();

	/**
	 * @return Number of non-zero elements in the matrix.
	 */
	int	nonZeros();

	/**
	 * Updates the element of this matrix at the specified position.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 * @param value The new value at the location.
	 */
	void set( int row, int column, double value );

	/**
	 * Returns the matrix value at a given position.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 * @return The value at the specified location.
	 */
	double get( int row, int column );

	/**
	 * @param row
	 * @param column
	 * @param value
	 */
	void setQuick(int row, int column, double value);

	/**
	 * @param row
	 * @param column
	 * @return
	 */
	double getQuick(int row, int column);

	/**
	 * All elements of this matrix are assigned to the given value.
	 */
	void assign( final double value );

	/**
	 * Assigns the contents of the given matrix to this matrix.
	 */
	void assign( final DoubleMatrix B );

	/**
	 * Assigns the scaled contents of the given matrix to this matrix.
	 */
	void assign( final double alpha, final DoubleMatrix B );

	/**
	 * Assign the given function to matrix elements.
	 */
	void assign(final UnaryFunction function);

	/**
	 * Apply the given function to the elements of the given matrix and assign the values to the elements of this
	 * matrix.
	 * @param B Second matrix.
	 * @param function Operator to apply to the two matrices.
	 */
	void assign(final DoubleMatrix B, final BinaryFunction function);

	/**
	 * Applies the given function to the elements of the matrix.
	 * @param function
	 */
	void assign(final MatrixFunction function);

	/**
	 * Applies the given visitor to the elements of the matrix.
	 * @param visitor
	 */
	void accept(final MatrixVisitor visitor);

	/**
	 * Assigns zero to all elements in the matrix.
	 */
	void zero();

	/**
	 * Adds the given value to the (row, col) element:
	 * A[row, col] = A[row, col] + value
	 * @param row The row coordinate.
	 * @param column The column coordinate.
	 * @param value The value to add.
	 */
	void add( int row, int column, double value );

	/**
	 * Adds a constant to every matrix element:
	 * A[i, j] = A[i, j] + value
	 */
	void add( final double value );

	/**
	 * Adds the given matrix to this one:
	 * A[i, j] = A[i, j] + B[i, j]
	 */
	void add( final DoubleMatrix B );

	/**
	 * Add a scaled version of the given matrix to this one:
	 * A[i, j] = A[i, j] + alpha * B[i, j]
	 * @param alpha Scale factor for matrix B.
	 * @param B Matrix to be added.
	 */
	void add( final double alpha, final DoubleMatrix B );

	/**
	 * Scales the content of the matrix by a scalar:
	 * A[i, j] *= alpha
	 * @param alpha Scale factor.
	 */
	void scale(double alpha);

	/**
	 * Computes the product of the matrix and column vector y and places the result in vector z.
	 * z := A.y
	 * @param y The vector to multiply with.
	 * @param z The vector to put the result in.
	 * @return z
	 */
	DoubleVector mult(DoubleVector y, DoubleVector z);

	/**
	 * Computes the product of this matrix and matrix B and places the result in matrix C.
	 * C := A.B
	 * @param B The matrix by which A is multiplied.
	 * @param C The matrix in which to store the result.
	 * @return C
	 */
	DoubleMatrix mult(DoubleMatrix B, DoubleMatrix C);

	/**
	 * Matrix multiplication with the possibility to transpose
	 * the two matrices.
	 * C := op(A)*op(B)
	 * @param B The matrix by which A is multiplied.
	 * @param C The matrix in which to store the result.
	 * @param transposeA Transpose matrix A.
	 * @param transposeB Transpose matrix B.
	 * @return C
	 */
	DoubleMatrix mult(DoubleMatrix B, DoubleMatrix C, boolean transposeA, boolean transposeB);

	/*
	 * Returns a view of a row of the matrix. The view affords changing the values in the original matrix.
	 * Changes to the view are reflected in the matrix.
	 */
	/**
	 * @param row the row in the matrix to view.
	 * @return the selected row view.
	 */
	DoubleVector viewRow(int row);

	/**
	 * Returns a view of a column of the matrix. The view affords changing the values in the original matrix.
	 * Changes to the view are reflected in the matrix.
	 * @param column the column in the matrix to view.
	 * @return the selected column view.
	 */
	DoubleVector viewColumn(int column);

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
	DoubleMatrix viewSubmatrix(final int startRow, final int startColumn, final int height, final int width);

	/**
	 * Create a new deep copy of the same type as the current matrix.
	 * @return Deep copy of this matrix.
	 */
	DoubleMatrix clone();

	/**
	 * Creates a new empty matrix of the same type and size as this one.
	 * @return New empty matrix of same type and of size (rows x columns).
	 */
	DoubleMatrix like();

	/**
	 * @return String representation: type:rows x columns.
	 */
	String toShortString();
}
