/*
 * Runs a command-line stability validation that picks a number of clusters for a corpus over the
 * range kMin to kMax. The parsed options choose a base clusterer: plain KMeans on the metric, or
 * one of several kernel k-means variants over a linear kernel built from the corpus similarity
 * matrix, optionally density-reduced. They also choose an external index and a stability selector.
 * The selector then clusters the corpus repeatedly for each k, and the chosen k values and per-k
 * scores are logged. The corpus, metric, log, runs and k range come from the inherited state, and
 * init must succeed before run, as main enforces.
 */
package text.application.validation;

import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.clustering.kernel.NCutKernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.DensityReducedKernel;
import core.metrics.kernel.util.KernelUtils;
import core.validation.external.CorrectedRandIndex;
import core.validation.external.ExternalValidationIndex;
import core.validation.external.JaccardIndex;
import core.validation.external.NMIMeasure;
import core.validation.external.PartitionSimilarity;
import core.validation.external.PredictionStrength;
import core.validation.fuzzy.FuzzySilhouetteIndex;
import core.validation.stability.CorrespondenceSelector;
import core.validation.stability.EnsembleSelector;
import core.validation.stability.PredictionSelector;
import core.validation.stability.StabilitySelector;
import core.validation.stability.util.PairwiseStabilityCriterion;
import core.validation.stability.util.PredictionCriterion;

import java.util.Arrays;

import matrix.SymMatrix;

