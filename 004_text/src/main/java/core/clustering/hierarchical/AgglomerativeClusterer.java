package core.clustering.hierarchical;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;
import core.metrics.cluster.InterClusterMetric;

/**
 * Agglomerative clustering: every object starts in a cluster of its own, and the two most similar
 * clusters under the inter-cluster metric are merged until k clusters remain. Ties go to the
 * clusters of lower index. The metric's similarity matrix must cover the objects of the dataset.
 */
public class AgglomerativeClusterer implements Clusterer {

	protected InterClusterMetric metric;
	protected int k;

	public AgglomerativeClusterer(InterClusterMetric metric, int k) {
		this.metric = metric;
		this.k = k;
	}

	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		int[] objects = new int[dataset.size()];
		for (int i = 0; i < objects.length; i++) objects[i] = i;
		return new HardClustering(dataset, k, merge(objects));
	}

	/**
	 * Merges the given objects, each starting in a cluster of its own, until k clusters remain.
	 * @return the cluster (0 to k-1) of each of the given objects, in their order.
	 */
	protected int[] merge(int[] objects) throws ClusteringException {
		int m = objects.length;
		if (k < 1 || m < k) throw new ClusteringException("Cannot find " + k + " clusters in " + m + " objects");
		double[][] links = new double[m][m];
		int[] sizes = new int[m], cluster = new int[m], best = new int[m];
		boolean[] active = new boolean[m];
		for (int a = 0; a < m; a++) {
			for (int b = a; b < m; b++) links[a][b] = links[b][a] = metric.link(objects[a], objects[b]);
			sizes[a] = 1;
			cluster[a] = a;
			active[a] = true;
		}
		for (int a = 0; a < m; a++) best[a] = mostSimilar(a, links, sizes, active);
		for (int clusters = m; clusters > k; clusters--) {
			int a = -1;
			for (int c = 0; c < m; c++) {
				if (active[c] && (a < 0 || similarity(c, best[c], links, sizes) > similarity(a, best[a], links, sizes))) a = c;
			}
			// merge cluster b into cluster a
			int b = best[a];
			links[a][a] = metric.merge(metric.merge(links[a][a], links[a][b]), metric.merge(links[a][b], links[b][b]));
			for (int c = 0; c < m; c++) {
				if (active[c] && c != a && c != b) links[a][c] = links[c][a] = metric.merge(links[a][c], links[b][c]);
				if (cluster[c] == b) cluster[c] = a;
			}
			sizes[a] += sizes[b];
			active[b] = false;
			for (int c = 0; c < m; c++) {
				if (!active[c]) continue;
				if (c == a || best[c] == a || best[c] == b) {
					best[c] = mostSimilar(c, links, sizes, active);
				} else if (similarity(c, a, links, sizes) > similarity(c, best[c], links, sizes)) {
					best[c] = a;
				}
			}
		}
		// number the remaining clusters 0 to k-1
		int[] label = new int[m];
		for (int c = 0, next = 0; c < m; c++) {
			if (active[c]) label[c] = next++;
		}
		int[] membership = new int[m];
		for (int i = 0; i < m; i++) membership[i] = label[cluster[i]];
		return membership;
	}

	/**
	 * @return the link of two groups of objects, folded over all pairs of their objects.
	 */
	protected double link(int[] as, int[] bs) {
		double link = 0;
		for (int i = 0; i < as.length; i++) {
			for (int j = 0; j < bs.length; j++) {
				double ij = metric.link(as[i], bs[j]);
				link = (i == 0 && j == 0) ? ij : metric.merge(link, ij);
			}
		}
		return link;
	}

	private double similarity(int a, int b, double[][] links, int[] sizes) {
		return metric.similarity(links[a][b], links[a][a], links[b][b], sizes[a], sizes[b]);
	}

	private int mostSimilar(int a, double[][] links, int[] sizes, boolean[] active) {
		int best = -1;
		for (int c = 0; c < links.length; c++) {
			if (active[c] && c != a && (best < 0 || similarity(a, c, links, sizes) > similarity(a, best, links, sizes))) best = c;
		}
		return best;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " metric=" + metric + ")";
	}
}
