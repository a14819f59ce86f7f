package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

/**
 * Uses the row similarity to get a group representation of the row set
 * of the matrix. Then, for every IMatrixCell and its column IObject:
 * If the weight of the cell is lower than the weight of the column-IObject
 * in the group representation, then the cell is removed from the matrix.
 */
public class SubtractionWeighter extends Weighter {
    /**
     * Must be set through setRowISimilarity. While it is null, weight leaves the matrix untouched.
     */
    private SparseISimilarity rowSimilarity = null;

    public SubtractionWeighter() {
    }

    public SubtractionWeighter(Properties p) {
        super(p);
    }

    public Properties getDefaultProperties() {
        Properties p = new Properties("Subtraction Weighter Properties", CurrentClassGetter.getClassName());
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
        return "Subtraction Weighter";
    }

    public void setRowISimilarity(SparseISimilarity s) {
        rowSimilarity = s;
    }

    public void weight(IMatrix m) {
        if (rowSimilarity == null)
            return;

        // Get the group representation of the row objects
        IObjectSet rowSet = m.getRowIObjectSet();
        // A single representation of the whole row set serves as the per-column threshold for
        // every row.
        IVector groupRepresentation = rowSimilarity.getGroupRepresentation(rowSet);

        // Subtract. That is, remove all cells where the cell weight is lower
        // than the weight of the group representation
        Vector<IMatrixCell> allCells = m.getAllCells();
        for (int i = 0; i < allCells.size(); i++) {
            IMatrixCell cell = allCells.get(i);
            // Only weights strictly below the threshold are removed. A cell equal to its column's
            // representation value stays.
            if (cell.getWeight() < groupRepresentation.getValue(cell.getColumnIObject())) {
                m.removeCell(cell);
            }
        }
    }
}
