package core.clustering.init;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.metrics.similarity.SimilarityMetric;

import java.util.Arrays;
import java.util.Random;

import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;

/**
 * Takes the first k objects as seeds. Each seed starts its own cluster and every other object
 * joins the cluster of its most similar seed. Subclasses choose the seeds differently.
 */
public class InitFirstK implements ClusterInitialization {

	protected SimilarityMetric metric;
	protected Random random = new Random();

	public InitFirstK(SimilarityMetric metric) {
		this.metric = metric;
	}

	public HardClustering initialize(Dataset dataset, int k, boolean[] mask) throws ClusteringException {
		int[] objects = InitRandomClusters.sampledObjects(dataset, k, mask);
		return assign(dataset, chooseSeeds(dataset, k, objects), objects);
	}

	/**
	 * @param objects the objects to cluster, at least k.
	 * @return k distinct seeds among the objects.
	 */
	protected int[] chooseSeeds(Dataset dataset, int k, int[] objects) {
		return Arrays.copyOf(objects, k);
	}

	/**
	 * Seed c forms cluster c and every other object joins the cluster of its most similar seed.
	 */
	protected HardClustering assign(Dataset dataset, int[] seeds, int[] objects) {
		HardClustering clustering = new HardClustering(dataset, seeds.length);
		int[] nearest = MatrixUtils.rowMaxIndices(metric.similarity(dataset, objectVectors(dataset, seeds)));
		for (int i : objects) clustering.assign(i, nearest[i]);
		for (int c = 0; c < seeds.length; c++) clustering.assign(seeds[c], c);
		return clustering;
	}

	/**
	 * @return the feature x s matrix whose columns are the vectors of the given objects.
	 */
	protected static DenseMatrix objectVectors(Dataset dataset, int... objects) {
		HardClustering singletons = new HardClustering(dataset, objects.length);
		for (int c = 0; c < objects.length; c++) singletons.assign(objects[c], c);
		return ClusterUtils.getFeatureWeights(singletons);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (metric=" + metric + ")";
	}
}
