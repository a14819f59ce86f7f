/*
 * Shuffles the object indices, clusters a prefix of them with the inherited merge, groups the
 * sample by cluster, then places every remaining object by the metric's similarity between it
 * alone and each fixed sample cluster.
 */
package core.clustering.hierarchical;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.init.InitRandomClusters;
import core.data.Dataset;
import core.metrics.cluster.InterClusterMetric;

import java.util.Random;

/**
 * Buckshot clustering: agglomerative clustering of a random sample of about sqrt(k n) objects
 * into k clusters, after which every other object joins the sample cluster it is most similar to
 * under the same inter-cluster metric.
 */
public class BuckshotClusterer extends AgglomerativeClusterer {

	protected Random random = new Random();

	public BuckshotClusterer(InterClusterMetric metric, int k) {
		super(metric, k);
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		int n = dataset.size();
		int[] order = new int[n];
		for (int i = 0; i < n; i++) order[i] = i;
		InitRandomClusters.shuffle(order, random);
		// Sample size is min(n, max(k, floor(sqrt(k n)))), e.g. k=4, n=100 gives 20; with k=10,
		// n=5 it is 5, and merge throws.
		int[] sample = new int[Math.min(n, Math.max(k, (int) Math.sqrt((double) k * n)))];
		System.arraycopy(order, 0, sample, 0, sample.length);
		int[] sampleMembership = merge(sample);
		int[][] members = new int[k][];
		int[] sizes = new int[k];
		for (int c : sampleMembership) sizes[c]++;
		for (int c = 0; c < k; c++) members[c] = new int[sizes[c]];
		int[] membership = new int[n];
		for (int i = 0; i < sample.length; i++) {
			int c = sampleMembership[i];
			// Each cluster's array fills from its end, counting sizes back to zero.
			members[c][--sizes[c]] = sample[i];
			membership[sample[i]] = c;
		}
		double[] selfLinks = new double[k];
		// Sample clusters never grow, so their self links are computed once.
		for (int c = 0; c < k; c++) selfLinks[c] = link(members[c], members[c]);
		for (int p = sample.length; p < n; p++) {
			int[] object = {order[p]};
			double self = link(object, object), best = Double.NEGATIVE_INFINITY;
			for (int c = 0; c < k; c++) {
				double s = metric.similarity(link(object, members[c]), self, selfLinks[c], 1, members[c].length);
				// Strict comparison keeps the lowest-index cluster on ties.
				if (s > best) {
					best = s;
					membership[order[p]] = c;
				}
			}
		}
		return new HardClustering(dataset, k, membership);
	}
}
