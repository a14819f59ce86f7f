package core.validation.internal;

import core.clustering.Clustering;
import core.clustering.util.ClusterUtils;
import core.validation.Objective;
import core.validation.ValidationIndex;

import java.util.Arrays;

import matrix.SymMatrix;

/**
 * C-index (S - S_min) / (S_max - S_min): S is the sum of the distances of the l pairs of objects
 * in the same cluster, S_min and S_max the sums of the l smallest and l largest distances over
 * all pairs of assigned objects. It is 0 when S_max = S_min. Lower is better.
 */
public class CIndex implements ValidationIndex {

	protected SymMatrix dist;

	/**
	 * @param dist the n x n distances between the objects.
	 */
	public CIndex(SymMatrix dist) {
		this.dist = dist;
	}

	public double validate(Clustering clustering) {
		int[] membership = ClusterUtils.getObjectMembership(clustering);
		int n = 0;
		for (int c : membership) {
			if (c >= 0) n++;
		}
		double[] all = new double[n * (n - 1) / 2];
		double within = 0;
		int pairs = 0, t = 0;
		for (int j = 0; j < membership.length; j++) {
			for (int i = 0; i < j; i++) {
				if (membership[i] < 0 || membership[j] < 0) continue;
				all[t++] = dist.getQuick(i, j);
				if (membership[i] == membership[j]) {
					within += dist.getQuick(i, j);
					pairs++;
				}
			}
		}
		Arrays.sort(all);
		double min = 0, max = 0;
		for (int p = 0; p < pairs; p++) {
			min += all[p];
			max += all[all.length - 1 - p];
		}
		return (max > min) ? (within - min) / (max - min) : 0;
	}

	public Objective getObjective() {
		return Objective.MINIMIZE;
	}
}
