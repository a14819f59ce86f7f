/*
 * Assigns each object of a group to one of the groups of another object grouping, choosing the
 * group whose sparse similarity representation gives that object the highest weight. The
 * similarity and the other grouping come in through setters and must be set before cluster() runs.
 * cluster() builds the result, optionally sorts it, and names it with a counter shared by all
 * instances.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.DenseISimilarity;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;

import java.util.HashMap;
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
 * Makes a clustering relative to the grouping of the other dimension.
 */
public class RelativeClusterer extends GroupingAlgorithm implements NeedsIMatrix, NeedsSparseISimilarity, 
	NeedsIMatrixDimension, NeedsOtherIObjectGrouping {
	
	/**
	 * Shared by every instance and raised once per cluster() call, so each result gets a different
	 * trailing number within one run.
	 */
	private static int relativeClusteringNumber = 1;

	private SparseISimilarity similarity;
	private IMatrix matrix;
	private boolean row;
	IObjectGrouping otherIObjectGrouping;

	@Override
	public Properties getDefaultProperties(){
		// A single property is added, so the swallowed name-conflict exception cannot occur here.
		Properties result = new Properties("RelativeClusterer Properties", CurrentClassGetter.getClassName());
		try{
			Property sort = new Property("SimSort", true, 
				"Sort objects in clusters according to similarity to cluster centroid.");
			sort.addValueDescription(new PropertyValueDescription(true, "Do it."));
			sort.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
			result.addProperty(sort);
		}catch(PropertyNameConflictException e) {}
		return result;
	}

	public RelativeClusterer() {
		// Without this, the "SimSort" lookup in cluster() would find no value.
		properties = getDefaultProperties();
	}

	@Override
	public IObjectGrouping cluster(IObjectGroup group){
		IMatrix m = getIMatrix();
		m.getRowIObjectSet();
		boolean dim = getIMatrixDimension();
		if (dim) m.getColumnIObjectSet();
		SparseISimilarity s = similarity;
		IObjectGrouping other = otherIObjectGrouping;
		
		IObjectGrouping grouping = makeWeightGroupingRelativeGroupingOfOtherSet(group, other, s);
		
		// The stored value must be a Boolean, or this cast throws ClassCastException.
		Boolean sortM = (Boolean)properties.getPropertyValue("SimSort");
		if(sortM.booleanValue()) grouping.sort();
		
		// For example, if the other grouping is named "Rows" and the counter is 3, the name is
		// "Weight Grouping relative (Rows) 3".
		String name = "Weight Grouping relative (" + other.getName() + ") " + relativeClusteringNumber;
		++relativeClusteringNumber;
		grouping.setName(name);
		
		return grouping;
	}
	
	/**
	 * Makes a grouping of the objects in groupToCluster according to a grouping for another object set.
	 * Each object is put into the group whose representation gives it the highest weight.
	 */
	private IObjectGrouping makeWeightGroupingRelativeGroupingOfOtherSet(
		IObjectGroup groupToCluster, IObjectGrouping clustering, ISimilarity s){
		IObjectGrouping result = new IObjectGrouping("Weight Grouping relative " + clustering.getName());
		if(s instanceof SparseISimilarity) {
			SparseISimilarity similarity = (SparseISimilarity)s;
			// Maps position i to the weight group made for the other group at position i, so a
			// winning map index leads straight to its result group.
			HashMap weights = new HashMap();
			Vector otherGroupRepresentationMaps = new Vector();
			Vector otherGroups = clustering.getGroups();
			for(int i = 0; i < otherGroups.size(); ++i) {
				IObjectGroup g = (IObjectGroup)otherGroups.elementAt(i);
				// Each object's weight in the i-th other group is read from this map, keyed by the
				// IObject itself.
				otherGroupRepresentationMaps.add(similarity.getGroupRepresentation(g).getMap());
			
				IObjectGroup weightGroup = new IObjectGroup("Weight Group relative " + g.getString());
				result.add(weightGroup);
				weights.put(new Integer(i), weightGroup);
			}
			
			Vector ordered = groupToCluster.getOrdered();
			for(int obj = 0; obj < ordered.size(); ++obj) {
				IObject o = (IObject)ordered.elementAt(obj);
				// An object that is missing from every map, or has no positive weight, stays at
				// index 0 with weight 0 and goes to the first group.
				int maxIndex = 0;
				float maxSim = 0;
				for(int gr = 0; gr < otherGroupRepresentationMaps.size(); ++gr) {
					HashMap group = (HashMap)otherGroupRepresentationMaps.elementAt(gr);
					Float value = (Float)group.get(o);
					if(value != null){
						// Strict comparison keeps the earlier group on ties, so weights 0.2, 0.5,
						// 0.5 pick index 1.
						if(value.floatValue() > maxSim) {
							maxIndex = gr;
							maxSim = value.floatValue();
						}
					}
				}
				// If the other grouping has no groups, this lookup returns null and the add below
				// throws NullPointerException.
				IObjectGroup maxGroup = (IObjectGroup)weights.get(new Integer(maxIndex));
				// The winning weight is stored with the object, so a later sort can order members
				// by it.
				maxGroup.add(o, maxSim);
				// spread them across
				result.add(o, obj * 10 + maxIndex);
			}
		} else if(s instanceof DenseISimilarity) {
		}
		return result;
	}

	@Override
	public void setSimilarity(SparseISimilarity similarity) {
		// Must be called before cluster(), which reads this field without a null check.
		this.similarity = similarity;
	}
	
	@Override
	public String getInfoString() {
		return "Makes a clustering relative to the grouping of the other dimension.";
	}

	@Override
	public String getAlgorithmName() {
		return "RelativeClusterer";
	}

	@Override
	public Vector getPropertyVector() {
		return properties.getPropertyVector();
	}

	@Override
	public Object getPropertyValue(String propertyName) {
		return properties.getPropertyValue(propertyName);
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue)
		throws PropertyNotFoundException {
		properties.setProperty(propertyName, propertyValue);
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(Properties p) {
		// The replacement must contain a Boolean "SimSort" entry for cluster() to work.
		properties = p;
	}

	@Override
	public UniqueIdentifier getUniqueIdentifier() {
		return identifier;
	}

	@Override
	public void setUniqueIdentifier(UniqueIdentifier id) {
		identifier = id;
	}

	@Override
	public void setIMatrix(IMatrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public IMatrix getIMatrix() {
		return matrix;
	}

	@Override
	public void setIMatrixDimension(boolean row) {
		this.row = row;
	}

	@Override
	public boolean getIMatrixDimension() {
		return row;
	}

	@Override
	public void setOtherIObjectGrouping(IObjectGrouping g) {
		// Must be set before cluster(); its groups decide how many result groups there are and
		// their order.
		otherIObjectGrouping = g;
	}
}
