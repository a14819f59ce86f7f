package matrix.util.math;

/**
 * A collection of functions to generate <code>UnaryFunction</code> objects
 * for use with the matrix operations.
 */
public class Functions {
  // no instances
  private Functions() {
  }

  /**
   * Function that adds a value to its argument.
   *
   * @param x  the second term of the addition
   * @return  the result of the expression (a + x)
   */
  public static UnaryFunction plus(final double x) {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a + x;
      }
    };
  }

  /**
   * Function that subtracts a value from its argument.
   *
   * @param x  the second term of the subtraction
   * @return  the result of the expression (a - x)
   */
  public static UnaryFunction minus(final double x) {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a - x;
      }
    };
  }

  /**
   * Function that multiplies its argument by a value.
   *
   * @param x  the second term of the multiplication
   * @return  the result of the expression (a * x)
   */
  public static UnaryFunction mult(final double x) {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a * x;
      }
    };
  }

  /**
   * Function that divides its argument by a value.
   *
   * @param x the divisor
   * @return  the result of the expression (a / x)
   */
  public static UnaryFunction div(final double x) {
    // A zero divisor gives Infinity, or NaN for 0/0; safeDiv maps it to 0.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a / x;
      }
    };
  }

  /**
   * Function that calculates the square of its argument.
   *
   * @return  the result of the expression (a * a)
   */
  public static UnaryFunction square() {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a * a;
      }
    };
  }

  /**
   * Function that calculates the non-negative square root of its argument.
   *
   * @return  the result of the expression Sqrt(a)
   */
  public static UnaryFunction sqrt() {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return Math.sqrt(a);
      }
    };
  }

  /**
   * Function that raises its argument to a power.
   *
   * @param x  the exponent
   * @return  the result of the expression (a ** x)
   */
  public static UnaryFunction pow(final double x) {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return Math.pow(a, x);
      }
    };
  }

  /**
   * Function that calculates the inverse of its argument.
   *
   * @return  the result of the expression (1 / a)
   */
  public static UnaryFunction inv() {
    // Zero maps to 0 rather than Infinity, so sparse zeros stay zero.
    return new UnaryFunction() {
      public final double apply(final double a) {
        if (a == 0) {
          return 0d;
        }
        return 1d / a;
      }
    };
  }

  /**
   * Function that calculates the inverse square root of its argument.
   *
   * @return  the result of the expression ( 1 / Sqrt(a))
   */
  public static UnaryFunction invSqrt() {
    // Zero maps to 0; negative arguments still give NaN from Math.sqrt.
    return new UnaryFunction() {
      public final double apply(final double a) {
        if (a == 0) {
          return 0d;
        }
        return 1d / Math.sqrt(a);
      }
    };
  }

  /**
   * Function that calculates the division of a value by its argument.
   *
   * @param x  the dividend
   * @return  the result of the expression (x / a)
   * @see #div(double)
   */
  public static UnaryFunction invDiv(final double x) {
    // The operands are reversed compared with div: the fixed value is the dividend.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return x / a;
      }
    };
  }

  /**
   * Function that calculates the division of its argument by a value.
   * Returns zero when the divisor is zero.
   *
   * @param x  the divisor
   * @return  the result of the expression (a / x)
   * @see #div(double)
   */
  public static UnaryFunction safeDiv(final double x) {
    // Checks the fixed divisor, so a zero divisor makes every result 0.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return x == 0d ? 0d : a / x;
      }
    };
  }

  /**
   * Function that calculates the division of a value by its argument.
   * Returns zero when the argument (the divisor) is zero.
   *
   * @param x  the dividend
   * @return  the result of the expression (x / a)
   * @see #safeDiv(double)
   */
  public static UnaryFunction safeInvDiv(final double x) {
    // Checks the argument, so a zero entry maps to 0 rather than Infinity.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a == 0d ? 0d : x / a;
      }
    };
  }

  /**
   * Set negative values to zero.
   *
   * @return a function that returns zero for negative values and the original
   * value for positive values.
   */
  public static UnaryFunction nonNegative() {
    // NaN passes through unchanged, because the comparison with 0 is false for it.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a < 0 ? 0d : a;
      }
    };
  }
  
  /**
   * Return 1 for values larger than threshold, 0 for values equal to or 
   * smaller than threshold.
   * @param threshold double
   * @return UnaryFunction
   */
  public static UnaryFunction toBinary(final double threshold) {
    // NaN maps to 0. Values exactly equal to the threshold also give 0.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a > threshold ? 1 : 0;
      }
    };
  }
  
  /**
   * If values below <code>threshold</code> then they are replaced 
   * with zero.
   * @param threshold double
   * @return UnaryFunction
   */
  public static UnaryFunction thresholdBelow(final double threshold) {
    // Values equal to the threshold are kept; NaN is also kept, because the comparison is false.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a < threshold ? 0 : a;
      }
    };
  }
  /**
   * Replace all values that are equal to <code>original</code> with
   * <code>replacement</code>.
   * @param original double
   * @param replacement double
   * @return UnaryFunction
   */
  public static UnaryFunction replace(final double original, final double replacement) {
    // Exact == comparison, so NaN is never replaced and -0.0 matches 0.0.
    return new UnaryFunction() {
      public final double apply(final double a) {
        return a == original ? replacement : a;
      }
    };
  }
  
  /**
   * Replaces the argument with its natural exponent.
   * @return the result of the expression e ** a
   */
  public static UnaryFunction exp() {
    return new UnaryFunction() {
      public final double apply(final double a) {
        return Math.exp(a);
      }
    };
  }

  // Binary function objects
  
  /** Plus function object. */
  public static BinaryFunction plus = new BinaryFunction() {
    public final double apply(final double a, final double b) {
      return a + b;
    }
  };
  /** Minus function object. */
  public static BinaryFunction minus = new BinaryFunction() {
    public final double apply(final double a, final double b) {
      return a - b;
    }
  };
  /** Mult function object. */
  public static BinaryFunction mult = new BinaryFunction() {
    public final double apply(final double a, final double b) {
      return a * b;
    }
  };
  /** Div function object. */
  public static BinaryFunction div = new BinaryFunction() {
    public final double apply(final double a, final double b) {
      return a / b;
    }
  };
  /** SafeDiv function object. Returns 0 when the divisor is 0. */
  public static BinaryFunction safeDiv = new BinaryFunction() {
    public final double apply(final double a, final double b) {
      return b == 0d ? 0d : a / b;
    }
  };
  /** invDiv function object. */
  public static BinaryFunction invDiv = new BinaryFunction() {
    // The operands are reversed: computes b / a, matching the unary invDiv with a as divisor.
    public final double apply(final double a, final double b) {
      return b / a;
    }
  };
  /** SafeInvDiv function object. Returns 0 when the divisor is 0. */
  public static BinaryFunction safeInvDiv = new BinaryFunction() {
    // Checks a, the divisor in b / a, so a zero divisor gives 0.
    public final double apply(final double a, final double b) {
      return a == 0d ? 0d : b / a;
    }
  };

}
