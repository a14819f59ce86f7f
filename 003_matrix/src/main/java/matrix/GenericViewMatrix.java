package matrix;

import matrix.dense.DenseMatrix;

/**
 * Rectangular window into A starting at (startRow, startColumn). All reads and writes are shifted
 * by that origin and go to A, so changes through the view change A.
 */
public class GenericViewMatrix extends AbstractDoubleMatrix
{
	private DoubleMatrix A;
	private int startRow, startColumn;

	/**
	 * Width comes before height here, but rows() returns height and columns() returns width.
	 */
	public GenericViewMatrix(DoubleMatrix A, int startRow, int startColumn, int width, int height)
	{
		super(height, width);
		this.A = A;
		this.startRow = startRow;
		this.startColumn = startColumn;
	}

	/**
	 * Returns the matrix value at a given position.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 * @return The value at the specified location.
	 */
	public double get(int row, int column)
	{
		// For startRow 2 and startColumn 1, view element (0, 0) is A(2, 1).
		return A.get(startRow + row, startColumn + column);
	}

	/**
	 * Updates the element of this matrix at the specified position.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 */
	public void set(int row, int column, double value)
	{
		A.set(startRow + row, startColumn + column, value);
	}

	/**
	 * Quick get method.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 */
	public double getQuick(int row, int column)
	{
		return A.getQuick(startRow + row, startColumn + column);
	}

	/*
	 * Quick set method.
	 */
	public void setQuick(int row, int column, double value)
	{
		A.setQuick(startRow + row, startColumn + column, value);
	}

	/**
	 * Adds the given value to the (row, column) element, that is
     * A(row, column) += value.
	 * @param row The row coordinate, with origin at 0.
	 * @param column The column coordinate, with origin at 0.
	 * @param value The value to add.
	 */
	public void add(int row, int column, double value)
	{
		A.add(startRow + row, startColumn + column, value);
	}

	/**
	 * @param row the row in the matrix to view. The coordinate origin is 0.
	 * @return the selected row view.
	 */
	public DoubleVector viewRow(int row)
	{
		 check(row, 0);
         return new GenericRowViewVector(this, row);
	}

	/**
	 * Returns a view of a column of the matrix. The view affords changing the values in the original matrix.
	 * Changes to the view are reflected in the matrix.
	 * @param column the column in the matrix to view. The coordinate origin is 0.
	 * @return the selected column view.
	 */
	public DoubleVector viewColumn(int column)
	{
		 check(0, column);
         return new GenericColumnViewVector(this, column);
	}

	@Override
	public DenseMatrix clone()
	{
		// Returns a DenseMatrix holding a copy of the window's values, detached from A.
		return new DenseMatrix(this);
	}

	/**
	 * Not supported for matrix views.
	 */
	@Override
	public DoubleMatrix like() {
		throw new UnsupportedOperationException("Cannot apply like() to matrix view.");
	}
}
