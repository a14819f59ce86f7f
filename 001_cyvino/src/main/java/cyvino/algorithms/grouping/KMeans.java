package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.Sorter;
import cyvino.vectorspace.similarity.DenseISimilarity;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseCartesianSimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/** K-means document clustering algorithm. <br>
 * Different from basic <I>standard</I> K-means only in that after clustering
 * each cluster it also sorts the objects within each cluster after their
 * similarity to the cluster center.
 *
 *  */

//*****************************************************************************

public class KMeans extends GroupingAlgorithm implements NeedsISimilarity {

    //*************************************************************************

    /** Needed for unique names. */

    public static int kmeansClusteringNumber = 1;

    //*************************************************************************

    private ISimilarity similarity;

    //*************************************************************************

    /** Number of clusters.

     <p>"Kind of initialization" Type:
     <ul>
     <li> 0 = "Number of clusters" random texts as start clusters
     <li> 1 = Random clustering as start clusters.
     </ul>

     <p>"Iteration criterion" Type:
     <ul>
     <li> 0 = Repeat until there is no change between iterations
     <li> 1 = Repeat "Repeat number of times" number of times
     </ul>

     <p>"Repeat number of times" - If RepeatType=1

     <p>"SimSort" - Sort objects in clusters according to similarity to
     cluster centroid.

     */

    public Properties getDefaultProperties() {
	// These property names are the keys that init and the cluster methods read back and cast to
	// Integer or Boolean. Renaming one here means the lookup no longer finds it.
	Properties p = new Properties("KMeans Properties",CurrentClassGetter.getClassName());
	try {
	    p.addProperty(new Property("Number of clusters",5,"Number of clusters"));

	    Property pr;
	    // The default is 1, so a fresh instance seeds its clusters with a RandomClusterer run.
	    pr = new Property("Init Type",1,"Kind of initialization");
	    pr.addValueDescription(new PropertyValueDescription("0",
								"\"Number of clusters\" random texts as start clusters"));
	    pr.addValueDescription(new PropertyValueDescription("1",
								"Random clustering as start clusters."));
	    p.addProperty(pr);

	    pr = new Property("Repeat Type",1,"Iteration criterion");
	    pr.addValueDescription(new PropertyValueDescription("0",
								"Repeat until there is no change between iterations"));
	    pr.addValueDescription(new PropertyValueDescription("1",
								"Repeat \"Repeat number of times\" number of times"));
	    p.addProperty(pr);

	    // This is read only when "Repeat Type" is 1. It counts full reassignment passes.
	    p.addProperty(new Property("Repeat number of times",10,"If RepeatType=1"));

	    pr = new Property("SimSort",true,"Sort objects in clusters according to similarity to cluster centroid.");
	    pr.addValueDescription(new PropertyValueDescription(true,"Do it."));
	    pr.addValueDescription(new PropertyValueDescription(false,"Do not do it."));
	    p.addProperty(pr);
	} catch (PropertyNameConflictException e) {
	}

	return p;
    }
    //*************************************************************************

    /** Properties will be set to default; similarity must be set later. */

    public KMeans() {
	properties = getDefaultProperties();
    }

    //*************************************************************************

    /** Properties and similarity should be provided. */

    public KMeans(Properties p) {
	properties = p;
    }

    //*************************************************************************

    /** Properties will be set to default. */

    public KMeans(ISimilarity s) {
	similarity = s;
	properties = getDefaultProperties();
    }

    //*************************************************************************

    /** Properties are supplied. */

    public KMeans(ISimilarity s,Properties p) {
	similarity = s;
	properties = p;
    }

    //*************************************************************************

    /** Must be called before cluster(g);
     there is no default similarity. */

    public void setSimilarity(ISimilarity s) {
	similarity = s;
    }

    //*************************************************************************

    /** Returns the current similarity. */

    public ISimilarity getSimilarity() {
	return similarity;
    }

    //*************************************************************************

    /** KMeans clustering; uses the current similarity. */

    public IObjectGrouping cluster(IObjectGroup g) {
	// Sparse is tested before Dense, so a similarity that is both takes the sparse path. Any other
	// type, including a null similarity, makes this return null.
	if (this.similarity instanceof SparseISimilarity) {
	    return cluster(g,(SparseISimilarity)this.similarity);
	} else if (this.similarity instanceof DenseISimilarity) {
	    return cluster(g,(DenseISimilarity)this.similarity);
	} else {
	    return null;
	}
    }

    //*************************************************************************

    /** Sparse kmeans clustering. */

