package matrix.dense;

import matrix.AbstractArrayMatrix;
import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.DoubleVector;
import matrix.SymMatrix;
import matrix.util.MatrixFunction;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;
import matrix.util.math.BinaryFunction;
import java.util.Arrays;

/**
 * A dense matrix stored in a flat array. The matrix is stored in the array in a column-major order.
 * 
 */
public class DenseMatrix extends AbstractArrayMatrix {

	/**
	 * Storage is column-major: element (r, c) is at r + c * rows.
	 */
	public DenseMatrix(int rows, int columns) {
		super(rows, columns);
		data = new double[rows * columns];
	}
	
	public DenseMatrix(DoubleMatrix m) {
		this(m.rows(), m.columns());
		assign(m);
	}

	public DenseMatrix(DenseMatrix m, boolean deep) {
		super(m);
		if (deep) {
			data = new double[rowCount * colCount];
			assign(m);
		} else {
			// Shares the array, so both matrices see each other's writes.
			data = m.getData();
		}
	}

	/**
	 * When deep is false the caller's array is kept and later writes to it show in this matrix.
	 * When deep is true, data must hold at least rows * columns values.
	 */
	public DenseMatrix(int rows, int columns, double[] data, boolean deep) {
		super(rows, columns);
		if (deep) {
			this.data = new double[rows * columns];
			System.arraycopy(data, 0, this.data, 0, rows * columns);
		} else {
			this.data = data;
		}
	}

	public DenseMatrix(int rows, int columns, double[] data) {
		this(rows, columns, data, true);
	}

	public DenseMatrix(double[][] m) {
		// The column count comes from the first row, so m needs at least one row. Every other row
		// must have the same length.
		this(m.length, m[0].length);
		for (int i = 0; i < m.length; i++) {
			if (m[i].length != colCount) {
				throw new IllegalArgumentException("Number of column values incorrect in row " + i);
			}
			for (int j = 0; j < m[i].length; j++) {
				setQuick(i, j, m[i][j]);
			}
		}
	}

	public double get(int row, int column) {
		return data[getIndex(row, column)];
	}
	
	public double getQuick(int row, int column) {
		return data[row + column * rowCount];
	}

	public void set(int row, int column, double value) {
		data[getIndex(row, column)] = value;
	}
	
	public void setQuick(int row, int column, double value) {
		data[row + column * rowCount] = value;
	}

	@Override
	public void assign(DoubleMatrix m) {
		if (!MatrixUtils.isSameDimensions(this, m)) {
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");
		}
		if (m instanceof DenseMatrix) {
			double[] mdata = ((DenseMatrix) m).getData();
			// Matrices that share one array are already equal, so the copy is skipped.
			if (mdata == data) {
				return;
			} else {
				System.arraycopy(mdata, 0, data, 0, data.length);
			}
		} else if (m instanceof DiagMatrix) {
			double[] mdata = ((DiagMatrix) m).getData();
			Arrays.fill(data, 0.0);
			for (int i = 0; i < rowCount; i++) {
				data[i + i * rowCount] = mdata[i];
			}
		} else if (m instanceof SymMatrix) {
			double[] mdata = ((SymMatrix) m).getData();
			// Each stored symmetric value is written to both (i, j) and (j, i).
			for (int i = 0, k = 0; i < rowCount; i++) {
				int index = i + i * (i + 1) / 2;
				data[i + i * rowCount] = mdata[index];
				for (int j = i + 1; j < colCount; j++) {
					index += j;
					data[i + j * rowCount] = mdata[index];
					data[j + i * rowCount] = mdata[index];
				}
			}
		} else {
			// Other matrix types are copied through the general path.
			super.assign(m);
		}
	}

	@Override
	public void assign(DoubleMatrix m, BinaryFunction f) {
		if (!MatrixUtils.isSameDimensions(this, m)) {
			throw new IllegalArgumentException("Cannot assign matrices with different shapes.");
		}
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				data[i + j * rowCount] = f.apply(data[i + j * rowCount], m.getQuick(i, j));
			}
		}
	}

	/**
	 * Applies the given function to each element of this matrix and stores the result in that element. The function takes 3 arguments:
	 * the current element's row and column index and the current element's value.
	 * 
	 * @param f
	 *            the function
	 */
	@Override
	public void assign(MatrixFunction f) {
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				int index = r + c * rowCount;
				data[index] = f.apply(r, c, data[index]);
			}
		}
	}

	/**
	 * Applies the given visitor to each element of this matrix. The visitor performs a read-only action for each matrix element but does not
	 * modify any elements.
	 * 
	 * @param visitor
	 *            function to apply for each matrix element
	 */
	@Override
	public void accept(MatrixVisitor visitor) {
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				visitor.visit(r, c, data[r + c * rowCount]);
			}
		}
	}

	@Override
	public void add(int row, int column, double value) {
		data[getIndex(row, column)] += value;
	}

	/**
	 * Returns a row view vector of the specified row. Changes to the view vector will change this underlying matrix.
	 * 
	 * @param row
	 *            the selected row index
	 * @return vector view of row
	 */
	@Override
	public DoubleVector viewRow(int row) {
		// Only the row index is being checked. Column 0 just fills the second argument.
		check(row, 0);
		return new DenseRowViewVector(this, row);
	}

	/**
	 * Returns a column view vector of the specified column. Changes to the view vector will change this underlying matrix.
	 * 
	 * @param column
	 *            the selected column index
	 * @return vector view of column
	 */
	@Override
	public DoubleVector viewColumn(int column) {
		check(0, column);
		return new DenseColumnViewVector(this, column);
	}

	@Override
	public DoubleMatrix viewSubmatrix(int row, int column, int rows, int columns) {
		// The view's constructor rejects a region that does not fit inside this matrix.
		return new DenseViewMatrix(this, row, column, rows, columns);
	}

	/**
	 * Bounds-checked counterpart of the index math used by getQuick and setQuick.
	 */
	protected int getIndex(int row, int column) {
		check(row, column);
		return row + column * rowCount;
	}

	@Override
	public DenseMatrix clone() {
		// Goes through assign, so the clone owns its own array.
		return new DenseMatrix(this);
	}

	public DenseMatrix like() {
		return new DenseMatrix(rowCount, colCount);
	}
}
