/*
 * Builds a tree of intrinsic measures for one grouping. It always counts the groups and objects,
 * and it adds self-similarity and grouping-similarity figures through IntrinsicGroupEvaluation
 * only when a similarity was given at construction. calculateAllMeasures joins the grouping-level
 * group with a per-group subtree, the latter only when the "Group Evaluation" property is true,
 * and then stamps every nested measure with the constructor's stamp. Properties are created in the
 * constructor, and setProperties can replace them, so a replacement must still hold a Boolean
 * under "Group Evaluation" for calculateAllMeasures to work.
 */
package cyvino.evaluation;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;

import java.util.HashMap;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.measures.Measure;
import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class IntrinsicEvaluation {
  private Properties properties;

  private IObjectGrouping evalGrouping;
  private ISimilarity similarity = null;
  /**
   * Stays null when no similarity is given, and every similarity-based measure below checks it, so
   * a null similarity simply drops those measures.
   */
  private IntrinsicGroupEvaluation intrinsicGroupEvaluation = null;

  private String stamp = null;
  private String groupingDesignation = null;

  public IntrinsicEvaluation(IObjectGrouping evalGrouping, ISimilarity similarity, String groupingDesignation, String stamp) {
    this.evalGrouping = evalGrouping;

    this.similarity = similarity;

    this.groupingDesignation = groupingDesignation;
    this.stamp = stamp;
    // Defaults are built here, before any call reads a property, so properties is non-null until
    // setProperties is called.
    properties = getDefaultProperties();
    if (similarity != null) {
      intrinsicGroupEvaluation = new IntrinsicGroupEvaluation(similarity);
    }
  }

  public Properties getDefaultProperties() {
    Properties props = new Properties("Intrinsic Evaluation Properties", CurrentClassGetter.getClassName());

    Property prop;
    PropertyValueDescription propValDescr;

    try {
      // Default true, so per-group measures are produced unless the property is changed; the two
      // value descriptions only document the allowed Boolean values.
      prop = new Property("Group Evaluation", true, "Evaluate groups individually");
      propValDescr = new PropertyValueDescription(true, "Do it.");
      prop.addValueDescription(propValDescr);
      propValDescr = new PropertyValueDescription(false, "Do not do it.");
      prop.addValueDescription(propValDescr);
      props.addProperty(prop);
    }
    catch (PropertyNameConflictException ex) {

    }

    return props;
  }

  public Measures calculateAllMeasures() throws MeasureNameConflictException {
    Measures allMeasures = new Measures("Intrinsic Measures");

    allMeasures.addMeasure(calculateGroupingMeasures(groupingDesignation));

    // The value is cast to Boolean and unboxed, so a property of any other type fails here with a
    // ClassCastException, and a null one with a NullPointerException.
    boolean doGroupEvaluation = (Boolean) getPropertyValue("Group Evaluation");

    // Without a similarity, the per-group measures hold only the group sizes.
    if (doGroupEvaluation) {
      allMeasures.addMeasure(calculateGroupMeasures());
    }

    // Stamping runs after both subgroups are added so that the recursion reaches every nested
    // measure.
    allMeasures.setAllMeasuresStampsRecursively(stamp);

    return allMeasures;
  }

  /**
   * Holds only the grouping-level measures and ignores the "Group Evaluation" property; the result
   * is a Measures instance returned under the MeasureGroup type.
   */
  public MeasureGroup allGlobalMeasuresInAGroup() throws MeasureNameConflictException {
    MeasureGroup allMeasures = new Measures("Intrinsic Measures");
    allMeasures.addMeasure(calculateGroupingMeasures(groupingDesignation));

    allMeasures.setAllMeasuresStampsRecursively(stamp);
    return allMeasures;
  }

  /**
   * Calculates evaluation measures for grouping provided when creating the class.
   * @param groupingDesignation_
   * @return
   */
  public MeasureGroup calculateGroupingMeasures(String groupingDesignation_) throws MeasureNameConflictException {
    MeasureGroup groupingMeasures = new MeasureGroup(groupingDesignation_);

    Measure measure;

    measure = new Measure("Number Of IObjectGroups", evalGrouping.numberOfIObjectGroups(),
                          "Number Of IObjectGroups in IObjectGrouping");
    groupingMeasures.addMeasure(measure);

    measure = new Measure("Number Of IObjects", evalGrouping.numberOfIObjects(),
                          "Number Of IObjects in IObjectGrouping");
    groupingMeasures.addMeasure(measure);

    // Without a similarity, the group holds only the two counts above; with one, it holds three
    // more.
    if (intrinsicGroupEvaluation != null) {
      // The whole grouping is passed where a group is expected, so its self-similarity treats all
      // objects as one group.
      double selfSim = intrinsicGroupEvaluation.selfSimilarity(evalGrouping);
      measure = new Measure("Self Similarity for Grouping", selfSim, "Self Similarity for Grouping considered one Group.");
      groupingMeasures.addMeasure(measure);

      double weightedAvgSelfSim = intrinsicGroupEvaluation.weightedAvgSelfSimilarity(evalGrouping);
      measure = new Measure("Weighted Avereage Self Similarity", weightedAvgSelfSim, "Average Self Similarity for Groups in Grouping (by number of IObjects).");
      groupingMeasures.addMeasure(measure);

      double groupGroupingSimWeightedAvg = intrinsicGroupEvaluation.weightedAvgGroupGroupingSimilarity(evalGrouping);
      measure = new Measure("Weighted Average Grouping Similarity", groupGroupingSimWeightedAvg, "Average similarity of the groups to the whole grouping considered as one group (by number of IObjects).");
      groupingMeasures.addMeasure(measure);
    }

    return groupingMeasures;
  }

  /**
   * Returns all the individual model group measures.
   */
  public MeasureGroup calculateGroupMeasures() throws MeasureNameConflictException {
    MeasureGroup groupsMeasures = new MeasureGroup("Intrinsic Group Measures for " + groupingDesignation);
    MeasureGroup oneGroupsMeasures;

    //get model group evaluation structure ...
    HashMap groupsMeasuresMap1 = null;
    HashMap groupsMeasuresMap2 = null;

    // Both maps are computed once for all groups and then looked up per group, which keeps the
    // similarity work to one pass per group rather than repeating it inside the loop.
    if (intrinsicGroupEvaluation != null) {
      groupsMeasuresMap1 = intrinsicGroupEvaluation.getSelfSimilarityMap(evalGrouping.getGroups());
      groupsMeasuresMap2 = intrinsicGroupEvaluation.getGroupGroupingSimilarityMap(evalGrouping.getGroups(), evalGrouping);
    }

    Vector allGroups = evalGrouping.getGroups();

    for (int i = 0; i < allGroups.size(); i++) {
      //for all model groups
      oneGroupsMeasures = calculateOneGroupMeasures( (IObjectGroup) allGroups.
          get(i), i, groupsMeasuresMap1, groupsMeasuresMap2);
      groupsMeasures.addMeasure(oneGroupsMeasures);
    }

    // When called through calculateAllMeasures, these measures are stamped again later with the
    // same stamp value.
    groupsMeasures.setAllMeasuresStampsRecursively(stamp);

    return groupsMeasures;
  }

  /**
   * Each subgroup is named after its group and always starts with the group size, followed by the
   * self-similarity and then the grouping similarity, when those maps exist.
   */
  private MeasureGroup calculateOneGroupMeasures(IObjectGroup og, int i, HashMap<IObjectGroup, Measure> groupsMeasuresMap1, HashMap<IObjectGroup, Measure> groupsMeasuresMap2) throws MeasureNameConflictException {
    MeasureGroup oneGroupMeasures = new MeasureGroup( (og.getName()));
    Measure measure;

    measure = new Measure("Group Size", og.numberOfIObjects(), "Group Size");
    oneGroupMeasures.addMeasure(measure);

    Measure measure2;

    if (groupsMeasuresMap1 != null) {
      measure2 = groupsMeasuresMap1.get(og);
      oneGroupMeasures.addMeasure(measure2);
    }

    if (groupsMeasuresMap2 != null) {
      measure2 = groupsMeasuresMap2.get(og);
      oneGroupMeasures.addMeasure(measure2);
    }

    return oneGroupMeasures;
  }

  public Object getPropertyValue(String propName) {
    return properties.getPropertyValue(propName);
  }

  public void setProperty(String propName, Object propValue) throws
      PropertyNotFoundException {
    properties.setProperty(propName, propValue);
  }

  /**
   * @return the properties
   */
  public Properties getProperties() {
    return properties;
  }

  /**
   * @param properties the properties to set
   */
  public void setProperties(Properties properties) {
    this.properties = properties;
  }
}
