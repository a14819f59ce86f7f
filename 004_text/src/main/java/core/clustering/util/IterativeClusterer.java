package core.clustering.util;

import core.clustering.init.ClusterInitialization;

/**
 * A fixed-k clusterer that improves an initial clustering over a bounded number of iterations.
 */
public interface IterativeClusterer extends FixedKClusterer {

	public void setMaxIterations(int maxIterations);

	/**
	 * @param init the strategy that gives the initial clustering of each run.
	 */
	public void setInitStrategy(ClusterInitialization init);
}
