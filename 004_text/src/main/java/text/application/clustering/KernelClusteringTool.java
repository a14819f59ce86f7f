/*
 * Builds a kernel matrix from a corpus with known classes, clusters it with one of six
 * kernel-based algorithms, and logs per-index accuracy over several runs. processCorpus turns the
 * KernelClusteringOptions into a KernelFunction and may shift its matrix. It then creates the
 * Clusterer, gives it an iteration cap and random initialisation when it is a KernelKMeans, and
 * calls evaluateAccuracy. Clustering or validation errors are logged and turned into a false
 * return.
 */
package text.application.clustering;

import core.clustering.Clusterer;
import core.clustering.ClusteringException;
import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.clustering.kernel.NCutKernelKMeans;
import core.clustering.spectral.KSSCClusterer;
import core.clustering.spectral.SpectralKernelKMeans;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.KernelUtils;
import core.metrics.similarity.DotProduct;
import core.validation.ValidationException;

import matrix.dense.DenseVector;
import matrix.util.MatrixUtils;
import matrix.util.VectorUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class KernelClusteringTool extends AbstractClusteringTool 
{
	/**
	 * LIN builds the kernel from plain dot products, while COS and any unlisted value build it
	 * from the tool's configured metric.
	 */
	enum KernelOption {
		LIN, 	// linear kernel
		COS 	// cosine kernel
	};
	enum ClusteringOption {
		KKM, 	// normal k-means on the kernel
		WKKM, 	// weighted k-means kernel clusterer
		AA,		// adjusted assignment function kernel clusterer
		SKKM, 	// spectral (unweighted) kernel k-means
		SWKKM, 	// spectral (weighted) kernel k-means
		KSSC 
	};

	// default settings
	protected static final KernelOption DEFAULT_FUNCTION = KernelOption.COS; 
	protected static final ClusteringOption DEFAULT_ALGORITHM = ClusteringOption.KKM; 
	protected static final boolean DEFAULT_APPLY_DIAGONAL_SHIFT = false; 

	public static final int DEFAULT_MAX_ITERATIONS = 100;

	public KernelClusteringTool() 
	{
		super("cluster-kernel");
	}

	@Override
	public boolean init(String[] args) 
	{
		options = new KernelClusteringOptions();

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

		KernelClusteringOptions opt = (KernelClusteringOptions)options;

		KernelFunction kernel = null;
		switch (opt.kernelFunction)
		{
			case LIN: kernel = new LinearKernel(corpus, new DotProduct()); break;
			case COS: 
			default: kernel = new LinearKernel(corpus, metric); break;
		}
		// The zero-trace shift changes the kernel matrix in place before any clusterer sees it.
		// WKKM and SWKKM are excluded: WKKM gets the flag through setApplyShift instead, while
		// SWKKM receives neither.
		if (opt.applyDiagonalShift && !(opt.algorithm == ClusteringOption.WKKM || 
						opt.algorithm == ClusteringOption.SWKKM))
		{
			log.fine("Applying zero-trace diagonal shift to kernel matrix...");
			KernelUtils.applyZeroTraceShift(kernel.getMatrix());
		}

		log.fine("Constructed kernel matrix: "+kernel);
		// These statistics are computed after any shift, so they describe the matrix the clusterer
		// will use.
		if (opt.debug)
			log.info("Initial kernel matrix statistics: "+MatrixUtils.toStatString(kernel.getMatrix())+
					" ratio="+String.format("%.2f", MatrixUtils.diagonalRatio(kernel.getMatrix())));

		// Any requested k below 2 falls back to the number of natural classes. For example, k=0 on
		// a 4-class corpus gives k=4.
		int k = opt.k > 1 ? opt.k : naturalK;

		String filePrefix = k + "." + opt.algorithm.toString().toLowerCase();
		if (opt.applyDiagonalShift) filePrefix += "_s";

		Clusterer clusterer;
		switch (opt.algorithm)
		{
			case WKKM:
			{
				NCutKernelKMeans ncutkkmeans = new NCutKernelKMeans(kernel, k);
				ncutkkmeans.setApplyShift(opt.applyDiagonalShift);
				clusterer = ncutkkmeans;
				break;
			}
			case AA: 
				clusterer = new AdjustedKernelKMeans(kernel, k); 
				break;
			case SKKM: 
				// The boolean chooses the unweighted (SKKM) or weighted (SWKKM) spectral variant.
				clusterer = new SpectralKernelKMeans(kernel, k, false);
				break;
			case SWKKM:
				clusterer = new SpectralKernelKMeans(kernel, k, true);
				break;
			case KSSC:
				clusterer = new KSSCClusterer(kernel, k);
				break;
			case KKM:
			// KKM and any unlisted value fall through to plain KernelKMeans.
			default:
				clusterer = new KernelKMeans(kernel, k);
				break;
		}

		// Only clusterers that are KernelKMeans instances receive the iteration cap and random
		// initial clusters here. The others keep their own settings, and -m is read nowhere else.
		if (clusterer instanceof KernelKMeans) 
		{
			((KernelKMeans)clusterer).setMaxIterations(opt.maxIterations);
			((KernelKMeans)clusterer).setInitStrategy(new InitRandomClusters());
		}

		if (opt.debug)
			log.info("Using kernel clusterer("+opt.algorithm+") - "+clusterer.toString());
		else
			log.info("Using kernel clusterer - "+opt.algorithm);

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

		// Each result vector holds one score per run for one validation index. It is logged as the
		// upper-cased index class name with its mean and deviation.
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

	/**
	 * runs is not set by this tool's init, so its default comes from ClusteringOptions. validate
	 * requires both runs and maxIterations to be at least 1.
	 */
	class KernelClusteringOptions extends ClusteringOptions {
		@Option(name="-m", usage="Maximum number of iterations for each run of the clustering procedure (default="+DEFAULT_MAX_ITERATIONS+")")
		protected int maxIterations = DEFAULT_MAX_ITERATIONS;

		@Option(name="-a", metaVar="ALGORITHM", usage="Kernel clustering algorithm")
		protected ClusteringOption algorithm = DEFAULT_ALGORITHM;
		@Option(name="-f", metaVar="FUNCTION", usage="Kernel function")
		protected KernelOption kernelFunction = DEFAULT_FUNCTION;
		@Option(name="--shift", usage="Apply a zero-trace diagonal shift to the kernel matrix")
		protected boolean applyDiagonalShift = DEFAULT_APPLY_DIAGONAL_SHIFT;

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

		KernelClusteringTool instance = new KernelClusteringTool();

		// run is skipped when init fails, and either failure exits with status 1.
		if (!instance.init(args) || !instance.run()) {
			System.exit(1);
		}
	}
}
