/*
 * Runs one of three hierarchical clustering schemes over a corpus with known classes, then logs
 * how well the clusters match those classes. processCorpus reads the parsed HierClusteringOptions
 * and builds a pairwise similarity matrix. It turns the chosen algorithm and linkage into a
 * Clusterer, may wrap it in RefinedHierarchicalClusterer, and hands it to evaluateAccuracy for the
 * configured number of runs. The options' validate method rejects linkage or cluster selection
 * settings that the chosen algorithm would ignore. main exits with status 1 when either init or
 * run reports failure.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.hierarchical.AgglomerativeClusterer;
import core.clustering.hierarchical.BisectingKMeans;
import core.clustering.hierarchical.BuckshotClusterer;
import core.clustering.hierarchical.KernelAgglomerativeClusterer;
import core.clustering.init.InitPrior;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.IterativeClusterer;
import core.data.Dataset;
import core.metrics.cluster.InterClusterMetric;
import core.metrics.cluster.InterClusterMinMax;
import core.metrics.cluster.InterClusterSimilarity;
import core.metrics.cluster.Linkage;
import core.metrics.similarity.CosineSimilarity;
import core.validation.ValidationException;

import matrix.SymMatrix;
import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class HierarchicalClusteringTool extends AbstractClusteringTool
{
	/**
	 * AGG and BUCK share one construction path built on the similarity matrix, while BKM works on
	 * the tool's metric directly.
	 */
	enum ClusteringOption {
		AGG,
		BKM,
		BUCK
	};
	/**
	 * SL, CL and AL map to single, complete and average Linkage, while MINMAX selects a separate
	 * InterClusterMinMax metric.
	 */
	enum LinkageOption {
		SL,
		CL,
		AL,
		MINMAX
	};

	// default settings
	protected static final ClusteringOption DEFAULT_ALGORITHM = ClusteringOption.AGG;
	protected static final LinkageOption DEFAULT_LINKAGE = LinkageOption.AL;

	public static final int DEFAULT_RUNS = 1;
	public static final boolean DEFAULT_REFINE = false;

	public HierarchicalClusteringTool() 
	{
		super("cluster-hier");
	}

	@Override
	public boolean init(String[] args) 
	{
		options = new HierClusteringOptions();
		// Runs is set on the fresh options object before it reaches super.init, so this tool
		// starts from a single run.
		getOptions().runs = DEFAULT_RUNS;

		return super.init(args, options);
	}

	protected boolean processCorpus()
	{
		// External validation needs the natural classes, so a corpus without them stops here with
		// false.
		if (!corpus.hasNaturalClasses()) {
			log.severe("This application may only be applied to corpora for which natural classes are avialable");
			return false;
		}

		HierClusteringOptions opt = getOptions();

		// Any requested k below 2 falls back to the number of natural classes. For example, k=1 on
		// a 5-class corpus gives k=5.
		int k = opt.k > 1 ? opt.k : naturalK;

		log.fine("Bulding pairwise affinity matrix...");
		// The matrix is built for every algorithm, though only the AGG and BUCK branch reads it.
		SymMatrix sim = metric.buildSimilarityMatrix(corpus);

		Clusterer clusterer;
		switch (opt.algorithm)
		{
			default:
			case AGG:
			case BUCK:
				InterClusterMetric icmetric;
				if (opt.linkageOption == LinkageOption.MINMAX)
				{
					icmetric = new InterClusterMinMax(sim);
				} else {
					// Starts from the library default. The MINMAX case below is never reached,
					// because the outer if has already handled MINMAX.
					Linkage linkage = InterClusterSimilarity.DEFAULT_LINKAGE;
					switch (opt.linkageOption)
					{
						case SL: linkage = Linkage.SINGLE; break;
						case CL: linkage = Linkage.COMPLETE; break;
						case AL: linkage = Linkage.AVERAGE; break;
						case MINMAX: break; // N/A
					}
					icmetric = new InterClusterSimilarity(sim, linkage);
				}
				// AGG and BUCK differ only in the class built around the same inter-cluster metric
				// and k.
				clusterer = opt.algorithm == ClusteringOption.AGG ? 
					new AgglomerativeClusterer(icmetric, k) : 
					new BuckshotClusterer(icmetric, k);
				break;

			case BKM:
				clusterer = new BisectingKMeans(metric, k, opt.clusterSelection);
				break;
		}

		// This is logged before any refinement wrapper is applied, so the message names the base
		// clusterer.
		log.info("Using clusterer("+opt.algorithm+") - "+clusterer.toString());

		if (opt.refine) {
			clusterer = new RefinedHierarchicalClusterer(clusterer);
			log.info("Partitional refinement will be applied to the final clustering");
		}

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

		// evaluateAccuracy yields one vector per validation index, each holding one score per run.
		// For example, run scores 0.80 and 0.90 log a mean of 0.85, followed by their deviation.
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

	@Override
	public HierClusteringOptions getOptions() { return (HierClusteringOptions)options; }

	/**
	 * A hierarchical clusterer refined by a centroid based partitional clusterer
	 */
	class RefinedHierarchicalClusterer implements Clusterer
	{
		private Clusterer origClusterer;

		public RefinedHierarchicalClusterer(Clusterer parClusterer)
		{
			origClusterer = parClusterer;
		}

		/**
		 * Picks the refiner by the runtime type of the base clusterer and sets its k to the number
		 * of clusters the base actually produced. Because the checks run in order, a
		 * KernelAgglomerativeClusterer takes the kernel branch even if it is also an
		 * AgglomerativeClusterer. A plain AgglomerativeClusterer gets k-means with
		 * CosineSimilarity, since its own metric is an inter-cluster metric. Any other base type
		 * raises IllegalArgumentException.
		 */
		public Clustering findClusters(Dataset dataset) 
			throws ClusteringException
		{
			Clustering origClustering = origClusterer.findClusters(dataset);

			Clusterer refiner = null;
			if (origClusterer instanceof KMeans) {
				KMeans kmeans = (KMeans)origClusterer;
				refiner = new KMeans(kmeans.getMetric(), origClustering.size());
			}
			else if (origClusterer instanceof KernelAgglomerativeClusterer) {
				KernelAgglomerativeClusterer kaggl = (KernelAgglomerativeClusterer)origClusterer;
				// NB: We can protentially also perform kernel k-means here
				refiner = new AdjustedKernelKMeans(kaggl.getKernel(), origClustering.size());
			}
			else if (origClusterer instanceof AgglomerativeClusterer) {
				// inter cluster metric is buried in a special metric
				// kmeans has only this on to use
				refiner = new KMeans(new CosineSimilarity(), origClustering.size());
			}
			else if (origClusterer instanceof KernelKMeans) {
				KernelKMeans kkmeans = (KernelKMeans)origClusterer;
				refiner = new KernelKMeans(kkmeans.getKernel(), origClustering.size());
			}

			if (refiner == null)
				throw new IllegalArgumentException("Invalid base clustering algorithm:"+origClusterer);

			// seed the refiner with the original clustering
			((IterativeClusterer)refiner).setInitStrategy(new InitPrior(origClustering)); 
			Clustering refinedClusters = ((IterativeClusterer)refiner).findClusters(dataset); 

			return refinedClusters;
		}
	}

	/**
	 * args4j fills these fields from the -a, -l, --refine and --sel flags, on top of the shared
	 * clustering options.
	 */
	class HierClusteringOptions extends ClusteringOptions {

		@Option(name="-a", metaVar="ALGORITHM", usage="Clustering algorithm")
		public ClusteringOption algorithm = DEFAULT_ALGORITHM;
		@Option(name="-l", metaVar="STRATEGY", usage="Linkage strategy when using agglomerative clustering")
		public LinkageOption linkageOption = DEFAULT_LINKAGE;

		@Option(name="--refine", usage="Apply partitional clusterer to refine final clustering")
		public boolean refine = DEFAULT_REFINE;

		// bisecting kmeans options
		@Option(name="--sel", metaVar="STRATEGY", usage="Cluster selection strategy for use with bisecting k-means")
		public BisectingKMeans.ClusterSelection clusterSelection = BisectingKMeans.DEFAULT_CLUSTER_SELECTION;

		public void validate() throws CmdLineException 
		{
			super.validate();

			if (runs < 1) 
				throw new CmdLineException("Invalid number of runs: "+runs);

			// Both checks compare against the default, so passing the default value explicitly
			// with another algorithm is still accepted. For example, -a BKM -l AL passes, while -a
			// BKM -l SL fails.
			if (algorithm != ClusteringOption.BKM && clusterSelection != BisectingKMeans.DEFAULT_CLUSTER_SELECTION)
				throw new CmdLineException("Cluster selection parameter is only for use with bisecting k-means");

			if (algorithm != ClusteringOption.AGG && algorithm != ClusteringOption.BUCK&& 
					linkageOption != DEFAULT_LINKAGE)
				throw new CmdLineException("Linkage parameter is only for use with agglomerative clusterer");
		}
	}

	public static void main(String[] args) {

		HierarchicalClusteringTool instance = new HierarchicalClusteringTool();

		// run is skipped when init fails, and either failure exits with status 1.
		if (!instance.init(args) || !instance.run()) {
			System.exit(1);
		}
	}
}
