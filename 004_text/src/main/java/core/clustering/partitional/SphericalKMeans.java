package core.clustering.partitional;

import core.clustering.HardClustering;
import core.metrics.similarity.DotProduct;

import matrix.dense.DenseMatrix;
import matrix.util.Normalization;

/**
 * Spherical k-means for objects of unit length: centroids are scaled to unit length and objects
 * are compared with them by dot product.
 */
public class SphericalKMeans extends KMeans {

	public SphericalKMeans() {
		super(new DotProduct());
	}

	@Override
	protected DenseMatrix centroids(HardClustering clustering) {
		return (DenseMatrix) Normalization.normalizeColumnL2(super.centroids(clustering));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
