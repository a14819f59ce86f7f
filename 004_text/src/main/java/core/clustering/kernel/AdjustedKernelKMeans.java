package core.clustering.kernel;

import core.metrics.kernel.KernelFunction;

/**
 * Kernel k-means with an adjusted assignment function: an object is compared with the centroid
 * of its own cluster as that cluster would be without it, so its kernel value with itself no
 * longer pulls it towards the cluster it is in. Where the diagonal of the kernel matrix dominates,
 * plain kernel k-means keeps nearly every object where the initial partition put it; here objects
 * move by their similarity to the other members. A cluster of one object keeps it.
 */
public class AdjustedKernelKMeans extends KernelKMeans {

	public AdjustedKernelKMeans(KernelFunction kernel) {
		super(kernel);
	}

	public AdjustedKernelKMeans(KernelFunction kernel, int k) {
		super(kernel, k);
	}

	@Override
	protected double distance(double kii, double wi, double f, double s, double pairs, boolean own) {
		if (!own) return super.distance(kii, wi, f, s, pairs, false);
		if (s - wi <= 0) return Double.NEGATIVE_INFINITY;
		// remove the object from the sums of its cluster
		return super.distance(kii, wi, f - wi * kii, s - wi, pairs - 2 * wi * f + wi * wi * kii, false);
	}
}
