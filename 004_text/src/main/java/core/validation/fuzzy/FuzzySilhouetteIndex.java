package core.validation.fuzzy;

import core.clustering.Clustering;
import core.clustering.util.ClusterUtils;
import core.metrics.similarity.DotProduct;
import core.validation.Objective;
import core.validation.ValidationIndex;
import core.validation.internal.SimSilhouetteIndex;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;

/**
 * Fuzzy silhouette: the mean of the crisp silhouettes s_j of the objects, each weighted by
 * u_pj - u_qj, the difference of its largest and second largest cluster weights. Silhouettes use
 * the Euclidean distances between the objects of the clustering's dataset, with each object in
 * its cluster of largest weight. A hard clustering gives the mean silhouette. Higher is better.
 */
public class FuzzySilhouetteIndex implements ValidationIndex {

	public double validate(Clustering clustering) {
		SymMatrix D = new DotProduct().buildDistanceMatrix(clustering.getDataset());
		double[] d = D.getData();
		for (int t = 0; t < d.length; t++) d[t] = Math.sqrt(Math.max(0, d[t]));
		double[] s = SimSilhouetteIndex.silhouettes(D, ClusterUtils.toHardClustering(clustering), false);
		DenseMatrix U = ClusterUtils.getObjectWeights(clustering);
		double sum = 0, weights = 0;
		for (int j = 0; j < s.length; j++) {
			if (Double.isNaN(s[j])) continue;
			double first = 0, second = 0;
			for (int c = 0; c < U.columns(); c++) {
				double u = U.getQuick(j, c);
				if (u > first) {
					second = first;
					first = u;
				} else if (u > second) {
					second = u;
				}
			}
			sum += (first - second) * s[j];
			weights += first - second;
		}
		return (weights > 0) ? sum / weights : 0;
	}

	public Objective getObjective() {
		return Objective.MAXIMIZE;
	}
}
