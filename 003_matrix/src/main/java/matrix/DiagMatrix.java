package matrix;

import matrix.util.MatrixFunction;
import matrix.util.MatrixVisitor;

/**
 * Square matrix that stores only its diagonal in data. Every off-diagonal element reads as 0, and
 * writing one throws.
 */
public class DiagMatrix extends AbstractArrayMatrix
{
	public DiagMatrix( int n )
	{
		super( n, n );
		data = new double[n];
	}

	public DiagMatrix( final double[] diag, boolean deepCopy)
	{
		super( diag.length, diag.length );
		if (deepCopy) {
			data = new double[diag.length];
			System.arraycopy(diag, 0, data, 0, diag.length);
		} else {
			// The caller's array is shared, so later changes to diag show in the matrix and
			// changes to the matrix show in diag.
			data = diag;
		}
	}

	public DiagMatrix( final double[] diag )
	{
		this(diag, true);
	}

	public DiagMatrix( DoubleMatrix A )
	{
		super( A );
		if ( !A.isSquare() )
		throw new IllegalArgumentException( "Supplied matrix must be square." );
		// Only the diagonal of A is read; its off-diagonal values are dropped.
		data = new double[rowCount];
		for ( int index = 0; index < rowCount; index++ ) {
			data[index] = A.getQuick( index, index );
		}
	}

	public void set( int row, int column, double value )
	{
		check( row, column );

		if ( row == column ) {
			data[row] = value;
		} else {
			throw new IllegalArgumentException( "Insertion index outside of diagonal" );
		}
	}

	public double get( int row, int column )
	{
		check( row, column );

		if ( row == column ) {
			return data[row];
		} else {
			return 0;
		}
	}

	/**
	 * Quick get method.
	 * @return Matrix value at (row, column), zero if outside of the diagonal.
	 */
	public double getQuick( int row, int column )
	{
		// No bounds check here. An off-diagonal pair returns 0 for any indices, and a diagonal
		// index out of range throws from the array access.
		if ( row == column ) {
			return data[row];
		} else {
			return 0;
		}
	}

	/**
	 * Quick set method.
	 */
	public void setQuick( int row, int column, double value )
	{
		if ( row == column ) {
			data[row] = value;
		} else {
			throw new IllegalArgumentException( "Insertion index outside of diagonal" );
		}
	}

	/**
	 * Applies given function to the diagonal values modifying the actual data.
	 * @param function
	 */
	@Override
	public void assign(MatrixFunction function)
	{
		for (int index = 0; index < rowCount; index++) {
			data[index] = function.apply(index, index, data[index]);
		}
            }

	/**
	 * Applies given visitor to the diagonal elements of the matrix only.
	 * @param visitor
	 */
	@Override
	public void accept(MatrixVisitor visitor)
	{
		for (int index = 0; index < rowCount; index++) {
			visitor.visit(index, index, data[index]);
		}
	}

	/**
	 * Creates a deep copy of the compact matrix
	 * @return Copy
	 */
	@Override
	public DiagMatrix clone()
	{
		// Goes through DiagMatrix(DoubleMatrix), which allocates a new array, so the copy never
		// shares data with this matrix.
		return new DiagMatrix( this );
	}

	/**
	 * Create a new empty matrix of the same type and size as the current one
	 */
	@Override
	public DoubleMatrix like() {
		return new DiagMatrix(rowCount);
	}
}
