/*
 * Builds a starting partition from a given clustering: the prior is hardened, checked against the
 * dataset size and against k, then its memberships are copied for the objects the mask keeps.
 */
package core.clustering.init;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;

/**
 * Starts from a given clustering of the same objects (hardened if soft), for example to refine
 * the result of another algorithm.
 */
public class InitPrior implements ClusterInitialization {

	protected Clustering prior;

	public InitPrior(Clustering prior) {
		this.prior = prior;
	}

	public HardClustering initialize(Dataset dataset, int k, boolean[] mask) throws ClusteringException {
		int[] membership = ClusterUtils.toHardClustering(prior).getMembership();
		if (membership.length != dataset.size()) {
			throw new ClusteringException("Prior clustering of " + membership.length + " objects does not match " + dataset.size() + " objects");
		}
		HardClustering clustering = new HardClustering(dataset, k);
		for (int i = 0; i < membership.length; i++) {
			// This check covers every object, masked or not, so a masked-out object with cluster k
			// or above still throws.
			if (membership[i] >= k) throw new ClusteringException("Prior clustering has more than " + k + " clusters");
			// Objects the mask leaves out are not copied from the prior.
			if (mask == null || mask[i]) clustering.assign(i, membership[i]);
		}
		return clustering;
	}

	@Override
	public String toString() {
		// Reports the prior's own cluster count, which may differ from the k passed to initialize.
		return getClass().getSimpleName() + " (k=" + prior.size() + ")";
	}
}
