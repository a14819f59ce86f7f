/*
 * Groups the objects of one matrix dimension by how they co-occur, through matrix cells, with the
 * groups of an existing grouping of the other dimension. The matrix, the dimension flag and that
 * other grouping are set beforehand through the setters. cluster then dispatches on the "Type"
 * property and names the result with a static counter. Type 0 gives one group per other group and
 * Type 2 a single group. Type 1 moves objects found in too many groups into a "Common Group" and
 * reclusters the rest with a fresh Type 0 instance on a submatrix.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.vector.IVector;

import java.util.HashSet;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/** Builds a clustering of one matrix dimension relative to the grouping of the other dimension:
 * each group collects the objects that appear together with the members of a group of the other grouping.
 */
public class AppearanceRelativeClusterer extends GroupingAlgorithm implements NeedsIMatrix, NeedsOtherIObjectGrouping, NeedsIMatrixDimension
{
	/**
	 * Shared by all instances, including the nested one Type 1 creates, so one Type 1 run advances
	 * it twice.
	 */
	private static int relativeClusteringNumber = 1;
	private IMatrix matrix;
	/**
	 * True: the clustered objects are rows, reached from column objects of the other grouping;
	 * false: they are columns, reached from row objects.
	 */
	private boolean row;
	
	public AppearanceRelativeClusterer()
	{
		properties = getDefaultProperties();
	}
	
	@Override public Properties getDefaultProperties()
	{
		Properties defaultProperties = new Properties("Appearance RelativeClusterer Properties",CurrentClassGetter.getClassName());
		try
		{
			Property clusterGroupingMethod = new Property("Type",0,"What version.");
			clusterGroupingMethod.addValueDescription(new PropertyValueDescription("0","As many clusters as in the relative grouping."));
			clusterGroupingMethod.addValueDescription(new PropertyValueDescription("1","One extra cluster with all objects that appear in more than \"Number of Groups\" number of groups."));
			clusterGroupingMethod.addValueDescription(new PropertyValueDescription("2","Just one cluster."));
			defaultProperties.addProperty(clusterGroupingMethod);

			Property numberOfGroups = new Property("Number Of Groups",2,"Used in Type 1.");
			defaultProperties.addProperty(numberOfGroups);
		} catch (PropertyNameConflictException e)
		{
		}
		return defaultProperties;
	}

	@Override public IObjectGrouping cluster(IObjectGroup group)
	{
		IMatrix matrix = getIMatrix();
		matrix.getRowIObjectSet();		
		if (getIMatrixDimension())
		{				
			matrix.getColumnIObjectSet();
		}
		
		IObjectGrouping otherGrouping = getOtherIObjectGrouping();
		// Type must be 0, 1 or 2; otherwise the null result reaches setName below.
		IObjectGrouping finalGrouping = makeWeightGroupingAppearanceRelativeGroupingOfOtherSet(group, otherGrouping);
		String groupingName="Appearance Grouping relative ("+otherGrouping.getName()+") "+relativeClusteringNumber;
		relativeClusteringNumber++;
		finalGrouping.setName(groupingName);
		
		return finalGrouping;
	}
	
