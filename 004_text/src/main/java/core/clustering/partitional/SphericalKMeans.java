package core.clustering.partitional;

import core.clustering.HardClustering;
import core.metrics.similarity.DotProduct;

import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;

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
		DenseMatrix C = super.centroids(clustering);
		double[] norms = MatrixUtils.columnL2Norm(C);
		for (int c = 0; c < norms.length; c++) {
			for (int f = 0; f < C.rows(); f++) {
				if (norms[c] > 0) C.setQuick(f, c, C.getQuick(f, c) / norms[c]);
			}
		}
		return C;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
