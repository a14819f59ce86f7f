package core.clustering;

import core.data.Dataset;

import java.util.Arrays;

/**
 * Clustering in which each object belongs to at most one cluster. A membership of -1 marks an
 * object that is not assigned.
 */
public class HardClustering extends Clustering {

	protected int[] membership;

	/**
	 * @param membership the cluster index of each object (-1 for none); kept, not copied.
	 */
	public HardClustering(Dataset dataset, int k, int[] membership) {
		super(dataset, k);
		this.membership = membership;
	}

	/**
	 * Creates a clustering in which no object is assigned yet.
	 */
	public HardClustering(Dataset dataset, int k) {
		this(dataset, k, new int[dataset.size()]);
		Arrays.fill(membership, -1);
	}

	/**
	 * @return the live membership array.
	 */
	public int[] getMembership() {
		return membership;
	}

	public void assign(int objectIndex, int clusterIndex) {
		membership[objectIndex] = clusterIndex;
	}

	/**
	 * @return the number of objects in each cluster; unassigned objects are not counted.
	 */
	public int[] getClusterSizes() {
		int[] sizes = new int[k];
		for (int c : membership) {
			if (c >= 0) sizes[c]++;
		}
		return sizes;
	}

	/**
	 * @return true if some cluster has no objects.
	 */
	public boolean hasEmpty() {
		for (int size : getClusterSizes()) {
			if (size == 0) return true;
		}
		return false;
	}
}
