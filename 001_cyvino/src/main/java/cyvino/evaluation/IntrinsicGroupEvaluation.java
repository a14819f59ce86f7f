/*
 * Computes similarity-based figures for object groups by dispatching on the concrete similarity
 * type. A sparse similarity compares IVector group representations, and a dense one compares
 * unnormalized float arrays. The single-group values, self-similarity and similarity to the whole
 * grouping, are either combined into averages weighted by object count or wrapped as named
 * Measures in maps keyed by group, which IntrinsicEvaluation reads.
 */
package cyvino.evaluation;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.DenseISimilarity;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.HashMap;
import java.util.Vector;

import mro.util.measures.Measure;

public class IntrinsicGroupEvaluation {
  private ISimilarity similarity = null;

  public IntrinsicGroupEvaluation(ISimilarity similarity) {
    this.similarity = similarity;
  }

  /**
   * Compares a group's representation with itself. Double.MAX_VALUE is returned unchanged when the
   * similarity is neither sparse nor dense, or when the dense representation is null.
   */
  public double selfSimilarity(IObjectGroup group) {
    double simResult = Double.MAX_VALUE;
    if (similarity instanceof SparseISimilarity) {
      SparseISimilarity sparseSim = (SparseISimilarity) similarity;
      IVector rep = sparseSim.getGroupRepresentation(group);
      simResult = sparseSim.sim(rep, rep);
    } else if (similarity instanceof DenseISimilarity) {
      DenseISimilarity denseSim = (DenseISimilarity) similarity;
      float[] rep = denseSim.getUnnormalizedGroupRepresentation(group);
      if (rep != null) {
        simResult = denseSim.sim(rep, rep);
      }
    }

    return simResult;
  }

  /**
   * Compares a group's representation with that of the whole grouping. When the similarity is
   * neither sparse nor dense, -Double.MAX_VALUE is returned.
   */
  public double groupGroupingSimilarity(IObjectGroup group, IObjectGrouping grouping) {
    double simResult = -Double.MAX_VALUE;
    if (similarity instanceof SparseISimilarity) {
      SparseISimilarity sparseSim = (SparseISimilarity)similarity;
      IVector rep1 = sparseSim.getGroupRepresentation(group);
      IVector rep2 = sparseSim.getGroupRepresentation(grouping);
      simResult = sparseSim.sim(rep1, rep2);
    } else if (similarity instanceof DenseISimilarity) {
      DenseISimilarity denseSim = (DenseISimilarity)similarity;
      float[] rep1 = denseSim.getUnnormalizedGroupRepresentation(group);
      float[] rep2 = denseSim.getUnnormalizedGroupRepresentation(grouping);
      simResult = denseSim.sim(rep1, rep2);
    }
    return simResult;
  }

  /**
   * Computes sum(n_g × s_g) / sum(n_g). For example, groups of 2 and 6 objects with
   * self-similarities 0.5 and 0.9 give (1.0 + 5.4) / 8 = 0.8. An empty list gives 0.0 / 0, which
   * is NaN.
   */
  public double weightedAvgSelfSimilarity(Vector<IObjectGroup> groupingGroups) {
    double sumElementsOfGrouping = 0;
    int totalObjects = 0;
    for (int i = 0; i < groupingGroups.size(); i++) {
      IObjectGroup group = groupingGroups.elementAt(i);
      int nObjects = group.numberOfIObjects();
      sumElementsOfGrouping += nObjects * selfSimilarity(group);
      totalObjects += nObjects;
    }
    return sumElementsOfGrouping / totalObjects;
  }

  /**
   * Same weighting as the Vector overload, but it divides by the grouping's own object count, so
   * the two overloads agree only when that count equals the sum of the group sizes.
   */
  public double weightedAvgSelfSimilarity(IObjectGrouping grouping) {
    double sumElementsOfGrouping = 0;
    Vector<IObjectGroup> groupingGroups = grouping.getGroups();
    for (int i = 0; i < groupingGroups.size(); i++) {
      IObjectGroup group = groupingGroups.elementAt(i);
      int nObjects = group.numberOfIObjects();
      sumElementsOfGrouping += nObjects * selfSimilarity(group);
    }
    return sumElementsOfGrouping / grouping.numberOfIObjects();
  }

  /**
   * Weights each group's similarity to the whole grouping by the group's object count, then
   * divides by the grouping's object count.
   */
  public double weightedAvgGroupGroupingSimilarity(IObjectGrouping grouping) {
    double sumElementsOfGrouping = 0;
    Vector<IObjectGroup> groupingGroups = grouping.getGroups();
    for (int i = 0; i < groupingGroups.size(); i++) {
      IObjectGroup group = groupingGroups.elementAt(i);
      int nObjects = group.numberOfIObjects();
      sumElementsOfGrouping += nObjects * groupGroupingSimilarity(group, grouping);
    }
    return sumElementsOfGrouping / grouping.numberOfIObjects();
  }

  public Measure selfSimilarityMeasure(IObjectGroup grp) {
    return new Measure("Self Similarity", selfSimilarity(grp), "The similarity of the group with itself.");
  }

  public Measure groupGroupingSimilarityMeasure(IObjectGroup grp, IObjectGrouping grouping) {
    return new Measure("Grouping Similarity", groupGroupingSimilarity(grp, grouping), "The similarity to the whole grouping considered one group.");
  }

  /**
   * Returns map that maps groups to self similarity of that group.
   */
  public HashMap<IObjectGroup, Measure> getSelfSimilarityMap(Vector<IObjectGroup> groups) {
    HashMap measureMap = new HashMap();
    Measure measure;

    for (int i = 0; i < groups.size(); i++) {
      IObjectGroup gr = groups.get(i);
      measure = selfSimilarityMeasure(gr);
      measureMap.put(gr, measure);
    }

    return measureMap;
  }

  /**
   * Follows the same pattern as getSelfSimilarityMap. The local variable named similarity holds a
   * Measure and shadows the field only inside this method.
   */
  public HashMap<IObjectGroup, Measure> getGroupGroupingSimilarityMap(Vector<IObjectGroup> groups, IObjectGrouping grouping) {
    HashMap measureMap = new HashMap();
    Measure similarity;

    for (int i = 0; i < groups.size(); i++) {
      IObjectGroup gr = groups.get(i);
      similarity = groupGroupingSimilarityMeasure(gr, grouping);
      measureMap.put(gr, similarity);
    }

    return measureMap;
  }


}
