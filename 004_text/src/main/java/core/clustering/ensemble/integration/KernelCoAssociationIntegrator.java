package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Integrator;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.data.Dataset;
import core.metrics.kernel.LinearKernel;

import java.util.List;

import matrix.SymMatrix;

/**
 * Kernel k-means on the co-association matrix of the members (see HierCoAssociationIntegrator)
 * taken as the kernel matrix of the objects. The adjusted kernel k-means is used, because the unit
 * diagonal of the matrix would hold plain kernel k-means in its initial clusters. Of DEFAULT_STARTS
 * runs from random clusters, the one of least kernel k-means objective is kept, i.e. of largest
 * sum over the clusters of the co-associations of their pairs of objects divided by their size.
 */
public class KernelCoAssociationIntegrator implements Integrator {

	public static final int DEFAULT_STARTS = 10;

	protected int k;

	public KernelCoAssociationIntegrator(int k) {
		this.k = k;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		SymMatrix C = HierCoAssociationIntegrator.coAssociation(dataset.size(), members);
		AdjustedKernelKMeans kkm = new AdjustedKernelKMeans(new LinearKernel(dataset, C), k);
		HardClustering best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int start = 0; start < DEFAULT_STARTS; start++) {
			HardClustering clustering = (HardClustering) kkm.findClusters(dataset);
			int[] membership = clustering.getMembership(), sizes = clustering.getClusterSizes();
			double score = 0;
			for (int i = 0; i < membership.length; i++) {
				for (int j = 0; j < membership.length; j++) {
					if (membership[i] >= 0 && membership[i] == membership[j]) score += C.getQuick(i, j) / sizes[membership[i]];
				}
			}
			if (score > bestScore) {
				best = clustering;
				bestScore = score;
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " starts=" + DEFAULT_STARTS + ")";
	}
}