    private IObjectGrouping cluster(IObjectGroup g,SparseISimilarity sim) {

	// We support Cartesian similarities via an extended version of this method.
	if (sim instanceof SparseCartesianSimilarity) {
	    // Tested first so that Cartesian similarities take the path that gives each comparison the
	    // centroid's precomputed squared distance.
	    return clusterCartesian(g,(SparseCartesianSimilarity)sim);
	}

	// Initialization
	Vector clusters = init(g);

	int repType = ((Integer)properties.getPropertyValue("Repeat Type")).intValue();
	int repNum = ((Integer)properties.getPropertyValue("Repeat number of times")).intValue();

	// Main Loop
	boolean repeat = true;
	int iterations = 0;
	while (repeat) {

	    if (printGroupSizesInIterations) {
		printGroupSizes(clusters);
	    }

	    // The centroids are kept index-aligned with clusters. The index of the winning centroid is
	    // used directly as the cluster index below.
	    Vector centroids = new Vector();
	    // Keyed by the cluster object itself. It holds each cluster's members from before this
	    // pass, for the convergence test.
	    HashMap ordered = new HashMap();

	    // Construct centroids
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);

		// Save for centroid construction
		centroids.add(sim.getGroupRepresentation(cluster));

		// Save for comparison before/after and removes the object
		ordered.put(cluster,cluster.getOrdered());
		// The cluster is emptied only after its centroid and old members are captured. Every
		// object of g is then added back, each to exactly one cluster.
		cluster.removeAll();
	    }

	    // Assign each object to the closest cluster.
	    for (int i=0;i<g.numberOfIObjects();i++) {
		IObject o = g.getIObjectAt(i);
		IVector v = sim.getRepresentation(o);

		// Starting at 0 with a strict comparison means ties go to the lower index. An object with
		// no positive similarity to any centroid falls into cluster 0.
		float maxsim = 0;
		int maxi = 0;
		for (int j=0;j<centroids.size();j++) {
		    IVector c = (IVector)centroids.elementAt(j);

		    float s = sim.sim(v,c);
		    if (s > maxsim) {
			maxsim = s;
			maxi = j;
		    }
		}
		((IObjectGroup)clusters.elementAt(maxi)).add(o);
	    }

