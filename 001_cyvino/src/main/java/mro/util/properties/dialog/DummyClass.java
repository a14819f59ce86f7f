/*
 * Adapts a bare Properties object to the HasProperties interface, so a PropertiesPanel can edit it
 * without an owning component. Reads and writes go to the wrapped Properties, and setProperties
 * replaces the object that later calls reach.
 */
package mro.util.properties.dialog;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

class DummyClass implements HasProperties{
	Properties properties;
	
	public DummyClass(Properties p){
		this.properties = p;
	}
	
	/**
	 * Ignores the wrapped object and returns a new empty set named from
	 * CurrentClassGetter.getClassName().
	 */
	public Properties getDefaultProperties() {
		Properties dummy = new Properties("Empty Properties",CurrentClassGetter.getClassName());
		return dummy;
	}
	public Object getPropertyValue(String propertyName) {
		return properties.getPropertyValue(propertyName);
	}
	public void setProperty(String propertyName, Object propertyValue) throws PropertyNotFoundException{
		properties.setProperty(propertyName, propertyValue);
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public void setProperties(Properties propertiesDesired) {
		this.properties = propertiesDesired;
	}
}
