package cyvino.algorithms.grouping;

import cyvino.evaluation.IntrinsicGroupEvaluation;
import cyvino.vectorspace.HierarchicalIObjectGrouping;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGroupNode;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * 
 * Does clustering top down.
 *
 */
public class TopDownSplitter implements NeedsISimilarity {

	/**
	 * Shared by all instances, so every top-down clustering gets a different trailing number in
	 * its name.
	 */
	public static int topDownClusteringNumber = 1;
	
	private ISimilarity similarity;
	/** Used to evaluate candidate splits. */
	private IntrinsicGroupEvaluation intrinsicGroupEvaluation;

	/** Attributes and properties of the algorithm */
	protected Properties properties;
	protected UniqueIdentifier identifier;

	public TopDownSplitter() {
		properties = getDefaultProperties();
	}
	
	/**
	 * p must hold all five properties that cluster reads.
	 */
	public TopDownSplitter(Properties p) {
		properties = p;
	}

	public Properties getDefaultProperties(){
		Properties result = new Properties("Top Down Clusterer Properties", CurrentClassGetter.getClassName());
		try{
			Property numClust = new Property("Number of clusters", 5, "Number of clusers");
			result.addProperty(numClust);
			
			Property splitInto = new Property("Split into", 2, "Split each cluster in");
			result.addProperty(splitInto);
			
			Property splitSelection = new Property("Split selection", 0,
				"Which cluster to split");
			splitSelection.addValueDescription(new PropertyValueDescription(0, "Largest cluster"));
			result.addProperty(splitSelection);
			
			Property numSplitTries = new Property("Number of split tries", 10, "Number of times each split is tried");
			result.addProperty(numSplitTries);
			
			Property splitQuality = new Property("Split evaluation", 0,
				"How to decide which split is the best.");
			splitQuality.addValueDescription(new PropertyValueDescription(0,
				"Highest weighted average self similarity."));
			result.addProperty(splitQuality);
		}catch(PropertyNameConflictException e) {}
		return result;
	}

	/**
	 * Needed by NeedsISimilarity
	 */
	@Override
	public void setSimilarity(ISimilarity s) {
		similarity = s;
		// Must be called before cluster, because split uses the evaluation built here.
		intrinsicGroupEvaluation = new IntrinsicGroupEvaluation(s);  
	}
	
	/**
	 * Clusters a group top down by repeatedly splitting the selected cluster
	 * until the target number of clusters is reached.
	 *
	 * @param mig objects to cluster
	 * @param gAlgo grouping algorithm used to split a cluster
	 * @return returns a IObjectGrouping instance describing the clusters of
	 *     objects in <tt>mig</tt>, or null if gAlgo has no "Number of clusters" property.
	 */
	public IObjectGrouping cluster(IObjectGroup mig, GroupingAlgorithm gAlgo){
		int target = ((Integer)properties.getPropertyValue("Number of clusters")).intValue();
		int splits = ((Integer)properties.getPropertyValue("Split into")).intValue();
		int splitSelection = ((Integer)properties.getPropertyValue("Split selection")).intValue();
		int numSplitTries = ((Integer)properties.getPropertyValue("Number of split tries")).intValue();
		
		int splitQuality = ((Integer)properties.getPropertyValue("Split evaluation")).intValue();
		try{
			// This changes gAlgo itself, and the change stays after return. Each call to gAlgo
			// then splits into "Split into" parts. It returns null if gAlgo has no such property.
			gAlgo.setProperty("Number of clusters", new Integer(splits));
		}catch(PropertyNotFoundException pnfe){
			return null;
		}
		
		// create root of the group hierarchy
		Vector l = new Vector(); // list of leaf nodes (current clusters)
		IObjectGroupNode n = new IObjectGroupNode(mig, null);
		l.add(n);

		// and keep track of cluster numbers
		int clustNo = 1;

		// Runs until the leaf count reaches target, or until a split no longer adds a leaf.
		// With target 1 or less, only the root is returned.
		while(l.size() < target){
			// The result is [leaves before, node to split, leaves after]. Rebuilding l from it
			// puts the new children in place of the split node. For example, with leaves A, B, C
			// and B split in two, l becomes A, B1, B2, C.
			int leavesBefore = l.size();
			Vector v = removeWorstNode(l);
			IObjectGroupNode worst = (IObjectGroupNode)v.elementAt(1);
			Vector bisected = split(worst.getIObjectGroup(), gAlgo, numSplitTries, splitQuality);
			
			l = new Vector();
			l.addAll((Vector)v.elementAt(0));
			for(int i = 0; i < bisected.size(); ++i){
				IObjectGroup ig = (IObjectGroup)bisected.elementAt(i);
				// Only insert cluster if not empty
				if(ig.numberOfIObjects() > 0){
					// set group name
					ig.setName("Cluster " + clustNo);
					++clustNo;
					// create node
					IObjectGroupNode ignew = new IObjectGroupNode(ig, worst);
					// make worst the parent of ignew
					worst.addChild(ignew);
					l.add(ignew);
				}
			}
			l.addAll((Vector)v.elementAt(2));
			if(l.size() <= leavesBefore) break;
			
			// On by default, so each iteration prints the leaf sizes to standard output.
			if(printGroupSizesInIterations) printGroupSizes(l);

		}		
		String name = "Top Down Splitter Clustering " + topDownClusteringNumber;
		++topDownClusteringNumber;
		
		HierarchicalIObjectGrouping Hieo = new HierarchicalIObjectGrouping(name);
		Vector root = new Vector(); // list of rootnodes
		root.add(n);
		// The tree hangs from the original root node. The bottom level is the final leaf list.
		Hieo.setRootIObjectGroupNodes(root);
		Hieo.setBottomIObjectGroupNodes(l);
		Hieo.setGroupingToBottomGrouping();
		
		return Hieo;
	}

