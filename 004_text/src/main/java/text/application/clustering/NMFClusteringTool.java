/*
 * Clusters a corpus with known classes using one of four NMF-style algorithms and logs per-index
 * accuracy over many runs. init sets 50 runs before the arguments are handed to super.init.
 * processCorpus builds a linear kernel only for the symmetric kernel variant. It then creates the
 * chosen Clusterer with k and the iteration cap, and passes it to evaluateAccuracy.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.ClusteringException;
import core.clustering.nmf.DivergenceNMFClusterer;
import core.clustering.nmf.EuclideanNMFClusterer;
import core.clustering.nmf.SymmetricNMF;
import core.clustering.spectral.RSSCClusterer;
import core.metrics.kernel.LinearKernel;
import core.validation.ValidationException;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class NMFClusteringTool extends AbstractClusteringTool
{
	enum NMFOption {
		KL, 	// default = divergence NMF
		ED, 	// euclidean NMF
		RSSC,
		KNMF 	// kernel (symmetric) NMF
	};

	// default settings
	protected static final NMFOption DEFAULT_ALGORITHM = NMFOption.KL; 

	/**
	 * Fifty runs are set by init on the options object, while one run is the hierarchical tool's
	 * setting.
	 */
	public static final int DEFAULT_RUNS = 50;
	public static final int DEFAULT_MAX_ITERATIONS = 150;

	public NMFClusteringTool()
	{
		super("cluster-nmf");
	}

	@Override
	public boolean init(String[] args) 
	{
		options = new NMFClusteringOptions();
		((NMFClusteringOptions)options).runs = DEFAULT_RUNS;

		return super.init(args, options);
	}

	protected boolean processCorpus()
	{
		if (!corpus.hasNaturalClasses()) {
			log.severe("This application may only be applied to corpora for which natural classes are avialable");
			return false;
		}

		NMFClusteringOptions opt = (NMFClusteringOptions)options;
		LinearKernel kernel = null;
		// Only KNMF uses a kernel. For every other choice, kernel stays null and is never passed
		// on.
		if (opt.algorithm == NMFOption.KNMF)
		{
			kernel = new LinearKernel(corpus, metric);
			log.fine("Constructed kernel matrix: "+kernel);
		}

		// Any requested k below 2 falls back to the number of natural classes. For example, k=1 on
		// a 3-class corpus gives k=3.
		int k = opt.k > 1 ? opt.k : naturalK;

		Clusterer clusterer;
		switch (opt.algorithm)
		{
			case KNMF:
				clusterer = new SymmetricNMF(kernel, k);
				((SymmetricNMF)clusterer).setMaxIterations(opt.maxIterations);
				break;
			case RSSC:
				clusterer = new RSSCClusterer(k);
				((RSSCClusterer)clusterer).getClusterer().setMaxIterations(opt.maxIterations);
				break;
			case ED:
				clusterer = new EuclideanNMFClusterer(k);
				((EuclideanNMFClusterer)clusterer).setMaxIterations(opt.maxIterations);
				break;
			case KL:
			// KL and any unlisted value fall through to divergence-based NMF.
			default:
				clusterer = new DivergenceNMFClusterer(k);
				((DivergenceNMFClusterer)clusterer).setMaxIterations(opt.maxIterations);
				break;
		}

		if (opt.debug)
			log.info("Using NMF clusterer("+opt.algorithm+") - "+clusterer.toString());
		else
			log.info("Using NMF clusterer - "+opt.algorithm);

		DenseVector[] results;
		try {
			results = evaluateAccuracy(clusterer, opt.runs);
		}
		catch (ClusteringException e) {
			log.severe("Clustering failed: "+e.getMessage());
			return false;
		}
		catch (ValidationException e) {
			log.severe("External validation of clustering failed: "+e.getMessage());
			return false;
		}

		// Each result vector holds one score per run for one validation index, summarised as mean
		// and deviation.
		for (int i = 0; i < results.length; ++i)
		{
			double accMean = VectorUtils.mean(results[i]);
			double accStDev = VectorUtils.sdev(results[i]);

			String msg = indices.get(i).getClass().getSimpleName().toUpperCase() + "=";
			msg += String.format("%.2f (+%.2f)", accMean, accStDev);

			log.info(msg);
		}

		return true;
	}

	class NMFClusteringOptions extends ClusteringOptions {
		@Option(name="-m", usage="Maximum number of iterations for each run of the clustering procedure (default="+DEFAULT_MAX_ITERATIONS+")")
		protected int maxIterations = DEFAULT_MAX_ITERATIONS;

		@Option(name="-a", metaVar="ALGORITHM", usage="NMF clustering algorithm")
		protected NMFOption algorithm = DEFAULT_ALGORITHM;

		/**
		 * Rejects a runs or maxIterations value below 1. For example, -m 0 fails here before any
		 * clustering starts.
		 */
		public void validate() throws CmdLineException 
		{
			super.validate();

			if (runs < 1) 
				throw new CmdLineException("Invalid number of runs: "+runs);
			if (maxIterations < 1) 
				throw new CmdLineException("Invalid number of iterations: "+maxIterations);
		}
	}

	public static void main(String[] args) {

		NMFClusteringTool instance = new NMFClusteringTool();

		// run is skipped when init fails, and either failure exits with status 1.
		if (!instance.init(args) || !instance.run()) {
			System.exit(1);
		}
	}
}
