package core.clustering.hierarchical;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.init.InitForgy;
import core.clustering.partitional.KMeans;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;

/**
 * Bisecting k-means: all objects start in one cluster, and a selected cluster is split in two by
 * k-means with k=2 until there are k clusters. Each split starts from the initialization strategy,
 * by default two random objects of the cluster as seeds (Forgy). The cluster split is the largest
 * one, or the least cohesive one: that with the lowest mean similarity of its objects to its
 * centroid. Clusters of one object are never split. The iteration count is the total over all
 * splits.
 */
public class BisectingKMeans extends KMeans {

	public enum ClusterSelection { LARGEST, LEAST_COHESIVE }

	public static final ClusterSelection DEFAULT_CLUSTER_SELECTION = ClusterSelection.LARGEST;

	protected ClusterSelection selection;

	public BisectingKMeans(SimilarityMetric metric, int k, ClusterSelection selection) {
		super(metric, k);
		this.selection = selection;
		setInitStrategy(new InitForgy(metric));
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		checkInput(dataset);
		int[] membership = new int[dataset.size()];
		for (int i = 0; i < membership.length; i++) membership[i] = isSampled(i) ? 0 : -1;
		HardClustering clustering = new HardClustering(dataset, k, membership);
		int iterations = 0;
		for (int clusters = 1; clusters < k; clusters++) {
			int split = select(dataset, clustering);
			if (split < 0) throw new ClusteringException("Cannot find " + k + " clusters in " + clusters + " clusters of single objects");
			boolean[] part = new boolean[membership.length];
			for (int i = 0; i < part.length; i++) part[i] = (membership[i] == split);
			lastIterationCount = 0;
			int[] halves = ((HardClustering) refine(dataset, initStrategy.initialize(dataset, 2, part))).getMembership();
			iterations += lastIterationCount;
			for (int i = 0; i < halves.length; i++) {
				if (halves[i] == 1) membership[i] = clusters;
			}
		}
		lastIterationCount = iterations;
		return clustering;
	}

	/**
	 * @return the cluster to split next, or -1 if every cluster has a single object.
	 */
	protected int select(Dataset dataset, HardClustering clustering) {
		int[] sizes = clustering.getClusterSizes();
		double[] scores = new double[sizes.length];
		if (selection == ClusterSelection.LEAST_COHESIVE) {
			DenseMatrix S = metric.similarity(dataset, centroids(clustering));
			int[] membership = clustering.getMembership();
			for (int i = 0; i < membership.length; i++) {
				if (membership[i] >= 0) scores[membership[i]] -= S.getQuick(i, membership[i]) / sizes[membership[i]];
			}
		} else {
			for (int c = 0; c < sizes.length; c++) scores[c] = sizes[c];
		}
		int best = -1;
		for (int c = 0; c < sizes.length; c++) {
			if (sizes[c] > 1 && (best < 0 || scores[c] > scores[best])) best = c;
		}
		return best;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " selection=" + selection + " metric=" + metric + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