	/**
	 * Splits a group, trying numSplitTries times and keeping the split with the
	 * highest weighted average self similarity.
	 */
	private Vector<IObjectGroup> split(IObjectGroup ig, GroupingAlgorithm gAlgo, int numSplitTries, int splitQuality){
		// The first run is always kept as the baseline. A value of 1 or less for numSplitTries
		// means a single run.
		Vector v = gAlgo.cluster(ig).getGroups();
	
		double maxAvgSim = intrinsicGroupEvaluation.weightedAvgSelfSimilarity(v);
		
		for(int i = 1; i < numSplitTries; ++i) {
			Vector vNew = gAlgo.cluster(ig).getGroups();
			double avgSim = intrinsicGroupEvaluation.weightedAvgSelfSimilarity(vNew);
			// Strictly greater, so on a tie the earliest split wins. Repeated runs only give
			// different results if gAlgo varies between calls.
			if(avgSim > maxAvgSim) {
				maxAvgSim = avgSim;
				v = vNew;
			}
		}
		return v;
	}
				
	
	/**
	 * l must not be empty. With value 0 the largest leaf is picked, and a tie goes to the earliest
	 * one. Any other value picks the first leaf.
	 */
	private Vector removeWorstNode(Vector<IObjectGroupNode> l){
		IObjectGroupNode worst = l.elementAt(0);
		int worstInt = 0;
		int splitSelection = ((Integer)properties.getPropertyValue("Split selection")).intValue();
		if(splitSelection == 0){
			// Largest cluster
			for(int i=0; i<l.size(); ++i){
				if(l.elementAt(i).getIObjectGroup().numberOfIObjects()
					> worst.getIObjectGroup().numberOfIObjects()){
					worst = l.elementAt(i);
					worstInt = i;
				}
			}
		}
		Vector output = new Vector();
		Vector prev = new Vector();
		for(int i=0; i<worstInt; ++i) prev.add(l.elementAt(i));
		output.add(prev);
		output.add(worst);
		Vector next= new Vector();
		for(int i=worstInt+1; i<l.size(); ++i) next.add(l.elementAt(i));
		output.add(next);
		return output;
	}

	protected boolean printGroupSizesInIterations = true;

	/**
	 * for Debugging, prints out the group sizes of the current leafs.
	 */
	protected void printGroupSizes(Vector<IObjectGroupNode> l){
		for(int i = 0; i < l.size(); ++i){
			IObjectGroupNode node = l.elementAt(i);
			IObjectGroup ig = node.getIObjectGroup();
			System.out.print(ig.numberOfIObjects() + " ");
		}
		System.out.println();
	}
	

	public String getInfoString() {
		return "TopDownSplitter";
	}

	public String getAlgorithmName() {
		return "TopDownSplitter";
	}

	public Vector getPropertyVector() {
		return properties.getPropertyVector();
	}

	public Object getPropertyValue(String name) {
		return properties.getPropertyValue(name);
	}

	public void setProperty(String name, Object value) throws  PropertyNotFoundException {
		properties.setProperty(name, value);	
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties p) {
		properties = p;	
	}

	public UniqueIdentifier getUniqueIdentifier() {
		return identifier;
	}

	public void setUniqueIdentifier(UniqueIdentifier id) {
		identifier = id;
	}
}
