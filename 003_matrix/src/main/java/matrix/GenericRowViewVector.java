package matrix;

import matrix.dense.DenseVector;
import matrix.util.VectorFunction;

/**
 * Live view of one row of A: reads and writes go straight to A, and the size is A's column count.
 */
class GenericRowViewVector extends AbstractDoubleVector
{
	private DoubleMatrix A;
	private int rowIndex;

	public GenericRowViewVector(DoubleMatrix A, int rowIndex)
	{
		super(A.columns());
		this.A = A;
		this.rowIndex = rowIndex;
	}

	@Override
	public double get( int index )
	{
		return A.get(rowIndex, index);
	}

	@Override
	public void set( int index, double value )
	{
		A.set(rowIndex, index, value);
	}

	/**
	 * Quick set method.
	 */
	@Override
	public void setQuick( int index, double value )
	{
		A.setQuick(rowIndex, index, value);
	}

	/**
	 * Quick get method.
	 */
	@Override
	public double getQuick( int index )
	{
		return A.getQuick(rowIndex, index);
	}

	/**
	 * Adds a value to the element at the given position. This is equivalent to set(index, get(index) + value).
	 * @param index The index of the element to augment.
	 * @param value The value to increment the element by.
	 */
	@Override
	public void add( int index, double value )
	{
		A.add(rowIndex, index, value);
	}

	/**
	 * Create a deep copy of the vector.
	 * @return
	 */
	@Override
	public DoubleVector copy()
	{
		// The copy is a DenseVector detached from A, so later changes to either do not show in the
		// other.
		return new DenseVector(this);
	}

	/**
	 * Despite its name, this writes: each element of the row is replaced by the function's result.
	 * It overloads accept(VectorVisitor) rather than overriding it.
	 */
	public void accept(final VectorFunction visitor)
	{
		int n = size();

		for (int index = 0; index < n; index++) {
			A.setQuick( rowIndex, index, visitor.apply(index, A.getQuick(rowIndex, index)) );
		}
	}
}
