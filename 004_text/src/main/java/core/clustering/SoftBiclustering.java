package core.clustering;

import core.data.Dataset;

import matrix.dense.DenseMatrix;

/**
 * Soft clustering of the objects together with a feature x cluster matrix of feature weights.
 */
public class SoftBiclustering extends SoftClustering {

	protected DenseMatrix featureWeights;

	/**
	 * Creates a biclustering with all object and feature weights 0.
	 */
	public SoftBiclustering(Dataset dataset, int k) {
		super(dataset, k);
		featureWeights = new DenseMatrix(dataset.features(), k);
	}

	public void setFeatureWeight(int featureIndex, int clusterIndex, double weight) {
		featureWeights.setQuick(featureIndex, clusterIndex, weight);
	}

	/**
	 * @return the live m x k feature weight matrix.
	 */
	public DenseMatrix getFeatureWeights() {
		return featureWeights;
	}
}
