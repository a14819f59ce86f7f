package core.clustering.spectral;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.SoftBiclustering;
import core.clustering.nmf.EuclideanNMFClusterer;
import core.data.Dataset;

/**
 * Refined soft spectral co-clustering: the soft biclustering of SSCClusterer starts a
 * non-negative factorization A ~ W H' of the feature x object matrix A, W the feature weights and
 * H the object weights, which the Euclidean updates of EuclideanNMFClusterer refine; that
 * clusterer also turns W and H into the term weights and the document memberships of the soft
 * biclustering. getClusterer()
 * returns it, so the maximum number of iterations set there bounds the refinement.
 */
public class RSSCClusterer extends SSCClusterer {

	protected EuclideanNMFClusterer refiner;

	public RSSCClusterer(int k) {
		super(k);
		refiner = new EuclideanNMFClusterer(k);
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		return refiner.refine(dataset, (SoftBiclustering) super.findClusters(dataset));
	}

	/**
	 * @return the refining factorization.
	 */
	@Override
	public EuclideanNMFClusterer getClusterer() {
		return refiner;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + decomposition + " clusterer=" + clusterer + " refiner=" + refiner + ")";
	}
}
