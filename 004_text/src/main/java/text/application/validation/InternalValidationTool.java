/*
 * Estimates a good number of clusters with internal validation indices. For each k in the
 * configured range, it runs a base clusterer the configured number of times and scores every
 * resulting partition with eight indices. It then averages each index over the runs and logs, per
 * index, the k values ordered from best to worst. Similarity and distance matrices are built once
 * up front and shared by several indices and, for kernel methods, by the kernel. Progress and
 * per-k means go to standard output, while the rankings go to the log.
 */
package text.application.validation;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.metrics.cluster.InterCentroidDistance;
import core.metrics.cluster.InterClusterDistance;
import core.metrics.cluster.IntraCentroidScatter;
import core.metrics.cluster.IntraClusterDistance;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.KernelUtils;
import core.validation.Objective;
import core.validation.ValidationException;
import core.validation.ValidationIndex;
import core.validation.internal.BICIndex;
import core.validation.internal.CHIndex;
import core.validation.internal.CIndex;
import core.validation.internal.DBIndex;
import core.validation.internal.DunnIndex;
import core.validation.internal.SimSilhouetteIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.SymMatrix;
import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import misc.util.BoolArrays;
import misc.util.DoubleArrays;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class InternalValidationTool extends AbstractValidationTool {
  /**
   * KM clusters with the corpus metric directly. The other values build a kernel from the
   * similarity matrix, and KKM_DS also applies a zero trace shift before kernel k-means.
   */
  enum BaseClusteringOption { KM, KKM, KKM_DS, AA }
  protected static final BaseClusteringOption DEFAULT_BASE_ALGORITHM = BaseClusteringOption.KM;
  protected static final int DEFAULT_MAX_BASE_ITERATIONS            = 100;
  protected static final double DEFAULT_SAMPLING_FACTOR             = 1;
  
  protected List<ValidationIndex> indices;
  
  public InternalValidationTool() {
    super("val-isynth");
  }
  
  @Override
  public boolean init(String[] args) {
    options = new InternalOptions();
    return super.init(args, options); 
  }

  @Override
  protected boolean applyValidation() {
    // Vars ...
    InternalOptions options = (InternalOptions)this.options;
    DefaultSamplingClusterer clusterer = null;
    SymMatrix similarity, distance;
    
    // Calc similarity and distance matrices
    log.info("Bulding similarity matrix...");
    similarity = metric.buildSimilarityMatrix(corpus);
    log.info("Bulding distance matrix...");
    distance = metric.buildDistanceMatrix(corpus);
    
    // Prepare base clusterer (if necessary create kernel)
    if (options.baseAlgorithm == BaseClusteringOption.KM)
      clusterer = new KMeans(metric);
    else {
      KernelFunction function;
      // Construct kernel matrix
      function = new LinearKernel(corpus, similarity.clone());
      log.fine("Constructed kernel matrix: " + function);
      switch (options.baseAlgorithm) {
        case KKM:
          clusterer = new KernelKMeans(function);
          break;
        case KKM_DS:
          log.info("Applying zero trace shift to kernel");
          KernelUtils.applyZeroTraceShift(function.getMatrix());
          clusterer = new KernelKMeans(function);
          break;
        case AA:
          clusterer = new AdjustedKernelKMeans(function);
          break;
        // Every non-KM value has its own case above, so this branch is not reached for the current
        // enum.
        default:
          break;
      }
    }
    // Base clusterer settings
    clusterer.setInitStrategy(new InitRandomClusters());
    clusterer.setMaxIterations(DEFAULT_MAX_BASE_ITERATIONS);
    
    // Setup validators
    indices = new ArrayList<ValidationIndex>();
    // indices and names are parallel lists: position i of one labels position i of the other, so a
    // new index needs its name added at the same point.
    List<String> names = new ArrayList<String>();
    indices.add(new CHIndex(metric)); 
    names.add("ch");
    indices.add(new DunnIndex(new IntraClusterDistance(distance), new InterClusterDistance(distance)));
    names.add("dunn1");
    indices.add(new DunnIndex(new IntraCentroidScatter(corpus, metric), new InterCentroidDistance(corpus, metric)));
    names.add("dunn2");
    indices.add(new DunnIndex(new IntraCentroidScatter(corpus, metric), new InterClusterDistance(distance)));
    names.add("dunn3");
    indices.add(new DBIndex(new IntraCentroidScatter(corpus, metric), new InterCentroidDistance(corpus, metric)));
    names.add("db");
    indices.add(new CIndex(distance));
    names.add("ci");
    indices.add(new SimSilhouetteIndex(similarity));
    names.add("ssil");
    indices.add(new BICIndex());
    names.add("bic");
    
    
    // Perform experiments for all k (in user-defined range)
    int kCount = kMax-kMin+1, corpusSize = corpus.size(), indexCount = indices.size();
    double results[][] = new double[indexCount][kCount];
    HardClustering clustering;
    log.fine("Running experiments in range "+String.format("[%d,%d] sampling=%.1f", kMin, kMax, options.samplingFactor));
    for (int kIdx=0; kIdx < kCount; kIdx++) {
      int k = kMin+kIdx;
      clusterer.setK(k);
      int emptyCount = 0;
      boolean hasEmpty;
      double score;
      
      // Run clustering `runs` times and accumulate validation index scores per run
      DenseVector vectors[] = new DenseVector[indexCount];
      System.out.printf("K=%d(%d)", k, runs);
      for (int v=0; v < indices.size(); v++) {
        vectors[v] = new DenseVector(runs);
      }
      
      // Perform experiments for k keeping score vectors (one score per run per index)
      for (int run=0; run < runs; run++) {
        try {
          // Select corpus subset if sampling factor < 1.0
          if (options.samplingFactor < 1.0) {
            // A new random mask over corpusSize documents, built from samplingFactor, is set on
            // every run. With the default factor 1 no mask is set and all documents are clustered.
            clusterer.setMask(BoolArrays.createRandom(corpusSize, options.samplingFactor));
          }
          // Run basic clustering and validation 
          clustering = ClusterUtils.toHardClustering(clusterer.findClusters(corpus));
          hasEmpty = clustering.hasEmpty();
          if (hasEmpty) emptyCount++;
          
          // Compute score for each index
          for (int idx=0; idx < indexCount; idx++) {
            // A partition with an empty cluster is not validated; each index gets a fixed worst
            // value instead. These are -1 for silhouette, +infinity for DB, -infinity for BIC, and
            // 0 or 1 for other indices depending on whether they are maximised. These values enter
            // the mean, so one empty run makes the DB mean for that k infinite.
            if (hasEmpty) {
              // Empty run: use worst scores
              ValidationIndex current = indices.get(idx);
              if (current instanceof SimSilhouetteIndex) score = -1.0;
              else if (current instanceof DBIndex) score = Double.POSITIVE_INFINITY;
              else if (current instanceof BICIndex) score = Double.NEGATIVE_INFINITY;
              else score = (current.getObjective() == Objective.MAXIMIZE? 0.0 : 1.0);
            }
            else {
              // Clustering ok, validate it 
              score = indices.get(idx).validate(clustering);
            }
            vectors[idx].setQuick(run, score);
          }
  
          // Prints a progress dot at runs 0, 20, 40 and so on, e.g. ten dots for 200 runs.
          if (run % 20 == 0) System.out.print("."); 
        } 
        catch (ClusteringException e) {
          log.severe("Clustering failed: "+e.getMessage());
          return false;
        } 
        catch (ValidationException e) {
          log.severe("Validation failed: "+e.getMessage());
          return false;
        }
      }
      System.out.printf(" empty=%d", emptyCount);
      
      // Compute means for all validation indices
      for (int idx=0; idx < indexCount; idx++) {
        results[idx][kIdx] = VectorUtils.mean(vectors[idx]);
        System.out.printf(" %s=%.2f", names.get(idx).toUpperCase(), results[idx][kIdx]); 
      }  
      System.out.println();
    }
    
    // Rank k for all validation indices
    ValidationIndex index;
    for (int idx=0; idx < indexCount; idx++) {
      index = indices.get(idx);
      DenseVector vector = new DenseVector(results[idx]);
      // The maximise flag decides the sort direction, so each logged array starts with the best k
      // for that index. The sorted values array is filled but not used further.
      int[] ranks = rankK(vector,  new double[vector.size()], index.getObjective()==Objective.MAXIMIZE);
      log.info(names.get(idx)+": "+Arrays.toString(ranks));
    }

    return true;
  }

  /**
   * Rank and sort validation index values for k=[kMin,kMax]
   */
  protected int[] rankK(DenseVector vector, double[] values, boolean maximize) {
    int[] ranks = new int[vector.size()];
    // ranks receives the positions of the vector entries in sorted order, and values receives the
    // sorted scores.
    DoubleArrays.assign(VectorUtils.sort(vector, maximize, ranks).getData(), values);
    // Shift sorted positions to k values (position 0 is kMin)
    for (int r=0; r < ranks.length; r++) {
      // For example, kMin=3 and sorted positions [2,0,1] give k values [5,3,4].
      ranks[r] += kMin;
    }
    return ranks;
  }
  
  /*
   * Validation Options 
   */

  class InternalOptions extends ValidationOptions {
    @Option(name="-b", metaVar="ALGORITHM", usage="Base clustering algorithm used during validation \n[km,kkm,kkm_ds,aa,wkkm,wkkm_ds]")
    protected BaseClusteringOption baseAlgorithm = DEFAULT_BASE_ALGORITHM;
    
    @Option(name="-s", usage="Fraction of documents to include in base clustering")
    protected double samplingFactor = DEFAULT_SAMPLING_FACTOR;
    
    @Override
    public void validate() throws CmdLineException {
      super.validate();
      // The factor must lie in (0,1]; a value of 1 means the full corpus is clustered in every
      // run.
      if (samplingFactor <= 0 || samplingFactor > 1)
        throw new CmdLineException("Invalid sampling factor "+samplingFactor+". Values should be in range (0,1].");
    }
  }
  
  /*
   * Main entry point
   */
  
  public static void main(String[] args) {
    InternalValidationTool tool = new InternalValidationTool();
    // Exits with status 1 when option parsing or the run fails, so scripts can detect failure.
    if (!tool.init(args)) {
      System.exit(1);
    }
    if (!tool.run()) {
      System.exit(1);
    }
  }
}
