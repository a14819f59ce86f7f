package core.validation.internal;

import core.metrics.cluster.InterClusterMeasure;
import core.metrics.cluster.IntraClusterMeasure;
import core.validation.Objective;

import matrix.dense.DenseMatrix;

/**
 * Generalised Dunn index: the smallest distance between two clusters over the largest spread of
 * a cluster, by the given measures. Empty clusters are left out. Higher is better.
 */
public class DunnIndex extends SpreadSeparationIndex {

	public DunnIndex(IntraClusterMeasure intra, InterClusterMeasure inter) {
		super(intra, inter);
	}

	@Override
	protected double validate(int[] sizes, double[] spread, DenseMatrix separation) {
		double maxSpread = 0, minSeparation = Double.POSITIVE_INFINITY;
		for (int a = 0; a < sizes.length; a++) {
			if (sizes[a] == 0) continue;
			maxSpread = Math.max(maxSpread, spread[a]);
			for (int b = a + 1; b < sizes.length; b++) {
				if (sizes[b] > 0) minSeparation = Math.min(minSeparation, separation.getQuick(a, b));
			}
		}
		return minSeparation / maxSpread;
	}

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}
}