	/** Builds the relative grouping according to the "Type" property.
	 * 
	 * @param group
	 * @param otherGrouping
	 * @return IObjectGrouping, or null for an unknown type
	 */
	private IObjectGrouping makeWeightGroupingAppearanceRelativeGroupingOfOtherSet(IObjectGroup group, IObjectGrouping otherGrouping)
	{
		IObjectGrouping matrixGroupingForOtherSet = null;
		// The stored value must be an Integer; it is unboxed here.
		int clusterGroupingMethod = (Integer) properties.getPropertyValue("Type");

		if (clusterGroupingMethod==0 || clusterGroupingMethod==2)
		{
			matrixGroupingForOtherSet = constructRelativeGrouping(group, otherGrouping, clusterGroupingMethod, false);
		}
		if (clusterGroupingMethod==1)
		{
			matrixGroupingForOtherSet = constructRelativeGroupingWithExtraCommonGroup(group, otherGrouping);
		}
		return matrixGroupingForOtherSet;
	}

	
	/** For each group of the other grouping (mode 0), or for the other grouping as a whole (mode 2),
	 * builds a group of the objects appearing in the matrix together with the group's members.
	 * Unless considerDoubleAppearance is set, each object is put only into the first group it appears in.
	 * 
	 * @param originalClusterOfOtherDimension
	 * @param otherGrouping
	 * @param mode
	 * @param considerDoubleAppearance
	 * @return
	 */
	private IObjectGrouping constructRelativeGrouping(IObjectGroup originalClusterOfOtherDimension, IObjectGrouping otherGrouping, int mode, boolean considerDoubleAppearance)
	{
		IObjectGrouping relativeGrouping = new IObjectGrouping("Appearance Grouping relative "+otherGrouping.getName());

		Vector<IObjectGroup> finalGroups = null;
		// One set for the whole call rather than one per group.
		HashSet<IObject> alreadyAddedSet = new HashSet<IObject>();
		if (mode==0) finalGroups = otherGrouping.getGroups();
		if (mode==2){finalGroups= new Vector<IObjectGroup>(); finalGroups.add(otherGrouping);}

		for (int g=0;g<finalGroups.size();g++)
		{
			IObjectGroup tempGroup = null;
			
			IObjectGroup vg = finalGroups.elementAt(g);			
			tempGroup= new IObjectGroup("Appearance Group relative "+vg.getString());

			int orderNumber = 0;
			// Members are walked in their stored order, so the co-occurring objects of earlier
			// members come first in the result group.
			Vector<IObject> objectsSorted = vg.getOrdered();
			for (int j=0;j<objectsSorted.size();j++)
			{
				IObject element = objectsSorted.get(j);
				
				Vector<IObject>objectList = null;
				HashSet<IMatrixCell> matrixObjects = null;
								
				if (this.row)
				{
					// Cells linking this member of the other dimension to objects of the clustered
					// dimension.
					matrixObjects = matrix.getRowIMatrixCellsForColumnObject(element);
				} else
				{
					matrixObjects = matrix.getColumnIMatrixCellsForRowObject(element);
				}
				
				IVector<IObject> objectVectorOrder = new IVector<IObject>();
				for (IMatrixCell m:matrixObjects)
				{
					IObject columnElement = null;
					if (this.row)
					{
						columnElement = m.getRowIObject();
					} else
					{
						columnElement = m.getColumnIObject();
					}

					// The object is marked even when double appearance is allowed; the set is then
					// simply not consulted.
					if (considerDoubleAppearance==true || !alreadyAddedSet.contains(columnElement))
					{
						// Using the negated ID as the value makes the ordering depend on object
						// IDs rather than on hash-set iteration order.
						objectVectorOrder.add(columnElement,(float) -columnElement.getID());

						alreadyAddedSet.add(columnElement);
					}
				}
				
				Vector<IObject> objectVector = objectVectorOrder.getOrderedVector();
				
				for (int b=0;b<objectVector.size();b++)
				{
					IObject obj = objectVector.get(b);
					// orderNumber runs across all members of the group: if the first member yields
					// two objects and the second three, they get 0, 1 and then 2, 3, 4.
					tempGroup.add(obj,orderNumber);
					orderNumber++;
				}				
			}
			//Construction of final grouping
			tempGroup.sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
			if(tempGroup != null)
			{
				// Other groups with no co-occurring objects produce no result group, so the result
				// may have fewer groups than the other grouping.
				if(tempGroup.numberOfIObjects() > 0)
				{
					relativeGrouping.add(tempGroup);
				}
			}
		}

		relativeGrouping.printGroupNamesAndSizes();
		
		return relativeGrouping;
	}
	
	
	/**
	 * Builds the Type 0 grouping with double appearance allowed. It then counts, for each object
	 * of the input group, how many of those groups contain it. Objects whose count exceeds "Number
	 * Of Groups" move into a common group, and the rest are reclustered. With the default 2, an
	 * object in three groups becomes common, while one in two groups stays.
	 */
	private IObjectGrouping constructRelativeGroupingWithExtraCommonGroup(IObjectGroup originalClusterOfOtherDimension, IObjectGrouping otherGrouping)
	{
		IObjectGrouping relativeGrouping = constructRelativeGrouping(originalClusterOfOtherDimension, otherGrouping,0, true);

		
		// tmpGroup starts from the input group and drops each common object below; what remains is
		// reclustered.
		IObjectGroup tmpGroup = new IObjectGroup(originalClusterOfOtherDimension);
		
		System.out.println("tmpGroup: "+tmpGroup.numberOfIObjects());
		IVector<IObject> commons = new IVector<IObject>();
		// Must hold an Integer, which is unboxed here.
		int totals = (Integer)this.getPropertyValue("Number Of Groups");
		int order = 0;
		Vector<IObjectGroup> groups = relativeGrouping.getGroups();
		Vector<IObject> objectList = originalClusterOfOtherDimension.getOrdered();
		for (int j=0;j<objectList.size();j++)
		{
			IObject row = objectList.get(j);
			Vector<IMatrixCell> matrixObjects = null;
			int tally = 0;
			
			// One contains check per group for each object of the input group.
			for (int k = 0; k<groups.size();k++)
			{
				IObjectGroup vg = groups.elementAt(k);
				if (vg.contains(row))
				{
					tally++;
				}
			}
			// objects appearing in more than "Number Of Groups" groups go into the common group
			if (tally>totals)
			{
				commons.add(row,(float) order);
				tmpGroup.remove(row);
			}
		}
		
		System.out.println("tmpGroup: "+tmpGroup.numberOfIObjects());
		IObjectGrouping otherSetGrouping = this.getOtherIObjectGrouping();
		
		// A fresh instance leaves this instance's Type and matrix unchanged. It gets the same
		// dimension and other grouping, but its own default properties.
		AppearanceRelativeClusterer other = new AppearanceRelativeClusterer();
		other.setIMatrixDimension(this.getIMatrixDimension());
		other.setOtherIObjectGrouping(otherSetGrouping);
		IMatrix subMatrix = null;
		// Restricts the clustered dimension to the remaining objects. They are passed first when
		// the dimension flag is true and second otherwise, matching the axis that holds the
		// clustered objects.
		if (this.getIMatrixDimension())
		{
			subMatrix=matrix.subMatrix(tmpGroup,otherSetGrouping);
		}else
		{
			subMatrix=matrix.subMatrix(otherSetGrouping,tmpGroup);
		}
		other.setIMatrix(subMatrix);
		try {
			// Forcing Type 0 keeps the nested run from entering this method again.
			other.setProperty("Type", 0);
		} catch (PropertyNotFoundException e1) {}
		
		// Type 0 runs without double appearance, so each remaining object lands in at most one
		// group of this result.
		IObjectGrouping others = other.cluster(tmpGroup);
		Vector<IObjectGroup> vgs = others.getGroups();
		
		
		int idx = 0;

		IObjectGroup newGroup = new IObjectGroup("Common Group");
		Vector<IObject> objectVector = commons.getOrderedVector();
		for (int b=0;b<objectVector.size();b++)
		{
			IObject obj = objectVector.get(b);
			newGroup.add(obj,idx);
			idx++;
		}

		// The common group is added only when some object crossed the threshold.
		if (newGroup.numberOfIObjects() > 0)
		{
			newGroup.sortInCurrentVectorOrderWithInvertedOrderNumberAsValue();
			others.add(newGroup);
		}
		
		// Drops any empty groups, then sorts the final grouping; the name is set afterwards by the
		// outer cluster call.
		others.removeEmptyGroups();
		others.sort();
		others.printGroupNamesAndSizes();
		return others;
	}




