package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.EnsembleClusterer;
import core.clustering.ensemble.Integrator;
import core.data.Dataset;
import core.validation.external.ExternalValidationIndex;

import java.util.List;

import matrix.SymMatrix;

/**
 * Median partition: the member that agrees most with the others, i.e. the one with the largest
 * sum of index values against all other members (pairs without shared objects count 0). Its
 * number of clusters is kept. Objects the chosen member leaves out join its cluster with the
 * largest mean co-association to them (see HierCoAssociationIntegrator).
 */
public class MedianPartitionIntegrator implements Integrator {

	protected ExternalValidationIndex index;

	public MedianPartitionIntegrator(ExternalValidationIndex index) {
		this.index = index;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		double[] scores = EnsembleClusterer.agreementSums(index, members);
		int best = 0;
		for (int a = 1; a < scores.length; a++) {
			if (scores[a] > scores[best]) best = a;
		}
		HardClustering median = members.get(best);
		int k = median.size();
		int[] membership = median.getMembership().clone(), sizes = median.getClusterSizes();
		SymMatrix C = null;
		for (int i = 0; i < membership.length; i++) {
			if (membership[i] >= 0) continue;
			if (C == null) C = HierCoAssociationIntegrator.coAssociation(membership.length, members);
			double[] sums = new double[k];
			for (int j = 0; j < membership.length; j++) {
				int c = median.getMembership()[j];
				if (c >= 0) sums[c] += C.getQuick(i, j);
			}
			for (int c = 0; c < k; c++) {
				if (sizes[c] > 0 && (membership[i] < 0 || sums[c] / sizes[c] > sums[membership[i]] / sizes[membership[i]])) membership[i] = c;
			}
		}
		return new HardClustering(dataset, k, membership);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (index=" + index + ")";
	}
}
