package cyvino.evaluation;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mro.util.MoreMath;
import mro.util.doublehashmap.DoubleHashMap;
import mro.util.measures.Measure;
import mro.util.measures.MultiMeasure;

 /**Extrinsic evaluation, evaluation with respect to some other group set used as reference set.
  * @see IObjectGroup
  */
public class ExtrinsicGroupEvaluation {

  private IObjectGrouping evalGrouping;
  private IObjectGrouping refGrouping;


  /**
   * Keys are (eval group, ref group) in that order, and values are Integer counts of shared
   * IObjects. purity, entropy and normEntropy unbox every lookup, so a missing pair fails with a
   * NullPointerException.
   */
  private DoubleHashMap confusionMatrix; //confusion matrix is a matrix with which groups from eval.grouping = row var. and reference grouping is column v.

  /**
   * The given matrix must hold an Integer for every pair of a group in evalGrouping and a group in
   * refGrouping, keyed with the eval group first.
   */
  protected ExtrinsicGroupEvaluation(DoubleHashMap confusionMatrix, IObjectGrouping evalGrouping, IObjectGrouping refGrouping) {
    this.confusionMatrix = confusionMatrix;
    this.evalGrouping = evalGrouping;
    this.refGrouping = refGrouping;
  }

  public ExtrinsicGroupEvaluation(IObjectGrouping evalGrouping, IObjectGrouping refGrouping){
    this.evalGrouping = evalGrouping;
    this.refGrouping = refGrouping;

    constructConfusionMatrix(evalGrouping, refGrouping);
  }

  /**
   * Fills the full cross product, zero counts included, so every later lookup finds a value. With
   * 3 eval and 4 ref groups that is 12 entries.
   */
  private void constructConfusionMatrix(IObjectGrouping evalGrouping_, IObjectGrouping refGrouping_) {
    confusionMatrix = new DoubleHashMap();
    //for all combinations of groups of grouping1 and grouping2
    Vector evalGroups = evalGrouping_.getGroups();
    Vector refGroups = refGrouping_.getGroups();
    IObjectGroup evalGroup, refGroup;

    for (int i = 0; i < evalGroups.size(); i++) {
      evalGroup = (IObjectGroup) evalGroups.get(i);
      for (int j = 0; j < refGroups.size(); j++) {
        refGroup = (IObjectGroup) refGroups.get(j);
        //eval how many IObjects from both groups have in common ...
        confusionMatrix.put(evalGroup, refGroup, evalGroup.numberOfSharedIObjects(refGroup));
      }
    }
  }

  /**Returns map with group as the key and purity as the value. Purity is a measure that indicates how "good" is the group
   * compare to the reference grouping object sets. Purity is relative to the grouping objects is comparing with.
   * Here the purity is a fraction of objects in a group that belong to the same ref
   * group relative to the general size of a group.
   *
   * @return
   */
  public HashMap<IObjectGroup, Measure> getGroupPurityMap() {
    HashMap map = new HashMap();
    Measure groupPurity;

    Vector groups = evalGrouping.getGroups();
    IObjectGroup group;

    for (int i = 0; i < groups.size(); i++) {
      group = (IObjectGroup) groups.get(i);
      groupPurity = purity(group);
      map.put(group, groupPurity);
    }

    return map;
  }

  /**Returns map with group as the key and entropy of IObjects as the value. Entropy is a measure that indicates how
   * uncertain relative to the distribution of objects is model group. It is caluculated
   * too.
   *
   * @return
   */
  public HashMap<IObjectGroup, Measure> getGroupEntropyMap() {
    HashMap map = new HashMap();
    Measure groupEntropy;

    Vector groups = evalGrouping.getGroups();
    IObjectGroup group;

    for (int i = 0; i < groups.size(); i++) {
      group = (IObjectGroup) groups.get(i);
      groupEntropy = entropy(group);
      map.put(group, groupEntropy);
    }

    return map;
  }

      /**Returns map with group as the key and entropy of IObjects as the value. Entropy is a measure that indicates how
   * uncertain in respect to the distribution to some reference groups is the model group. It is caluculated too.
   *
   * @return
   */
  public HashMap<IObjectGroup, Measure> getGroupNormEntropyMap() {
    HashMap map = new HashMap();
    Measure groupEntropy;

    Vector groups = evalGrouping.getGroups();
    IObjectGroup group;

    for (int i = 0; i < groups.size(); i++) {
      group = (IObjectGroup) groups.get(i);
      groupEntropy = normEntropy(group);
      map.put(group, groupEntropy);
    }

    return map;
  }


