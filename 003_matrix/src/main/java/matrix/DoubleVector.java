package matrix;

import matrix.util.VectorFunction;
import matrix.util.VectorVisitor;
import matrix.util.math.BinaryFunction;
import matrix.util.math.UnaryFunction;

/**
 * An interface for vectors of double data type.
 */
public interface DoubleVector
{
	/**
	 * Get the size of this vector, that is number of entries it contains.
	 * @return Vector size.
	 */
	int size();

	/**
	 * @return Number of non-zero elements in the vector.
	 */
	int nonZeros();

	/**
	 * get and set are the checked accessors; the views shown forward them to the matrix's get and
	 * set.
	 */
	double get( int index );

	/**
	 * getQuick and setQuick are for loops whose index range is already known. The views shown
	 * forward them to the matrix's getQuick and setQuick, which DiagMatrix does not bounds-check.
	 */
	double getQuick(int index);

	void set( int index, double value );

	void setQuick(int index, double value);

	/**
	 * Assigns the contents of the given vector to this vector:
	 * x[i] = y[i]
	 * Vector sizes must be compatible, otherwise exception is thrown.
	 */
	void assign( final DoubleVector y );

	/**
	 * Assigns the contents of the scaled given vector to this vector:
	 * x[i] = alpha * y[i]
	 * Vector sizes must be compatible, otherwise exception is thrown.
	 */
	void assign( final double alpha, final DoubleVector y );

	/**
	 * All elements of vector are assigned to the given value.
	 */
	void assign( final double value );

	/**
	 * Replaces every element, zeros included, with the function applied to its current value.
	 * AbstractDoubleVector applies it in index order.
	 */
	void assign(final UnaryFunction function);

	/**
	 * Elements of vector are replaced with the results of the function. All vector's elements are
	 * modified, including zeros.
	 * @param function required function applied to vector
	 */
	void assign(final VectorFunction function);

	/**
	 * Elements of vector are displayed by visitor exactly the way they are seen by replacement functions.
	 * All vector's elements are visited including zeros.
	 * Vector remains unchanged. However, the effect can be achieved within the visitor.
	 * @param visitor required
	 */
	void accept(final VectorVisitor visitor);

	/**
	 * For each vector's element apply required function using the corresponding element of y.
	 * Vectors must be the same size.
	 * @param y [IN] parameter for function
	 * @param function
	 */
	void assign(final DoubleVector y, final BinaryFunction function);

	/**
	 * Assigns zero to all elements in the vector.
	 */
	void zero();

	/**
	 * Adds the given value to the index element:
	 * A[index] = A[index] + value
	 * @param index index position
	 * @param value value to add
	 */
	void add( int index, double value );

	/**
	 * Adds the given vector to this one:
	 * x[i] = x[i] + y[i]
	 * Vector sizes must be compatible, otherwise exception is thrown.
	 */
	void add( final DoubleVector y );

	/**
	 * Adds the scaled given vector to this one:
	 * x[i] = x[i] + alpha * y[i]
	 * Vector sizes must be compatible, otherwise exception is thrown.
	 */
	void add( final double alpha, final DoubleVector y );

	/**
	 * Returns the dot product of this vector with the given one:
	 *   d = SUM x[j] * y[j]
	 * Vector sizes must be compatible, otherwise exception is thrown.
	 * @param y The other vector to dot with.
	 * @return Dot product.
	 */
	double dot( final DoubleVector y );

	/**
	 * Performs outer product between this and the y vector and stores the result in the given matrix.
	 * C = this * y'
	 * Matrix sizes must be compatible with provided vector sizes, otherwise exception is thrown.
	 * @param y The vector to multiply to.
	 * @param C The matrix to put the result in.
	 * @return The product matrix.
	 */
	DoubleMatrix multOuter( final DoubleVector y, DoubleMatrix C );

	/**
	 * Creates a new array with the same size and contents as this vector.
	 * @return Array with this vector's contents.
	 */
	double[] toArray();

	/**
	 * Fills given array with this vector contents. If the array size is not equal to the vector
	 * size, then exception is thrown.
	 * @param array Array to be filled.
	 * @return Array filled with vector contents. Exception is thrown if array size != vector size.
	 */
	double[] toArray( double[] array );

	/**
	 * Create a new deep copy of the same type as this vector.
	 * @return Deep copy of the vector.
	 */
	DoubleVector copy();

	/**
	 * @return String representation: type:size.
	 */
	String toShortString();
}
