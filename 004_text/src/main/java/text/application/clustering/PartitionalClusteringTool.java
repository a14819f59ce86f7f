/*
 * Runs a partitional clustering algorithm over a corpus that has known class labels and logs how
 * well the result agrees with them. init installs a PartitionalClusteringOptions instance as the
 * shared options before the parent parses the arguments, and processCorpus casts that same field
 * back, so init must come first. processCorpus picks the clusterer from -a and its seeding
 * strategy from -i, sets k and the iteration cap, then hands the clusterer to evaluateAccuracy for
 * the requested number of runs and logs one mean and deviation per validation index.
 */
package text.application.clustering;

import core.clustering.ClusteringException;
import core.clustering.init.ClusterInitialization;
import core.clustering.init.InitFirstK;
import core.clustering.init.InitForgy;
import core.clustering.init.InitFurthestFirst;
import core.clustering.init.InitMacQueen;
import core.clustering.init.InitOrthogonal;
import core.clustering.init.InitRandomClusters;
import core.clustering.partitional.FuzzyCMeans;
import core.clustering.partitional.KMeans;
import core.clustering.partitional.SphericalKMeans;
import core.clustering.util.IterativeClusterer;
import core.validation.ValidationException;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.application.util.DefaultOptions;

public class PartitionalClusteringTool extends AbstractClusteringTool {
    
    /**
     * Used when -a is absent; the switch's default branch also maps this value to plain KMeans.
     */
    protected static final ClusteringOption DEFAULT_ALGORITHM = ClusteringOption.KM;
    
    protected static final InitOption DEFAULT_INIT_STRATEGY = InitOption.RANDOM;

    public static final int DEFAULT_MAX_ITERATIONS = 100;
    
    public PartitionalClusteringTool() {
        super("cluster-part");
    }

    @Override
    public boolean init(String[] args) {
        // Assigned before super.init so parsing fills the -m, -a and -i fields of this subclass,
        // which processCorpus reads after its cast.
        options = new PartitionalClusteringOptions();
        return super.init(args, options);
    }
    
    @Override
    protected boolean processCorpus() {
        // External validation needs the true labels, so corpora without them are rejected before
        // any clusterer is built.
        if (!corpus.hasNaturalClasses()) {
            log.severe("This application may only be applied to corpora for which natural classes are avialable");
            return false;
        }
        PartitionalClusteringOptions options = (PartitionalClusteringOptions)this.options;
        // build the clusterer
        IterativeClusterer clusterer;
        // fall back to the number of natural classes unless k > 1 was given
        int k = (options.k > 1) ? options.k : naturalK;
        switch (options.algorithm) {
        case SKM:
            clusterer = new SphericalKMeans();
            // Spherical k-means is accepted only when unit-length normalization is switched on;
            // otherwise processing stops with false instead of clustering.
            if (!DefaultOptions.toBool(options.normalizeUnitLength)) {
                log.severe("Spherical k-means requires all documents to be normalized to unit length");
                return false;
            }
            break;
        case FCM:
            clusterer = new FuzzyCMeans(metric);
            break;
        default:
            clusterer = new KMeans(metric);
            break;
        }
        // Both settings go through the IterativeClusterer type, so they apply to whichever of the
        // three algorithms was chosen.
        clusterer.setK(k);
        clusterer.setMaxIterations(options.maxIterations);
        ClusterInitialization initializer;
        // RANDOM has no case of its own and reaches the default branch. FF and SFF both pick the
        // first seed at random and differ only by the extra true flag, while FFM starts from the
        // median; ORTH is the only strategy built without the metric.
        switch (options.initStrategy) {
        case FIRSTK:
            initializer = new InitFirstK(metric);
            break;
        case FORGY:
            initializer = new InitForgy(metric);
            break;
        case MACQUEEN:
            initializer = new InitMacQueen(metric);
            break;
        case ORTH:
            initializer = new InitOrthogonal();
            break;
        case FF:
            initializer = new InitFurthestFirst(metric, InitFurthestFirst.FirstSeedType.RANDOM);
            break;
        case FFM:
            initializer = new InitFurthestFirst(metric, InitFurthestFirst.FirstSeedType.MEDIAN);
            break;
        case SFF:
            initializer = new InitFurthestFirst(metric, InitFurthestFirst.FirstSeedType.RANDOM, true);
            break;
        default:
            initializer = new InitRandomClusters();
            break;
        }
        clusterer.setInitStrategy(initializer);
        log.info("Using clusterer(" + options.algorithm + ") - " + clusterer.toString());
        // evaluate and report results
        try {
            // eval holds one vector per validation index, paired by position with indices, so
            // indices must have at least eval.length entries.
            DenseVector[] eval = evaluateAccuracy(clusterer, options.runs);
            for (int i = 0; i < eval.length; i++) {
                double mv = VectorUtils.mean(eval[i]);
                double sdv = VectorUtils.sdev(eval[i]);
                // The label is the index class's simple name in upper case; a mean of 0.8134 with
                // deviation 0.0251 is logged as that label followed by 0.81 (+0.03).
                String measureName = indices.get(i).getClass().getSimpleName().toUpperCase() + "=";
                String report = measureName + String.format("%.2f (+%.2f)", mv, sdv);
                log.info(report);
            }
        } catch (ClusteringException cex) {
            log.severe("Clustering failed: " + cex.getMessage());
            return false;
        } catch (ValidationException vex) {
            log.severe("External validation of clustering failed: " + vex.getMessage());
            return false;
        }
        return true;
    }
    
    enum ClusteringOption {
        KM,
        SKM,
        FCM
    }
    
    enum InitOption {
        RANDOM,
        FIRSTK,
        FORGY,
        MACQUEEN,
        ORTH,
        FF,
        FFM,
        SFF
    }
    
    /**
     * A non-static inner class, so it can only be created from an instance of the tool, as init
     * does.
     */
    class PartitionalClusteringOptions extends ClusteringOptions {
        
        @Option(name = "-m", usage = "Maximum number of iterations for each run of the clustering procedure (default=100)")
        public int maxIterations = DEFAULT_MAX_ITERATIONS;
        
        @Option(name = "-a", metaVar = "ALGORITHM", usage = "Clustering algorithm\n[km,skm,fcm] (default=km)")
        public ClusteringOption algorithm = DEFAULT_ALGORITHM;
        
        @Option(name = "-i", metaVar = "STRATEGY", usage = "Initialization strategy\n[random,firstk,forgy,macqueen,orth,ff,ffm,sff]\n(default=random)")
        public InitOption initStrategy = DEFAULT_INIT_STRATEGY;
        
        PartitionalClusteringOptions() {
        }
           
        @Override
        public void validate() throws CmdLineException {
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
        PartitionalClusteringTool app = new PartitionalClusteringTool();
        if (app.init(args)) {
            if (!app.run()) {
                System.exit(1);
            }
        } else {
            System.exit(1);
        }
    }

}
