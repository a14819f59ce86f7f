/*
 * Clusters a corpus that has known natural classes with kernel k-means, first reworking the kernel
 * matrix to reduce diagonal dominance, then logs clustering stability and the mean and spread of
 * each accuracy index. processCorpus builds a linear kernel from the metric's similarity matrix
 * and applies the chosen strategy. A strategy may shift the matrix in place, swap in a
 * sub-polynomial or log kernel, pick an adjusted clusterer, or wrap the result in an empirical
 * kernel map. The configured clusterer is then passed to evaluateAccuracyStability for the set
 * number of runs. Options come from the inner options class, and main calls run only after init
 * succeeds.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.ClusteringException;
import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.metrics.kernel.EmpiricalKernelMap;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.LogKernel;
import core.metrics.kernel.SubPolynomialKernel;
import core.metrics.kernel.util.KernelUtils;
import core.validation.ValidationException;

import matrix.SymMatrix;
import matrix.dense.DenseVector;
import matrix.util.MatrixUtils;
import matrix.util.VectorUtils;

import misc.util.Pair;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

/**
 * Tool for evaluating the effect of strategies for the reduction of dominance in the kernel matrix:
 * 
 * <ol>
 * <li>trace shift (with or without EKM) [a.k.a. diagonal shift, ADJ, METRIC, SPEC]
 * <li>sub-polynomial (with or without EKM)
 * <li>logarithmic (with or without EKM)
 * <li>adjusted kernel
 * <li>empirical kernel map
 * </ol>
 * 
 * Measurement:
 * <ul>
 * <li>Average accuracy (over N runs, with standard deviation)
 * <li>Clustering stability
 * </ul>
 * 
 */
public class DominanceReductionTool extends AbstractClusteringTool {

    public static final int DEFAULT_RUNS = 200;

    /**
     * A trailing M means the named transformation followed by a normalized empirical kernel map,
     * MAP applies only the map, and AA selects AdjustedKernelKMeans instead of changing the
     * kernel.
     */
    public static enum StrategyOption {
        NONE, MAP, DS, DSM, SP, SPM, LOG, LOGM, AA
    };

    public static final StrategyOption DEFAULT_STRATEGY = StrategyOption.NONE;

    public static final int DEFAULT_MAX_ITERATIONS = 100;

    public DominanceReductionTool() {
        super("cluster-diag");
    }

    @Override
    public boolean init(String args[]) {

        options = new DominanceReductionOptions();

        // set the default number of runs
        ((DominanceReductionOptions) options).runs = DEFAULT_RUNS;

        return super.init(args, options);
    }

