package matrix;

import matrix.util.MatrixFunction;
import matrix.util.MatrixUtils;
import matrix.util.math.BinaryFunction;

/**
 * Stores only the upper triangle, packed column by column, so (i,j) and (j,i) always share one
 * slot and writing one changes both.
 */
public class SymMatrix
	extends AbstractArrayMatrix
{
	public SymMatrix(int n) {
		super(n,n);
		// An n by n symmetric matrix needs n*(n+1)/2 values; for example, n=3 gives 6 entries
		// instead of 9.
		this.data = new double[n*(n+1)/2];
	}

	/**
	 * Create a new symmetric matrix by copying the data from the
	 * provided matrix, or by using a shallow copy of the original matrix.
	 * @param A existing symmetric matrix
	 * @param deep if true, a deep copy is created, if {code false} a shallow copy is used
	 */
	public SymMatrix(SymMatrix A, boolean deep) {
		super(A.rows(), A.rows());
		if (deep) {
			this.data = new double[A.rows()*(A.rows()+1)/2];
			// Copies exactly n*(n+1)/2 entries, which is the full packed triangle of A.
			System.arraycopy(A.getData(), 0, this.data, 0, this.data.length);
		} else {
			// The array is shared, so a write through either matrix is seen by both.
			this.data = A.getData();
		}
	}

	/**
	 * Create a new symmetric matrix that shares the data of the
	 * provided matrix.
	 * @param A existing symmetric matrix
	 */
	public SymMatrix(SymMatrix A) {
		this(A, false);
	}

	/**
	 * Create a new symmetric matrix using data from the provided
	 * matrix.
	 * @param A existing symmetric matrix
	 */
	public SymMatrix(DoubleMatrix A) {
		this(A.rows());
		// The storage is sized from A.rows() before this check runs. Only the diagonal and upper
		// triangle of A are read, so any values below A's diagonal are ignored.
		if (!A.isSquare()) throw new IllegalArgumentException("Cannot create symmetric matrix from non-square matrix");
		for (int row=0; row<this.rowCount; row++) {
			setQuick(row, row, A.getQuick(row, row));
			for (int col=row+1; col<this.colCount; col++) {
				setQuick(row, col, A.getQuick(row, col));
			}
		}
	}


	/**
	 * Set the element at (row,column).
	 * Unchecked version means that no index region check is performed.
	 * Default mapping to <code>set(row,column)</code> but should be overridden
	 * for efficient lower level implementation.
	 * @param row row element offset
	 * @param column column element offset
	 * @param value value to be set
	 */
	public void setQuick(final int row, final int column, final double value) {
		if (row <= column) {
			// Column j of the packed upper triangle starts at offset j*(j+1)/2. For example, (1,2)
			// maps to 1+3=4.
			this.data[row + column*(column+1)/2] = value;
		} else {
			// Below the diagonal the indices swap roles, so (2,1) maps to the same slot 4 as
			// (1,2).
			this.data[column + row*(row+1)/2] = value;
		}
	}


	/**
	 * Set the element at (row,column).
	 * Checked version means that checks are performed - it is the default.
	 * Default mapping to <code>setQuick(row,column)</code>
	 * @param row row element offset
	 * @param column column element offset
	 * @param value value to be set
	 */
	public void set(final int row, final int column, final double value) {
		check(row, column);
		this.data[getIndex(row, column)] = value;
	}


	/**
	 * Return the element at (row,column).
	 * Unchecked version means that no index region check is performed.
	 * Default mapping to <code>get(row,column)</code> but should be overridden
	 * for efficient lower level implementation.
	 * @param row row element offset
	 * @param column column element offset
	 */
	public double getQuick(final int row, final int column) {
		if (row <= column) {
			return this.data[row + column*(column+1)/2];
		} else {
			return this.data[column + row*(row+1)/2];
		}
	}


	/**
	 * Return the element (m,n).
	 * Checked version means that checks are performed - it is the default.
	 * Default mapping to <code>getQuick(row,column)</code>
	 * @param row row element offset
	 * @param column column element offset
	 * @throws IndexException if element (m,n) is out of bounds
	 */
	public double get(final int row, final int column) {
		check(row, column);
		return this.data[getIndex(row, column)];
	}


	/**
	 * Set values of the matrix from other matrix.
	 * For example this could be used for clone() operation.
	 * @param B the matrix of items
	 */
	public void assign(final DoubleMatrix B)
	{
		if (!MatrixUtils.isSameDimensions(this, B))
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");

		// Check if we can simple do an array copy
		if (B instanceof SymMatrix) {
			SymMatrix S = (SymMatrix) B;
			// Both matrices use the same packed layout, and the dimension check above makes the
			// array lengths equal.
			System.arraycopy(S.getData(), 0, this.data, 0, this.data.length);
		} else {
			// OK, we can't copy the data directly, so let's do it element by
			// element
			for (int row=0; row<this.rowCount; row++) {
				setQuick(row, row, B.getQuick(row,row));
				for (int col=row+1; col<this.colCount; col++) {
					setQuick(row, col, B.getQuick(row,col));
				}
			}
		}
	}



	/**
	 * Set values of the matrix (or subrange) with the given binary function
	 * and the other matrix.
	 * For example, a=b*c would be function="*", other="b", parameter="c"
	 * @param B The matrix to be modified
	 * @param function The function to be used in assignment
	 * @throws IllegalArgumentException if other and this matrix have different
	 * dimensions
	 */
	public void assign(DoubleMatrix B, BinaryFunction function)
	{
		if (!MatrixUtils.isSameDimensions(this, B))
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");

		// do simple looping
		for (int row=0; row<this.rowCount; row++) {
			// Columns start at the diagonal so that each stored slot is updated exactly once.
			// Visiting (j,i) as well would apply the function twice to the same slot.
			for (int col=row; col<this.colCount; col++) {
				setQuick(row, col, function.apply(getQuick(row, col), B.getQuick(row,col)));
			}
		}
	}



	/**
	 * Applies the function once to each stored slot, that is to the upper triangle.
	 */
	@Override
	public void assign(final MatrixFunction function)
	{
		for (int row=0; row<this.rowCount; row++) {
			for (int col=row; col<this.colCount; col++) {
				setQuick(row, col, function.apply(row, col, getQuick(row, col)));
			}
		}
	}



	/**
	 * Performs addition of scaled data from the given 2D array to this matrix.
	 * In other words:
	 * <code>this[i,j] += alpha * other.getQuick(i,j)</code>
	 * @param alpha the multiplier for other.getQuick(row,column)
	 * @param B the matrix to be added
	 * @throws IllegalArgumentException if (other.rows() > rows() || other.columns() > columns())
	 */
	public void add(final double alpha, final DoubleMatrix B) {
		if (!MatrixUtils.isSameDimensions(this, B)) {
			throw new IllegalArgumentException("Cannot add matrices with different dimensions.");
		}
		for (int row=0; row<this.rowCount; row++) {
			for (int col=row; col<this.colCount; col++) {
				// Only the upper triangle is visited; visiting both (i,j) and (j,i) would add
				// alpha*B twice to one slot. Values of B below its diagonal are never read.
				setQuick(row, col, getQuick(row, col) + alpha*B.getQuick(row, col));
			}
		}
	}


	/**
	 * Create a deep clone of this matrix. The cloned matrix holds its own
	 * copy of the data, so changes to the clone do not affect this matrix.
	 */
	public SymMatrix clone() {
		return new SymMatrix(this, true);
	}


	/**
	 * Construct and returns a new empty matrix <i>of the same dynamic type</i>
	 * as the receiver, having the same size (rows() and columns()) as the
	 * receiver.  For example, if the receiver is an instance of type
	 * <tt>DenseMatrix</tt> the new matrix must be of type
	 * <tt>DenseMatrix</tt>. Note that this <i>returns an object of equal
	 * dynamic type as the receiver</i>; it does not simply construct a matrix
	 * "like the receiver": In the general case, the new matrix's elements are
	 * <i>not</i> set to default values.
	 * @see matrix.DoubleMatrix#assign(double)
	 */
	public SymMatrix like() {
		// The new array is zero-filled, as all new Java arrays are.
		return new SymMatrix(this.rowCount);
	}

	// -------- INTERNAL HELPER METHODS --------


	/**
	 * Return the one-dimensional index of item (i,j)
	 * @param i row position of item
	 * @param j column position of item
	 * @return one dimensional position
	 */
	protected int getIndex(int i, int j) {
		// Uses the same mapping as getQuick and setQuick.
		if (i <= j) {
			return i + j*(j+1)/2;
		} else {
			return j + i*(i+1)/2;
		}
	}



}
