package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.PathHelper;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/** Groups objects with similar file addresses. */

public class LocationGrouper extends GroupingAlgorithm {

    //*************************************************************************

    /** Needed for unique names. */

    private static int locationGroupingNumber = 1;

    //*************************************************************************

    public Properties getDefaultProperties() {
	Properties p = new Properties("Location Grouping Properties",CurrentClassGetter.getClassName());
	try {
	    Property pr = new Property("Location string divider","path-separator","How the string is divided");
	    pr.addValueDescription(new PropertyValueDescription("path-separator","Considering the location string a file path"));
	    p.addProperty(pr);
	} catch (PropertyNameConflictException e) {
	}

	return p;
    }

    //*************************************************************************

    /** Properties will be set to default. */

    public LocationGrouper() {
	properties = getDefaultProperties();
    }

    //*************************************************************************

    /** Properties are supplied. */

    public LocationGrouper(Properties p) {
	properties = p;
    }

    //*************************************************************************

    /** Finds the longest common start of the object locations and
     groups the objects by the rest of their location.
     Returns null if an object has no location. */

    public IObjectGrouping cluster(IObjectGroup g) {

	// Maps each object to its location with the last part removed. These trimmed strings are what
	// get grouped.
	HashMap oToLoc = new HashMap();

	// Construct locations
	Vector objects = g.getOrdered();

	// The first object's trimmed location seeds the common start, and the loop narrows it.
	IObject O = (IObject)objects.elementAt(0);
	String longest = O.getLocation();
	if (longest == null) {
	    return null;
	}
	longest = PathHelper.removeLastPart(longest);
	// The location string must not CONTAIN the name!
	oToLoc.put(O,longest);

	for (int i=1;i<objects.size();i++) {
	    O = (IObject)objects.elementAt(i);
	    String current = O.getLocation();
	    current = PathHelper.removeLastPart(current);
	    // The location string must not CONTAIN the name!

	    if (current == null) {
		// Then return no grouping
		return null;
	    }

	    // The common start can only stay the same or shrink as more locations are compared.
	    longest = PathHelper.longestCommonStart(longest,current);
	    oToLoc.put(O,current);
	}

	// Construct groups
	Vector groups = new Vector();
	HashMap longToGroup = new HashMap();

	for (int i=0;i<objects.size();i++) {
	    O = (IObject)objects.elementAt(i);

	    String current = (String)oToLoc.get(O);
	    // This relies on longest being a prefix of every stored location. For example, with
	    // longest "/data/" and current "/data/news/sport", ext is "news/sport". Objects whose
	    // trimmed location equals the common start get ext "" and share one group.
	    String ext = current.substring(longest.length(),current.length());
	    // Now, "ext" is the location after the common start

	    IObjectGroup G = (IObjectGroup)longToGroup.get(ext);
	    // Groups are looked up by ext. The groups Vector keeps them in order of first appearance,
	    // since HashMap keeps no order.
	    if (G == null) {
		// Create new group
		G = new IObjectGroup(ext);
		longToGroup.put(ext,G);
		groups.add(G);
	    }

	    G.add(O);
	}

	// Construct grouping
	String name = "Location Grouping ";
	// This static counter numbers the results "Location Grouping 1", "Location Grouping 2", and so
	// on, across all instances.
	name += (locationGroupingNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	for (int i=0;i<groups.size();i++) {
	    result.add((IObjectGroup)groups.elementAt(i));
	}

	return result;
    }

    //*************************************************************************

    /** Gets short description of the algorithm. */

    public String getInfoString() {
	return "Location Grouper";
    }

    //*************************************************************************

    /** Gets the name of the algorithm. */

    public String getAlgorithmName() {
	return "Location Grouper";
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
