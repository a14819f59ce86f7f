package matrix.util.math;

/**
 * Interface for objects that represent (mathematical) functions that take
 * one argument.
 */
public interface UnaryFunction {
  /**
   * Returns the result of the function evaluation.
   *
   * @param a  the argument
   * @return  the result of the function
   */
  double apply(double a);
}
