package core.clustering.util;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.init.ClusterInitialization;
import core.clustering.init.InitRandomClusters;
import core.data.Dataset;

/**
 * Base of the iterative clusterers: holds k, the initialization strategy, the maximum number of
 * iterations and an optional sampling mask. Objects whose mask entry is false are left out of the
 * clustering and stay unassigned.
 */
public abstract class DefaultSamplingClusterer implements IterativeClusterer {

	public static final int DEFAULT_MAX_ITERATIONS = 100;

	protected int k;
	protected ClusterInitialization initStrategy = new InitRandomClusters();
	protected int maxIterations = DEFAULT_MAX_ITERATIONS;
	protected boolean[] mask;
	protected int lastIterationCount;

	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		checkInput(dataset);
		lastIterationCount = 0;
		return refine(dataset, initStrategy.initialize(dataset, k, mask));
	}

	/**
	 * @throws ClusteringException if the mask does not fit the dataset or k is below 1.
	 */
	protected void checkInput(Dataset dataset) throws ClusteringException {
		if (mask != null && mask.length != dataset.size()) {
			throw new ClusteringException("Sampling mask of size " + mask.length + " does not match " + dataset.size() + " objects");
		}
		if (k < 1) throw new ClusteringException("Invalid number of clusters: k=" + k);
	}

	/**
	 * Improves the initial clustering, counting iterations in lastIterationCount.
	 * @param initial k clusters of the sampled objects.
	 */
	protected abstract Clustering refine(Dataset dataset, HardClustering initial) throws ClusteringException;

	/**
	 * Gives each empty cluster the object that fits its own cluster worst, taken from a cluster of
	 * more than one object.
	 * @param fit how well each object fits its cluster; higher is better.
	 * @return true if an object moved.
	 */
	protected static boolean fillEmptyClusters(HardClustering clustering, double[] fit) {
		int[] membership = clustering.getMembership();
		int[] sizes = clustering.getClusterSizes();
		boolean moved = false;
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] > 0) continue;
			int worst = -1;
			for (int i = 0; i < membership.length; i++) {
				if (membership[i] >= 0 && sizes[membership[i]] > 1 && (worst < 0 || fit[i] < fit[worst])) worst = i;
			}
			if (worst < 0) break;
			sizes[membership[worst]]--;
			sizes[c]++;
			membership[worst] = c;
			moved = true;
		}
		return moved;
	}

	/**
	 * @return true if the object takes part in the clustering.
	 */
	protected boolean isSampled(int objectIndex) {
		return mask == null || mask[objectIndex];
	}

	public void setK(int k) {
		this.k = k;
	}

	public int getK() {
		return k;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public void setInitStrategy(ClusterInitialization initStrategy) {
		this.initStrategy = initStrategy;
	}

	public ClusterInitialization getInitStrategy() {
		return initStrategy;
	}

	/**
	 * @param mask true for each object to cluster; null clusters all objects.
	 */
	public void setMask(boolean[] mask) {
		this.mask = mask;
	}

	/**
	 * @return the number of iterations of the last run.
	 */
	public int getLastIterationCount() {
		return lastIterationCount;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
