/*
 * Summarises a matrix and up to two groupings of its objects. For the matrix it gives row and
 * column object counts and the average number of cells per row and per column object. For each
 * grouping it gives the object count, cells per object, group count, entropy over groups, and that
 * entropy normalised by the log of the group count. calculateAllMeasures and allMeasuresInAGroup
 * assemble the same subgroups in the same order and differ only in their container type, and both
 * stamp the results with the constructor's stamp.
 */
package cyvino.evaluation;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.MoreMath;
import mro.util.measures.Measure;
import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

public class MatrixMeasures {
  private Properties properties;

  private IMatrix matrix;
  /**
   * Either grouping may be null, and the measure builders then skip its subgroup.
   */
  private IObjectGrouping evalGrouping = null;
  private IObjectGrouping refGrouping = null;

  private String stamp = null;
  private String evalGroupingDesignation = null;
  private String refGroupingDesignation = null;

  public MatrixMeasures(IMatrix matrix, IObjectGrouping evalGrouping, IObjectGrouping refGrouping, String evalGroupingDesignation, String refGroupingDesignation, String stamp) {
    this.matrix = matrix;
    this.evalGrouping = evalGrouping;
    this.refGrouping = refGrouping;

    this.evalGroupingDesignation = evalGroupingDesignation;
    this.refGroupingDesignation = refGroupingDesignation;
    this.stamp = stamp;
    properties = getDefaultProperties();
  }

  /**
   * Returns an empty, named property set; nothing in this class reads a property value.
   */
  public Properties getDefaultProperties() {
    Properties props = new Properties("Matrix Measures Properties", CurrentClassGetter.getClassName());

    return props;
  }

  public Measures calculateAllMeasures() throws MeasureNameConflictException {
    Measures allMeasures = new Measures("Matrix Measures");

    // Order is basic matrix measures first, then the evaluated grouping, then the reference
    // grouping.
    allMeasures.addMeasure(calculateBasicMatrixMeasures());
    if (evalGrouping != null) {
      allMeasures.addMeasure(calculateGroupingMeasures(evalGrouping, evalGroupingDesignation));
    }
    if (refGrouping != null) {
      allMeasures.addMeasure(calculateGroupingMeasures(refGrouping, refGroupingDesignation));
    }

    allMeasures.setAllMeasuresStampsRecursively(stamp);

    return allMeasures;
  }

  public MeasureGroup allMeasuresInAGroup() throws MeasureNameConflictException {
    MeasureGroup allMeasures = new MeasureGroup("Matrix Measures");
    allMeasures.addMeasure(calculateBasicMatrixMeasures());
    if (evalGrouping != null) {
      allMeasures.addMeasure(calculateGroupingMeasures(evalGrouping, evalGroupingDesignation));
    }
    if (refGrouping != null) {
      allMeasures.addMeasure(calculateGroupingMeasures(refGrouping, refGroupingDesignation));
    }
    allMeasures.setAllMeasuresStampsRecursively(stamp);
    return allMeasures;
  }

  /**
   * Calculates evaluation measures for the given grouping.
   * @param grouping
   * @param groupingDesignation_
   * @return
   */
  public MeasureGroup calculateGroupingMeasures(IObjectGrouping grouping, String groupingDesignation_) throws MeasureNameConflictException {
    MeasureGroup groupingMeasures = new MeasureGroup(groupingDesignation_);

    Measure measure;

    measure = new Measure("Number Of IObjects", grouping.numberOfIObjects(),
                          "Number Of IObjects in IObjectGrouping");
    groupingMeasures.addMeasure(measure);

    // The grouping is passed as a group here, so every object in it is counted once over its
    // ordered objects.
    double cellsPerObj = avgCellsPerObjInGroup(grouping); //average number of cells per object
    measure = new Measure("Cells per IObject", cellsPerObj,
        "Number Of IMatrixCells Per IObject in the IObjectGrouping");
    groupingMeasures.addMeasure(measure);

    measure = new Measure("Number Of IObjectGroups", grouping.numberOfIObjectGroups(),
        "Number Of IObjectGroups in IObjectGrouping");
    groupingMeasures.addMeasure(measure);


    double entropy = ExtrinsicEvaluation.entropyForIObjectGroups(grouping);
    measure = new Measure("Entropy Of IObjectGroups", entropy, "Entropy for distribution IObjects over IObjectGroups in IObjectGrouping");
    groupingMeasures.addMeasure(measure);

    // Dividing by the log of the group count scales the entropy against its maximum for that many
    // groups. For example, with four groups log2 is 2, so an entropy of 1.5 becomes 0.75.
    double normEntropy = entropy / MoreMath.log2(grouping.numberOfIObjectGroups());
    measure = new Measure("Norm Entropy of IObjectGroups", normEntropy, "Norm Entropy of IObjectGroups ( E(G)/log(|G|) )");
    groupingMeasures.addMeasure(measure);

    return groupingMeasures;
  }

  /**
   * Calculates basic measures of the matrix rows and columns.
   * @return
   */
  public MeasureGroup calculateBasicMatrixMeasures() throws MeasureNameConflictException {
    MeasureGroup groupingMeasures = new MeasureGroup("Basic Matrix Measures");

    Measure measure;

    measure = new Measure("Number Of Row IObjects", matrix.getRowIObjectSet().numberOfIObjects(),
                          "Number Of Row IObjects in IMatrix");
    groupingMeasures.addMeasure(measure);

    measure = new Measure("Number Of Column IObjects", matrix.getColumnIObjectSet().numberOfIObjects(),
                          "Number Of Column IObjects in IMatrix");
    groupingMeasures.addMeasure(measure);

    // The row and column object sets are passed as groups, so each average covers every row or
    // column object.
    double cellsPerObj = avgCellsPerObjInGroup(matrix.getRowIObjectSet()); //average number of cells per row
    measure = new Measure("Cells per Row", cellsPerObj,
        "Average Number of IMatrixCells Per Row IObjects in IMatrix.");
    groupingMeasures.addMeasure(measure);

    double cellsPerCulumn = avgCellsPerObjInGroup(matrix.getColumnIObjectSet()); //average number of cells per column
    measure = new Measure("Cells per Column", cellsPerCulumn,
        "Average Number of IMatrixCells Per Column IObjects in IMatrix.");
    groupingMeasures.addMeasure(measure);

    return groupingMeasures;
  }

  /**
   * Sums the number of matrix cells that contain each object and divides by the object count. For
   * example, objects with 2, 0 and 4 cells give 6 / 3 = 2.0. An empty group gives 0.0 / 0, which
   * is NaN.
   */
  private double avgCellsPerObjInGroup(IObjectGroup group) {
    double cellsNoSum = 0;
    Vector objects = group.getOrdered();
    for (int i = 0; i < objects.size(); i++) {
      cellsNoSum += matrix.getCellsWith((IObject)objects.elementAt(i)).size();
    }
    cellsNoSum = cellsNoSum / objects.size();
    return cellsNoSum;
  }

  public Object getPropertyValue(String propName) {
    return properties.getPropertyValue(propName);
  }

  public void setProperty(String propName, Object propValue) throws PropertyNotFoundException {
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
