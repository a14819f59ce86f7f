/*
 * Filters each group of a grouping against the "relative" group at the same index in a second
 * grouping. An object is kept if it shares enough elements with the relative group's vector, if it
 * is similar enough to that vector, or if both hold, depending on a property. reduceGrouping
 * checks that both groupings exist, are non-empty and have equal group counts, then passes each
 * pair to reduceGroup. reduceGroup reads the properties afresh on each call. A static counter,
 * separate from Reducer's, numbers the names of the produced groupings.
 */
package cyvino.algorithms.reduction;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class RelativeReducer implements HasProperties {

    /**
     * Shared by all RelativeReducer instances. It increments only when a grouping is actually
     * produced.
     */
    private static int relativeReductionNumber = 1;
    private Properties properties;

    public RelativeReducer() {
        properties = getDefaultProperties();
    }

    public RelativeReducer(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Properties getDefaultProperties() {
        // The defaults are method 1, at least 1 shared element and a threshold of 0.0. reduceGroup
        // casts these to Integer, Integer and Double, so later values must keep those types.
        Properties result = new Properties("Relative Reducer Properties", CurrentClassGetter.getClassName());

        try {
            Property property = new Property("Reduction Method", 1, "The reduction method");
            property.addValueDescription(new PropertyValueDescription("0", "At least \"Number of shared objects\" in common between the Relative Group and IObject."));
            property.addValueDescription(new PropertyValueDescription("1", "Similarity to the Relative Group considered as a centroid. See \"Bigger similarity to the centorid of the Relative Group than\"."));
            property.addValueDescription(new PropertyValueDescription("2", "\"0\" and \"1\""));
            result.addProperty(property);
            result.addProperty(new Property("Number of shared objects", 1, "The number of objects that has to be shared between the Relative Group and the IObjects"));
            result.addProperty(new Property("Bigger similarity to the Relative Group centroid than", 0.0, "IObjects with bigger similarity to the centroid of the Relative Group are saved."));
        } catch (PropertyNameConflictException e) {
        }

        return result;
    }

    @Override
    public Object getPropertyValue(String propertyName) {
        return properties.getPropertyValue(propertyName);
    }

    @Override
    public void setProperty(String propertyName, Object propertyValue) throws PropertyNotFoundException {
        properties.setProperty(propertyName, propertyValue);
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public void setProperties(Properties props) {
        properties = props;
    }

    public IObjectGrouping reduceGrouping(SparseISimilarity similarity, IObjectGrouping grouping, IObjectGrouping relativeGrouping) {
        if (grouping == null) {
            return null;
        }

        if (relativeGrouping == null) {
            return null;
        }

        Vector groups = grouping.getGroups();
        Vector relativeGroups = relativeGrouping.getGroups();

        if (groups.size() == 0) {
            return null;
        }

        if (relativeGroups.size() == 0) {
            return null;
        }

        // Groups are paired by position, so differing counts give null. With 4 groups and 3
        // relative groups, nothing is reduced and the counter stays unchanged.
        if (groups.size() != relativeGroups.size()) {
            return null;
        }

        Vector reducedGroups = new Vector();

        for (int i = 0; i < groups.size(); i++) {
            reducedGroups.add(reduceGroup(similarity, (IObjectGroup) groups.elementAt(i), (IObjectGroup) relativeGroups.elementAt(i)));
        }

        // create the name of the grouping
        String groupingName = "Relatively Reduced (" + grouping.getName() + ") " + relativeReductionNumber;
        relativeReductionNumber++;
        IObjectGrouping reducedGrouping = new IObjectGrouping(groupingName);
        reducedGrouping.addAllGroups(reducedGroups);
        return reducedGrouping;
    }

    /**
     * Every object in the group is examined, with no early stop. The centroid is taken from
     * relativeGroup.getIVector(), not from the similarity object. Method values other than 0, 1 or
     * 2 give an empty group.
     */
    public IObjectGroup reduceGroup(SparseISimilarity similarity, IObjectGroup group, IObjectGroup relativeGroup) {
        // get the properties
        int reductionMethod = ((Integer) getPropertyValue("Reduction Method")).intValue();
        int numberOfSharedObjects = ((Integer) getPropertyValue("Number of shared objects")).intValue();
        double minimumSimilarity = ((Double) getPropertyValue("Bigger similarity to the Relative Group centroid than")).doubleValue();

        // create the result group
        IObjectGroup reducedGroup = new IObjectGroup("Relatively Reduced (" + group.getName() + ")");

        // get the relative group representation and the ordered objects
        IVector relativeGroupRepresentation = relativeGroup.getIVector();
        Vector sortedIObjects = group.getOrdered();

        for (int i = 0; i < sortedIObjects.size(); i++) {
            IObject iobject = (IObject) sortedIObjects.get(i);
            IVector iobjectRepresentation = similarity.getRepresentation(iobject);

            if (reductionMethod == 0) {
                // Method 0 weights each kept object by its count of shared elements. With the
                // default of 1, any object sharing at least one element is kept, and an object
                // sharing 3 is added with the value 3.
                int sharedObjects = IVector.numberOfSharedElements(iobjectRepresentation, relativeGroupRepresentation);

                if (sharedObjects >= numberOfSharedObjects) {
                    reducedGroup.add(iobject, sharedObjects);
                }
            } else if (reductionMethod == 1) {
                float similarityFactor = similarity.sim(iobjectRepresentation, relativeGroupRepresentation);

                // The comparison is strictly greater, so with a threshold of 0.0 an object whose
                // similarity is exactly 0 is left out.
                if (similarityFactor > minimumSimilarity) {
                    reducedGroup.add(iobject, similarityFactor);
                }
            } else if (reductionMethod == 2) {
                int sharedObjects = IVector.numberOfSharedElements(iobjectRepresentation, relativeGroupRepresentation);
                float similarityFactor = similarity.sim(iobjectRepresentation, relativeGroupRepresentation);

                // Both tests must pass. The kept value is the similarity, not the shared-element
                // count.
                if (sharedObjects >= numberOfSharedObjects && similarityFactor > minimumSimilarity) {
                    reducedGroup.add(iobject, similarityFactor);
                }
            }
        }

        return reducedGroup;
    }
}
