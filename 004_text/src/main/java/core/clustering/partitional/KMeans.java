package core.clustering.partitional;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.metrics.similarity.CosineSimilarity;
import core.metrics.similarity.SimilarityMetric;

import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;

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
		boolean changed = true;
		while (changed && lastIterationCount < maxIterations) {
			lastIterationCount++;
			changed = false;
			DenseMatrix S = metric.similarity(dataset, centroids(clustering));
			int[] nearest = new int[membership.length];
			double[] fit = MatrixUtils.rowMax(S, nearest);
			for (int i = 0; i < membership.length; i++) {
				// an object as similar to its own centroid as to the nearest one stays
				if (membership[i] < 0 || S.getQuick(i, membership[i]) == fit[i]) continue;
				membership[i] = nearest[i];
				changed = true;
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
		return MatrixUtils.rowMaxIndices(metric.similarity(dataset, centroids(model)));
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
