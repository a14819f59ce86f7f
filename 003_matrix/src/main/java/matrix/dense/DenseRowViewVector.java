package matrix.dense;

import matrix.AbstractDoubleVector;
import matrix.DoubleVector;
import matrix.util.VectorFunction;

/**
 * A dense row view vector implementation for a {@link DenseMatrix}.
 * 
 */
class DenseRowViewVector extends AbstractDoubleVector {

	private int rowIndex;

	/**
	 * The parent matrix's array. Writes through this view change the matrix.
	 */
	private double[] data;

	private int parentRows;

	/**
	 * Constructs a new dense row vector view using the passed matrix instance and the row index.
	 * 
	 * @param m
	 *            the backing dense matrix
	 * @param row
	 *            the row index of this view (0-indexed)
	 */
	public DenseRowViewVector(DenseMatrix m, int row) {
		// Row views have one entry per parent column. Elements of a row are parentRows apart in
		// the column-major array. With 3 rows, row 1, index 2 maps to 1 + 2 * 3 = 7.
		super(m.columns());
		this.data = m.getData();
		this.rowIndex = row;
		this.parentRows = m.rows();
	}

	public double get(int index) {
		check(index);
		return data[rowIndex + index * parentRows];
	}

	public void set(int index, double value) {
		check(index);
		data[rowIndex + index * parentRows] = value;
	}

	/**
	 * Has no bounds check. The caller must keep index below the column count.
	 */
	public void setQuick(int index, double value) {
		data[rowIndex + index * parentRows] = value;
	}

	public double getQuick(int index) {
		return data[rowIndex + index * parentRows];
	}

	@Override
	public void add(int index, double value) {
		check(index);
		data[rowIndex + index * parentRows] += value;
	}

	public DoubleVector copy() {
		// Copies into a new array, so the copy no longer follows the matrix.
		return new DenseVector(this);
	}

	public void accept(VectorFunction visitor) {
		for (int index = 0, n = size(); index < n; index++) {
			data[rowIndex + index * parentRows] = visitor.apply(index, data[rowIndex + index * parentRows]);
		}
	}
}
