package moj.util;

import java.util.Collections;
import java.util.Set;

/**
 * Array helpers for the moj tools.
 */
public class ArrayTools {
    /**
     * Adds every element of the array to the set.
     */
    public static void addAll(Set<? super String> set, String[] array) {
        Collections.addAll(set, array);
    }

    /**
     * Joins the elements of the array, with the separator between them.
     */
    public static String join(String[] array, String separator) {
        return String.join(separator, array);
    }
}
