/*
 * Runs one of several spectral clustering algorithms on a corpus with known class labels and logs
 * how well the clusters match them. init installs a SpectralClusteringOptions instance as the
 * shared options, which processCorpus casts back, so init has to come first. processCorpus builds
 * a linear kernel over the corpus only for the algorithms that take one, wires that kernel, k and
 * the iteration cap into the chosen clusterer, then passes it to evaluateAccuracy and logs a mean
 * and deviation per validation index.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.ClusteringException;
import core.clustering.init.InitOrthogonal;
import core.clustering.partitional.KMeans;
import core.clustering.spectral.KSSCClusterer;
import core.clustering.spectral.NJWClusterer;
import core.clustering.spectral.RSSCClusterer;
import core.clustering.spectral.SSCClusterer;
import core.clustering.spectral.SpectralClusterer;
import core.clustering.spectral.SpectralKernelKMeans;
import core.clustering.spectral.util.BipartiteDecomposition;
import core.metrics.kernel.LinearKernel;
import core.validation.ValidationException;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class SpectralClusteringTool extends AbstractClusteringTool {
    
    /**
     * Used when -a is absent; the NJW case below is also the default branch.
     */
    protected static final ClusteringOption DEFAULT_ALGORITHM = ClusteringOption.NJW;

    public static final int DEFAULT_RUNS = 1;
    
    public static final int DEFAULT_MAX_ITERATIONS = 100;
    
    public SpectralClusteringTool() {
        super("cluster-spec");
    }

    @Override
    public boolean init(String[] args) {
        // Set before super.init so parsing fills the -m and -a fields defined in this subclass.
        options = new SpectralClusteringOptions();
        return super.init(args, options);
    }
    
    @Override
    protected boolean processCorpus() {
        if (!corpus.hasNaturalClasses()) {
            log.severe("This application may only be applied to corpora for which natural classes are avialable");
            return false;
        }
        SpectralClusteringOptions options = (SpectralClusteringOptions)this.options;
        // Stays null for BI, SSC and RSSC, whose constructors below take no kernel.
        LinearKernel kernel = null;
        // construct kernel, if necessary
        boolean kernelRequired = 
                (options.algorithm == ClusteringOption.NJW)
                || (options.algorithm == ClusteringOption.KSSC)
                || (options.algorithm == ClusteringOption.SKKM)
                || (options.algorithm == ClusteringOption.SWKKM);
        // The kernel is built from the whole corpus with the inherited metric, and only when one
        // of the four kernel-based algorithms is selected.
        if (kernelRequired) {
            kernel = new LinearKernel(corpus, metric);
            log.fine("Constructed kernel matrix: " + kernel);
        }
        // build the clusterer
        Clusterer clusterer;
        // fall back to the number of natural classes unless k > 1 was given
        int k = (options.k > 1) ? options.k : naturalK;
        // The -m cap reaches only the BI, SSC and RSSC clusterers; NJW, KSSC and both kernel
        // k-means variants are built without it. SKKM and SWKKM differ only by the final boolean
        // passed to SpectralKernelKMeans.
        switch (options.algorithm) {
            case SKKM:
                clusterer = new SpectralKernelKMeans(kernel, k, false);
                break;
            case SWKKM:
                clusterer = new SpectralKernelKMeans(kernel, k, true);
                break;
            // Pairs a BipartiteDecomposition with an inner KMeans of the same k, capped by -m and
            // seeded orthogonally, and wraps both in a SpectralClusterer.
            case BI: 
                BipartiteDecomposition decomposition = new BipartiteDecomposition(k);
                KMeans kmeans = new KMeans(k);
                kmeans.setMaxIterations(options.maxIterations);
                kmeans.setInitStrategy(new InitOrthogonal());
                clusterer = new SpectralClusterer(decomposition, kmeans);
                break;
            case SSC:
                SSCClusterer sscClusterer = new SSCClusterer(k);
                // getClusterer exposes the inner clusterer, whose cap is set directly on it rather
                // than through the SSC wrapper; RSSC below is handled the same way.
                sscClusterer.getClusterer().setMaxIterations(options.maxIterations);
                clusterer = sscClusterer;
                break;
            case RSSC:
                RSSCClusterer rsscClusterer = new RSSCClusterer(k);
                rsscClusterer.getClusterer().setMaxIterations(options.maxIterations);
                clusterer = rsscClusterer;
                break;
            case KSSC:
                clusterer = new KSSCClusterer(kernel, k);
                break;
            // NJW also serves any unmatched value; its inner clusterer is switched to orthogonal
            // seeding with a randomly chosen first seed.
            case NJW:
            default:
                NJWClusterer njw = new NJWClusterer(kernel, k); 
                njw.getClusterer().setInitStrategy(new InitOrthogonal(InitOrthogonal.FirstSeedType.RANDOM));
                clusterer = njw;
                break;
        }
        // report progress
        if (options.debug) {
            // Debug mode logs the full clusterer description; otherwise only the algorithm name is
            // logged.
            log.info("Using spectral clusterer(" + options.algorithm + ") - " + clusterer.toString());
        } else {
            log.info("Using spectral clusterer - " + options.algorithm);
        }
        // evaluate and report results
        try {
            // eval holds one vector per validation index, paired by position with indices, so
            // indices must have at least eval.length entries.
            DenseVector[] eval = evaluateAccuracy(clusterer, options.runs);
            for (int i = 0; i < eval.length; i++) {
                double mv = VectorUtils.mean(eval[i]);
                double sdv = VectorUtils.sdev(eval[i]);
                String measureName = indices.get(i).getClass().getSimpleName().toUpperCase() + "=";
                // A mean of 0.8134 with deviation 0.0251 is logged as the upper-cased index class
                // name, an equals sign and 0.81 (+0.03).
                String report = measureName + String.format("%.2f (+%.2f)", mv, sdv);
                log.info(report);
            }
        } catch (ClusteringException cex) {
            // Either failure is logged and turned into a false result.
            log.severe("Clustering failed: " + cex.getMessage());
            return false;
        } catch (ValidationException vex) {
            log.severe("External validation of clustering failed: " + vex.getMessage());
            return false;
        }

        return true;
    }
    
    enum ClusteringOption {
        NJW,
        SKKM,
        SWKKM,
        BI,
        SSC,
        RSSC,
        KSSC
    }
    
    /**
     * A non-static inner class, so it can only be created from an instance of the tool, as init
     * does.
     */
    class SpectralClusteringOptions extends ClusteringOptions {
        
        @Option(name = "-m", usage = "Maximum number of iterations for each run of the clustering procedure (default=100)")
        protected int maxIterations = DEFAULT_MAX_ITERATIONS;

        @Option(name = "-a", metaVar = "ALGORITHM", usage = "Spectral clustering algorithm \n[njw,skkm,swkkm,bi,ssc,rssc,kssc]")
        protected ClusteringOption algorithm = DEFAULT_ALGORITHM;
        
        SpectralClusteringOptions() {
        }
           
        @Override
        public void validate() throws CmdLineException {
            // Parent checks run first; then zero or negative values for runs and for -m are
            // rejected at parse time.
            super.validate();
            if (runs < 1) {
                throw new CmdLineException("Invalid number of runs: " + runs);
            }
            if (maxIterations < 1) {
                throw new CmdLineException("Invalid number of iterations: " + maxIterations);
            }
        }
        
    }
    

    public static void main(String[] args) {
        // Exit status 1 signals a failed argument parse or a failed run; on success main simply
        // returns.
        SpectralClusteringTool app = new SpectralClusteringTool();
        if (app.init(args)) {
            if (!app.run()) {
                System.exit(1);
            }
        } else {
            System.exit(1);
        }
    }

}
