package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.Integrator;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.data.Dataset;
import core.metrics.kernel.LinearKernel;

import java.util.List;

/**
 * Kernel k-means (from random clusters) on the co-association matrix of the members (see
 * HierCoAssociationIntegrator) taken as the kernel matrix of the objects. The adjusted kernel
 * k-means is used, because the unit diagonal of the matrix would hold plain kernel k-means in its
 * initial clusters.
 */
public class KernelCoAssociationIntegrator implements Integrator {

	protected int k;

	public KernelCoAssociationIntegrator(int k) {
		this.k = k;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		LinearKernel kernel = new LinearKernel(dataset, HierCoAssociationIntegrator.coAssociation(dataset.size(), members));
		return new AdjustedKernelKMeans(kernel, k).findClusters(dataset);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + ")";
	}
}
