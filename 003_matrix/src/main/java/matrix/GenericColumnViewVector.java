/*
 * Presents one column of a matrix as a vector whose reads and writes pass straight through to that
 * matrix, so changes show in both. Index i maps to matrix element (i, columnIndex).
 */
package matrix;

import matrix.dense.DenseVector;
import matrix.util.VectorFunction;

class GenericColumnViewVector extends AbstractDoubleVector
{
	private DoubleMatrix A;
	private int columnIndex;

	public GenericColumnViewVector( DoubleMatrix A, int columnIndex )
	{
		// The length is taken from the matrix's row count once, at construction; columnIndex
		// itself is not range-checked here.
		super(A.rows());
		this.A = A;
		this.columnIndex = columnIndex;
	}

	@Override
	public double get( int index )
	{
		return A.get(index, columnIndex);
	}

	@Override
	public void set( int index, double value )
	{
		A.set(index, columnIndex, value);
	}

	@Override
	public void setQuick( int index, double value )
	{
		A.setQuick(index, columnIndex, value);
	}

	@Override
	public double getQuick( int index )
	{
		return A.getQuick(index, columnIndex);
	}

	/**
	 * Adds a value to the element at the given position.
	 */
	@Override
	public void add( int index, double value )
	{
		A.add(index, columnIndex, value);
	}

	/**
	 * Create a deep copy of the vector.
	 * @return
	 */
	@Override
	public DoubleVector copy()
	{
		return new DenseVector(this);
	}

	public void accept(final VectorFunction visitor)
	{
		int n = size();

		for (int index = 0; index < n; index++) {
			// This overload writes each function result back into the column, as
			// assign(VectorFunction) does, using unchecked access.
			A.setQuick( index, columnIndex, visitor.apply(index, A.getQuick(index, columnIndex)) );
		}
	}
}
