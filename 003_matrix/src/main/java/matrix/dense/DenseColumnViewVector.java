/*
 * Presents one column of a DenseMatrix as a vector that reads and writes the matrix's own
 * column-major array, so changes made through the view or the matrix show in both.
 */
package matrix.dense;

import matrix.AbstractDoubleVector;
import matrix.DoubleVector;
import matrix.util.VectorFunction;

/**
 * A column vector view of an underlying dense matrix.
 * 
 */
class DenseColumnViewVector extends AbstractDoubleVector {

	private double[] data;

	private int columnIndex;

	private int parentRows;

	public DenseColumnViewVector(DenseMatrix m, int columnIndex) {
		super(m.rows());
		this.data = m.getData();
		this.columnIndex = columnIndex;
		this.parentRows = m.rows();
	}

	public double get(int index) {
		check(index);
		// Column c starts at c * parentRows, so with 3 parent rows, index 1 of column 2 maps to 1
		// + 2 * 3 = 7.
		return data[index + columnIndex * parentRows];
	}

	public void set(int index, double value) {
		check(index);
		data[index + columnIndex * parentRows] = value;
	}

	/**
	 * Skips the check, so callers must keep index within [0, size()); a larger index reaches the
	 * next column's elements.
	 */
	public void setQuick(int index, double value) {
		data[index + columnIndex * parentRows] = value;
	}

	public double getQuick(int index) {
		return data[index + columnIndex * parentRows];
	}

	@Override
	public void add(int index, double value) {
		check(index);
		data[index + columnIndex * parentRows] += value;
	}

	public DoubleVector copy() {
		return new DenseVector(this);
	}

	public void accept(VectorFunction visitor) {
		for (int index = 0, n = size(); index < n; index++) {
			data[index + columnIndex * parentRows] = visitor.apply(index, data[index + columnIndex * parentRows]);
		}
	}
}
