package core.data;

import core.clustering.HardClustering;

import matrix.DoubleMatrix;

/**
 * Dataset whose objects are the columns of a feature x object matrix, with an identifier for
 * each object and each feature.
 */
public class ColDataset implements Dataset {

	protected String datasetId;
	protected DoubleMatrix A;
	protected String[] objectIds;
	protected String[] featureIds;
	protected HardClustering naturalClasses;

	/**
	 * Object and feature identifiers are one per column and one per row of A.
	 */
	public ColDataset(String datasetId, DoubleMatrix A, String[] objectIds, String[] featureIds) {
		this.datasetId = datasetId;
		this.A = A;
		this.objectIds = objectIds;
		this.featureIds = featureIds;
	}

	/**
	 * Creates a dataset whose identifiers are all unset (null).
	 */
	public ColDataset(String datasetId, DoubleMatrix A) {
		this(datasetId, A, new String[A.columns()], new String[A.rows()]);
	}

	public String getDatasetId() {
		return datasetId;
	}

	public DoubleMatrix getFeatureObjectMatrix() {
		return A;
	}

	public int size() {
		return A.columns();
	}

	public int features() {
		return A.rows();
	}

	public String getObjectId(int objectIndex) {
		return objectIds[objectIndex];
	}

	public String getFeatureId(int featureIndex) {
		return featureIds[featureIndex];
	}

	public void setFeatureId(int featureIndex, String featureId) {
		featureIds[featureIndex] = featureId;
	}

	public boolean hasNaturalClasses() {
		return naturalClasses != null;
	}

	public HardClustering getNaturalClasses() {
		return naturalClasses;
	}

	public void setNaturalClasses(HardClustering naturalClasses) {
		this.naturalClasses = naturalClasses;
	}
}
