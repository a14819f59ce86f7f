package core.clustering.hierarchical;

import core.metrics.cluster.InterClusterSimilarity;
import core.metrics.cluster.Linkage;
import core.metrics.kernel.KernelFunction;

/**
 * Agglomerative clustering of the objects of a kernel, with the kernel values as the object
 * similarities of the linkage.
 */
public class KernelAgglomerativeClusterer extends AgglomerativeClusterer {

	protected KernelFunction kernel;

	public KernelAgglomerativeClusterer(KernelFunction kernel, Linkage linkage, int k) {
		super(new InterClusterSimilarity(kernel.getMatrix(), linkage), k);
		this.kernel = kernel;
	}

	public KernelFunction getKernel() {
		return kernel;
	}
}
