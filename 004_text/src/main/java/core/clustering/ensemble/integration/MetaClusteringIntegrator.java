package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.SoftClustering;
import core.clustering.ensemble.Integrator;
import core.clustering.hierarchical.AgglomerativeClusterer;
import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.cluster.InterClusterSimilarity;
import core.metrics.cluster.Linkage;

import java.util.List;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;

/**
 * Meta-clustering of the member clusters: the non-empty clusters of all members are compared by
 * the Jaccard similarity of their sets of objects, |A and B| / |A or B|, and average-link
 * agglomerative clustering groups them into k meta-clusters. The weight of an object in a
 * meta-cluster is the fraction of the meta-cluster's member clusters that hold the object; the
 * result is the soft clustering of these weights, so each object goes to the meta-cluster that
 * holds it most often.
 */
public class MetaClusteringIntegrator implements Integrator {

	protected int k;

	public MetaClusteringIntegrator(int k) {
		this.k = k;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		int n = dataset.size(), clusters = 0;
		int[][] numbers = BipartiteIntegrator.clusterNumbers(members);
		for (int[] row : numbers) {
			for (int number : row) clusters = Math.max(clusters, number + 1);
		}
		// shared objects of each pair of clusters; the diagonal holds the cluster sizes
		SymMatrix J = new SymMatrix(clusters);
		for (int i = 0; i < n; i++) {
			for (int a = 0; a < numbers.length; a++) {
				for (int b = a; b < numbers.length; b++) {
					if (numbers[a][i] >= 0 && numbers[b][i] >= 0) J.add(numbers[a][i], numbers[b][i], 1);
				}
			}
		}
		double[] sizes = new double[clusters];
		for (int c = 0; c < clusters; c++) sizes[c] = J.getQuick(c, c);
		for (int a = 0; a < clusters; a++) {
			for (int b = a; b < clusters; b++) J.setQuick(a, b, J.getQuick(a, b) / (sizes[a] + sizes[b] - J.getQuick(a, b)));
		}
		// the clusters are the objects of the meta-clustering, described by the objects they hold
		DenseMatrix H = new DenseMatrix(n, clusters);
		for (int[] row : numbers) {
			for (int i = 0; i < n; i++) {
				if (row[i] >= 0) H.setQuick(i, row[i], 1);
			}
		}
		Clustering meta = new AgglomerativeClusterer(new InterClusterSimilarity(J, Linkage.AVERAGE), k).findClusters(new ColDataset(dataset.getDatasetId(), H));
		int[] metaCluster = ((HardClustering) meta).getMembership(), metaSizes = ((HardClustering) meta).getClusterSizes();
		DenseMatrix W = new DenseMatrix(n, k);
		for (int[] row : numbers) {
			for (int i = 0; i < n; i++) {
				if (row[i] >= 0) W.add(i, metaCluster[row[i]], 1.0 / metaSizes[metaCluster[row[i]]]);
			}
		}
		return new SoftClustering(dataset, W);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + ")";
	}
}
