package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.MoreMath;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * Computes a local weight per row cell, then multiplies it by a global weight per column, then
 * optionally normalizes the rows. Both the local and the global kind are coded 0 to 3.
 */
public class TFIDFWeighter extends Weighter {
    public TFIDFWeighter() {
    }

    public TFIDFWeighter(Properties p) {
        super(p);
    }

    public Properties getDefaultProperties() {
        Properties p = new Properties("TFIDF Weighter Properties", CurrentClassGetter.getClassName());
        try {
            PropertyGroup localRowWeight = new PropertyGroup("Local Row and Global Column Weight");
            
            Property property = new Property("Local row weight", 3,
                    "The kind of local weight for elements in their row");
            property.addValueDescription(new PropertyValueDescription("0", "No weight."));
            property
                    .addValueDescription(new PropertyValueDescription("1", "Current local weight."));
            property.addValueDescription(new PropertyValueDescription("2",
                    "Simple relative frequency."));
            property.addValueDescription(new PropertyValueDescription("3",
                    "tf according to Croft 1983."));
            localRowWeight.addProperty(property);
            
            // This is the factor K in K + (1-K)*count/maxCount. Only local kind 3 uses it.
            property = new Property(
                    "(Local row/global column) weight importance factor", 0.5,
                    "Used in Croft 1983. Between 0 (local important) and 1 (global important).");
            localRowWeight.addProperty(property);
            
            property = new Property("Global column weight", 3,
                        "The kind of global weight for column objects");
            property.addValueDescription(new PropertyValueDescription("0", "No weight."));
            property
                    .addValueDescription(new PropertyValueDescription("1", "Current global weight."));
            property.addValueDescription(new PropertyValueDescription("2", "Simple log-idf."));
            property.addValueDescription(new PropertyValueDescription("3",
                    "idf according to Croft and Harper 1979."));
            localRowWeight.addProperty(property);
            
            // This value is added to the log term of global kind 3.
            property = new Property("Global column weight belief factor", 0.0,
                    "Used in Croft 1983. Between 0 (automatically indexed, full belief in global weight) and 1 (manually indexed, full belief in manual indexer).");
            localRowWeight.addProperty(property);
            
            p.addProperty(localRowWeight);
            
            PropertyGroup normalization = new PropertyGroup("Normalization");
            
            property = new Property("Row normalization", Boolean.TRUE,
            		"Wether the rows are normalized after the weighting");
            normalization.addProperty(property);
            
            p.addProperty(normalization);
        } catch (PropertyNameConflictException pnce) {
        }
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
        return "TFIDF-Weighter";
    }

    /**
     * Compute new IMatrixCell weights according to the tfIdf principle. First, a
     * local weight (e.g.
     * term frequency) for every IMatrixCell pair in the IMatrix m is computed, and
     * then this weight
     * for a cell is multiplied with the global weight (e.g. idf) for its column
     * IObject. 
     * The local weighting is done only for a group by group base, that is only those
     * weights are regarded that lie between elements of the same group.
     */
    public void weight(IMatrix m) {
        boolean useLocalProduct = true;

        // First step: Get the local weight
        int localKind = ((Integer) properties.getPropertyValue("Local row weight")).intValue();
        // With kind 0, step two gives each cell only its column's global weight.
        if (localKind == 0)
        	useLocalProduct = false;

        // The result is null for local kinds 0 and 1. In that case step one leaves every cell as
        // it is, and step two multiplies by the cell's previously stored local weight.
        HashMap<IObject, HashMap<IObject, Float>> mapMap = TFIDFWeighter
                .localWeightInGroupByGroup(m.getRowIObjectSet(), m.getColumnIObjectSet(), m, true, properties);
        if (mapMap != null) {
            Vector<IObject> rowIObjects = m.getRowIObjectSet().getOrdered();
            for (int i = 0; i < rowIObjects.size(); i++) {
                IObject rowIObject = rowIObjects.elementAt(i);

                HashMap<IObject, Float> weightMap = mapMap.get(rowIObject);

                HashSet cells = m.getColumnIMatrixCellsForRowObject(rowIObject);
                if (cells != null) {
                    Iterator iterator = cells.iterator();
                    while (iterator.hasNext()) {
                        IMatrixCell cell = (IMatrixCell) iterator.next();
                        // Assumes the row's map has an entry for every cell returned for that row.
                        // That holds when both lookups yield the same cells.
                        float weight = weightMap.get(cell.getOtherIObject(rowIObject))
                                .floatValue();
                        // The local weight is kept apart from the weight so that step two
                        // multiplies the local value, not an already weighted one.
                        cell.setLocalWeight(weight);
                        cell.setWeight(weight);
                    }
                }
            }
        }

        // Second step: Get the global weight
        int globalKind = ((Integer) properties.getPropertyValue("Global column weight"))
                .intValue();
        boolean useGlobalProduct = true;
        if (globalKind == 0)
            useGlobalProduct = false;

        if (useGlobalProduct) {
            // Passing false selects the column weight properties. Only column objects that have
            // cells get an entry.
            Set<Map.Entry<IObject, Float>> entrySet = globalWeightInGroupByGroup(m.getColumnIObjectSet(),
                    m.getRowIObjectSet(), m, false, properties).entrySet();

            for (Map.Entry<IObject, Float> entry: entrySet) {
                IObject colIObject = entry.getKey();
                float weight = entry.getValue();

                // Stored on the matrix so that a later run with global kind 1 reads it back as the
                // current global weight.
                m.setColumnIObjectGlobalWeight(colIObject, weight);

                Iterator iterator = m.getRowIMatrixCellsForColumnObject(colIObject).iterator();
                while (iterator.hasNext()) {
                    IMatrixCell cell = (IMatrixCell) iterator.next();
                    // Uses getLocalWeight rather than getWeight, so running the weighter again
                    // does not compound the global factor.
                    if (useLocalProduct)
                        cell.setWeight(cell.getLocalWeight() * weight);
                    else
                        cell.setWeight(weight);
                }
            }
        }

        // Row normalization
        boolean normalizeRows = ((Boolean) properties.getPropertyValue("Row normalization")).booleanValue();
        if (normalizeRows) {
            // Normalization runs after both steps, so it sees the final products.
            TFIDFWeighter.normalizeMatrix(m, true);
        }
    }

