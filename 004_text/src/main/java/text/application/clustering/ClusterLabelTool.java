/*
 * The cluster-label command clusters each corpus that has natural classes and prints top terms for
 * each cluster. The options select the clusterer and label generator. For each run it clusters the
 * corpus, scores the result with the inherited validation indices and matches clusters to natural
 * classes by a Hungarian assignment over an error contingency table. It then prints each cluster's
 * label terms under the name of its matched class. The run count defaults to 1 here instead of the
 * parent's 200.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.nmf.DivergenceNMFClusterer;
import core.clustering.nmf.SymmetricNMF;
import core.clustering.spectral.KSSCClusterer;
import core.clustering.spectral.RSSCClusterer;
import core.clustering.spectral.SSCClusterer;
import core.clustering.util.ClusterUtils;
import core.metrics.kernel.LinearKernel;
import core.validation.ValidationException;
import core.validation.external.util.Contingency;
import core.validation.external.util.HungarianAssignment;

import java.util.Vector;

import matrix.dense.DenseMatrix;

import misc.util.StringUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.labelling.ChiSquareGenerator;
import text.labelling.InfoGainGenerator;
import text.labelling.RankedLabelGenerator;
import text.labelling.TopRankGenerator;

public class ClusterLabelTool extends AbstractClusteringTool {
	
	/* labelling options */
	enum AlgorithmOption { SSC, RSSC, KSSC, NMF, KNMF }
	/**
	 * The selected label generator ranks terms per cluster; TOP is also the fallback branch in
	 * processCorpus.
	 */
	enum LabelOption { TOP, IGAIN, CHI }
	
	/* default labelling values */
	protected static final AlgorithmOption DEFAULT_ALGORITHM = AlgorithmOption.KSSC;
	protected final static LabelOption DEFAULT_LABEL_GENERATOR = LabelOption.TOP;
	/**
	 * Hides the parent's 200; it only takes effect because init writes it into the options before
	 * parsing, so -r can still override it.
	 */
	public final static int DEFAULT_RUNS = 1;
	public final static int DEFAULT_MAX_ITERATIONS = 200;
	
	// constructor
	public ClusterLabelTool() {
		super("cluster-label");
	}
	
	@Override
	public boolean init(String[] args) {
		// set defaults
		options = new LabelToolOptions();
		((LabelToolOptions) options).runs = DEFAULT_RUNS;
		// init
		return super.init(args,options);
	}
	
	@Override
	protected boolean processCorpus() {
		// check for natural classes
		if(!corpus.hasNaturalClasses()) {
			log.severe("This application may only be applied to corpora for which natural classes are avialable");
			return false;
		}
		// This local, typed variable hides the options field for the rest of the method.
		LabelToolOptions options = (LabelToolOptions) this.options;
		
		// construct kernel matrix, if necessary
		LinearKernel kernel = null;
		// Only the kernel-based algorithms use the kernel; for the others it stays null.
		if(options.algorithmOption == AlgorithmOption.KNMF ||
				options.algorithmOption == AlgorithmOption.KSSC) {
			log.info("Constructing linear kernel matrix (" + metric + ")");
			kernel = new LinearKernel(corpus, metric);
		}
		
		// prepare algorithm
		Clusterer clust;
		// A -k above 1 wins; otherwise the natural class count is used, e.g. the default k=1 on a
		// corpus with 4 classes gives k=4.
		int k = (options.k > 1) ? options.k : naturalK;
		// -m is applied to every algorithm here except KSSC.
		switch(options.algorithmOption) {
		case SSC:
			clust = new SSCClusterer(k);
			((SSCClusterer) clust).getClusterer().setMaxIterations(options.maxIterations);
			break;
		case RSSC:
			clust = new RSSCClusterer(k);
			((RSSCClusterer) clust).getClusterer().setMaxIterations(options.maxIterations);
			break;
		case KSSC:
			clust = new KSSCClusterer(kernel, k);
			break;
		case KNMF:
			clust = new SymmetricNMF(kernel, k);
			((SymmetricNMF) clust).setMaxIterations(options.maxIterations);
			break;
		// Reached for NMF, the one remaining option.
		default:
			clust = new DivergenceNMFClusterer(k);
			((DivergenceNMFClusterer) clust).setMaxIterations(options.maxIterations);
		}
		// display
		if(options.debug) {
			log.info("Selected clustering algorithm: " + options.algorithmOption + " - " + clust.toString());
		} else {
			log.info("Selected clustering algorithm: " + options.algorithmOption + " (k=" + k + ")");
		}
		
		// prepare label generator
		RankedLabelGenerator labelGen;
		switch(options.labelOption) {
		case IGAIN:
			labelGen = new InfoGainGenerator(options.termCount);
			break;
		case CHI:
			labelGen = new ChiSquareGenerator(options.termCount);
			break;
		// Reached for TOP.
		default:
			labelGen = new TopRankGenerator(options.termCount);
		}
		// display
		if(options.debug) {
			log.info("Selected label generator: " + options.labelOption + " - " + labelGen.toString());
		} else {
			log.info("Selected label generator: " + options.labelOption);
		}

		// instantiate common components
		HungarianAssignment hungarian = new HungarianAssignment();
		// conf, built from this table, is indexed by cluster and gives the matched natural class
		// index, which names the cluster when printing.
		Contingency contingency = new Contingency(Contingency.ContingencyStatistic.Error);
		HardClustering labels = corpus.getNaturalClasses();
		int[] labelIdx = labels.getMembership();
		try {
			Clustering clustering;
			
			// validation indexes
			int indexCount = indices.size();
			
			// process corpus
			for(int run = 0; run < options.runs; run++) {
				
				// apply algorithm
				log.info("Applying clustering algorithm...");
				long time = System.currentTimeMillis();
				clustering = clust.findClusters(corpus);
				// Milliseconds turned into seconds, e.g. 2350 ms logs as "2.4 seconds".
				double runtime = (System.currentTimeMillis() - time)/1000.0;
				log.info("Generated " + clustering.size() + " clusters in " + String.format("%.1f",runtime) + " seconds");
				
				// validate clustering
				String validation = "Validation: ";
				for(int i = 0; i < indexCount; i++) {
					double perf = indices.get(i).validate(clustering);
					// Each index is named by its upper-cased class name, e.g. an NMIMeasure
					// scoring 0.734 adds "NMIMEASURE=0.73".
					validation += String.format("%s=%.2f ", indices.get(i).getClass().getSimpleName().toUpperCase(),perf);
				}
				log.info(validation);
				
				// generate labels
				log.info("Applying label generator...");
				// The table has naturalK rows for the true classes and k columns for the found
				// clusters, both taken from membership arrays; soft results are made hard first.
				int[] conf = hungarian.match(contingency.buildMatrix(naturalK, labelIdx, k, ClusterUtils.toHardClustering(clustering).getMembership()));
				Vector[] clustLabels = labelGen.apply(clustering);
				int[][] rank = labelGen.getTopTermIndices();
				DenseMatrix weight = labelGen.getTermWeights();
				// Reports k rows and the label count of the first cluster as columns.
				log.info("Generated " + k + "x" + clustLabels[0].size() + " cluster labels");
				
				// print out labels
				for(int c = 0; c < clustLabels.length; c++) {
					String labelText = labels.getClusterName(conf[c]);
					// Falls back to "C1", "C2" and so on when the matched class has a blank name.
					if(StringUtils.isBlank(labelText)) labelText = "C" + (c+1);
					// Padding to 9 characters lines up the colons for typical class names.
					String output = StringUtils.pad(labelText, 9) + " : ";
					for(int j = 0; j < clustLabels[c].size(); j++) {
						if(j > 0) output += ",";
						output += clustLabels[c].get(j);
						if(options.printWeights)
							output +=String.format("(%.2f)", weight.getQuick(rank[c][j], c));
					}
					log.info(output);
				}
				System.out.println();
				
				// store clustering
				if(options.writeClusterings) writeClustering(clustering, run);
			}
			
		} catch (ClusteringException e) {
			// clustering failed
			log.severe("Clustering failed: " + e.getMessage());
			return false;
		} catch (ValidationException e) {
			// evaluation against labels failed
			log.severe("External validation of clustering failed: " + e.getMessage());
			return false;
		}
			
		// run complete
		return true;
	}
	
	/* labelling application options */
	class LabelToolOptions extends ClusteringOptions {
		@Option(name = "-m", usage = "Maximum number of iterations for each run of the clustering procedure (default=200)")
		protected int maxIterations = DEFAULT_MAX_ITERATIONS;
		@Option(name = "-a", metaVar = "ALGORITHM", usage = "Clustering algorithm\n[ssc, rssc, kssc, nmf, knmf]")
		protected AlgorithmOption algorithmOption = DEFAULT_ALGORITHM;
		@Option(name = "-l", metaVar = "METHOD", usage = "Labelling method\n[top, igain, chi]")
		protected LabelOption labelOption = DEFAULT_LABEL_GENERATOR;
		@Option(name = "-t", metaVar = "COUNT", usage = "Number of terms to use as labels (default=10)")
		protected int termCount = 10;
		@Option(name = "-d", usage = "Display term weights")
		protected boolean printWeights = false;
		
		/* constructor */
		LabelToolOptions() {
			super();
		}

		@Override
		public void validate() throws CmdLineException {
			super.validate();
			if(runs < 1) throw new CmdLineException("Invalid number of runs: " + runs);
			// Terms per label and iterations must each be at least 1.
			if(termCount < 1) throw new CmdLineException("Invalid number of terms to use as cluster labels: " + termCount);
			if(maxIterations < 1) throw new CmdLineException("Invalid number of iterations: " + maxIterations);
			
		}

	}
			
	/**
	 * Exits with status 1 when init fails, including after a help request, or when processing any
	 * corpus fails.
	 */
	public static void main(String[] args) {
		// create application object & initialize logging
		ClusterLabelTool app = new ClusterLabelTool();
		if(!app.init(args)) System.exit(1);
		
		// run application
		if(!app.run()) System.exit(1);
    }
	
	

}
