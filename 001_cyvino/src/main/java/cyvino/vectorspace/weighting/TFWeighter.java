package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.Normalizer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * Gives each row cell its relative frequency within the row, then optionally normalizes the rows.
 */
public class TFWeighter extends Weighter {
    public TFWeighter() {
    }

    public TFWeighter(Properties p) {
        super(p);
    }

    public Properties getDefaultProperties() {
        Properties p = new Properties("TF Weighter Properties", CurrentClassGetter.getClassName());
        try {
            Property property = new Property("Local row weight", true,
                    "Use local weight for elements in their row");
            property.addValueDescription(new PropertyValueDescription(true,
            "Use it."));
            p.addProperty(property);
            
            property = new Property("Row normalization", true,
            		"Wether the rows are normalized after the weighting");
            p.addProperty(property);
        } catch (PropertyNameConflictException pnce) {
        }
        return p;
    }

    public Object getPropertyValue(String propertyName) {
        return properties.getPropertyValue(propertyName);
    }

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
        return "TF-Weighter";
    }

    // Kind of local weight (2: relative frequency)
    private int localRowWeight = 2;

    /**
     * Get a local weighting (relative frequency of the local counts in a row)
     * for the cells in the IMatrix m, optionally followed by a row normalization.
     */
    public void weight(IMatrix m) {
        boolean useLocalProduct = true;

        // First step: Get the local weight
        int localKind = localRowWeight;
        if (localKind == 0)
            useLocalProduct = false;

        // Get the local weights in group by group:
        // So if i and j are in l1, then the local weight for j depends on the number of
        // occurrences of j compared to the other elements of l2, and on the influence of
        // i
        HashMap<IObject, HashMap<IObject, Float>> mapMap = TFWeighter.localWeightInGroupByGroup(m
                .getRowIObjectSet(), m.getColumnIObjectSet(), m, true, properties);
        // The local kind is fixed at 2, so the map is never null here.
        if (mapMap != null) {
            Vector<IObject> rowIObjects = m.getRowIObjectSet().getOrdered();
            for (int i = 0; i < rowIObjects.size(); i++) {
                IObject rowIObject = rowIObjects.elementAt(i);

                HashMap<IObject, Float> weightMap = mapMap.get(rowIObject); // everything corresponding
                                                                    // to the current row object

                HashSet cells = m.getColumnIMatrixCellsForRowObject(rowIObject);
                if (cells != null) {
                    Iterator iterator = cells.iterator();
                    while (iterator.hasNext()) {
                        IMatrixCell cell = (IMatrixCell) iterator.next();
                        // Assumes the row's map has an entry for every cell returned for that row.
                        float weight = weightMap.get(cell.getOtherIObject(rowIObject))
                                .floatValue();
                        // The local weight is stored as well, so later steps that read
                        // getLocalWeight see this relative frequency.
                        cell.setLocalWeight(weight);
                        cell.setWeight(weight);
                    }
                }
            }
        }
        
        // Normalize the new local weights
    	boolean normalizeRows = ((Boolean) properties.getPropertyValue("Row normalization")).booleanValue();
       	// Without normalization, each row's weights are relative frequencies that sum to 1.
       	if (normalizeRows)
			Normalizer.normalizeMatrix(m, true);
    }

    /**
     * Returns a map from IObjects in l1 to their total weight, where this weight is
     * given by
     * the total sum over all local weights for all IObjects in l2
     */
    public static HashMap<IObject, Float> totalLocalWeightInGroupByGroup(IObjectGroup l1,
            IObjectGroup l2, IMatrix m, boolean useGlobalWeightImportanceFactor, Properties properties) {
        HashMap<IObject, Float> resultMap = new HashMap<IObject, Float>();

        HashMap<IObject, HashMap<IObject, Float>> mapMap = TFWeighter.localWeightInGroupByGroup(l1,
                l2, m, useGlobalWeightImportanceFactor, properties);
        // Prints the map size to standard output on every call.
        System.out.println("mapMap, size: " + mapMap.size());

        Iterator<HashMap<IObject, Float>> iterator = mapMap.values().iterator();
        while (iterator.hasNext()) {
            HashMap<IObject, Float> map = iterator.next();

            Iterator<Map.Entry<IObject, Float>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<IObject, Float> entry = entries.next();
                
                // The first weight seen for a key is stored as it is, and later ones are added to
                // it.
                Float weight = resultMap.get(entry.getKey());
                if (weight != null)
                    resultMap.put(entry.getKey(), Float.valueOf(weight.floatValue() + entry.getValue()));
                else
                    resultMap.put(entry.getKey(), entry.getValue());
            }
        }

        return resultMap;
    }

    /**
     * Get the local weight (tf) of cells in a matrix; always the relative frequency
     */
    public static HashMap<IObject, HashMap<IObject, Float>> localWeightInGroupByGroup(IObjectGroup l1,
            IObjectGroup l2, IMatrix m, boolean useGlobalWeightImportanceFactor,
            Properties properties) {
        // The kind is fixed at 2, so the result is never null and every weight is count divided by
        // the row's count sum.
        int localKind = 2;
        boolean useLocal = true;
        if (localKind == 0)
            useLocal = false;

        if (!useLocal || localKind == 1) { // No local weight OR Keep current weight
            return null;
        }

        HashMap<IObject, HashMap<IObject, Float>> mapMap = new HashMap<IObject, HashMap<IObject, Float>>(); // IObjects
                                                                                                             // in l1
                                                                                                             // are
                                                                                                             // mapped
                                                                                                             // to
                                                                                                             // weight
                                                                                                             // maps
                                                                                                             // for
                                                                                                             // all
                                                                                                             // IObjects
                                                                                                             // in l2

        Vector<IObject> l1Objs = l1.getOrdered();
        Vector<IObject> l2Objs = l2.getOrdered();

        double globalWeightImportanceFactor = 0;

        // 1. For every i in l1: Get maximum term frequency and get new weight for every j
        // in l2
        for (int i = 0; i < l1Objs.size(); i++) {
            HashMap<IObject, Float> map = new HashMap<IObject, Float>(); // IObjects in l2 are mapped to local weights

            IObject i_object = l1Objs.elementAt(i);
            Vector<IMatrixCell> cells = m
                    .getCellsWithIObjectRestrictedToGroup(i_object, l2);

            if (cells != null) {
                float maxVal = 0;
                // Example: counts 1 and 3 give a sum of 4 and weights 0.25 and 0.75.
                float normalizer = 0;
                for (IMatrixCell cell : cells) {
                    normalizer += cell.getLocalCount();
                    maxVal = Math.max(maxVal, cell.getLocalCount());
                }

                for (IMatrixCell cell : cells) {
                    float local_count = cell.getLocalCount();
                    float val = 0;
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
}