	    // Decide if we need to repeat
	    repeat = false;
	    // The loop goes on while any cluster's members differ from those saved before this pass.
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
		if (!cluster.containsPrecisely((Vector)ordered.get(cluster))) {
		    repeat = true;
		    break;
		}
	    }

	    // Iteration controll
	    iterations++;
	    // With Repeat Type 1 the loop stops after repNum passes, or sooner if nothing changes. For
	    // example, repNum 10 gives at most 10 passes. Since repeat starts true, even repNum 0
	    // still runs one pass.
	    if (repType == 1) {
		if (iterations >= repNum) {
		    repeat = false;
		}
	    }
	}

	if (printGroupSizesInIterations) {
	    printGroupSizes(clusters);
	}

	// Only the order inside each cluster changes here, not membership.
	if (((Boolean)properties.getPropertyValue("SimSort")).booleanValue() == true) {
	    Sorter.sortInSimOrderWithinClusters(sim,clusters);
	}

	// Create Grouping

	String name = "KMeans Clustering ";
	// This static counter is shared by all instances and all cluster paths, so successive results
	// are named "KMeans Clustering 1", "KMeans Clustering 2", and so on.
	name += (kmeansClusteringNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	for (int i=0;i<clusters.size();i++) {
	    IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
	    // The grouping holds the same group objects that init created and each pass refilled.
	    result.add(cluster);
	}

	return result;
    }

    //*************************************************************************

    /** Extension to Sparse Cartesian similarity.

     <p>The important thing to note is that, for each cluster centroid,
     we compute and save the square distance to origo. */

    private IObjectGrouping clusterCartesian(IObjectGroup g,SparseCartesianSimilarity sim) {

	// Initialization
	Vector clusters = init(g);

	int repType = ((Integer)properties.getPropertyValue("Repeat Type")).intValue();
	int repNum = ((Integer)properties.getPropertyValue("Repeat number of times")).intValue();

	// Main Loop
	boolean repeat = true;
	int iterations = 0;
	while (repeat) {

	    if (printGroupSizesInIterations) {
		printGroupSizes(clusters);
	    }

	    Vector centroids = new Vector();
	    Vector sqdist = new Vector();
	    HashMap ordered = new HashMap();

	    // Construct centroids
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);

		// Save for centroid construction
		IVector c = sim.getGroupRepresentation(cluster);
		centroids.add(c);
		// The squared distance is computed once per centroid per pass. It is stored at the same
		// index as its centroid, not recomputed for every object.
		sqdist.add(Double.valueOf(sim.cartesianSquaredDistanceFromOrigo(c)));

		// Save for comparison before/after and removes the object
		ordered.put(cluster,cluster.getOrdered());
		cluster.removeAll();
	    }

	    // Assign each object to the closest cluster.
	    for (int i=0;i<g.numberOfIObjects();i++) {
		IObject o = g.getIObjectAt(i);
		IVector v = sim.getRepresentation(o);

		float maxsim = 0;
		int maxi = 0;
		for (int j=0;j<centroids.size();j++) {
		    IVector c = (IVector)centroids.elementAt(j);
		    Double dDfO = (Double)sqdist.get(j);
		    // The third argument is the squared distance saved for centroid j.
		    float s = sim.sim(v,c,dDfO.doubleValue());
		    if (s > maxsim) {
			maxsim = s;
			maxi = j;
		    }
		}
		((IObjectGroup)clusters.elementAt(maxi)).add(o);
	    }

	    // Decide if we need to repeat
	    repeat = false;
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
		if (!cluster.containsPrecisely((Vector)ordered.get(cluster))) {
		    repeat = true;
		    break;
		}
	    }

	    // Iteration controll
	    iterations++;
	    if (repType == 1) {
		if (iterations >= repNum) {
		    repeat = false;
		}
	    }
	}

	if (printGroupSizesInIterations) {
	    printGroupSizes(clusters);
	}

	if (((Boolean)properties.getPropertyValue("SimSort")).booleanValue() == true) {
	    Sorter.sortInSimOrderWithinClusters(sim,clusters);
	}

	// Create Grouping

	String name = "KMeans Clustering ";
	name += (kmeansClusteringNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	for (int i=0;i<clusters.size();i++) {
	    IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
	    result.add(cluster);
	}

	return result;
    }
    //*************************************************************************

    /** Kmeans clustering. */

    private IObjectGrouping cluster(IObjectGroup g,DenseISimilarity sim) {

	// Initialization
	Vector clusters = init(g);

	int repType = ((Integer)properties.getPropertyValue("Repeat Type")).intValue();
	int repNum = ((Integer)properties.getPropertyValue("Repeat number of times")).intValue();

	// Sizes are printed once before the loop and then after each pass. The sparse paths print at
	// the start of each pass and once after the loop.
	if (printGroupSizesInIterations) {
	    printGroupSizes(clusters);
	}

	// Main Loop
	boolean repeat = true;
	int iterations = 0;
	while (repeat) {

	    Vector centroids = new Vector();
	    HashMap ordered = new HashMap();

	    // Construct centroids
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);

		// Save for centroid construction
		float v[] = sim.getGroupRepresentation(cluster);

		// Empty clusters get no centroid, but keep their index.
		if (v.length > 0) {
		    centroids.add(v);
		} else {
		    // A null entry is skipped during assignment. An object matching no centroid positively
		    // still goes to cluster 0, whether or not cluster 0 has a centroid.
		    centroids.add(null);
		}

		// Save for comparison before/after and removes the object
		ordered.put(cluster,cluster.getOrdered());
		cluster.removeAll();
	    }

	    // Assign each object to the closest cluster.
	    for (int i=0;i<g.numberOfIObjects();i++) {
		IObject o = g.getIObjectAt(i);
		float v[] = sim.getRepresentation(o);

		float maxsim = 0;
		int maxi = 0;
		for (int j=0;j<centroids.size();j++) {
		    float c[] = (float[])centroids.elementAt(j);
		    if (c != null) {
			float s = sim.sim(v,c);
			if (s > maxsim) {
			    maxsim = s;
			    maxi = j;
			}
		    }
		}
		((IObjectGroup)clusters.elementAt(maxi)).add(o);
	    }

	    // Decide if we need to repeat
	    repeat = false;
	    for (int i=0;i<clusters.size();i++) {
		IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
		if (!cluster.containsPrecisely((Vector)ordered.get(cluster))) {
		    repeat = true;
		    break;
		}
	    }

	    // Iteration controll
	    iterations++;
	    if (repType == 1) {
		if (iterations >= repNum) {
		    repeat = false;
		}
	    }

	    if (printGroupSizesInIterations) {
		printGroupSizes(clusters);
	    }
	}

	if (((Boolean)properties.getPropertyValue("SimSort")).booleanValue() == true) {
	    Sorter.sortInSimOrderWithinClusters(sim,clusters);
	}

	// Create Grouping

	String name = "KMeans Clustering ";
	name += (kmeansClusteringNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	for (int i=0;i<clusters.size();i++) {
	    IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
	    result.add(cluster);
	}

	return result;
    }

    //*************************************************************************

    /** Initialization with numberOfClusters number of random objects
     or with a random clustering, depending on "Init Type". */

    private Vector<IObjectGroup> init(IObjectGroup g) {
	// When nc exceeds the object count, every object gets its own cluster and "Init Type" is
	// ignored. The cluster count then equals the object count, not nc.
	int nc = ((Integer)properties.getPropertyValue("Number of clusters")).intValue();

	if (nc > g.numberOfIObjects()) {
	    System.out.println("Number of clusters exeeds the number of objects!");
	    System.out.println(" -> initiates with one object per cluster.");

	    Vector<IObjectGroup> clusters = new Vector();

	    Vector objects = g.getOrdered();
	    for (int i=0;i<objects.size();i++) {
		IObject o = (IObject)objects.elementAt(i);
		IObjectGroup c = new IObjectGroup("Cluster "+i);
		c.add(o);
		clusters.add(c);
	    }

	    return clusters;
	}

	Vector clusters = new Vector();

	int initType = ((Integer)properties.getPropertyValue("Init Type")).intValue();
	if (initType == 0) {
	    // Seeds are redrawn until unseen, so each starting cluster gets a distinct object. Here nc
	    // is at most the object count.
	    HashSet initiated = new HashSet();

	    for (int i=0;i<nc;i++) {
		boolean pickAgain = true;
		IObject o = null;
		while (pickAgain) {
		    // Math.random() is in [0,1), so the index stays within 0 to n-1. For example, with n =
		    // 20, a draw of 0.999 gives index 19.
		    o = g.getIObjectAt((int)(Math.random()*g.numberOfIObjects()));
		    pickAgain = initiated.contains(o);
		}
		initiated.add(o);
		IObjectGroup c = new IObjectGroup("Cluster "+i);
		c.add(o);
		clusters.add(c);
	    }
	} else if (initType == 1) {
	    RandomClusterer rc = new RandomClusterer();
	    try {
		// Here nc is no larger than the object count, so RandomClusterer's own oversize check,
		// which exits the program, is not reached.
		rc.properties.setProperty("Number of clusters",nc);
	    } catch (PropertyNotFoundException e) {
		System.out.println("Property name exception");
		// A missing property name ends the whole program.
		System.exit(0);
	    }
	    // An "Init Type" other than 0 or 1 leaves clusters as an empty Vector.
	    clusters = (Vector)rc.cluster(g).getGroups();
	}

	return clusters;
    }

    //*************************************************************************

    /** Gets short description of the algorithm. */

    public String getInfoString() {
	return "KMeans";
    }

    //*************************************************************************

    /** Gets the name of the algorithm. */

    public String getAlgorithmName() {
	return "KMeans";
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

    public IObjectGrouping oneIter(IObjectGrouping g,
				   SparseISimilarity sim) {

	// This runs a single reassignment with no convergence test. It empties and refills the groups
	// of the grouping passed in, reuses them in the result, and advances the shared name counter.
	Vector clusters = g.getGroups();

	Vector centroids = new Vector();
	HashMap ordered = new HashMap();

	// Construct centroids
	for (int i=0;i<clusters.size();i++) {
	    IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);

	    // Save for centroid construction
	    centroids.add(sim.getGroupRepresentation(cluster));

	    // Save for comparison before/after and removes the object
	    ordered.put(cluster,cluster.getOrdered());
	    cluster.removeAll();
	}

	// Assign each object to the closest cluster.
	for (int i=0;i<g.numberOfIObjects();i++) {
	    IObject o = g.getIObjectAt(i);
	    IVector v = sim.getRepresentation(o);

	    float maxsim = 0;
	    int maxi = 0;
	    for (int j=0;j<centroids.size();j++) {
		IVector c = (IVector)centroids.elementAt(j);

		float s = sim.sim(v,c);
		if (s > maxsim) {
		    maxsim = s;
		    maxi = j;
		}
	    }
	    ((IObjectGroup)clusters.elementAt(maxi)).add(o);
	}


	if (((Boolean)properties.getPropertyValue("SimSort")).booleanValue() == true) {
	    Sorter.sortInSimOrderWithinClusters(sim,clusters);
	}

	// Create Grouping

	String name = "KMeans Clustering ";
	name += (kmeansClusteringNumber++);
	IObjectGrouping result = new IObjectGrouping(name);

	for (int i=0;i<clusters.size();i++) {
	    IObjectGroup cluster = (IObjectGroup)clusters.elementAt(i);
	    result.add(cluster);
	}

	return result;
    }

}
