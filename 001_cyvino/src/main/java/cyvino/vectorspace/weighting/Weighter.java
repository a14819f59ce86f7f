package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;

/**
 * <p>Base class for weighting with information matrices</p>
 */
public abstract class Weighter implements HasProperties {
    /**
     * Package-private, so subclasses in this package read and replace it directly.
     */
    Properties properties;

    /**
     * Constructs a new weighter with default properties
     */
    public Weighter() {
        // This calls the subclass override during construction, before subclass field initializers
        // run, so overrides must not rely on instance fields.
        properties = getDefaultProperties();
    }

    /**
     * Constructs a new weighter with given properties
     */
    public Weighter(Properties p) {
        properties = p;
    }

    /**
     * Weights the matrix
     */
    public abstract void weight(IMatrix m);

    /**
     * Gets the name of the weighter
     */
    public abstract String getWeighterName();
}
