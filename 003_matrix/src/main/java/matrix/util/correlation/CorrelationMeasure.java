package matrix.util.correlation;

import matrix.DoubleVector;

/**
 * Both implementations here reject vectors of unequal size with an IllegalArgumentException.
 */
public interface CorrelationMeasure {

  /**
   * Returns correlation between two vectors.
   *
   * @param x  the first vector
   * @param y  the second vector
   * @return  the correlation of the two vectors
   */
  public double correlation(DoubleVector x, DoubleVector y);

}
