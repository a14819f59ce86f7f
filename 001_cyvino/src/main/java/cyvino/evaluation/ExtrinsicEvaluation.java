/*
 * Compares an evaluated grouping of objects with a reference grouping and reports agreement
 * measures. The constructor counts the objects shared by every pair of evaluated and reference
 * group and stores the counts in a confusion matrix keyed by the two group objects. Purity,
 * entropy, the pair counts and the per-group measures read that matrix, while mutual information
 * recounts shared objects directly. calculateAllMeasures and allMeasuresInAGroup assemble the same
 * results and differ only in the container they return. The Group Evaluation property is read when
 * the results are assembled, so it may be changed after construction.
 */
package cyvino.evaluation;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.MoreMath;
import mro.util.doublehashmap.DoubleHashMap;
import mro.util.measures.Measure;
import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class ExtrinsicEvaluation 
{
	private Properties properties;
	private IObjectGrouping evalGrouping;
	private IObjectGrouping refGrouping;
	private String stamp;
	/**
	 * Values are read back by casting to Integer, so every (evaluated, reference) pair needs an
	 * entry; the full double loop in constructConfusionMatrix stores one for each pair.
	 */
	private DoubleHashMap confusionMatrix;

	public ExtrinsicEvaluation(IObjectGrouping evalGrouping, IObjectGrouping refGrouping, String stamp) 
	{
		this.evalGrouping = evalGrouping;
		this.refGrouping = refGrouping;
		this.stamp = stamp;
		properties = getDefaultProperties();
		// Must run here because purity, entropy, calculateGlobalPairMeasures and
		// calculateGroupMeasures read confusionMatrix.
		constructConfusionMatrix();
	}


	
	public Properties getDefaultProperties() 
	{
		Properties properties = new Properties("Extrinsic Evaluation Properties", CurrentClassGetter.getClassName());

		try {
			Property property = new Property("Group Evaluation",
					true,
					"Evaluate groups individually");
			property.addValueDescription(new PropertyValueDescription(true,
					"Do it."));
			property.addValueDescription(new PropertyValueDescription(false,
					"Do not do it."));
			properties.addProperty(property);
		} 	
		catch(PropertyNameConflictException e)
		{
		}
		
		return properties;
	}

	private void constructConfusionMatrix()
	{
		// Construction of the confusion matrix
		   
		confusionMatrix = new DoubleHashMap();

		Vector groups = evalGrouping.getGroups();
		Vector refGroups = refGrouping.getGroups();
		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(i);			
			for (int j = 0; j < refGroups.size(); j++) 
			{
				IObjectGroup refGroup = (IObjectGroup)refGroups.get(j);
				// Example: evaluated group A holding 3 objects of reference R1 and 1 of R2 gives
				// (A,R1)=3 and (A,R2)=1; pairs with no overlap get an explicit 0.
				confusionMatrix.put(group, refGroup,group.numberOfSharedIObjects(refGroup));
			}
		}
	}
	
	public Measures calculateAllMeasures()throws MeasureNameConflictException
	{
		Measures measures = new Measures("Extrinsic Measures");		
		measures.addMeasure(calculateGlobalMeasures());
		measures.addMeasure(calculateGlobalPairMeasures());
		measures.addMeasure(calculateReferenceGlobalMeasures());
		if (((Boolean)getPropertyValue("Group Evaluation")).booleanValue())
			measures.addMeasure(calculateGroupMeasures());
		
		measures.setAllMeasuresStampsRecursively(stamp);
		
		return measures;
	}	

	public MeasureGroup allMeasuresInAGroup()throws MeasureNameConflictException
	{
		MeasureGroup group = new MeasureGroup("Extrinsic Measures");		
		group.addMeasure(calculateGlobalMeasures());
		group.addMeasure(calculateGlobalPairMeasures());
		group.addMeasure(calculateReferenceGlobalMeasures());
		if (((Boolean)getPropertyValue("Group Evaluation")).booleanValue())
			group.addMeasure(calculateGroupMeasures());
		
		group.setAllMeasuresStampsRecursively(stamp);
		
		return group;
	}	
	
	/**
	 * Neither calculateAllMeasures nor allMeasuresInAGroup includes these plain counts.
	 */
	public MeasureGroup calculateBasicMeasures()throws MeasureNameConflictException
	{
		MeasureGroup group = new MeasureGroup("Basic Measures");
		
		MeasureGroup group1 = new MeasureGroup("Evaluated Grouping");
		group1.addMeasure(new Measure("Number Of IObjects", evalGrouping.numberOfIObjects(), "Number Of IObjects in IObjectGroup"));
		group1.addMeasure(new Measure("Number Of IObjectGroups", evalGrouping.numberOfIObjectGroups(), "Number Of IObjects in IObjectGroup"));
		group.addMeasure(group1);
		
		MeasureGroup group2 = new MeasureGroup("Reference Grouping");
		group2.addMeasure(new Measure("Number Of IObjects", refGrouping.numberOfIObjects(), "Number Of IObjects in IObjectGroup"));
		group2.addMeasure(new Measure("Number Of IObjectGroups", refGrouping.numberOfIObjectGroups(), "Number Of IObjects in IObjectGroup"));
		group.addMeasure(group2);
		
		return group;
	}	
	
	public MeasureGroup calculateGlobalMeasures()throws MeasureNameConflictException
	{
		MeasureGroup group = new MeasureGroup("Global Extrinsic Measures");
		
		group.addMeasure(new Measure("Purity", purity(), "Purity"));
		
		double e = entropy();
		group.addMeasure(new Measure("Entropy", e, "Entropy"));		
		
		// If the reference has a single non-empty group its entropy is 0, and the double division
		// yields infinity or NaN.
		double ne = e / entropyForIObjectGroups(refGrouping);
		group.addMeasure(new Measure("Norm Entropy", ne, "Normalized Entropy ( E/E(K) )"));
		
		// log2 of the number of reference groups is the largest entropy possible; with 4 reference
		// groups, e is divided by 2.
		double neg = e / MoreMath.log2(refGrouping.numberOfIObjectGroups());
		group.addMeasure(new Measure("Norm Entropy by Number of Groups", neg, "Normalized Entropy by Group Sizes ( E/log(|K|) )"));
		
		double mi = mutualInformation();
		group.addMeasure(new Measure("Mutual Information", mi, "Mutual Information"));
		
		double nmi = normMutualInformation();
		group.addMeasure(new Measure("NMI", nmi, "Normalized Mutual Information ( MI/sqrt(E(C)*E(K)) )"));
		
		double gnmi = groupsNormMutualInformation();
		group.addMeasure(new Measure("NMI by Number of Groups", gnmi, "Normalized Mutual Information by Number of Groups ( 2*MI / log(|C|*|K|) )"));
		
		return group;
	}
	
	public MeasureGroup calculateReferenceGlobalMeasures()throws MeasureNameConflictException
	{
		MeasureGroup group = new MeasureGroup("Global Extrinsic Reference Measures");
		
		double entropyEval = entropyForIObjectGroups(evalGrouping);
		double entropyRef = entropyForIObjectGroups(refGrouping);

		int nrOfIObjectGroupsEval = evalGrouping.numberOfIObjectGroups();
		int nrOfIObjectGroupsRef = refGrouping.numberOfIObjectGroups();		
		
		// These are the denominators of NMI and of NMI by Number of Groups. MI by Number of Groups
		// Max is the MI at which the latter reaches 1.
		group.addMeasure(new Measure("MI Max", Math.sqrt(entropyEval * entropyRef), "NMI Max"));
		group.addMeasure(new Measure("MI by Number of Groups Max", MoreMath.log2(nrOfIObjectGroupsEval * nrOfIObjectGroupsRef) / 2, "MI by Number of Groups Max"));
		group.addMeasure(new Measure("Evaluated Grouping Entropy", entropyEval, "Entropy for distribution IObjects over IObjectGroups in Evaluated Grouping"));
		group.addMeasure(new Measure("Reference Grouping Entropy", entropyRef, "Entropy for distribution IObjects over IObjectGroups in Reference Grouping"));
		group.addMeasure(new Measure("Evaluated / Reference Entropy", entropyEval / entropyRef, "\"Evaluated Grouping Entropy\" divided by \"Reference Grouping Entropy\""));
		group.addMeasure(new Measure("Reference / Evaluated Entropy", entropyRef / entropyEval, "\"Reference Grouping Entropy\" divided by \"Evaluated Grouping Entropy\""));
				
		return group;		
	}	

	/**
	 * The method <CODE>entropyForIObjectGroups</CODE> computes entropy for distribution of IObjects over IObjectGroups
	 */
	public static double entropyForIObjectGroups(IObjectGrouping grouping)
	{	
		// Example: groups of sizes 4 and 2 among 6 objects give −(2/3·log2(2/3) + 1/3·log2(1/3)) ≈
		// 0.918 bits; empty groups are skipped, taking 0·log 0 as 0.
		double entropy = 0;		
		double nIObjectGroup;
		double p;	
		
		int numberOfIObjects = grouping.numberOfIObjects();
		
		Vector groups = grouping.getGroups();
		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(i);
			nIObjectGroup = group.numberOfIObjects();
			if(nIObjectGroup > 0)
			{
				// nIObjectGroup is a double, so this division is not truncated to an integer.
				p = nIObjectGroup / numberOfIObjects;
				entropy -= p * MoreMath.log2(p);
			}
		}
		
		return entropy;
	}
	
	public MeasureGroup calculateGlobalPairMeasures()throws MeasureNameConflictException
	{
		// noi is a double, so noi*(noi−1)/2 cannot overflow int; 6 objects give 15 unordered
		// pairs.
		double noi = evalGrouping.numberOfIObjects();
		double pairs = noi * (noi - 1) / 2;
		double tpsq = 0;
		double tnsq = 0;
		double fpsq = 0;
		double fnsq = 0;

		Vector groups = evalGrouping.getGroups();
		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(i);			

			Vector refGroups = refGrouping.getGroups();
			for (int j = 0; j < refGroups.size(); j++) 
			{
				IObjectGroup refGroup = (IObjectGroup)refGroups.get(j);

				// From an object in cell (i,j), the sums count ordered pairs with another object:
				// of the same cell (tp); of the same evaluated group but another reference group
				// (fp); of the same reference group but another evaluated group (fn); or of
				// neither (tn). The tn count uses inclusion–exclusion and adds nij back because
				// the cell was subtracted twice.
				double nij = ((Integer)confusionMatrix.get(group, refGroup)).intValue();

				tpsq += nij * (nij - 1);				
				fpsq += nij * (group.numberOfIObjects() - nij);		
				fnsq += nij * (refGroup.numberOfIObjects() - nij);
				tnsq += nij * (noi - group.numberOfIObjects() - refGroup.numberOfIObjects() + nij);
			}		
		}	
			
		// Halving turns ordered pairs into unordered ones. Example: cells (A,R1)=3, (A,R2)=1,
		// (B,R1)=0, (B,R2)=2 give tp=4, fp=3, fn=2, tn=6, which sum to the 15 pairs, so Rand =
		// 10/15.
		double tp = tpsq / 2;
		double tn = tnsq / 2;		
		double fp = fpsq / 2;
		double fn = fnsq / 2;		
		
		double randS = (tp + tn) / pairs;
		double jacc = tp / (tp + fp + fn);
		// Equals sqrt(precision·recall); the example gives sqrt(16/42) ≈ 0.617. If no pair is
		// grouped together in the evaluated grouping, tp+fp is 0 and these ratios become NaN.
		double fm = Math.sqrt((tp * tp) / (tp + fp) / (tp + fn));	
		
		double precision = tp / (tp + fp);
		double recall = tp / (tp + fn);
		// A beta below 1 weights precision more than recall; the example (precision 4/7, recall
		// 4/6) yields about 0.588.
		double beta = 0.5; 
		
		//F-Value
		double f = (Math.pow(beta, 2) + 1) * precision * recall / (Math.pow(beta, 2) * precision + recall);	
		
		MeasureGroup group = new MeasureGroup("Global Extrinsic Pair Measures");
		
		group.addMeasure(new Measure("Rand Statistic", randS, "Rand Statistic"));
		group.addMeasure(new Measure("Precision", precision, "Precision"));
		group.addMeasure(new Measure("Recall", recall, "Recall"));
		group.addMeasure(new Measure("F-Measure", f, "F-Measure (Beta=0.5)"));
		group.addMeasure(new Measure("Jaccard Coefficient", jacc, "Jaccard Coefficient"));
		group.addMeasure(new Measure("Folkes And Mallows", fm, "Folkes And Mallows"));
		group.addMeasure(new Measure("True Positives", tp, "True Positives"));
		group.addMeasure(new Measure("True Negatives", tn, "True Negatives"));
		group.addMeasure(new Measure("False Positives", fp, "False Positives"));
		group.addMeasure(new Measure("False Negatives", fn, "False Negatives"));
		
		return group;
	}
		
	public MeasureGroup calculateGroupMeasures()throws MeasureNameConflictException
	{
		// ExtrinsicGroupEvaluation derives per-group purity and entropy from the same confusion
		// matrix and returns them as maps keyed by evaluated group; the groups are then emitted in
		// the evaluated grouping's order.
		ExtrinsicGroupEvaluation extrinsicMeasures =
			new ExtrinsicGroupEvaluation(confusionMatrix,evalGrouping,refGrouping);
		
		MeasureGroup group = new MeasureGroup("Extrinsic Group Measures");	
				
		HashMap groupPurityMap = extrinsicMeasures.getGroupPurityMap();
		HashMap groupEntropyMap = extrinsicMeasures.getGroupEntropyMap();
		HashMap groupNormEntropyMap = extrinsicMeasures.getGroupNormEntropyMap();

		Vector groups = evalGrouping.getGroups();

		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group1 = (IObjectGroup)groups.get(i);
			
			group.addMeasure(calculateOneGroupMeasures(group1,i,groupPurityMap,groupEntropyMap,groupNormEntropyMap));
		}
		
		return group;
	}
	
	private MeasureGroup calculateOneGroupMeasures(IObjectGroup group, int groupNr, HashMap<IObjectGroup, Measure> groupPurityMap, HashMap<IObjectGroup, Measure> groupEntropyMap, HashMap<IObjectGroup, Measure> groupNormEntropyMap) throws MeasureNameConflictException
	{
		// Each group gets its own subgroup named after it; its measures are fetched from the maps
		// by the group object itself.
		MeasureGroup group1 = new MeasureGroup(group.getName());
		
		group1.addMeasure(new Measure("Group Size", group.numberOfIObjects(), "Group Size"));

		group1.addMeasure(groupPurityMap.get(group));
		
		group1.addMeasure(groupEntropyMap.get(group));
		
		group1.addMeasure(groupNormEntropyMap.get(group));
		
		return group1;
	}

	public double purity()
	{		
		// We sum the count of the most frequent reference group inside each cluster.
		double p, maxp;		
		double total = 0;
		
		Vector groups = evalGrouping.getGroups();		
		
		for (int j = 0; j < groups.size(); j++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(j);			
			
			// These are this group's counts against each reference group; the largest is the
			// number of objects that are correct if the group takes its majority reference label.
			Vector nijCol = confusionMatrix.valuesForFirstIndex(group);
			
			if(nijCol != null)
			{
				maxp = ((Integer)nijCol.get(0)).intValue();

				for (int i = 1; i < nijCol.size(); i++) 
				{
					p = ((Integer)nijCol.get(i)).intValue();
					if (p > maxp) {
						maxp = p;
					}
				}				

				total += maxp;
			}
		}

		// Example: majority counts 3 for A and 2 for B over 6 objects give 5/6 ≈ 0.833.
		return total / evalGrouping.numberOfIObjects();
	}	

	public double entropy()
	{		
		// Size-weighted average of the reference-label entropy inside each evaluated group.
		// Example: A split 3/4 and 1/4 has ≈0.811 bits and B has 0, so the result is 4·0.811/6 ≈
		// 0.541.
		Vector groups = evalGrouping.getGroups();		

		double total = 0;

		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(i);
			
			int nj = group.numberOfIObjects();
			
			Vector refGroups = refGrouping.getGroups();
			double temp = 0;
			for (int j = 0; j < refGroups.size(); j++) 
			{
				// Skipping zero cells takes 0·log 0 as 0, and a non-zero cell implies the group is
				// non-empty, so the division below never divides by zero.
				if (((Integer)confusionMatrix.get(group, refGroups.get(j))).intValue() > 0) 
				{
					double p = (double)((Integer)confusionMatrix.get(group, refGroups.get(j))).intValue() / group.numberOfIObjects();
					temp -= p * MoreMath.log2(p);
				}
			}

			total += nj * temp;
		}

		return total / evalGrouping.numberOfIObjects();
	}
	
	public double mutualInformation()
	{		
		double mi = 0;
		
		Vector groups = evalGrouping.getGroups();
		Vector refGroups = refGrouping.getGroups();
		double n = evalGrouping.numberOfIObjects();

		for (int i = 0; i < groups.size(); i++) 
		{
			IObjectGroup group = (IObjectGroup)groups.get(i);
			for (int j = 0; j < refGroups.size(); j++) 
			{
				IObjectGroup refGroup = (IObjectGroup)refGroups.get(j);
	
				// Empty groups and zero overlaps are skipped, keeping the logarithm's argument
				// positive.
				if (group.numberOfIObjects() > 0 && refGroup.numberOfIObjects() > 0 && group.numberOfSharedIObjects(refGroup) > 0) 
				{
					double nij = group.numberOfSharedIObjects(refGroup);
					// The example's cells 3, 1 and 2 contribute 1.755 − 1 + 2 = 2.755, so MI ≈
					// 2.755/6 ≈ 0.459 bits.
					mi += nij * MoreMath.log2(nij * n / ((double)group.numberOfIObjects() * refGroup.numberOfIObjects()));
				}
			}
		}

		return mi / n;
	}

	public double normMutualInformation() 
	{
		double Ecl = entropyForIObjectGroups(evalGrouping);
		double Ek = entropyForIObjectGroups(refGrouping);
			
		// The example's entropies 0.918 and 1 give ≈0.479; a grouping with one non-empty group has
		// entropy 0 and makes the result infinite or NaN.
		return mutualInformation() / Math.sqrt(Ecl * Ek);
	}

	public double groupsNormMutualInformation()
	{
		int nClt = evalGrouping.numberOfIObjectGroups();
		int nK = refGrouping.numberOfIObjectGroups();

		// With 2 evaluated and 2 reference groups, log2(4) = 2 and the result equals MI; one group
		// on each side gives log2(1) = 0 in the denominator.
		return 2 * mutualInformation() / MoreMath.log2(nClt * nK);
	}
	
	public Object getPropertyValue(String name) 
	{
		return properties.getPropertyValue(name);
	}

	/**
	 * Evaluation calls this to forward its Group Evaluation flag before asking for measures.
	 */
	public void setProperty(String name, Object value)throws PropertyNotFoundException 
	{
		properties.setProperty(name, value);
	}

	public Properties getProperties()	 
	{
		return properties;
	}

	public void setProperties(Properties properties) 
	{
		this.properties = properties;
	}
}