import misc.util.DoubleArrays;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class StabilityTool extends AbstractValidationTool {

	/**
	 * Selector choices for -a: Pair builds a StabilitySelector with a pairwise criterion, Pred a
	 * PredictionSelector, and Cor a CorrespondenceSelector scored by the fuzzy silhouette index.
	 */
	enum StabilityOption {
		Pair, Pred, Cor
	};

	enum BaseClusteringOption {
		KM, KKM, KKM_DS, AA, WKKM, WKKM_DS
	};

	enum ExternalIndexOption {
		STR, PSIM, JAC, CRI, NMI
	};

	/**
	 * The option fields are filled by args4j during init, and validate then rejects combinations
	 * that applyValidation cannot honour.
	 */
	class StabilityOptions extends AbstractValidationTool.ValidationOptions {

		@Option(name = "-a", metaVar = "ALGORITHM", usage = "Stability validation algorithm \n[pred,pair,cor]")
		protected StabilityOption stabilityStrategy = DEFAULT_STABILITY_STRATEGY;

		@Option(name = "-p", usage = "Employ kernel protoype reduction")
		protected boolean applyReduction = DEFAULT_APPLY_REDUCTION;

		@Option(name = "-b", metaVar = "ALGORITHM", usage = "Base clustering algorithm used during validation \n[km,kkm,kkm_ds,aa,wkkm,wkkm_ds]")
		protected BaseClusteringOption baseAlgorithm = DEFAULT_BASE_ALGORITHM;

		@Option(name = "-e", metaVar = "INDEX", usage = "External validation index \n[str,psim,jac,cri,nmi]")
		protected ExternalIndexOption externalIndex = DEFAULT_EXTERNAL_INDEX;

		@Override
		public void validate() throws CmdLineException {
			super.validate();
			// Cor scores with the fuzzy silhouette rather than the external index, so the index
			// must stay at its default; an explicit "-e str" equals the default and is therefore
			// still accepted.
			if (stabilityStrategy == StabilityOption.Cor && externalIndex != DEFAULT_EXTERNAL_INDEX)
				throw new CmdLineException(
						"External validation index should not be specified when using correspondence-based validation algorithm.");

			// Reduction operates on a kernel matrix, so it is refused for the non-kernel KM
			// clusterer.
			if (baseAlgorithm == BaseClusteringOption.KM && applyReduction)
				throw new CmdLineException(
						"Prototype reduction may only be used with a kernel base clustering algorithm.");
		}
	}

	protected static final StabilityOption DEFAULT_STABILITY_STRATEGY = StabilityOption.Pred;
	protected static final BaseClusteringOption DEFAULT_BASE_ALGORITHM = BaseClusteringOption.KKM_DS;
	protected static final ExternalIndexOption DEFAULT_EXTERNAL_INDEX = ExternalIndexOption.STR;
	public static final boolean DEFAULT_APPLY_REDUCTION = false;
	protected static final int DEFAULT_MAX_BASE_ITERATIONS = 100;
	protected static final boolean DEFAULT_USE_MEDIAN = false;

	public StabilityTool() {
		super("val-stability");
	}

	@Override
	public boolean init(String[] args) {
		// The subclass options object must be assigned before super.init parses the arguments, so
		// that args4j sees these extra fields; applyValidation later casts this.options back to
		// this type.
		this.options = new StabilityOptions();
		return super.init(args, options);
	}

	@Override
	protected boolean applyValidation() {
		StabilityOptions options = (StabilityOptions) this.options;
		// determine validation params
		int kCount = kMax - kMin + 1;
		// A local reference lets kernel reduction swap in the reduced dataset without replacing
		// this.corpus.
		Dataset corpus = this.corpus;
		DefaultSamplingClusterer clusterer = null;

		if (options.baseAlgorithm == BaseClusteringOption.KM) {
			// non-kernelized
			clusterer = new KMeans(metric);
			if (options.applyReduction)
				log.severe("Prototype reduction may only be used in conjunction with kernel validation methods");
		} else {
			// kernelized
			SymMatrix matrix = this.metric.buildSimilarityMatrix(this.corpus);
			KernelFunction function = new LinearKernel(this.corpus, matrix);
			log.fine("Constructed kernel matrix: " + function);

			if (options.applyReduction) {
				log.info("Applying kernel reduction ...");
				function = new DensityReducedKernel(function);
				// After reduction, the selector must cluster the kernel's own dataset so that
				// object indices line up with the reduced kernel matrix.
				corpus = function.getDataset();
			}

			switch (options.baseAlgorithm) {
			case KKM:
				clusterer = new KernelKMeans(function);
				break;
			case KKM_DS:
				log.info("Applying zero trace shift to kernel");
				// The shift edits the kernel matrix in place, before the clusterer that reads it
				// is created.
				KernelUtils.applyZeroTraceShift(function.getMatrix());
				clusterer = new KernelKMeans(function);
				break;
			case AA:
				clusterer = new AdjustedKernelKMeans(function);
				break;
			case WKKM:
				clusterer = new NCutKernelKMeans(function);
				break;
			case WKKM_DS:
				NCutKernelKMeans means = new NCutKernelKMeans(function);
				// Same NCut clusterer as WKKM, but with its shift option switched on.
				means.setApplyShift(true);
				clusterer = means;
				break;
			}
		}

		// generic clusterer params
		clusterer.setInitStrategy(new InitRandomClusters());
		clusterer.setMaxIterations(DEFAULT_MAX_BASE_ITERATIONS);

		// determine the external index (when applicable)
		ExternalValidationIndex index = null;
		// An index is built for every strategy, including Cor, where it is only used in the
		// validation title.
		switch (options.externalIndex) {
		case STR:
			index = new PredictionStrength();
			break;
		case PSIM:
			index = new PartitionSimilarity();
			break;
		case CRI:
			index = new CorrectedRandIndex();
			break;
		case JAC:
			index = new JaccardIndex();
			break;
		case NMI:
			index = new NMIMeasure();
			break;
		}

		// specialize selector & criterion
		EnsembleSelector selector = null;
		switch (options.stabilityStrategy) {
		case Pair:
			selector = new StabilitySelector(new PairwiseStabilityCriterion(index, false), clusterer, runs, kMin, kMax,
					false);
			break;
		case Pred:
			selector = new PredictionSelector(new PredictionCriterion(index, false), clusterer, runs, kMin, kMax);
			break;
		case Cor:
			selector = new CorrespondenceSelector(new FuzzySilhouetteIndex(), clusterer, runs, kMin, kMax, true);
			break;
		}

		// validation title
		String name = options.stabilityStrategy.toString().toLowerCase() + "_"
				+ options.baseAlgorithm.toString().toLowerCase() + "_" + index.toShortString().toLowerCase();
		if (options.applyReduction) {
			String reducedName = "red" + name;
		}

		// report
		log.info("* Applying stability validation method " + options.stabilityStrategy + " - " + runs + " runs over range " + "[" + kMin + "," + kMax + "]");
		log.info(" - Selector(" + options.stabilityStrategy + "): " + selector.getClass().getSimpleName()
				+ (index != null ? " - externalIndex=" + index : ""));
		log.info("  " + selector.toString());
		log.info(" - BaseClusterer(" + options.baseAlgorithm + "): " + clusterer.getClass().getSimpleName());
		log.info("  " + clusterer.toString());

		// perform validation
		try {
			double[] scores = new double[kCount];
			long startMillis = System.currentTimeMillis();
			// selectK fills scores with one value per k and returns the selected k values.
			int[] selectedK = selector.selectK(corpus, scores);
			// Elapsed time is truncated to whole seconds, so a run of 1.9 s reports 0.
			long elapsedSecs = (long) ((System.currentTimeMillis() - startMillis) / 1000d);
			log.info("* Validation time: " + elapsedSecs + " secs");
			log.info("* Selected: K=" + Arrays.toString(selectedK) + " : " + DoubleArrays.toString(scores));
			return true;
		} catch (Exception e) {
			log.severe("Validation procedure failed: " + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	public static void main(String[] args) {
		StabilityTool tool = new StabilityTool();
		// Thanks to short-circuit evaluation, run is only attempted after a successful init, and
		// either failure ends the process with exit code 1.
		if (!tool.init(args) || !tool.run())
			System.exit(1);
	}
}
