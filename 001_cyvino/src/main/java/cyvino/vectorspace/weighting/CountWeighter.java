/*
 * Replaces every cell weight of a matrix with that cell's local count, discarding any earlier
 * weight. It defines no properties of its own, so the property accessors only pass through to the
 * properties object held by the Weighter base class.
 */
package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

public class CountWeighter extends Weighter {
    public CountWeighter() {
    }

    public CountWeighter(Properties p) {
        super(p);
    }

    /**
     * Returns a titled set with no entries; the base no-argument constructor stores it as this
     * weighter's properties.
     */
    public Properties getDefaultProperties() {
        Properties p = new Properties("Count Weighter Properties", CurrentClassGetter.getClassName());
        return p;
    }

    public Object getPropertyValue(String propertyName) {
        return properties.getPropertyValue(propertyName);
    }

    /**
     * Sets the property with the given name and value
     */
    public void setProperty(String name, Object value) throws PropertyNotFoundException {
        properties.setProperty(name, value);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties p) {
        properties = p;
    }

    public String getWeighterName() {
        return "Count-Weighter";
    }

    public void weight(IMatrix m) {
        // For all cells:
        // overwrite weight by count

        Vector<IMatrixCell> allCells = m.getAllCells();
        for (int i = 0; i < allCells.size(); i++) {
            IMatrixCell cell = allCells.get(i);
            // A cell with local count 3 gets weight 3, so any weighting applied before this call
            // is lost.
            cell.setWeight(cell.getLocalCount());
        }
    }
}
