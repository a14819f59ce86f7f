package matrix;

import matrix.util.math.UnaryFunction;

/**
 * Base for matrices that keep their values in one array. Each subclass owns the layout of data;
 * the element-wise operations here run once over every stored slot, so a packed or diagonal
 * layout processes each value exactly once.
 */
public abstract class AbstractArrayMatrix extends AbstractDoubleMatrix
{
	protected double[] data;

	protected AbstractArrayMatrix( int rows, int cols )
	{
		super( rows, cols );
	}

	protected AbstractArrayMatrix( final DoubleMatrix A )
	{
		super( A );
	}

	/**
	 * @return the live backing array, not a copy.
	 */
	public double[] getData()
	{
		return data;
	}

	@Override
	public void assign( final double value )
	{
		java.util.Arrays.fill( data, value );
	}

	@Override
	public void zero()
	{
		assign( 0 );
	}

	@Override
	public void add( final double value )
	{
		for ( int i = 0; i < data.length; i++ ) {
			data[i] += value;
		}
	}

	@Override
	public void scale( final double alpha )
	{
		for ( int i = 0; i < data.length; i++ ) {
			data[i] *= alpha;
		}
	}

	@Override
	public void assign( final UnaryFunction function )
	{
		for ( int i = 0; i < data.length; i++ ) {
			data[i] = function.apply( data[i] );
		}
	}
}