	@Override public String getInfoString()
	{
		return "Makes a clustering relative to the grouping of the other dimension.";
	}

	@Override public String getAlgorithmName()
	{
		return "AppearanceRelativeClusterer";
	}

	@Override public Vector getPropertyVector()
	{
		return properties.getPropertyVector();
	}

	@Override public Object getPropertyValue(String propName)
	{
		return properties.getPropertyValue(propName);
	}

	@Override public void setProperty(String propName, Object propValue) throws PropertyNotFoundException
	{
		properties.setProperty(propName,propValue);
	}

	@Override public Properties getProperties()
	{
		return properties;
	}

	@Override public void setProperties(Properties newProperties)
	{
		properties = newProperties;
	}

	@Override public UniqueIdentifier getUniqueIdentifier()
	{
		return identifier;
	}

	@Override public void setUniqueIdentifier(UniqueIdentifier id)
	{
		this.identifier = id;
	}

	@Override
	public void setIMatrix(IMatrix matrix)
	{
		this.matrix = matrix;
	}

	@Override
	public IMatrix getIMatrix()
	{
		return matrix;
	}

	@Override
	public void setIMatrixDimension(boolean row)
	{
		this.row = row;
	}

	@Override
	public boolean getIMatrixDimension()
	{
		return this.row;
	}
	
	/**
	 * Package-private; written by the public setter and read through the private getter below.
	 */
	IObjectGrouping otherIObjectGrouping; 
	
	@Override
	public void setOtherIObjectGrouping(IObjectGrouping otherGroup)
	{
		this.otherIObjectGrouping = otherGroup;
	}
	
	private IObjectGrouping getOtherIObjectGrouping()
	{
		return this.otherIObjectGrouping;
	}



}
