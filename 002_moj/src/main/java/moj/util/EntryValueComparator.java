package moj.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by value, lowest first. The values must be Comparable with each other.
 */
public class EntryValueComparator implements Comparator<Map.Entry> {
    public int compare(Map.Entry obj1, Map.Entry obj2) {
        return ((Comparable) obj1.getValue()).compareTo(obj2.getValue());
    }
}
