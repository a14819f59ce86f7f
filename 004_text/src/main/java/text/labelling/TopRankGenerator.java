package text.labelling;

import core.clustering.Clustering;
import core.clustering.util.ClusterUtils;

import matrix.dense.DenseMatrix;

import text.data.Corpus;

/**
 * A cluster label generator that searches and returns a vector of the 
 * m top-ranked terms for each cluster of a clustering model.
 */
public class TopRankGenerator extends RankedLabelGenerator {

	/**
	 * Initializes the generator with the specified number of top-ranked
	 * terms for each cluster.  
	 * @param numberOfTerms	The number of terms to search per cluster.
	 */
	public TopRankGenerator(int numberOfTerms) {
		super(numberOfTerms);
	}
	
	/**
	 * Initializes the label generator with default parameter values.
	 */
	public TopRankGenerator() {
		
	}
	
	/**
	 * Returns the term weights for the vector space clustering model.
	 */
	@Override
	protected DenseMatrix calculateWeights(Corpus corpus, Clustering clustering) {
		// The cluster feature weights are ranked as they are, with no further transform.
		return ClusterUtils.getFeatureWeights(clustering);
	}
	
}
