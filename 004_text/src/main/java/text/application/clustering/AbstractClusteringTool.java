/*
 * Base for clustering tools. It adds ClusteringOptions (runs, k, -w), a list of validation indices
 * holding an NMI measure, and a pairwise stability criterion also built on NMI. evaluateAccuracy
 * runs the clusterer a given number of times on the loaded corpus and records each index's score
 * per run, one vector per index. evaluateAccuracyStability does the same on hard clusterings, also
 * feeds each run into the stability criterion and returns its result. Both can write every
 * clustering to a file through writeClustering, and both need a corpus already loaded by
 * loadCorpus.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.validation.ValidationException;
import core.validation.ValidationIndex;
import core.validation.external.NMIMeasure;
import core.validation.stability.util.PairwiseStabilityCriterion;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.dense.DenseVector;

import misc.util.Pair;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.application.AbstractTextTool;
import text.data.io.ClusterStorage;

public abstract class AbstractClusteringTool extends AbstractTextTool {
	/* default clustering values */
	public final static int DEFAULT_RUNS = 200;
	public final static boolean DEFAULT_WRITE_CLUSTERINGS = false;
	
	/* clustering indexes and criterion */
	protected List<ValidationIndex> indices = new ArrayList<ValidationIndex>();
	/**
	 * Accumulates the clusterings added between clear and evaluate; it is a field, so
	 * evaluateAccuracyStability clears it first to drop earlier runs.
	 */
	protected PairwiseStabilityCriterion stabilityCriterion;
	
	/* output */
	protected ClusterStorage clusterStorage = new ClusterStorage();
	
	// constructor
	public AbstractClusteringTool(String appName) {
		super(appName);
		
		// initialize clustering indexes
		indices.add(new NMIMeasure());
		
		stabilityCriterion = new PairwiseStabilityCriterion(new NMIMeasure());
	}
	
	@Override
	public boolean init(String[] args) {
		options = new ClusteringOptions();
		return super.init(args, options);
	}
	
	@Override
	protected abstract boolean processCorpus();
	
	/* evaluate clustering accuracy */
	protected DenseVector[] evaluateAccuracy(Clusterer clust, int runs)	throws ClusteringException, ValidationException {
		// init helper structures
		int indexCount = indices.size();
		// perfIndices[j] holds the score of index j, with entry i for run i.
		DenseVector[] perfIndices = new DenseVector[indexCount];
		for (int i = 0; i < indexCount; i++)	perfIndices[i] = new DenseVector(runs);
		
		// clustering
		System.out.printf("Clustering(%d).", runs);
		Clustering clustering;
		for (int i = 0; i < runs; i++) {
			// A progress dot every 20 runs, e.g. 200 runs print 10 dots after the first one.
			if(i % 20 == 0) System.out.print(".");
			
			// clustering
			clustering = clust.findClusters(corpus);
			
			// evaluate quality
			for (int j = 0; j < indexCount; j++) perfIndices[j].setQuick(i, indices.get(j) .validate(clustering));
			
			// store clustering
			if(getOptions().writeClusterings) writeClustering(clustering, i);
		}
		System.out.println("Done.");
		
		return perfIndices;
	}
	
	/* evaluate clustering accuracy and stability */
	protected Pair<DenseVector[],Double> evaluateAccuracyStability(Clusterer clust, int runs) throws ClusteringException, ValidationException {
		// start measuring stability
		stabilityCriterion.clear();
		
		// init helper structures
		int indexCount = indices.size();
		// Same per-index, per-run layout as in evaluateAccuracy.
		DenseVector[] perfIndices = new DenseVector[indexCount];
		for (int i = 0; i < indexCount; i++)	perfIndices[i] = new DenseVector(runs);
		
		// clustering
		System.out.printf("Clustering(%d).", runs);
		// Each result is converted to a hard clustering before it is scored and added to the
		// stability criterion.
		HardClustering clustering;
		for (int i = 0; i < runs; i++) {
			if(i % 20 == 0)
				System.out.print(".");
			
			// clustering
			clustering = ClusterUtils.toHardClustering(clust.findClusters(corpus));
			
			// evaluate quality
			for (int j = 0; j < indexCount; j++) perfIndices[j].setQuick(i, indices.get(j).validate(clustering));
			
			// store data for stability
			stabilityCriterion.add(clustering);
			
			// store clustering
			if(getOptions().writeClusterings) writeClustering(clustering, i);
		}
		
		// estimate stability of algorithm
		double stability = stabilityCriterion.evaluate();
		
		return new Pair<DenseVector[],Double>(perfIndices, stability);
	}

	/**
	 * Writes to the working directory and returns false on an I/O error after logging a warning,
	 * without throwing. k is the size of the clustering itself, not the -k option.
	 */
	protected boolean writeClustering(Clustering clustering, int run) {
		int k = clustering.size();
		String outputFile;
		// A single-run job gives "<dataset>.<k>.clusters"; otherwise the run number is 1-based,
		// e.g. run 0 with k=5 gives "<dataset>.5-1.clusters".
		if(run < 1 && getOptions().runs == 1)
			outputFile = String.format("%s.%d.clusters",
					corpus.getDatasetId(), k);
		else
			outputFile = String.format("%s.%d-%d.clusters",
					corpus.getDatasetId(), k, run+1);
		try {
			log.finest("Writing clustering to file " + outputFile);
			BufferedWriter output = new BufferedWriter(new FileWriter(outputFile));
			// The inner finally closes the writer even when writing fails; the outer catch also
			// covers a failing close.
			try {
				clusterStorage.write(output, clustering);
			} finally {
				output.close();
			}
		} catch (IOException e) {
			log.warning("Failed to clustering to file " + outputFile);
			return false;
		}
		return true;
	}
	
	public class ClusteringOptions extends TextOptions {
		@Option(name = "-w", usage = "Write clusterings to output files (default=false)")
		public boolean writeClusterings = DEFAULT_WRITE_CLUSTERINGS;
		
		@Option(name = "-r", usage = "Number of runs for clustering procedure (default=200)")
		public int runs = DEFAULT_RUNS;
		
		/**
		 * Default 1 passes validation; ClusterLabelTool treats any k of 1 or less as the corpus's
		 * natural class count.
		 */
		@Option(name = "-k", metaVar = "K", usage = "Number of clusters (default=#natural classes)")
		public int k = 1;
		
		@Override
		public void validate() throws CmdLineException {
			super.validate();
			// Runs and k must both be at least 1; the text-level check for corpus ids runs first.
			if(runs < 1) throw new CmdLineException("Invalid number of runs: " + runs);
			if(k < 1) throw new CmdLineException("Invalid number of clusters: k=" + k);
		}
	}
	/* override return type of options to avoid casting */
	@Override
	public ClusteringOptions getOptions() { return (ClusteringOptions) options; }
	
}
