/*
 * Checked exception signalling that a group already holds that name.
 */
package mro.util.measures;

public class MeasureNameConflictException extends Exception {

    public MeasureNameConflictException() {
    }

    public MeasureNameConflictException(String message) {
        super(message);
    }
}
