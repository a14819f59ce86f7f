package core.clustering;

import core.data.Dataset;

/**
 * An assignment of the objects of a dataset to k clusters, with an optional name for the
 * clustering and for each cluster.
 */
public abstract class Clustering {

	protected Dataset dataset;
	protected int k;
	protected String name;
	protected String[] clusterNames;

	protected Clustering(Dataset dataset, int k) {
		this.dataset = dataset;
		this.k = k;
		this.clusterNames = new String[k];
	}

	/**
	 * @return the number of clusters k.
	 */
	public int size() {
		return k;
	}

	/**
	 * @return the dataset whose objects were clustered.
	 */
	public Dataset getDataset() {
		return dataset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name of the cluster, or null when it has none.
	 */
	public String getClusterName(int clusterIndex) {
		return clusterNames[clusterIndex];
	}

	public void setClusterName(int clusterIndex, String name) {
		clusterNames[clusterIndex] = name;
	}
}
