package core.validation.internal;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.metrics.cluster.InterClusterMeasure;
import core.metrics.cluster.IntraClusterMeasure;
import core.validation.ValidationIndex;

import matrix.dense.DenseMatrix;

/**
 * An index computed from the spread of each cluster and the separation of each pair of clusters.
 */
abstract class SpreadSeparationIndex implements ValidationIndex {

	protected IntraClusterMeasure intra;
	protected InterClusterMeasure inter;

	protected SpreadSeparationIndex(IntraClusterMeasure intra, InterClusterMeasure inter) {
		this.intra = intra;
		this.inter = inter;
	}

	public double validate(Clustering clustering) {
		HardClustering hard = ClusterUtils.toHardClustering(clustering);
		return validate(hard.getClusterSizes(), intra.evaluate(hard), inter.evaluate(hard));
	}

	/**
	 * @return the index of clusters of the given sizes, spreads and separations.
	 */
	protected abstract double validate(int[] sizes, double[] spread, DenseMatrix separation);
}
