/*
 * Callback that maps an entry's row, column and value to a replacement.
 */
package matrix.util;

public interface MatrixFunction {
    public double apply(int row, int column, double value);
}
