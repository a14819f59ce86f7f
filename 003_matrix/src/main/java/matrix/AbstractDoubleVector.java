package matrix;

import matrix.io.MatrixFormatter;
import matrix.util.VectorFunction;
import matrix.util.VectorVisitor;
import matrix.util.math.BinaryFunction;
import matrix.util.math.UnaryFunction;

/**
 * Base for vectors whose subclasses supply get, set, getQuick and setQuick. The bulk operations
 * loop over indices 0..size-1 using getQuick and setQuick.
 */
public abstract class AbstractDoubleVector implements DoubleVector
{
	protected int size;

	protected AbstractDoubleVector( int size )
	{
		if ( size < 0 ) {
			throw new IllegalArgumentException( "Vector size cannot be negative" );
		} else {
			this.size = size;
		}
	}

	/**
	 * Copies only the size of x; the subclass copies the values.
	 */
	protected AbstractDoubleVector( final DoubleVector x )
	{
		size = x.size();
	}

	/**
	 * @return Size (length) of the vector.
	 */
	public int size()
	{
		return size;
	}

	/**
	 * @return Number of non-zero elements in the vector.
	 */
	public int nonZeros()
	{
		int count = 0;

		for ( int index = 0; index < size; index++ ) {
			if ( getQuick( index ) != 0 ) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Assign the contents of the given vector to this vector.
	 */
	public void assign( final DoubleVector y )
	{
		// Multiplying by 1.0 leaves every value unchanged, so this acts as a plain copy.
		assign(1.0, y);
	}

	public void assign(double alpha, final DoubleVector y)
	{
		if (size != y.size()) {
			throw new IllegalArgumentException("Cannot assign vectors of different sizes.");
		}

		for (int index = 0; index < size; index++) {
			setQuick(index, alpha * y.getQuick(index));
		}
	}

	public void assign( final double value )
	{
		for ( int index = 0; index < size; index++ ) {
			setQuick( index, value );
		}
	}

	public void assign(final UnaryFunction function)
	{
		 for (int index = 0; index < size; index++) {
			setQuick(index, function.apply(getQuick(index)));
		}
    }

    public void assign(final VectorFunction function)
    {
		for( int index = 0; index < size; index++ ) {
			setQuick(index, function.apply(index, getQuick(index)) );
		}
    }

    public void accept(final VectorVisitor visitor)
    {
		for( int index = 0; index < size; index++ ) {
			visitor.visit(index, getQuick(index));
		}
	}

    public void assign(final DoubleVector y, final BinaryFunction function)
    {
		if( y.size() != size() ) {
			throw new IllegalArgumentException("Cannot assign vectors with different sizes.");
		}

		for( int index = 0; index < size; index++ ) {
			setQuick(index, function.apply(getQuick(index), y.getQuick(index)) );
		}
     }

	/**
	 * Assigns zero to all elements in the vector.
	 */
	public void zero()
	{
		assign( 0 );
	}

	/**
	 * Adds the given value to the index element:
	 * A[i] = A[i] + value
	 * @param index index
	 * @param value value to add
	 */
	public void add( int index, double value )
	{
		set( index, get( index ) + value );
	}

	/**
	 * Adds the scaled given vector to this one:
	 * x[i] = x[i] + alpha * y[i]
	 */
	public void add( final double alpha, final DoubleVector y )
	{
		if ( size != y.size() ) {
			throw new IllegalArgumentException( "Cannot add vectors of different sizes." );
		}

		for ( int index = 0; index < size; index++ ) {
			// Passing this vector as y gives x[i] = (1 + alpha) * x[i], since each index is read
			// before it is written.
			setQuick( index, alpha * y.getQuick( index ) + getQuick( index ) );
		}
	}

	/**
	 * Adds the given vector to this one:
	 * x[i] = x[i] + y[i]
	 */
	public void add( final DoubleVector y )
	{
		add(1, y);
	}

	/**
	 * Returns dot product of this vector with the given one:
	 *   d = SUM x[j] * y[j]
	 * @param y the other vector to dot with
	 * @return value of dot product
	 */
	public double dot( final DoubleVector y )
	{
		if ( size != y.size() ) {
			throw new IllegalArgumentException( "Cannot dot vectors of different sizes." );
		}

		// Two empty vectors give 0.
		double res = 0;
		for ( int index = 0; index < size; index++ ) {
			res += getQuick( index ) * y.getQuick( index );
		}

		return res;
	}

	/**
	 * Performs outer product between this and the y vector and stores the result in the given matrix.
	 * C = this . y'
	 * @param y the vector to multiply to
	 * @param C the matrix to put the result in
	 * @return the result matrix C
	 */
	public DoubleMatrix multOuter( final DoubleVector y, DoubleMatrix C )
	{
		// C needs one row per element of this vector and one column per element of y. For example,
		// sizes 3 and 2 need a 3x2 C.
		int rows = size(), columns = y.size();

		if ( C.rows() == rows && C.columns() == columns ) {
			for ( int row = 0; row < rows; row++ ) {
				for ( int col = 0; col < columns; col++ ) {
					C.setQuick( row, col, getQuick( row ) * y.getQuick( col ) );
				}

			}
		} else {
			throw new IllegalArgumentException( "Matrix C should have size " + rows + "x" + columns );
		}

		return C;
	}

	/**
	 * Creates a new array with the same size and contents as this vector.
	 * @return Array with this vector's contents.
	 */
	public double[] toArray()
	{
		double[] array = new double[size()];
		return toArray( array );
	}

	/**
	 * Fills given array with this vector contents. If the array size is not equal to the vector
	 * size, then exception is thrown.
	 * @param array the array to be filled.
	 * @return the array filled with vector contents. Exception is thrown if array size != vector size.
	 */
	public double[] toArray( double[] array )
	{
		// The length must match exactly, so a longer array is rejected too.
		if ( array.length != size() ) {
			throw new IllegalArgumentException( "Array length does not match vector size." );
		}

		for ( int i = 0; i < array.length; i++ ) {
			array[i] = getQuick( i );
		}
		return array;
	}

	@Override
	public String	toString()
	{
		return MatrixFormatter.instance().format( this );
	}

	public String toShortString()
	{
		return getClass().getSimpleName() + ":" + size();
	}

	/**
	 * Throws IllegalArgumentException rather than an index exception.
	 */
	protected void check( int index )
	{
		if ( index < 0 ) {
			throw new IllegalArgumentException( "index is negative" );
		} else if ( index >= size ) {
			throw new IllegalArgumentException( "index >= size" );
		}
	}
}
