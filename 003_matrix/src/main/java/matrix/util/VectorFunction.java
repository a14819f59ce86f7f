/*
 * Declares a callback that computes a new value from an entry's index and value.
 */
package matrix.util;

public interface VectorFunction {

	public double apply(int index, double value);
}
