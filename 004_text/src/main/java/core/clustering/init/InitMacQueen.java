package core.clustering.init;

import core.clustering.HardClustering;
import core.data.Dataset;
import core.metrics.similarity.DotProduct;
import core.metrics.similarity.SimilarityMetric;

import matrix.SymMatrix;

/**
 * MacQueen initialization: k random objects are the seeds; the other objects are then taken in
 * random order, each joining the cluster with the most similar centroid, and that centroid is
 * updated at once to include it.
 */
public class InitMacQueen extends InitForgy {

	public InitMacQueen(SimilarityMetric metric) {
		super(metric);
	}

	@Override
	protected HardClustering assign(Dataset dataset, int[] seeds, int[] objects) {
		int k = seeds.length;
		// dot products between objects give the object-centroid products as centroids change
		SymMatrix G = new DotProduct().buildSimilarityMatrix(dataset);
		HardClustering clustering = new HardClustering(dataset, k);
		double[][] dots = new double[dataset.size()][k];
		double[] norms = new double[k];
		int[] sizes = new int[k];
		for (int c = 0; c < k; c++) {
			clustering.assign(seeds[c], c);
			sizes[c] = 1;
			norms[c] = G.getQuick(seeds[c], seeds[c]);
			for (int i : objects) dots[i][c] = G.getQuick(i, seeds[c]);
		}
		int[] order = objects.clone();
		InitRandomClusters.shuffle(order, random);
		int[] membership = clustering.getMembership();
		for (int o : order) {
			if (membership[o] >= 0) continue;
			double xx = G.getQuick(o, o);
			int best = 0;
			for (int c = 1; c < k; c++) {
				if (metric.similarity(dots[o][c], xx, norms[c]) > metric.similarity(dots[o][best], xx, norms[best])) best = c;
			}
			double t = sizes[best];
			norms[best] = (t * t * norms[best] + 2 * t * dots[o][best] + xx) / ((t + 1) * (t + 1));
			for (int i : objects) dots[i][best] = (t * dots[i][best] + G.getQuick(i, o)) / (t + 1);
			sizes[best]++;
			clustering.assign(o, best);
		}
		return clustering;
	}
}
