/*
 * Base for all similarity measures, each comparing two objects, two groups, or an object with a
 * group, and each holding a Properties set.
 */
package cyvino.vectorspace.similarity;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNameConflictException;

public abstract class ISimilarity implements HasProperties{
	
    protected Properties properties;

    public ISimilarity(){
        properties = getDefaultProperties();
    }

    /**
     * Copies the other measure's properties; if the copy throws, properties stays null, because
     * this constructor does not load defaults.
     */
    public ISimilarity(ISimilarity sim){
        try{
            properties = new Properties(sim.getProperties());
        }catch(PropertyNameConflictException e){}
    }

    public abstract float sim(IObject a1, IObject a2);

    public abstract float sim(IObject a, IObjectGroup ag);

    public abstract float sim(IObjectGroup a1, IObjectGroup a2);

    public abstract String getName();

}
