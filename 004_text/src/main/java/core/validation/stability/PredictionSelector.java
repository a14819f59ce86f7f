package core.validation.stability;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.kernel.KernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.validation.ValidationException;
import core.validation.stability.util.PredictionCriterion;

import java.util.Random;

/**
 * Selects k by how well a clustering of some objects predicts the clustering of others. In each
 * run the objects are split at random into two halves, and the base clusterer clusters each half.
 * Each object of the second half is then predicted to lie in the cluster of the first half's
 * clustering whose centroid is nearest (in the kernel's feature space for the kernel clusterers),
 * and the prediction criterion scores the predicted clustering of the second half against the one
 * found on it (with the prediction strength, the least fraction of the pairs of a found cluster
 * that are predicted together). The score of k is the mean (or median) over the runs; the best
 * predicted k is the best.
 */
public class PredictionSelector extends EnsembleSelector {

	protected PredictionCriterion criterion;
	protected Random random = new Random();

	public PredictionSelector(PredictionCriterion criterion, DefaultSamplingClusterer clusterer, int runs, int kMin, int kMax) {
		super(clusterer, runs, kMin, kMax);
		this.criterion = criterion;
	}

	@Override
	protected double score(Dataset dataset, int k) throws ClusteringException, ValidationException {
		int n = dataset.size();
		criterion.clear();
		try {
			for (int run = 0; run < runs; run++) {
				// n/2 objects drawn without replacement, each kept with the chance that fills the half
				boolean[] first = new boolean[n], second = new boolean[n];
				for (int i = 0, left = n / 2; i < n; i++) {
					first[i] = random.nextInt(n - i) < left;
					second[i] = !first[i];
					if (first[i]) left--;
				}
				clusterer.setMask(first);
				HardClustering model = ClusterUtils.toHardClustering(clusterer.findClusters(dataset));
				clusterer.setMask(second);
				HardClustering found = ClusterUtils.toHardClustering(clusterer.findClusters(dataset));
				int[] predicted = predict(dataset, model);
				for (int i = 0; i < n; i++) {
					if (first[i]) predicted[i] = -1;
				}
				criterion.add(new HardClustering(dataset, k, predicted), found);
			}
		} finally {
			clusterer.setMask(null);
		}
		return criterion.evaluate();
	}

	/**
	 * @return the cluster of the model nearest to each object, by the base clusterer's centroids.
	 * @throws ClusteringException if the base clusterer has no centroids.
	 */
	protected int[] predict(Dataset dataset, HardClustering model) throws ClusteringException {
		if (clusterer instanceof KMeans) return ((KMeans) clusterer).predict(dataset, model);
		if (clusterer instanceof KernelKMeans) return ((KernelKMeans) clusterer).predict(dataset, model);
		throw new ClusteringException("No prediction by the centroids of " + clusterer.getClass().getSimpleName());
	}

	@Override
	public String toString() {
		return super.toString() + " criterion=" + criterion;
	}
}
