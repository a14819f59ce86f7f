package core.clustering.init;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;

import java.util.Arrays;
import java.util.Random;

/**
 * Assigns each object to a random cluster, so that no cluster is empty.
 */
public class InitRandomClusters implements ClusterInitialization {

	protected Random random = new Random();

	public HardClustering initialize(Dataset dataset, int k, boolean[] mask) throws ClusteringException {
		int[] objects = sampledObjects(dataset, k, mask);
		shuffle(objects, random);
		HardClustering clustering = new HardClustering(dataset, k);
		for (int i = 0; i < objects.length; i++) {
			clustering.assign(objects[i], (i < k) ? i : random.nextInt(k));
		}
		return clustering;
	}

	/**
	 * @return the indices of the objects to cluster.
	 * @throws ClusteringException if there are fewer than k.
	 */
	static int[] sampledObjects(Dataset dataset, int k, boolean[] mask) throws ClusteringException {
		int n = dataset.size(), count = 0;
		int[] objects = new int[n];
		for (int i = 0; i < n; i++) {
			if (mask == null || mask[i]) objects[count++] = i;
		}
		if (count < k) throw new ClusteringException("Cannot find " + k + " clusters in " + count + " objects");
		return Arrays.copyOf(objects, count);
	}

	/**
	 * Puts the values in a random order, in place.
	 */
	public static void shuffle(int[] values, Random random) {
		for (int i = values.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = values[i];
			values[i] = values[j];
			values[j] = swap;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
