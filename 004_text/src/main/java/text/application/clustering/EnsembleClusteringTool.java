/*
 * Runs a cluster ensemble on a corpus whose natural classes are known, and reports external
 * validation scores, pairwise stability and timing over repeated runs. Command-line flags parsed
 * into EnsembleOptions choose three parts: a base clusterer (plain k-means over the metric, or a
 * kernel variant over a similarity matrix built from the corpus, optionally density-reduced), a
 * generator that produces the members, and an integrator that merges them. processCorpus wires
 * these into an EnsembleClusterer and then repeats the same steps each run: cluster, map a reduced
 * result back to the full corpus, optionally refine, and score. main exits with status 1 when init
 * or run returns false.
 */
package text.application.clustering;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.ensemble.AutoCorrespondenceClusterer;
import core.clustering.ensemble.EnsembleClusterer;
import core.clustering.ensemble.Generator;
import core.clustering.ensemble.Integrator;
import core.clustering.ensemble.generation.IterativeGenerator;
import core.clustering.ensemble.generation.RandomKGenerator;
import core.clustering.ensemble.generation.SamplingGenerator;
import core.clustering.ensemble.generation.StrataSamplingGenerator;
import core.clustering.ensemble.integration.BipartiteIntegrator;
import core.clustering.ensemble.integration.CorrespondenceIntegrator;
import core.clustering.ensemble.integration.HierCoAssociationIntegrator;
import core.clustering.ensemble.integration.KernelCoAssociationIntegrator;
import core.clustering.ensemble.integration.MedianPartitionIntegrator;
import core.clustering.ensemble.integration.MetaClusteringIntegrator;
import core.clustering.ensemble.integration.MinMaxCoAssociationIntegrator;
import core.clustering.init.ClusterInitialization;
import core.clustering.init.InitPrior;
import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelClusterer;
import core.clustering.kernel.KernelKMeans;
import core.clustering.kernel.NCutKernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.clustering.util.FixedKClusterer;
import core.clustering.util.IterativeClusterer;
import core.data.Dataset;
import core.metrics.cluster.Linkage;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.DensityReducedKernel;
import core.metrics.kernel.util.KernelUtils;
import core.metrics.kernel.util.ReducedKernel;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;
import core.validation.external.NMIMeasure;
import core.validation.stability.util.PairwiseStabilityCriterion;

import matrix.SymMatrix;
import matrix.dense.DenseVector;
import matrix.util.MatrixUtils;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

/**
 * Command-line tool registered under the name "cluster-ensemble"; it needs a corpus with natural
 * classes.
 */
public class EnsembleClusteringTool extends AbstractClusteringTool {

	/**
	 * Installed by init in place of the inherited runs default.
	 */
	public static final int DEFAULT_RUNS = 1;

	public static final int DEFAULT_MEMBERS = 250; 

	/**
	 * KM works on the metric directly; every other value first builds a kernel matrix from the
	 * corpus.
	 */
	enum BaseClusteringOption { KM, KKM, DS, AA, WKKM, WKKM_DS }

	enum GenerationOption { INIT, RANDK, SAM, STRATA, WEAK }

	/**
	 * ACOR has no Integrator of its own; it selects AutoCorrespondenceClusterer in place of
	 * EnsembleClusterer.
	 */
	enum IntegrationOption { COR, ACOR, BI, BICC, META, CO_SL, CO_AL, CO_MM, KCO, MED }

	protected static final EnsembleClusteringTool.BaseClusteringOption DEFAULT_BASE_ALGORITHM = EnsembleClusteringTool.BaseClusteringOption.KM;

	protected static final EnsembleClusteringTool.GenerationOption DEFAULT_GENERATION_METHOD = EnsembleClusteringTool.GenerationOption.SAM;

	protected static final EnsembleClusteringTool.IntegrationOption DEFAULT_INTEGRATION_METHOD = EnsembleClusteringTool.IntegrationOption.COR;

	protected static final boolean DEFAULT_APPLY_DIAGONAL_SHIFT = false;

	protected static final int DEFAULT_MAX_ITERATIONS = 100;

	public static final boolean DEFAULT_APPLY_REDUCTION = false;

	public static final boolean DEFAULT_REFINE = false;

	/**
	 * NMI-based measure, attached to the ensemble clusterer only in debug mode and only when the
	 * kernel is not a ReducedKernel.
	 */
	protected ExternalValidationIndex diversityMeasure;


	class EnsembleOptions extends ClusteringOptions {

