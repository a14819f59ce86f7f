package core.clustering;

import core.data.Dataset;

import java.util.Arrays;

/**
 * Hard clustering of the objects together with a hard clustering of the features into the same
 * clusters. A feature membership of -1 marks a feature that is not assigned.
 */
public class HardBiclustering extends HardClustering {

	protected int[] featureMembership;

	/**
	 * Creates a biclustering in which no object and no feature is assigned yet.
	 */
	public HardBiclustering(Dataset dataset, int k) {
		super(dataset, k);
		featureMembership = new int[dataset.features()];
		Arrays.fill(featureMembership, -1);
	}

	public void assignFeature(int featureIndex, int clusterIndex) {
		featureMembership[featureIndex] = clusterIndex;
	}

	/**
	 * @return the live feature membership array.
	 */
	public int[] getFeatureMembership() {
		return featureMembership;
	}
}
