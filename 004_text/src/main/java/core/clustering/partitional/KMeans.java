package core.clustering.partitional;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.metrics.similarity.CosineSimilarity;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;

/**
 * Batch k-means: each object moves to the cluster whose centroid (the mean of its objects) is
 * most similar, until no object moves or the iterations run out. A cluster left empty takes the
 * object least similar to its own centroid. The result is a hard clustering.
 */
public class KMeans extends DefaultSamplingClusterer {

	protected SimilarityMetric metric;

	public KMeans(SimilarityMetric metric) {
		this.metric = metric;
	}

	/**
	 * Uses the cosine similarity.
	 */
	public KMeans(int k) {
		this(new CosineSimilarity(), k);
	}

	public KMeans(SimilarityMetric metric, int k) {
		this(metric);
		setK(k);
	}

	public SimilarityMetric getMetric() {
		return metric;
	}

	@Override
	protected Clustering refine(Dataset dataset, HardClustering clustering) {
		int[] membership = clustering.getMembership();
		int k = clustering.size();
		boolean changed = true;
		while (changed && lastIterationCount < maxIterations) {
			lastIterationCount++;
			changed = false;
			DenseMatrix S = metric.similarity(dataset, centroids(clustering));
			double[] fit = new double[membership.length];
			for (int i = 0; i < membership.length; i++) {
				if (membership[i] < 0) continue;
				int best = membership[i];
				for (int c = 0; c < k; c++) {
					if (S.getQuick(i, c) > S.getQuick(i, best)) best = c;
				}
				changed |= (best != membership[i]);
				membership[i] = best;
				fit[i] = S.getQuick(i, best);
			}
			changed |= fillEmptyClusters(clustering, fit);
		}
		return clustering;
	}

	/**
	 * @param model a clustering of some of the objects of the dataset.
	 * @return for each object of the dataset, the cluster of the model whose centroid is most
	 * similar.
	 */
	public int[] predict(Dataset dataset, HardClustering model) {
		DenseMatrix S = metric.similarity(dataset, centroids(model));
		int[] predicted = new int[S.rows()];
		for (int i = 0; i < predicted.length; i++) {
			for (int c = 1; c < S.columns(); c++) {
				if (S.getQuick(i, c) > S.getQuick(i, predicted[i])) predicted[i] = c;
			}
		}
		return predicted;
	}

	/**
	 * @return the feature x k matrix of cluster centroids.
	 */
	protected DenseMatrix centroids(HardClustering clustering) {
		return ClusterUtils.getFeatureWeights(clustering);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " metric=" + metric + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
