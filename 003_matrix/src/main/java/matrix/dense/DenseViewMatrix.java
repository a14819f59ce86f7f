/*
 * Presents a rectangular block of a DenseMatrix as a matrix of its own, reading and writing the
 * parent's column-major array in place. The constructor checks that the block starts inside the
 * parent and fits within it, then keeps only the start offsets and the parent's row count. Every
 * accessor shifts view coordinates by the start row and column before the column-major lookup.
 */
package matrix.dense;

import matrix.AbstractDoubleMatrix;
import matrix.DoubleMatrix;
import matrix.util.MatrixFunction;
import matrix.util.VectorFunction;

/**
 * A view of a dense matrix.
 * 
 */
class DenseViewMatrix extends AbstractDoubleMatrix {

	private double[] data;

	private int startRow;

	private int startColumn;

	private int parentRows;

	/**
	 * Rows and columns give the view's size; i and j are its top-left corner in the parent.
	 */
	public DenseViewMatrix(DenseMatrix m, int i, int j, int rows, int columns) {
		super(rows, columns);
		if (i < 0 || i >= m.rows()) {
			throw new IllegalArgumentException("Invalid start row for view: " + i);
		}
		if (j < 0 || j >= m.columns()) {
			throw new IllegalArgumentException("Invalid start column for view: " + j);
		}
		if (i + rows > m.rows()) {
			throw new IllegalArgumentException("Invalid view height: " + i);
		}
		if (j + columns > m.columns()) {
			throw new IllegalArgumentException("Invalid view width: " + j);
		}
		startRow = i;
		startColumn = j;
		data = m.getData();
		parentRows = m.rows();
	}

	public double get(int rowIndex, int columnIndex) {
		check(rowIndex, columnIndex);
		// With 4 parent rows and a view starting at (1, 2), view element (0, 1) maps to 0 + 1 + (1
		// + 2) * 4 = 13.
		return data[rowIndex + startRow + (columnIndex + startColumn) * parentRows];
	}

	public double getQuick(int row, int column) {
		return data[row + startRow + (column + startColumn) * parentRows];
	}

	public void set(int rowIndex, int columnIndex, double value) {
		check(rowIndex, columnIndex);
		data[rowIndex + startRow + (columnIndex + startColumn) * parentRows] = value;
	}

	public void setQuick(int row, int column, double value) {
		data[row + startRow + (column + startColumn) * parentRows] = value;
	}

	@Override
	public void add(int rowIndex, int columnIndex, double value) {
		check(rowIndex, columnIndex);
		data[rowIndex + startRow + (columnIndex + startColumn) * parentRows] += value;
	}

	public void accept(MatrixFunction visitor) {
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < colCount; column++) {
				int pos = row + startRow + (column + startColumn) * parentRows;
				data[pos] = visitor.apply(row, column, data[pos]);
			}
		}
	}

	/**
	 * Row is not checked; the visitor receives view-relative column indices.
	 */
	public void acceptRow(int row, VectorFunction visitor) {
		for (int column = 0; column < colCount; column++) {
			int pos = row + startRow + (column + startColumn) * parentRows;
			data[pos] = visitor.apply(column, data[pos]);
		}
	}

	public void acceptColumn(int column, VectorFunction visitor) {
		for (int row = 0; row < rowCount; row++) {
			int pos = row + startRow + (column + startColumn) * parentRows;
			data[pos] = visitor.apply(row, data[pos]);
		}
	}

	@Override
	public DenseMatrix clone() {
		// Copies the view's elements into a new DenseMatrix with its own array, detached from the
		// parent.
		return new DenseMatrix(this);
	}

	public DoubleMatrix like() {
		throw new UnsupportedOperationException("Cannot apply like() to matrix view.");
	}
}