    @Override
    protected boolean processCorpus() {

        if (!corpus.hasNaturalClasses()) {
            log.severe("This application may only be applied to corpora for which natural classes are avialable");
            return false;
        }

        // k uses the option only when it is above 1, so an option value of 0 or 1 falls back to
        // naturalK.
        DominanceReductionOptions options = (DominanceReductionOptions) this.options;

        // overwrite default k?
        int k = options.k > 1 ? options.k : naturalK;

        log.info("* Testing kernel clustering with reduction method " + options.strategy + " - "
                + options.runs + " runs");

        // build initial kernel
        SymMatrix K = metric.buildSimilarityMatrix(corpus);
        KernelFunction kernel = new LinearKernel(corpus, K);
        // K0 keeps the original kernel object so that a later identity check can tell whether a
        // strategy replaced it with a new kernel.
        KernelFunction K0 = kernel;
        log.info("Initial kernel: " + kernel + " based on " + metric);
        if (options.debug) {
            log.info("Initial kernel matrix statistics: " + MatrixUtils.toStatString(K) + String.format(" ratio=%.2f", MatrixUtils.diagonalRatio(K)));
        }

        // should be generated depending on method
        Clusterer clusterer = null;

        if (options.strategy == StrategyOption.NONE) {
            log.info("Applying no dominance reduction strategy");
        } else {
            log.info("Applying reduction strategy " + options.strategy + "...");

            boolean useMap = false;

            // apply the corresponding strategy
            switch (options.strategy) {
                case DS:
                    // The shift edits the kernel's matrix in place, so kernel still equals K0
                    // afterwards and the new-kernel branch below is skipped for DS and for the
                    // plain shift step of DSM.
                    KernelUtils.applyZeroTraceShift(kernel.getMatrix());
                    break;
                case DSM:
                    KernelUtils.applyZeroTraceShift(kernel.getMatrix());
                    useMap = true;
                    break;
                case SP:
                    // The sub-polynomial and log strategies build a new kernel from the original
                    // matrix K, using the validated degree for the sub-polynomial kernel.
                    kernel = new SubPolynomialKernel(corpus, K, options.subPolyDegree);
                    log.info("Using subpolynomial kernel with degree p=" + options.subPolyDegree);
                    break;
                case SPM:
                    kernel = new SubPolynomialKernel(corpus, K, options.subPolyDegree);
                    log.info("Using subpolynomial kernel with degree p=" + options.subPolyDegree);
                    useMap = true;
                    break;
                case LOG:
                    kernel = new LogKernel(corpus, K);
                    break;
                case LOGM:
                    kernel = new LogKernel(corpus, K);
                    useMap = true;
                    break;
                case AA:
                    // Here the kernel is left as it is and the clusterer is chosen early, so the
                    // default KernelKMeans below is not created.
                    clusterer = new AdjustedKernelKMeans(kernel);
                    break;
                case MAP:
                    useMap = true;
                    break;
            }

            // The map wraps whatever kernel the switch produced. For example, SPM maps the
            // sub-polynomial kernel and DSM maps the shifted linear kernel, always with unit
            // normalization.
            if (useMap) {
                // apply a normalized empirical kernel map
                boolean unit = true;
                log.fine("Applying empirical kernel map to kernel matrix (normalized=" + unit + ")...");
                kernel = new EmpiricalKernelMap(kernel, unit);
            }

            if (kernel != K0) {
                log.info("New kernel: " + kernel);
                // Only the local reference to the original matrix is dropped before the collector
                // is requested.
                K = null;

                // get some RAM back...
                System.gc();
            }

            if (options.debug) {
                log.info("Final kernel matrix statistics: "
                        + MatrixUtils.toStatString(kernel.getMatrix()) + String.format(" ratio=%.2f", MatrixUtils.diagonalRatio(kernel.getMatrix())));
            }
        }

        // Either clusterer is configured the same way: k clusters, random initial clusters, and
        // the option's iteration limit for each run.
        if (clusterer == null)
            clusterer = new KernelKMeans(kernel);
        ((KernelKMeans) clusterer).setK(k);
        ((KernelKMeans) clusterer).setInitStrategy(new InitRandomClusters());
        ((KernelKMeans) clusterer).setMaxIterations(options.maxIterations);
        log.finer("Using clusterer - " + ((KernelKMeans) clusterer).toString());

        // run the procedure
        Pair result;
        DenseVector accuracies[];
        double stability;
        try {
            // The Pair holds an array of accuracy vectors, one for each validation index, and a
            // Double stability value, and the casts below depend on that layout.
            result = evaluateAccuracyStability(clusterer, options.runs);
            accuracies = (DenseVector[]) result.getFirst();
            stability = (Double) result.getSecond();
        } catch (ClusteringException e) {
            log.severe("Clustering failed: " + e.getMessage());
            return false;
        } catch (ValidationException e) {
            log.severe("External validation of clustering failed: " + e.getMessage());
            return false;
        }
        System.out.println("Done.");

        // summarize
        log.info("Stability=" + String.format("%.2f", stability));
        // Vector i is labeled with the upper-cased simple class name of indices.get(i). A mean of
        // 0.8123 and a deviation of 0.0456 print as 0.81 (+0.05).
        for (int i = 0; i < accuracies.length; i++) {
            double avg = VectorUtils.mean(accuracies[i]);
            double stdev = VectorUtils.sdev(accuracies[i]);
            String msg = indices.get(i).getClass().getSimpleName().toUpperCase() + "=";
            msg += String.format("%.2f (+%.2f)", avg, stdev);
            log.info(msg);
        }

        return true;
    }

    // ====================================================
    // OPTIONS
    // ====================================================

    class DominanceReductionOptions extends ClusteringOptions {

        @Option(name = "-a", metaVar = "ALGORITHM", usage = "Dominance reduction algorithm \n[none,ds,dsm,sp,spm,aa,log,logm] (default=none)")
        protected StrategyOption strategy = DEFAULT_STRATEGY;

        /**
         * The value 0.7 doubles as the marker for an unspecified degree in validate.
         */
        @Option(name = "-p", metaVar = "FRACTION", usage = "Degree parameter, for use with subpolynomial kernel (default=0.7)")
        protected double subPolyDegree = 0.7;

        @Option(name = "-m", usage = "Maximum number of iterations for each run of the clustering procedure (default=100)")
        public int maxIterations = DEFAULT_MAX_ITERATIONS;

        DominanceReductionOptions() {
            super();
        }

        @Override
        public void validate() throws CmdLineException {

            super.validate();

            // At least one run is required, because the summary averages over the runs.
            if (runs < 1)
                throw new CmdLineException("Invalid number of runs: " + runs);

            // Clustering options
            if (strategy == StrategyOption.SP || strategy == StrategyOption.SPM) {
                // For SP and SPM the degree must lie in the closed range from 0 to 1. For any
                // other strategy, a degree other than 0.7 is rejected. For example, a log strategy
                // with -p 0.5 fails, while an explicit -p 0.7 passes.
                if (subPolyDegree < 0 || subPolyDegree > 1)
                    throw new CmdLineException("Invalid degree parameter for subpolynomial kernel: "
                            + subPolyDegree);
            } else if (subPolyDegree != 0.7) {
                throw new CmdLineException("Degree parameter should only be specified in conjunction with a subpolynomial kernel");
            }
        }
    }

    // ====================================================
    // MAIN
    // ====================================================

    public static void main(String[] args) {

        DominanceReductionTool tool = new DominanceReductionTool();
        // The short-circuit means run is skipped when init fails, and either failure ends the
        // process with status 1.
        if (!tool.init(args) || !tool.run())
            System.exit(1);
    }
}
