package mro.util.properties;

/**
 * A HasProperties can be updated through Properties that are stored in a PropertiesPool.
 * Implement this interface if you want your Object to be updated by Properties.
 * Your Properties and Property Names are defined in a xml file-based properties configuration file.
 * To start the being-updated-by-Properties-game, implement the getDefaultProperties
 * accordingly, that is, exactly as you want the defaults-Properties for your class to be.
 * Also, implement the getPropertyValue and setProperty functions. It might also be practical
 * to provide a class-specific set<PropertyNames>-func for each Property you want your class to have
 * to easy intergrate your class even better into the PropertiesPool system.
 */
public interface HasProperties
{
  //MEMBERS
  
    /**
     * Returns the default properties. All properties have to have a default value.
     *
     * @return Properties The default properties of the object that implements this interface
     */
    public Properties getDefaultProperties();
  
  //FUNCTIONS
  
    /**
     * Returns the property value with the name propertyPathAndName,
     * e.g. p1/p1.1/pn.1 is an item in a group (p1) in a subgroup (p1.1).
     *
     * @param propertyPathAndName String The name (in a path notation) of the property.
     * @return Object The value of the property
     */
    public Object getPropertyValue(String propertyPathAndName);
    
    /**
     * Sets the property with name propertyPathAndName to newValue,
     * e.g. p1/p1.1/pn.1 is an item in a group (p1) in a subgroup (p1.1).
     *
     * @param propertyPathAndName String The name (in a path notation) of the property.
     * @param newValue Object The value that will be put into the property.
     */
    public void setProperty(String propertyPathAndName, Object newValue) throws PropertyNotFoundException;
    
    /**
     * Returns the current properties.
     *
     * @return Properties The current properties of the object that implements this interface
     */
    public Properties getProperties();
  
    /**
     * Sets the properies of this object to newProperties.
     *
     * @param newProperties Properties The Properties instance that the object in question will use from now on.
     */
  public void setProperties(Properties newProperties);
}
