package cyvino.vectorspace.weighting;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.Normalizer;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.MoreMath;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * Weights each column concept by how unevenly its weight is spread over the centroids of the row
 * groups. A concept concentrated in one group gets 1, and one spread evenly over all groups gets
 * 0. The row grouping and the row similarity must both be set before weight is called.
 */
public class CentroidEntropyWeighter extends Weighter {
    private IObjectGrouping rowGrouping   = null; // Must be set
    private SparseISimilarity rowSimilarity = null; // Must be set

    public CentroidEntropyWeighter() {
    }

    public CentroidEntropyWeighter(Properties p) {
        super(p);
    }

    public Properties getDefaultProperties() {
        Properties p = new Properties("Centroid Entropy Weighter Properties", CurrentClassGetter.getClassName());
        try {
        	Property property = new Property("Multiply with current weight", true, "Multiply with current weight");
        	property.addValueDescription(new PropertyValueDescription(true, "Do it."));
        	property.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
            p.addProperty(property);
            
        	property = new Property("Normalize rows", true, "Normalize rows");
        	property.addValueDescription(new PropertyValueDescription(true, "Do it."));
        	property.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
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
        return "Centroid Entropy-Weighter";
    }

    public void setRowIObjectGrouping(IObjectGrouping g) {
        rowGrouping = g;
    }

    public void setRowISimilarity(SparseISimilarity s) {
        rowSimilarity = s;
    }

    public void weight(IMatrix m) {
        // Without a grouping and a similarity there are no centroids, so the matrix is left
        // unchanged.
        if (rowGrouping == null || rowSimilarity == null)
            return;

        boolean multiplyWithCurrentWeight = ((Boolean)getPropertyValue("Multiply with current weight")).booleanValue();
        
        // For the centroid entropy weighting we need classes (that is groups where
        // elements are normal members)
        // For every normal class we need every object to be in exactly one class (that
        // is the IObjectGrouping for this Weighter).
        // Then we need the centroids for every class. For getting these, we need w(i, d)
        // for every column-concept i
        // and every row-class c. We can get that by averaging w(i, d*) with d* in c.
        // Then we can compute the entropy for the distribution given by w(i, c) for
        // every column concept.
        HashMap<IObjectGroup, IVector> centroidMap = new HashMap<IObjectGroup, IVector>(); // Maps from doc-classes (groups)
                                                                                                           // to centroids
        Vector<IObjectGroup> groups = rowGrouping.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            IObjectGroup g = groups.get(i);
            // Each centroid is computed once here and then reused for every column concept below.
            IVector centroid = rowSimilarity.getGroupRepresentation(g);
            centroidMap.put(g, centroid);
        }

        // Now, for every column concept, we compute the entropy of the distribution
        // given by
        // weighting on the column concept in the centroids.
        // We map this entropy value directly to the independence of the column concept
        // that is 1-(entropy/(log |G|))
        double normalizer = MoreMath.log(groups.size(), 2.0);
        Vector<IObject> columnConcepts = m.getColumnIObjectSet().getOrdered();
        for (int i = 0; i < columnConcepts.size(); i++) {
            IObject colConcept = columnConcepts.get(i);
            double[] distribution = new double[groups.size()];
            double totalSum = 0;
            for (int j = 0; j < groups.size(); j++) {
                IVector cent = centroidMap.get(groups.get(j));
                // A concept missing from a centroid counts as weight 0 for that group and adds
                // nothing to totalSum.
                Float w = cent.getValue(colConcept);
                if (w != null) {
                    distribution[j] = w.floatValue();
                    totalSum += w.doubleValue();
                }
            }
            double entropy = 0;
            for (int j = 0; j < groups.size(); j++) {
                // Only positive weights contribute, since p*log p tends to 0 as p goes to 0.
                if (!(distribution[j] > 0))
                    continue;
                // Example with 4 groups and weights 3 and 1 in two of them: p = 0.75 and 0.25,
                // entropy ≈ 0.811, normalized 0.406, global weight ≈ 0.594.
                double p = distribution[j] / totalSum; // weights given by centroids
                entropy -= p * MoreMath.log(p, 2.0);
            }
            // The global weight is stored on the matrix because the cell loop below reads it back
            // from there.
            m.setColumnIObjectGlobalWeight(colConcept, (float)(normalizer > 0 ? 1-(entropy / normalizer) : 1)); // one group: concentrated
        }

        // Multiply every cell weight with the global weight of the corresponding
        // column concept (or replace it by that global weight)
        Vector<IMatrixCell> allCells = m.getAllCells();
        for (int i = 0; i < allCells.size(); i++) {
            IMatrixCell cell = allCells.get(i);
            // When not multiplying, the cell's previous weight is discarded and every cell in a
            // column gets the same value.
            float globalWeight = m.getColumnIObjectGlobalWeight(cell.getColumnIObject());
            if (multiplyWithCurrentWeight)
                cell.setWeight(cell.getWeight() * globalWeight);
            else
                cell.setWeight(globalWeight);
        }

        // Row normalization
        if (((Boolean)getPropertyValue("Normalize rows")).booleanValue()) {
            // Normalization runs last, so rows are normalized after the global weights are
            // applied.
            Normalizer.normalizeMatrix(m, true);
        }
    }
}
