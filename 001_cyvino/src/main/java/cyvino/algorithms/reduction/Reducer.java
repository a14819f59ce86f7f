/*
 * Shrinks each group of an IObjectGrouping in one of three ways, chosen by a property: keep the
 * first objects in the group's own order, keep the objects whose similarity to the group centroid
 * exceeds a threshold, or apply the threshold to those first objects only. reduceGrouping passes
 * each group to reduceGroup and collects the results into a new, numbered grouping. reduceGroup
 * reads the property values on every call, so a change made through setProperty applies to the
 * next reduction.
 */
package cyvino.algorithms.reduction;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class Reducer implements HasProperties {

    /**
     * Shared by every Reducer instance. Each reduceGrouping call that produces a grouping appends
     * the current value to its name and then increments it, so successive names end in 1, 2, 3.
     */
    private static int reductionNumber = 1;
    private Properties properties;

    public Reducer() {
        properties = getDefaultProperties();
    }

    public Reducer(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Properties getDefaultProperties() {
        // The defaults are method 0, at most 10 objects and a threshold of 0.0. reduceGroup casts
        // these to Integer, Integer and Double, so any value set later must keep those types or a
        // ClassCastException follows.
        Properties result = new Properties("Reducer Properties", CurrentClassGetter.getClassName());

        try {
            Property property = new Property("Reduction Method", 0, "The reduction method");
            property.addValueDescription(new PropertyValueDescription("0", "Each group reduced to \"Number objects\" in the current order."));
            property.addValueDescription(new PropertyValueDescription("1", "Similarity to the centroid. See \"Bigger similarity to the centorid than\"."));
            property.addValueDescription(new PropertyValueDescription("2", "\"0\" and \"1\""));
            result.addProperty(property);
            result.addProperty(new Property("Number of objects", 10, "The maximum number of objects that will be saved for each group"));
            result.addProperty(new Property("Bigger similarity to centroid than", 0.0, "IObjects with bigger similarity to the centroid of each group are saved."));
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

    public IObjectGrouping reduceGrouping(SparseISimilarity similarity, IObjectGrouping grouping) {
        // A null or empty grouping gives null rather than an empty grouping, and the counter does
        // not advance.
        if (grouping == null) {
            return null;
        }

        Vector groups = grouping.getGroups();

        if (groups.size() == 0) {
            return null;
        }

        Vector reducedGroups = new Vector();

        for (int i = 0; i < groups.size(); i++) {
            reducedGroups.add(reduceGroup(similarity, (IObjectGroup) groups.elementAt(i)));
        }

        // create the name of the grouping
        String groupingName = "Reduced (" + grouping.getName() + ") " + reductionNumber;
        reductionNumber++;
        IObjectGrouping reducedGrouping = new IObjectGrouping(groupingName);
        reducedGrouping.addAllGroups(reducedGroups);
        return reducedGrouping;
    }

    /**
     * Builds a new group from group.getOrdered(). An object kept by method 0 carries its original
     * order value. An object kept by method 1 or 2 carries its similarity to the centroid. Any
     * method number other than 0, 1 or 2 gives an empty group.
     */
    public IObjectGroup reduceGroup(SparseISimilarity similarity, IObjectGroup group) {
        // get the properties
        int reductionMethod = ((Integer) getPropertyValue("Reduction Method")).intValue();
        int numberOfObjects = ((Integer) getPropertyValue("Number of objects")).intValue();
        double minimumSimilarity = ((Double) getPropertyValue("Bigger similarity to centroid than")).doubleValue();

        // create the result group
        IObjectGroup reducedGroup = new IObjectGroup("Reduced (" + group.getName() + ")");

        // get the group representation and some other values
        IVector groupRepresentation = similarity.getGroupRepresentation(group);
        Vector iobjects = new Vector();
        Vector sortedIObjects = group.getOrdered();
        HashMap objectOrderValueMap = group.getObjectOrderValueMap();

        for (int i = 0; i < sortedIObjects.size(); i++) {
            IObject iobject = (IObject) sortedIObjects.get(i);
            IVector iobjectRepresentation = similarity.getRepresentation(iobject);

            if (reductionMethod == 0) {
                // The loop returns at the first index past the limit. With the default 10, a group
                // of 25 objects keeps positions 0 to 9, and the rest are never read.
                if (i < numberOfObjects) {
                    // The group's order-value map must hold a Float for every object in the
                    // ordered list.
                    reducedGroup.add(iobject, ((Float) objectOrderValueMap.get(iobject)).floatValue());
                } else {
                    return reducedGroup;
                }
            } else if (reductionMethod == 1) {
                float similarityFactor = similarity.sim(iobjectRepresentation, groupRepresentation);

                // The comparison is strict, so with the default threshold of 0.0 an object whose
                // similarity is exactly 0 is dropped.
                if (similarityFactor > minimumSimilarity) {
                    reducedGroup.add(iobject, similarityFactor);
                }
            } else if (reductionMethod == 2) {
                // Only the first objects are tested, so the result can hold fewer than the limit.
                // With a limit of 10, if 3 of the first 10 score at or below the threshold, 7
                // remain.
                if (i < numberOfObjects) {
                    float similarityFactor = similarity.sim(iobjectRepresentation, groupRepresentation);

                    if (similarityFactor > minimumSimilarity) {
                        reducedGroup.add(iobject, similarityFactor);
                    }
                } else {
                    return reducedGroup;
                }
            }
        }

        return reducedGroup;
    }
}