    /**
     * Normalize so that the sum, over the cell weights in every row/column (over
     * all elements in a group) or column/row, of the squared cell weights is 1
     */
    public static void normalizeMatrix(IMatrix m, boolean rowNormalization) {
        Vector<IObject> normIObjects = m.getColumnIObjectSet().getOrdered();
        IObjectSet groupIObjects = m.getRowIObjectSet();
        // With rowNormalization set, each row is normalized over its cells in the column set.
        // Otherwise each column is normalized over its cells in the row set.
        if (rowNormalization) {
            normIObjects = m.getRowIObjectSet().getOrdered();
            groupIObjects = m.getColumnIObjectSet();
        }

        for (int i = 0; i < normIObjects.size(); i++) {
            IObject iObject = normIObjects.elementAt(i);
            Vector<IMatrixCell> cells = m.getCellsWithIObjectRestrictedToGroup(iObject, groupIObjects);
            if (cells != null) {
                double sum = 0;
                for (int j = 0; j < cells.size(); j++) {
                    sum += Math.pow(cells.elementAt(j).getWeight(), 2);
                }
                for (int j = 0; sum > 0 && j < cells.size(); j++) { // a row of zeros stays zero
                    IMatrixCell cell = cells.elementAt(j);
                    float normalizedWeight = (float) (cell.getWeight() / Math.sqrt(sum));
                    cell.setWeight(normalizedWeight);
                }
            }
        }
    }

