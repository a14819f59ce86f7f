package matrix;

/**
 * Provides a transposed view of another matrix. The object provides no
 * permanent storage of the double value. Instead, matrix is stored
 * and retrieved each time as needed.
 */
public class TransposeViewMatrix
	extends AbstractDoubleMatrix
{
	/**
	 * The view has no storage of its own: every read and write goes to A, and changes to A show
	 * through the view.
	 */
	private DoubleMatrix A;

	/**
	 * Construts a new transpose view matrix from the provided matrix
	 * @param A the existing matrix
	 */
	public TransposeViewMatrix(DoubleMatrix A) {
		// The row and column counts are swapped relative to A.
		super(A.columns(),A.rows());
		this.A = A;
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
		// Swaps the indices, so the bounds check is done by A against its own shape.
		return this.A.get(column, row);
	}


	/**
	 * Set the element at (row,column).
	 * Checked version means that checks are performed - it is the default.
	 * Default mapping to <code>setQuick(row,column)</code>
	 * @param row row element offset
	 * @param column column element offset
	 * @throws IndexException if element (m,n) is out of bounds
	 */
	public void set(final int row, final int column, final double value) {
		this.A.set(column, row, value);
	}


	/**
	 * Return the element (m,n).
	 * Unchecked version means that no index region check is performed.
	 * Default mapping to <code>get(row,column)</code> but should be overridden
	 * for efficient lower level implementation.
	 * @param row row element offset
	 * @param column column element offset
	 */
	public double getQuick(final int row, final int column) {
		return this.A.getQuick(column, row);
	}


	/**
	 * Set the element at (row,column).
	 * Unchecked version means that no index region check is performed.
	 * Default mapping to <code>get(row,column)</code> but should be overridden
	 * for efficient lower level implementation.
	 * @param row row element offset
	 * @param column column element offset
	 */
	public void setQuick(final int row, final int column, final double value) {
		this.A.setQuick(column, row, value);
	}


	/**
	 * Add value to element at (row,column).
	 * @param row row element offset
	 * @param column column element offset
	 */
	public void add(final int row, final int column, final double value) {
		this.A.add(column, row, value);
	}


	/**
	 * Return a view of the matrix row.
	 * @param row row element offset
	 * @return row view
	 */
	public DoubleVector viewRow(final int row) {
		check(row, 0);
		// Row r of the transpose is column r of A, hence a column view of A.
		return new GenericColumnViewVector(this.A, row);
	}


	/**
	 * Return a view of the matrix column.
	 * @param column the column number
	 * @return column view
	 */
	public DoubleVector viewColumn(final int column) {
		check(0, column);
		// Column c of the transpose is row c of A, hence a row view of A.
		return new GenericRowViewVector(this.A, column);
	}


	/**
	 * Create a shallow clone of this matrix.
	 */
	public TransposeViewMatrix clone() {
		// The clone wraps the same A, so writes through either view reach the same data.
		return new TransposeViewMatrix(this.A);
	}


	/**
	 * Not supported for matrix views.
	 * @throws UnsupportedOperationException always
	 */
	public DoubleMatrix like() {
		throw new UnsupportedOperationException("Cannot apply like() to matrix view.");
	}


}
