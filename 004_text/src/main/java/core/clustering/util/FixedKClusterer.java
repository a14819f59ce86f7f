package core.clustering.util;

import core.clustering.Clusterer;

/**
 * A clusterer that finds a given number k of clusters.
 */
public interface FixedKClusterer extends Clusterer {

	public void setK(int k);

	public int getK();
}
