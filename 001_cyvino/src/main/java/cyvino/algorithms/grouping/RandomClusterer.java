/*
 * Splits a group into "Number of clusters" groups by sending each object to a uniformly random
 * cluster, then calls randomOrder on every cluster and wraps them in a numbered IObjectGrouping.
 * KMeans.init uses it for Init Type 1: it sets "Number of clusters" on the properties before
 * calling cluster, then takes the groups of the result. Asking for more clusters than there are
 * objects yields null instead of a grouping.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

/** Randomly cluster objects.

 <p>Can be used as a trivial clustering algorithm.
 As an internal component in KMeans.

 */


public class RandomClusterer extends GroupingAlgorithm {

    //*************************************************************************

    /** Needed for unique names. */

    private static int randomClusteringNumber = 1;

    //*************************************************************************

    /** Number of clusters. */

    public Properties getDefaultProperties() {
	Properties p = new Properties("Random Clustering Properties",CurrentClassGetter.getClassName());
	try {
	    // The default 5 is read back in cluster through an Integer cast, so any replacement value
	    // must also be an Integer.
	    p.addProperty(new Property("Number of clusters",5,"Number of clusers"));
	} catch (PropertyNameConflictException e) {
	}

	return p;
    }

    //*************************************************************************

    /** Properties wil be set to default. */

    public RandomClusterer() {
	properties = getDefaultProperties();
    }

    //*************************************************************************

    /** Properties should be supplied. */

    public RandomClusterer(Properties p) {
	// The supplied properties are used as given; cluster reads an Integer "Number of clusters"
	// from them.
	properties = p;
    }

    //*************************************************************************

    /** Does the clustering. */

    public IObjectGrouping cluster(IObjectGroup g) {

	int nc = ((Integer)properties.getPropertyValue("Number of clusters")).intValue();

	// Asking for more clusters than objects gives no grouping (null). KMeans.init handles that case
	// itself before calling here.
	if (nc > g.numberOfIObjects()) {
	    System.out.println("Number of clusters exeeds the number of objects!");
	    return null;
	}

	Vector clusters = new Vector();

	// Names run from "Cluster 1" to "Cluster nc". With nc of zero or below and at least one
	// object, no cluster exists, and the placement below calls elementAt(0) on an empty Vector,
	// which throws.
	for (int i=0;i<nc;i++) {
	    clusters.add(new IObjectGroup("Cluster "+(i+1)));
	}

	// Math.random() is below 1, so the index runs from 0 to size-1; with 5 clusters a draw of 0.73
	// gives 3.65, truncated to 3. Objects are placed independently, so a cluster may stay empty.
	for (int i=0;i<g.numberOfIObjects();i++) {
	    IObject o = g.getIObjectAt(i);

	    ((IObjectGroup)clusters.elementAt((int)(Math.random()*clusters.size()))).add(o);
	}

	// Runs only after every object is placed, so each cluster's randomOrder sees its final
	// members.
	for (int i=0;i<clusters.size();i++) {
	    ((IObjectGroup)clusters.elementAt(i)).randomOrder();
	}

	String name = "Random Clustering ";
	// The static counter is shared by all instances and post-incremented, so the first grouping is
	// named "Random Clustering 1".
	name += (randomClusteringNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	// Clusters are added in creation order, empty ones included.
	for (int i=0;i<clusters.size();i++) {
	    result.add((IObjectGroup)clusters.elementAt(i));
	}

	return result;
    }

    //*************************************************************************

    /** Gets short description of the algorithm. */

    public String getInfoString() {
	return "Random Clusterer";
    }

    //*************************************************************************

    /** Gets the name of the algorithm. */

    public String getAlgorithmName() {
	return "Random Clusterer";
    }

    //*************************************************************************

    /** Property handling. */

    public Vector getPropertyVector() {
	return properties.getPropertyVector();
    }

    //*************************************************************************

    /** Property handling. */

    public Object getPropertyValue(String name) {
	return properties.getPropertyValue(name);
    }

    //*************************************************************************

    /** Property handling. */

    public void setProperty(String name,Object value) throws PropertyNotFoundException {
	// KMeans.init changes "Number of clusters" through the properties field directly rather than
	// through this method.
	properties.setProperty(name,value);
    }

    //*************************************************************************

    /** Property handling. */

    public Properties getProperties() {
	return properties;
    }

    //*************************************************************************

    /** Property handling. */

    public void setProperties(Properties p) {
	properties = p;
    }

    //*************************************************************************

    /** Identifier handling. */

    public UniqueIdentifier getUniqueIdentifier() {
	return identifier;
    }

    //*************************************************************************

    /** Identifier handling. */

    public void setUniqueIdentifier(UniqueIdentifier i) {
	identifier = i;
    }

    //*************************************************************************

}
