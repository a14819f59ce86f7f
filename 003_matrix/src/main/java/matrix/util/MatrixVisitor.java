package matrix.util;

/**
 * An implementation of this interface visits DoubleMatrices. It hence can be used to iterate over
 * the elements of a Matrix (either all or some or just the non-zero ones). Example:
 * <pre>
 *      final double[] stats = new double[2];
 *      matrix.accept(new MatrixVisitor() {
 *        public void visit(int row, int col, double value) {
 *          stats[0] += value * row;
 *          stats[1] += value*col;
 *        }
 *      });
 * </pre>
 */
public interface MatrixVisitor {  
  /**
   * A function visiting an element in a matrix.
   * 
   * @param row - the row dimension.
   * @param column - the column dimension.
   * @param value - the current value at the position.
   */
  void visit(int row, int column, double value);
}
