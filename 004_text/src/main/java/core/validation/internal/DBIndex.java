package core.validation.internal;

import core.metrics.cluster.InterClusterMeasure;
import core.metrics.cluster.IntraClusterMeasure;
import core.validation.Objective;

import matrix.dense.DenseMatrix;

/**
 * Davies-Bouldin index: the mean over clusters i of the largest (S_i + S_j) / M_ij over the other
 * clusters j, with S the spread of a cluster and M the distance between two clusters (infinite
 * for M = 0). Empty clusters are left out. Lower is better.
 */
public class DBIndex extends SpreadSeparationIndex {

	public DBIndex(IntraClusterMeasure intra, InterClusterMeasure inter) {
		super(intra, inter);
	}

	@Override
	protected double validate(int[] sizes, double[] spread, DenseMatrix separation) {
		double sum = 0;
		int count = 0;
		for (int a = 0; a < sizes.length; a++) {
			if (sizes[a] == 0) continue;
			double worst = 0;
			for (int b = 0; b < sizes.length; b++) {
				if (b == a || sizes[b] == 0) continue;
				// clusters at distance 0 cannot be told apart: the worst ratio
				double m = separation.getQuick(a, b);
				worst = Math.max(worst, (m > 0) ? (spread[a] + spread[b]) / m : Double.POSITIVE_INFINITY);
			}
			sum += worst;
			count++;
		}
		return sum / count;
	}

	public Objective getObjective() {
		return Objective.MINIMIZE;
	}
}