  /**Calculates/returns purity measure for one model group in respect to the reference grouping object sets.
   *
   * @param group_
   * @return
   */
  public Measure purity(IObjectGroup group_){
    Vector refGroups = refGrouping.getGroups();

    // Starting at 0 with a strict > means a tie keeps the earliest ref group in getGroups order. A
    // group sharing nothing with any ref group keeps maxRefGrp null and gets purity 0.
    int max = 0;
    IObjectGroup maxRefGrp = null;

    for (int j = 0; j < refGroups.size(); j++) {
      //number of objects shared with this ref group
      if ( (Integer) confusionMatrix.get(group_, refGroups.get(j)) > max) { //if this value is higher, set max and bestGroup
        max = (Integer) confusionMatrix.get(group_, refGroups.get(j));
        maxRefGrp = (IObjectGroup) refGroups.get(j);
      }
    }

    // Example: a group of 10 objects with 7 in its best ref group gives 0.7. An empty group gives
    // 0.0/0, which is NaN.
    Measure purityMeasure = new Measure("Purity", (double)max / group_.numberOfIObjects(), "Purity", maxRefGrp);
    return purityMeasure;
  }

  /**
   * Entropy in bits of how the group's objects fall into ref groups: minus the sum of p*log2(p),
   * where p = shared count / group size. Example: 10 objects split 5 and 5 give 1.0, and all 10 in
   * one ref group give 0.
   */
  public Measure entropy(IObjectGroup group_) {
    Vector refGroups = refGrouping.getGroups();

    double value = 0;
    double entropySum = 0;


    for (int j = 0; j < refGroups.size(); j++) {
      //only ref groups sharing objects with this group contribute
      if ( (Integer) confusionMatrix.get(group_, refGroups.get(j)) > 0) {
        // Zero counts are skipped because log2(0) is negative infinity. Multiplying 0 by that
        // gives NaN, which would poison the sum.
        int columnElement = ( (Integer) confusionMatrix.get(group_, refGroups.get(j))).intValue();
        if (columnElement > 0) {
          // The denominator is the whole group size, so objects in no ref group make the p values
          // sum to less than 1.
          value = (double)columnElement  / group_.numberOfIObjects();
          entropySum -= (value) * MoreMath.log2(value);
        }
      }
    }
    Measure entropyMeasure = new Measure("Entropy", entropySum, "Entropy");
    return entropyMeasure;
  }


  /**
   * Same sum as entropy, divided by log2 of the number of ref groups, which is the entropy of an
   * even spread. Example: entropy 1.0 over 4 ref groups gives 0.5.
   */
  public Measure normEntropy(IObjectGroup group_) {
    Vector refGroups = refGrouping.getGroups();

    double value = 0;
    double entropySum = 0;


    for (int j = 0; j < refGroups.size(); j++) {
      //only ref groups sharing objects with this group contribute
      if ( (Integer) confusionMatrix.get(group_, refGroups.get(j)) > 0) {
        int columnElement = ( (Integer) confusionMatrix.get(group_, refGroups.get(j))).intValue();
        if (columnElement > 0) {
          value = (double)columnElement  / group_.numberOfIObjects();
          entropySum -= (value) * MoreMath.log2(value);
        }
      }
    }
    //normalized by the maximal entropy over the ref groups
    double normEntropy = (float)( entropySum / MoreMath.log2(refGrouping.numberOfIObjectGroups()));

    // The quotient was rounded to float precision before being widened back to double. With a
    // single ref group the divisor is log2(1) = 0, so the value is NaN or infinite rather than an
    // exception.
    Measure entropyMeasure = new Measure("Norm Entropy by Number of Groups", normEntropy, "Normalized Entropy by Number of Groups");
    return entropyMeasure;
  }


  /**Eval purity of Grouping with regard to partialGroups in the group in the ref. grouping. If ref.partialGroups
   *  are smaller than the model group than <br>
   *  {A}get the measure for the whole grouping, i.e. for the whole group<br>
   *  {B} start collecing ever higher "purity" quantities as each (part) size is reached. (Try by leaving the smaller
   *  part's value the same as in {A}>
   * If ref.partialGroups
   *  are larger than the model group - the model should be split into several parts and reevaluated for each part ...
   * @param toEvaluateGrouping
   * @param refGrouping
   * @param partialSizes
   * @return
   */

  public static HashMap<IObjectGroup, Measure> getGroupPartPurityMap(IObjectGrouping toEvaluateGrouping,
      IObjectGrouping refGrouping,
      float[] partialSizes) {
    // The static methods use no confusion matrix. They look up each object's ref group through
    // refGrouping.inWhichIObjectGroup.
    HashMap map = new HashMap();
    MultiMeasure groupPartPurity;

    Vector groups = toEvaluateGrouping.getGroups();
    IObjectGroup group;

    for (int i = 0; i < groups.size(); i++) {
      group = (IObjectGroup) groups.get(i);
      groupPartPurity = getGroupPartPurity(group, refGrouping, partialSizes);
      map.put(group, groupPartPurity);
    }

    return map;
  }

  /**
   * Eval purity of the group in respect to the refGrouping ... purity = size of largest "consistent" group / size_of group
   * @param group
   * @param refGrouping
   * @return
   */

