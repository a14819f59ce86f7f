/*
 * Checked exception signalling a property name conflict; it carries no message.
 */
package mro.util.properties;

public class PropertyNameConflictException extends Exception {
	
	public PropertyNameConflictException() {
		super();
	}
	
}
