package matrix.util.math;

import java.util.List;
import java.util.Random;

/**
 * Utility class for general math operations.
 *
 */
public class MathUtils {

  // No instances of this class allowed.
  private MathUtils() {
  }

  /**
   * Shared random number generator.
   */
  protected static Random random = null;

  static {
    // Time-based seed, so sequences differ between runs and cannot be reproduced by default.
    random = new Random(System.currentTimeMillis());
  }

  /**
   * Calculates the factorial of the passed integer. <br> Example: the factorial
   * of 3 is: 3! = 3 * 2 * 1 = 6;
   *
   * @param n the number to return the factorial of
   * @return the results of the calculation, or 0 if a negative number was
   * passed.
   */
  public static int factorial(int n) {
    // 0! and 1! both return 1 because the loop does not run. 12! = 479001600 is the largest value
    // that fits in an int; larger n wraps silently.
    if (n < 0) {
      return 0;
    }
    int fac = 1;
    while (n > 1) {
      fac *= n--;
    }
    return fac;
  }

  /**
   * Convenience function to find the natural log of any positive double.
   *
   * @param value is the value to find the natural log of
   * @return is the natural log, or 0 if the result is NaN or infinite
   */
  public static double log(double value) {
    // Zero gives -Infinity, negatives give NaN and +Infinity stays infinite; all three map to 0.
    double l = Math.log(value);
    if (Double.isNaN(l) || Double.isInfinite(l)) {
      return 0;
    }
    return l;
  }

  /**
   * Convenience function to find the log of any positive double with any base.
   *
   * @param value is the value to find the log of.
   * @param base is the base for the log.
   * @return is the log to the given base, or 0 if value is zero or the
   * result is NaN
   */
  public static double log(double value, double base) {
    if (value == 0) {
      return 0;
    }
    // For example, value 8 with base 2 gives 3. Base 1 divides by zero, giving Infinity, which is
    // returned as is; only NaN maps to 0.
    double l = Math.log(value)/Math.log(base);
    if (Double.isNaN(l)) {
      return 0;
    } 
    return l;
  }

  /**
   * Generates a true/false random value.
   *
   * @param probability is the probability of the value being true.
   * @return the generated random value.
   */
  public static boolean randomBoolean(double probability) {
    if (probability == 0) {
      return false;
    }
    if (probability == 1) {
      return true;
    }
    // nextDouble is in [0,1), so probabilities above 1 always give true and negative ones always
    // give false.
    if (random.nextDouble() < probability) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Generates a true/false random value with a 50-50 chance of either.
   *
   * @return boolean
   */
  public static boolean randomBoolean() {
    // Drawing p uniformly and then testing a second uniform against it gives an overall chance of
    // true of 1/2.
    double probability = random.nextDouble();
    if (probability == 0) {
      return false;
    }
    if (probability == 1) {
      return true;
    }
    if (random.nextFloat() < probability) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Fills the array with random boolean values.
   *
   * @param mask is the boolean array to randomize.
   */
  public static void fillRandom(boolean[] mask) {
    for (int i = 0; i < mask.length; i++) {
      mask[i] = random.nextBoolean();
    }
  }

  /**
   * Generates a random number from 0 to max-1.
   *
   * @param maxValue is the max value, non-inclusive, that will be randomly
   * chosen; must be positive.
   * @return the random generated number.
   */
  public static int randomInt(int maxValue) {
    // Random.nextInt throws IllegalArgumentException when maxValue is zero or negative.
    return random.nextInt(maxValue);
  }

  /**
   * Randomly selects an object from the passed list.
   *
   * @param list is the list to choose an object from.
   * @return the selected object.
   */
  public static Object select(List list) {
    final int size = list.size();
    if (size == 0) {
      throw new IllegalArgumentException(
          "Cannot select objects from an empty list.");
    }
    return list.get(random.nextInt(size));
  }

  /**
   * Randomly generates a double value within the specified range.
   *
   * @param min is the minimum value the double can be.
   * @param max is the maximum value the double can be.
   * @return the gnerated double.
   */
  public static double randomDouble(double min, double max) {
    // The result lies in [min, max); max itself is never returned.
    return min + random.nextDouble() * (max - min);
  }

  public static double randomExpDouble() {
    // 1 + nextInt(998) is 1..998, so the log argument is 0.001..0.998, never 0. Results range from
    // about 0.002 to 6.91 and take only 998 distinct values.
    return -Math.log((1 + random.nextInt(998)) / 1000.0);
  }

  /**
   * Fills the array with random values between 0 and 1.
   * @param array double[]
   */
  public static void fillRandom(double[] array) {
    for (int i = 0; i < array.length; i++) {
      array[i] = random.nextDouble();
    }
  }

  /**
   * Fills the array with gaussian distributed random values.
   * @param array double[]
   */
  public static void fillGaussian(double[] array, double mean, double sdev) {
    for (int i = 0; i < array.length; i++) {
      // Scales the standard normal by sdev before shifting it by mean.
      array[i] = random.nextGaussian() * sdev + mean;
    }
  }

  /**
   * Converts a double <code>data</code> to a double with 
   * <code>places</code> behind the comma.
   *
   * @param data value to convert.
   * @param precision number of places behind the comma (positive integer).
   * @return data converted to a double with precision places.
   */
  public static double round(double data, int precision) {
    // For example, 3.14159 with precision 2 gives power 0.01, and rint(314.159) * 0.01 is about
    // 3.14. A negative precision rounds to tens or hundreds.
    double power = Math.pow(10d, precision * -1d);
    // Math.rint rounds halves to the even neighbour, so 0.125 at precision 2 can give 0.12.
    return Math.rint(data / power) * power;
  }

}