		@Option(name="-m", usage="Number of ensemble members (default="+DEFAULT_MEMBERS+")")
			public int members;

		@Option(name="-b",
				metaVar="ALGORITHM",
				usage="Base clustering algorithm used during generation \n"+
				"[km,kkm,ds,aa,wkkm,wkkm_ds]")
					protected BaseClusteringOption baseAlgorithm;

		@Option(name="-g",
				metaVar="GENERATOR",
				usage="Ensemble generation strategy \n"+
				"[init, randk, sam, strata, weak]")
					protected GenerationOption generatorOption;

		@Option(name="-a",
				metaVar="ALGORITHM",
				usage="Ensemble integration algorithm")
					protected IntegrationOption integrationOption;

		@Option(name="-p", usage="Employ kernel protoype reduction")
			protected boolean applyReduction;

		@Option(name="--refine", usage="Refine final clustering with base clustering algorithm")
			protected boolean refine; 


		/**
		 * Seeds every field with its default, so parsing only overwrites the flags actually given.
		 */
		EnsembleOptions() {
			super();
			members = DEFAULT_MEMBERS;
			baseAlgorithm = DEFAULT_BASE_ALGORITHM;
			generatorOption = DEFAULT_GENERATION_METHOD;
			integrationOption = DEFAULT_INTEGRATION_METHOD;
			applyReduction = DEFAULT_APPLY_REDUCTION;
			refine = DEFAULT_REFINE; 
		}


		/**
		 * Adds a members check to the inherited checks, so that for example "-m 0" fails during
		 * parsing.
		 */
		public void validate() throws CmdLineException {
			super.validate();
			if (this.members < 1)
				throw new CmdLineException("Invalid number of members: members="+members);
		}
	}


	public EnsembleClusteringTool() {
		super("cluster-ensemble");
		diversityMeasure = new NMIMeasure();
	}


	/**
	 * The options object and its runs value are set before super.init receives the args, so parsed
	 * flags apply on top of these defaults.
	 */
	public boolean init(String[] args) {
		options = new EnsembleOptions();
		this.getOptions().runs = DEFAULT_RUNS;
		return super.init(args, options);
	}


