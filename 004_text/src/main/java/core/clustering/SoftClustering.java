package core.clustering;

import core.data.Dataset;

import matrix.dense.DenseMatrix;

/**
 * Clustering in which each object has a weight in every cluster, held in an object x cluster
 * matrix. An object whose weights are all 0 is not assigned.
 */
public class SoftClustering extends Clustering {

	protected DenseMatrix weights;

	/**
	 * @param weights n x k object weights; kept, not copied.
	 */
	public SoftClustering(Dataset dataset, DenseMatrix weights) {
		super(dataset, weights.columns());
		this.weights = weights;
	}

	/**
	 * Creates a clustering with all weights 0.
	 */
	public SoftClustering(Dataset dataset, int k) {
		this(dataset, new DenseMatrix(dataset.size(), k));
	}

	public void setWeight(int objectIndex, int clusterIndex, double weight) {
		weights.setQuick(objectIndex, clusterIndex, weight);
	}

	/**
	 * @return the live n x k weight matrix.
	 */
	public DenseMatrix getWeights() {
		return weights;
	}
}
