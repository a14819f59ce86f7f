package core.data;

import core.clustering.HardClustering;

import matrix.DoubleMatrix;

/**
 * A dataset of objects described by features. The data is held as a feature x object matrix,
 * so each object is a column.
 */
public interface Dataset {

	/**
	 * @return the identifier used to name the files of the dataset.
	 */
	public String getDatasetId();

	/**
	 * @return the live feature x object matrix; changes made to it change the dataset.
	 */
	public DoubleMatrix getFeatureObjectMatrix();

	/**
	 * @return the number of objects (matrix columns).
	 */
	public int size();

	/**
	 * @return the number of features (matrix rows).
	 */
	public int features();

	public boolean hasNaturalClasses();

	/**
	 * @return the known classes of the objects, or null when there are none.
	 */
	public HardClustering getNaturalClasses();
}
