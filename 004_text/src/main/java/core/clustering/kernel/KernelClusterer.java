package core.clustering.kernel;

import core.clustering.Clusterer;
import core.metrics.kernel.KernelFunction;

/**
 * A clusterer that compares objects only through a kernel over them.
 */
public interface KernelClusterer extends Clusterer {

	public void setKernel(KernelFunction kernel);

	public KernelFunction getKernel();
}