  public static Measure getGroupPurity(IObjectGroup group, IObjectGrouping refGrouping) {
    // Every ref group is seeded with 0 so the increment below has a value to unbox for any object
    // whose ref group is among getGroups.
    HashMap refGroupSizes = new HashMap();

    for (int i = 0; i < refGrouping.getGroups().size(); i++) {
      refGroupSizes.put(refGrouping.getGroups().get(i), 0);
    }

    Vector groupObjects = group.getOrdered();

    IObjectGroup gr_;
    Integer prev;

    for (int i = 0; i < groupObjects.size(); i++) { //for all objects in a group
      gr_ = refGrouping.inWhichIObjectGroup((IObject)groupObjects.get(i));
      prev = (Integer) refGroupSizes.get(gr_);
      if (prev != null) {
        refGroupSizes.put(gr_, prev + 1);
      }
    }

    Iterator grpIter = refGroupSizes.entrySet().iterator();
    //start with the first group as the maximal one ...
    Map.Entry highest = (Map.Entry) grpIter.next();
    while (grpIter.hasNext()) {
      Map.Entry nextMap = (Map.Entry) grpIter.next();
      // Strict > keeps the first maximum met. HashMap iteration order follows hash codes, so which
      // ref group wins a tie is not set by getGroups order.
      if ( ( (Integer) nextMap.getValue()) > ( (Integer) highest.getValue())) {
        highest = nextMap;
      }
    }

    // Example: 7 of 10 objects in the largest ref group gives 0.7. The winning ref group is
    // carried with the measure.
    double purityValue = (double)(((Integer) highest.getValue()).intValue()) / group.numberOfIObjects();
    Measure groupPurity = new Measure("Group Purity", purityValue, "Group Purity", (IObjectGroup)highest.getKey());

    return groupPurity;
  }

  /**
   * Eval purity
   * @param group
   * @param refGrouping
   * @param partialSizes
   * @return A multimeasure with a measure for each partial size.
   */
  public static MultiMeasure getGroupPartPurity(IObjectGroup group, IObjectGrouping refGrouping,
      float[] partialSizes) {
    double groupPartPurity;

    HashMap refGroupSizes = new HashMap();

    for (int i = 0; i < refGrouping.getGroups().size(); i++) {
      refGroupSizes.put(refGrouping.getGroups().get(i), 0);
    }

    //calculate sizes on which corresponding precision will be calculated
    int[] slicePartialSizes = new int[partialSizes.length];
    // partialSizes are fractions of the group size, floored. Example: {0.1, 0.5} for 25 objects
    // gives thresholds 2 and 12. A fraction whose threshold exceeds the group size is never
    // recorded.
    for (int i = 0; i < partialSizes.length; i++) {
      slicePartialSizes[i] = (int) Math.floor(partialSizes[i] * group.numberOfIObjects());
    }


    Vector groupObjects = group.getOrdered();

    IObjectGroup gr_;
    Integer prev;

    int nextSmallerIndex = 0;
    // The multimeasure's own value and ref group are those of the whole group, and the part
    // purities are added to it.
    Measure completeGroupMeasure = getGroupPurity(group, refGrouping);
    MultiMeasure groupPurity = new MultiMeasure("Group Part Purity", completeGroupMeasure.getValue(),
                                                "Group Part Purity", completeGroupMeasure.getRelativeIObjectGroup());

    // Counts accumulate over a growing prefix of getOrdered, so each part purity covers the first
    // i+1 objects in that order.
    for (int i = 0; i < groupObjects.size(); i++) {
      //for all Objects in a group ...
      gr_ = refGrouping.inWhichIObjectGroup((IObject)groupObjects.get(i));
      //returns group in which the object is
      prev = (Integer) refGroupSizes.get(gr_);
      if (prev != null) {
        refGroupSizes.put(gr_, prev + 1);
      }

      // At most one threshold fires per object, so thresholds are expected in ascending order. Two
      // thresholds reached at the same object are recorded one object apart, and a threshold of 0
      // fires at the first object.
      if (nextSmallerIndex < slicePartialSizes.length &&
          i + 1 >= slicePartialSizes[nextSmallerIndex]) {
        //find reference group with the largest number of objects from our group in it
        Iterator grpIter = refGroupSizes.entrySet().iterator();
        //start with the first group as the maximal one ...
        Map.Entry highest = (Map.Entry) grpIter.next();
        while (grpIter.hasNext()) {
          Map.Entry nextMap = (Map.Entry) grpIter.next();
          if ( ( (Integer) nextMap.getValue()) > ( (Integer) highest.getValue())) {
            highest = nextMap;
          }
        }

        //set value (purity) = #of objects from largest set, size of set
        groupPartPurity = (double) ( (Integer) highest.getValue()).intValue() / (i + 1);
        // Example: 9 of the first 12 objects in one ref group gives 0.75, named after the
        // fraction, e.g. "0.5-purity".
        String name = partialSizes[nextSmallerIndex] + "-purity";
        groupPurity.addMeasure(new Measure(name, groupPartPurity, name,
                                           (IObjectGroup) highest.getKey()));
        nextSmallerIndex++;
      }
    }

    return groupPurity;
  }

}
