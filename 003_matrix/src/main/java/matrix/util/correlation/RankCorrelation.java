/*
 * Computes Spearman's coefficient as 1 − 6·Σd²/(n(n²−1)), where d is the difference between the
 * two ranks at each position.
 */
package matrix.util.correlation;

import matrix.DoubleVector;
import matrix.util.VectorUtils;

/**
 * Spearman's rank correlation coefficient.
 *
 */
public class RankCorrelation implements CorrelationMeasure {

  public RankCorrelation() {}

  public double correlation(DoubleVector x, DoubleVector y) {
    final int n = x.size();
    final double N = (double)n;
    if (y.size() != n) {
      throw new IllegalArgumentException(
          "Vectors must contain same number of entries.");
    }
    // One entry would make n²−1 zero.
    if (n == 1) return 1d;
    int[] rankX = VectorUtils.rank(x);
    int[] rankY = VectorUtils.rank(y);
    double totalDiff = 0d;
    for (int i = 0; i < n; i++) {
      double d = rankX[i] - rankY[i];
      d*= d;
      // Example: n = 3 with reversed ranks gives Σd² = 8, 8/24 summed, result 1 − 2 = −1.
      d /= N;
      // computed in double to avoid int overflow for large n
      d /= (N*N - 1d);
      totalDiff += d;
    }
    return 1d - 6 * totalDiff;
  }

  @Override
public String toString() {
    return getClass().getSimpleName();
  }
}
