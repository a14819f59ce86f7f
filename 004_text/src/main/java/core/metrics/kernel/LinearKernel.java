package core.metrics.kernel;

import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import matrix.SymMatrix;

/**
 * Kernel whose values are the similarities of the objects under a metric, for example the dot
 * products or the cosines of the object vectors.
 */
public class LinearKernel extends KernelFunction {

	/**
	 * @param K the kernel matrix, kept (not copied), so changes to either are shared.
	 */
	public LinearKernel(Dataset dataset, SymMatrix K) {
		super(dataset, K);
	}

	/**
	 * Builds the kernel matrix of the similarities of all objects under the metric.
	 */
	public LinearKernel(Dataset dataset, SimilarityMetric metric) {
		this(dataset, metric.buildSimilarityMatrix(dataset));
	}
}
