package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Integrator;
import core.clustering.hierarchical.AgglomerativeClusterer;
import core.data.Dataset;
import core.metrics.cluster.InterClusterMetric;
import core.metrics.cluster.InterClusterSimilarity;
import core.metrics.cluster.Linkage;

import java.util.List;

import matrix.SymMatrix;

/**
 * Evidence accumulation: the co-association of two objects is the fraction of the members holding
 * both that put them in the same cluster (0 when no member holds both), and agglomerative
 * clustering with the given linkage over these similarities cuts the objects into k clusters.
 */
public class HierCoAssociationIntegrator implements Integrator {

	protected int k;
	protected Linkage linkage;

	public HierCoAssociationIntegrator(int k, Linkage linkage) {
		this.k = k;
		this.linkage = linkage;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		return new AgglomerativeClusterer(metric(coAssociation(dataset.size(), members)), k).findClusters(dataset);
	}

	/**
	 * @return the inter-cluster metric over the co-association matrix.
	 */
	protected InterClusterMetric metric(SymMatrix coAssociation) {
		return new InterClusterSimilarity(coAssociation, linkage);
	}

	/**
	 * @return the n x n co-association matrix of the members; its diagonal is 1 for each object
	 * some member holds.
	 */
	public static SymMatrix coAssociation(int n, List<HardClustering> members) {
		SymMatrix C = new SymMatrix(n);
		// the packed upper triangle: pairs together, and pairs held by each member
		double[] together = C.getData(), held = new double[together.length];
		for (HardClustering member : members) {
			int[] membership = member.getMembership();
			for (int j = 0, p = 0; j < n; j++) {
				for (int i = 0; i <= j; i++, p++) {
					if (membership[i] < 0 || membership[j] < 0) continue;
					held[p]++;
					if (membership[i] == membership[j]) together[p]++;
				}
			}
		}
		for (int p = 0; p < held.length; p++) {
			if (held[p] > 0) together[p] /= held[p];
		}
		return C;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " linkage=" + linkage + ")";
	}
}
