package mro.util.measures;

import java.util.Comparator;

/**
 * A measure comparator that compairs the stamps of two measures. */
public class MeasureStampComparator implements Comparator {

    /**
     * Compairs the stamp of the measure m1 with the stamp of m2 in the
     * natural string order.
     */
    public int compare(Object m1, Object m2) {
        // Lexicographic order, so stamp "10" sorts before "9". Both arguments must be Measures
        // with non-null stamps.
        return ((Measure) m1).getStamp().compareTo(((Measure) m2).getStamp());
    }
}
