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
import core.metrics.similarity.SimilarityMetric;

import java.util.List;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;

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
		// the clusters are the objects of the meta-clustering, described by the objects they hold
		SparseRowMatrix H = new SparseRowMatrix(n, clusters, members.size());
		for (int[] row : numbers) {
			for (int i = 0; i < n; i++) {
				if (row[i] >= 0) H.set(i, row[i], 1);
			}
		}
		Dataset memberClusters = new ColDataset(dataset.getDatasetId(), H);
		// with these 0/1 vectors, the dot product of two clusters counts their shared objects and
		// the squared length of each is its size
		SymMatrix J = new SimilarityMetric() {
			@Override
			public double similarity(double shared, double sizeA, double sizeB) {
				return shared / (sizeA + sizeB - shared);
			}
		}.buildSimilarityMatrix(memberClusters);
		Clustering meta = new AgglomerativeClusterer(new InterClusterSimilarity(J, Linkage.AVERAGE), k).findClusters(memberClusters);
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
