/*
 * Declares a visitor that receives an index and value and returns a double.
 */
package matrix.util;

public interface VectorVisitor {

	public double visit(int index, double value);
}
