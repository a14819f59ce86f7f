package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Integrator;
import core.clustering.init.InitOrthogonal;
import core.clustering.partitional.KMeans;
import core.clustering.spectral.SpectralClusterer;
import core.clustering.spectral.util.BipartiteDecomposition;
import core.data.ColDataset;
import core.data.Dataset;

import java.util.List;

import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixUtils;

/**
 * Hybrid bipartite graph of objects and member clusters: each object is linked to each member
 * cluster that holds it. The graph's cluster x object incidence matrix is embedded by the spectral
 * decomposition of bipartite graphs (BipartiteDecomposition, k singular vectors), and k-means
 * (cosine, orthogonal seeds) partitions the embedding into k parts. Without co-clustering only the
 * embedded objects are clustered; with it (bicc) the member clusters are clustered together with
 * the objects, as one partition of the whole graph, and each object keeps its part.
 */
public class BipartiteIntegrator implements Integrator {

	protected int k;
	protected boolean coCluster;

	/**
	 * @param coCluster true to cluster the member clusters together with the objects.
	 */
	public BipartiteIntegrator(int k, boolean coCluster) {
		this.k = k;
		this.coCluster = coCluster;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		int n = dataset.size(), clusters = 0;
		int[][] numbers = clusterNumbers(members);
		for (int[] row : numbers) {
			for (int number : row) clusters = Math.max(clusters, number + 1);
		}
		SparseRowMatrix A = new SparseRowMatrix(clusters, n);
		for (int[] row : numbers) {
			for (int i = 0; i < n; i++) {
				if (row[i] >= 0) A.set(row[i], i, 1);
			}
		}
		ColDataset graph = new ColDataset(dataset.getDatasetId(), A);
		KMeans kmeans = new KMeans(k);
		kmeans.setInitStrategy(new InitOrthogonal());
		BipartiteDecomposition decomposition = new BipartiteDecomposition(k);
		Clustering parts;
		if (coCluster) {
			parts = new SpectralClusterer(decomposition, kmeans).findClusters(graph);
		} else {
			DenseMatrix Z = decomposition.decompose(graph);
			// the embedded objects, after the clusters, as columns
			DenseMatrix V = MatrixUtils.buildTranspose(Z.viewSubmatrix(clusters, 0, n, Z.columns()));
			parts = kmeans.findClusters(new ColDataset(dataset.getDatasetId(), V));
		}
		return new HardClustering(dataset, k, ((HardClustering) parts).getMembership());
	}

	/**
	 * @return for each member and each object, the number of the object's cluster among the
	 * non-empty clusters of all members in turn; -1 for an unassigned object.
	 */
	static int[][] clusterNumbers(List<HardClustering> members) {
		int[][] numbers = new int[members.size()][];
		int next = 0;
		for (int m = 0; m < numbers.length; m++) {
			HardClustering member = members.get(m);
			int[] sizes = member.getClusterSizes(), first = new int[sizes.length];
			for (int c = 0; c < sizes.length; c++) first[c] = (sizes[c] > 0) ? next++ : -1;
			numbers[m] = new int[member.getMembership().length];
			for (int i = 0; i < numbers[m].length; i++) {
				int c = member.getMembership()[i];
				numbers[m][i] = (c < 0) ? -1 : first[c];
			}
		}
		return numbers;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " coCluster=" + coCluster + ")";
	}
}
