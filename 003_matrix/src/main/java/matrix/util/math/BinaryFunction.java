package matrix.util.math;

/**
 * Interface for objects that represent (mathematical) functions that take two
 * arguments.
 */
public interface BinaryFunction {
  /**
   * Returns the result of the function evaluation.
   *
   * @param a  the first argument
   * @param b  the second argument
   * @return  the result of the function
   */
  double apply(double a, double b);
}
