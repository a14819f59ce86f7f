package core.metrics.kernel;

import core.clustering.ClusteringException;
import core.data.Dataset;

import matrix.SymMatrix;

/**
 * A kernel over the objects of a dataset, held as the n x n matrix of its values for every pair
 * of objects. Row i of the matrix belongs to object i of the dataset.
 */
public abstract class KernelFunction {

	protected Dataset dataset;
	protected SymMatrix K;

	protected KernelFunction(Dataset dataset, SymMatrix K) {
		this.dataset = dataset;
		this.K = K;
	}

	/**
	 * @return the live kernel matrix; changes made to it change the kernel.
	 */
	public SymMatrix getMatrix() {
		return K;
	}

	/**
	 * @return the live kernel matrix, for clustering the objects of the dataset.
	 * @throws ClusteringException if the kernel is not over the objects of the dataset.
	 */
	public SymMatrix getMatrix(Dataset dataset) throws ClusteringException {
		if (K.rows() != dataset.size()) {
			throw new ClusteringException("Kernel of " + K.rows() + " objects does not match " + dataset.size() + " objects");
		}
		return K;
	}

	/**
	 * @return the dataset whose objects the kernel compares.
	 */
	public Dataset getDataset() {
		return dataset;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