    /**
     * Get the local weight (tf) of cells in a matrix according to the given kind of
     * local weight
     * Returns null if local weighting is not desired
     * @param l1 The IObjects that are mapped to weight maps
     * @param l2 The group that restricts the cells: Only cells between l1 and l2 are weighted
     */
    public static HashMap<IObject, HashMap<IObject, Float>> localWeightInGroupByGroup(IObjectGroup l1,
            IObjectGroup l2, IMatrix m, boolean useGlobalWeightImportanceFactor,
            Properties properties) {
        int localKind = ((Integer) properties.getPropertyValue("Local row weight")).intValue();
        boolean useLocal = true;
        if (localKind == 0)
            useLocal = false;

        // Kinds 0 and 1 return null, and callers then keep the cells' current weights.
        if (!useLocal || localKind == 1) { // No local weight OR Keep current weight
            return null;
        }

        HashMap<IObject, HashMap<IObject, Float>> mapMap = new HashMap<IObject, HashMap<IObject, Float>>(); // IObjects in
                                                                                                           // l1 are
                                                                                                           // mapped to
                                                                                                           // weight
                                                                                                           // maps for
                                                                                                           // all
                                                                                                           // IObjects
                                                                                                           // in l2

        Vector<IObject> l1Objs = l1.getOrdered();
        Vector<IObject> l2Objs = l2.getOrdered();

        // When the flag is false K stays 0, so kind 3 reduces to count/maxCount.
        double globalWeightImportanceFactor = 0;
        if (useGlobalWeightImportanceFactor) {
            globalWeightImportanceFactor = ((Double) properties
                    .getPropertyValue("(Local row/global column) weight importance factor"))
                    .doubleValue();
        }

        // 1. For every i in l1: Get maximum term frequency and get new weight for every j
        // in l2
        for (int i = 0; i < l1Objs.size(); i++) {
            HashMap<IObject, Float> map = new HashMap<IObject, Float>(); // IObjects in l2 are mapped to local weights

            IObject i_object = l1Objs.elementAt(i);
            Vector<IMatrixCell> cells = m
                    .getCellsWithIObjectRestrictedToGroup(i_object, l2);

            if (cells != null) {
                float maxVal = 0;
                float normalizer = 0;
                // Both the count sum and the maximum are taken only over this object's cells
                // within l2.
                for (IMatrixCell cell : cells) {
                    normalizer += cell.getLocalCount();
                    maxVal = Math.max(maxVal, cell.getLocalCount());
                }

                for (IMatrixCell cell : cells) {
                    float local_count = cell.getLocalCount();
                    float val = 0;
                    // Example with counts 2, 6, 2: kind 2 gives 0.2, 0.6, 0.2; kind 3 with K = 0.5
                    // gives about 0.667, 1.0, 0.667.
                    if (localKind == 2)
                        val = local_count/normalizer;
                    else if (localKind == 3)
                        val = (float) (globalWeightImportanceFactor + (1 - globalWeightImportanceFactor)
                            * local_count / maxVal);
                    map.put(cell.getOtherIObject(i_object), Float.valueOf(val));
                }
                // Objects without cells in l2 get no map entry.
                mapMap.put(i_object, map);
            }
        }

        return mapMap;
    }

    /**
     * Returns the global weights for cells in a matrix according to a given kind of
     * global weight.
     * The returned HashMap maps IObjects from the set l1 to their weights.
     * @param l1 is the IObjectSet that gets weights
     * @param l2 is the IObjectSet that gets set products with l1
     * @param m is the matrix that contains cells between l1 and l2 elements
     */
    public static HashMap<IObject, Float> globalWeightInGroupByGroup(IObjectGroup l1, IObjectGroup l2,
            IMatrix m, boolean isRowWeight, Properties properties) {
        Vector<IObject> l1Objs = l1.getOrdered();
        int l2Size = l2.getOrdered().size();

        int globalKind = ((Integer) properties.getPropertyValue("Global column weight"))
                .intValue();
        double globalWeightBeliefFactor = ((Double) properties
                .getPropertyValue("Global column weight belief factor")).doubleValue();

        // The row variants are not among this class's default properties, so the Properties passed
        // in must define them when isRowWeight is true.
        if (isRowWeight) {
            globalKind = ((Integer) properties.getPropertyValue("Global row weight"))
                    .intValue();
            globalWeightBeliefFactor = ((Double) properties
                    .getPropertyValue("Global row weight belief factor")).doubleValue();
        }

        HashMap<IObject, Float> globalWeightMap = new HashMap<IObject, Float>();
        for (int i = 0; i < l1Objs.size(); i++) {
            IObject i_object = l1Objs.elementAt(i);
            Vector<IMatrixCell> cells = m
                    .getCellsWithIObjectRestrictedToGroup(i_object, l2);

            if (cells != null) { // To save NULL pointer exceptions
                // occ is the number of l2 objects this object shares a cell with.
                int occ = cells.size();
                float w_i = 0;
                if (globalKind == 1) { // Extract the global weights from the IMatrix
                    //TODO: Global row weight is not provided at the moment!!
                    if (isRowWeight)
                        w_i = m.getRowIObjectGlobalWeight(i_object);
                    else
                        w_i = m.getColumnIObjectGlobalWeight(i_object);
                } else if (globalKind == 2) { // Simple idf
                    // Example: l2Size 8 and occ 2 give log2(4) = 2.
                    if (occ < 1)
                        w_i = 0;
                    else
                        w_i = (float) MoreMath.log2(((double) l2Size) / occ);
                } else if (globalKind == 3) { // idf according to Croft and Harper 1979
                    // Example: l2Size 8 and occ 2 give belief + log2(3) ≈ belief + 1.585. An
                    // object occurring in none or in all of l2 gets 0.
                    if (occ < 1 || l2Size <= occ)
                        w_i = 0;
                    else
                        w_i = (float) (globalWeightBeliefFactor + MoreMath.log2(((double) l2Size - occ) / occ));
                }
                // An unrecognized kind leaves the weight at 0.
                globalWeightMap.put(i_object, Float.valueOf(w_i));
            }
        }

        return globalWeightMap;
    }
}
