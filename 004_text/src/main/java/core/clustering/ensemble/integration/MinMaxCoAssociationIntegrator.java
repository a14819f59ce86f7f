package core.clustering.ensemble.integration;

import core.metrics.cluster.InterClusterMetric;
import core.metrics.cluster.InterClusterMinMax;

import matrix.SymMatrix;

/**
 * Evidence accumulation with min-max linkage: agglomerative clustering of the co-association
 * matrix of the members (as in HierCoAssociationIntegrator) that merges the clusters A and B of
 * largest s(A,B) / (s(A,A) s(B,B)), s summing the co-associations of their objects.
 */
public class MinMaxCoAssociationIntegrator extends HierCoAssociationIntegrator {

	public MinMaxCoAssociationIntegrator(int k) {
		super(k, null);
	}

	@Override
	protected InterClusterMetric metric(SymMatrix coAssociation) {
		return new InterClusterMinMax(coAssociation);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + ")";
	}
}
