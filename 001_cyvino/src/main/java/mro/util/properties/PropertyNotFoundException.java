/*
 * Checked exception for a property name that cannot be found; it carries no message.
 */
package mro.util.properties;

public class PropertyNotFoundException extends Exception {
	
	public PropertyNotFoundException() {
		super();
	}
	
}
