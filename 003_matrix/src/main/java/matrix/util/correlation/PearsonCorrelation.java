/*
 * Computes the Pearson correlation of two equal-length vectors in one pass, summing x, y, xy, x²
 * and y², then forming covariance and variances as E[xy] − E[x]E[y].
 */
package matrix.util.correlation;

import matrix.DoubleVector;

public class PearsonCorrelation implements CorrelationMeasure {

  /** Creates a new instance of PearsonCorrelation */
  public PearsonCorrelation() {}

  public double correlation(final DoubleVector x, final DoubleVector y) {
    final int n = x.size();
    if (y.size() != n) {
      throw new IllegalArgumentException(
          "Vectors must contain same number of dimensions.");
    }
    double covariance = 0.0;
    double meanX = 0.0;
    double meanY = 0.0;
    double varX = 0.0;
    double varY = 0.0;
    for (int i = 0; i < n; i++) {
      final double xi = x.getQuick(i);
      final double yi = y.getQuick(i);
      meanX += xi;
      meanY += yi;
      covariance += xi * yi;
      varX += xi * xi;
      varY += yi * yi;
    }
    meanX /= (double) n;
    meanY /= (double) n;
    covariance /= (double) n;
    // Example: x = (1,2,3), y = (2,4,6) gives covariance 28/3 − 8 = 4/3 and variances 2/3 and 8/3,
    // so 4/3 ÷ sqrt(16/9) = 1.
    covariance -= meanX * meanY;
    varX /= (double) n;
    varX -= meanX * meanX;
    varY /= (double) n;
    varY -= meanY * meanY;
    // A constant vector makes this zero, giving NaN or infinity; empty vectors give NaN.
    final double stdDev = Math.sqrt(varX * varY);
    return covariance / stdDev;
  }

  @Override
public String toString() {
    return getClass().getSimpleName();
  }

}