	protected boolean processCorpus() {
		// Natural classes are required because k can fall back to naturalK and the results are
		// scored against the classes.
		if (!corpus.hasNaturalClasses()) {
			log.severe("This application may only be applied to corpora for which natural classes are avialable");
			return false;
		}

		EnsembleOptions options = (EnsembleOptions) this.options;

		// A k of 0 or 1 means "use the class count": -k 1 on a corpus with 4 classes gives k=4,
		// while -k 6 gives 6.
		int k = (options.k>1) ? options.k : naturalK;
		// Replaced by the reduced kernel's dataset when reduction is on, so members are built on
		// the prototypes instead of the whole corpus.
		Dataset dataset = corpus;

		DefaultSamplingClusterer baseAlgorithm = null;
		KernelFunction kernel = null;
		long start = System.currentTimeMillis();

		if (options.baseAlgorithm == BaseClusteringOption.KM) {
			baseAlgorithm = new KMeans(metric);

		} else {		
			// Builds a full symmetric similarity matrix for all documents; every kernel-based
			// option shares this one kernel.
			SymMatrix kernelMatrix = metric.buildSimilarityMatrix(corpus);
			kernel = new LinearKernel(corpus, kernelMatrix);
			log.fine("Constructed kernel matrix: " + kernel);

			if (options.applyReduction) {
				log.info("Applying kernel reduction ...");
				// The wrapped kernel keeps the original, which is needed later to map results back
				// and to refine on the full corpus.
				kernel = new DensityReducedKernel(kernel);
				dataset = kernel.getDataset();
			}

			if (options.debug) {
				log.info("Initial kernel matrix statistics: " + MatrixUtils.toStatString(kernel.getMatrix())+
						" ratio="+String.format("%.2f", MatrixUtils.diagonalRatio(kernel.getMatrix())));
			}

			switch (options.baseAlgorithm) {
				case KKM:
					baseAlgorithm = new KernelKMeans(kernel);
					break;

				case DS:
					log.info("Applying zero trace shift to kernel");
					// The shift changes the shared matrix in place, so the kernel already held by
					// this tool is altered too.
					KernelUtils.applyZeroTraceShift(kernel.getMatrix());
					baseAlgorithm = new KernelKMeans(kernel);
					break;

				case AA:
					baseAlgorithm = new AdjustedKernelKMeans(kernel);
					break;

				case WKKM:
					baseAlgorithm = new NCutKernelKMeans(kernel);
					break;

				// Same as WKKM but with the clusterer's own shift enabled instead of a shift
				// applied up front.
				case WKKM_DS: 
					NCutKernelKMeans algorithm = new NCutKernelKMeans(kernel);
					algorithm.setApplyShift(true);
					baseAlgorithm = algorithm;
					break;
			}
		}

		// Configure clustering algorithm:
		baseAlgorithm.setK(k);
		// Random initial clusters, so repeated base runs give different members.
		baseAlgorithm.setInitStrategy(new InitRandomClusters());

		Generator ensembleGenerator = null;
		int numMembers = options.members;
		switch (options.generatorOption) {
			case SAM:
				ensembleGenerator = new SamplingGenerator(baseAlgorithm, numMembers, true);
				break;

			case INIT:
				// Members differ only through their random initialisation, with k held fixed.
				ensembleGenerator = new IterativeGenerator((FixedKClusterer) baseAlgorithm, numMembers);
				break;

			case RANDK:
				// Passes the bounds 2 and 10 to the generator along with the member count.
				ensembleGenerator = new RandomKGenerator((IterativeClusterer) baseAlgorithm, numMembers, 2,10);
				break;

			case WEAK:
				// Same as SAM but with an extra argument of 0.5.
				ensembleGenerator = new SamplingGenerator(baseAlgorithm, numMembers, true, 0.5);
				break;

			case STRATA:
				ensembleGenerator = new StrataSamplingGenerator(baseAlgorithm, numMembers, true);
				break;
		}

		Integrator integrator = null;
		// ACOR has no case here, so integrator stays null; the branch at the ensemble construction
		// below never uses it in that case.
		switch (options.integrationOption) {
			case COR:
				integrator = new CorrespondenceIntegrator(k);
				break;

			case BI:
				integrator = new BipartiteIntegrator(k, false);
				break;

			case BICC:
				integrator = new BipartiteIntegrator(k, true);
				break;

			case META:
				integrator = new MetaClusteringIntegrator(k);
				break;

			case CO_SL:
				integrator = new HierCoAssociationIntegrator(k, Linkage.SINGLE);
				break;

			case CO_AL:
				integrator = new HierCoAssociationIntegrator(k, Linkage.AVERAGE);
				break;

			case CO_MM:
				integrator = new MinMaxCoAssociationIntegrator(k);
				break;

			case KCO:
				integrator = new KernelCoAssociationIntegrator(k);
				break;

			case MED:
				// The only integrator that is not given k; it takes a partition-comparison measure
				// instead.
				integrator = new MedianPartitionIntegrator(new NMIMeasure());
				break;
		}

		log.info("Running ensemble with "+numMembers+" members");
		if (options.debug) {
			log.info("Clusterer : ("+options.baseAlgorithm+") - "+ baseAlgorithm.toString());
			log.info("Generator : ("+options.generatorOption+") - " + ensembleGenerator.toString());
		} else {
			log.info("Clusterer : "+options.baseAlgorithm);
			log.info("Generator : "+options.generatorOption+") - " + ensembleGenerator.toString());
		}

		EnsembleClusterer ensembleClusterer = null;
		if (options.integrationOption == IntegrationOption.ACOR) {
			ensembleClusterer = new AutoCorrespondenceClusterer(ensembleGenerator, k);
			log.info("Integrator: " + ensembleClusterer.toString());
		} else {
			log.info("Integrator: (" + options.integrationOption + ") - " + integrator.toString());
			ensembleClusterer = new EnsembleClusterer(ensembleGenerator, integrator);
		}

		// In the KM case kernel is null, so the instanceof test is false and debug mode still
		// attaches the measure.
		if (!(kernel instanceof ReducedKernel) && options.debug) {
			ensembleClusterer.setBaseMeasure(diversityMeasure);
		}

		int numMetrics = indices.size();
		// One vector per validation index, each holding one score per run.
		DenseVector values[] = new DenseVector[numMetrics];
		long maxTime = 0L;
		int totalIterations = 0;
		int totalRefinement = 0;
		PairwiseStabilityCriterion stability = new PairwiseStabilityCriterion(new NMIMeasure());

		int meanIteration;
		try {			
			System.out.printf("Clustering(%d).", options.runs);

			// Initialise result vectors:
			for (int i=0;i<numMetrics;i++)
				values[i] = new DenseVector(options.runs);

			for (int run=0;run<options.runs;run++) {
				// The first run keeps the earlier start time, so its time also covers building the
				// kernel and configuring the clusterer.
				if (run>0) start = System.currentTimeMillis();
				Clustering c = ensembleClusterer.findClusters(dataset);

				// Transform reduced clusterings:
				DensityReducedKernel reducedK = null;
				// A reduced result labels only prototypes; it is expanded to the full corpus, and
				// the base clusterer is pointed at the original kernel so refinement sees every
				// document.
				if ((kernel!=null) && (kernel instanceof DensityReducedKernel)) {
					reducedK = (DensityReducedKernel)kernel;
					log.fine("Transforming clustering to full dataset method...");
					c = KernelUtils.transformReducedClusteringHard(reducedK, c);
					((KernelClusterer)baseAlgorithm).setKernel(reducedK.getOriginalKernel());	
				}

				// Refinement starts the base clusterer from the ensemble result. It clears any
				// mask and runs on the full corpus, then puts back the random initialisation so
				// later runs still draw random members.
				if (options.refine) {
					log.fine("Applying refinement to ensemble clustering...");
					ClusterInitialization original = baseAlgorithm.getInitStrategy();
					baseAlgorithm.setInitStrategy(new InitPrior(c));
					baseAlgorithm.setMask(null);
					c = baseAlgorithm.findClusters(corpus);
					totalRefinement += baseAlgorithm.getLastIterationCount();
					baseAlgorithm.setInitStrategy(original);
				}

				// Restore reduced kernel:
				if (reducedK != null) {
					((KernelClusterer)baseAlgorithm).setKernel(reducedK);
				}

				// Scores are stored at index run; for example, run 2 writes slot 2 of every
				// vector.
				for (int i=0;i<numMetrics;i++) {
					double score = indices.get(i).validate(c);
					values[i].setQuick(run,score);
				}
				// Collects a hard copy of each run's result so stability can compare every pair of
				// runs afterwards.
				stability.add(ClusterUtils.toHardClustering(c));

				// Whole seconds, truncated: 1999 ms gives 1. Only the slowest run is kept.
				long elapsed = (long)((System.currentTimeMillis()-start)/1000.0);
				if (elapsed>maxTime) maxTime = elapsed;

				// AutoCorrespondenceClusterer reports its own iteration count; otherwise each
				// member counts as one iteration, so 250 members over 3 runs gives a total of 750.
				if (ensembleClusterer instanceof AutoCorrespondenceClusterer) {
					totalIterations += ((AutoCorrespondenceClusterer)ensembleClusterer).getLastIterationCount();
				} else {
					totalIterations += numMembers;
				}

				if (getOptions().writeClusterings) {
					writeClustering(c, run);
				}
			}
			// Integer division: a total of 750 over 3 runs gives 250, and remainders are dropped.
			meanIteration = totalIterations/options.runs;
			System.out.println("Done.");
		} catch (ClusteringException cx) { 
			log.severe("Clustering failed: " + cx.getMessage());
			return false;

		} catch (ValidationException e) {
			log.severe("External validation of clustering failed: "+e.getMessage());
			return false;
		}

		double meanStability = stability.evaluate();
		log.info("Members="+options.members+" Stability="+String.format("%.2f", meanStability));		
		// Runs shorter than a second truncate to 0, so the reported time is raised to at least 1.
		maxTime = Math.max(maxTime, 1);
		log.info("Mean performance: "+" iterations="+meanIteration+" time="+maxTime+" seconds ");
		if (totalRefinement>0) {
			// Only reported when refinement ran and recorded iterations.
			int meanRefinement = totalRefinement/options.runs;
			log.fine("Mean refinement: "+meanRefinement+" iterations");
		}

		// Each index is reported by its class name in upper case, with the mean and standard
		// deviation of its per-run scores.
		for (int i=0;i<values.length;i++) {
			double mean = VectorUtils.mean(values[i]);
			double sdev = VectorUtils.sdev(values[i]);
			String message = indices.get(i).getClass().getSimpleName().toUpperCase()+"=";
			message += String.format("%.2f (+%.2f)", mean, sdev);
			log.info(message);
		}

		return true;
	}


	/**
	 * A false result from init or run ends the process with exit status 1.
	 */
	public static void main(String args[]) {
		EnsembleClusteringTool tool = new EnsembleClusteringTool();

		if (tool.init(args)) {
			boolean success = tool.run();
			if (!success) System.exit(1);
		} else {
			System.exit(1);
		}
	}



}
