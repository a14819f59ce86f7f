package text.labelling;

import core.clustering.Clustering;

/**
 * An algorithm for deriving a text description (label list) for each cluster
 * in a text clustering.
 */
public interface ClusterLabelGenerator {
	
	/**
	 * Generates a list of descriptive labels for each cluster in the given 
	 * {@code Clustering}. 
	 * @param clustering	The clustering model for which feature labels are to be produced.
	 * @return				An array of label lists, one list for each cluster.
	 */
	public Object[] apply(Clustering clustering);
	
}
