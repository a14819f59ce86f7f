package text.labelling;

import core.clustering.Clustering;
import core.clustering.util.ClusterUtils;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.math.MathUtils;

import text.data.Corpus;

/**
 * This class is based on the information gain concept for deriving cluster
 * labels.  It applies the information gain function on the term/cluster 
 * membership matrix &Theta; to weight each term and select the top-ranking term
 * for each cluster.
 * <p>
 * It is based on the work presented in:<br>
 * <em>Y. Zhao and G. Karypis (2003). "Criterion functions for Document 
 * Clustering:
 * Experiments and Analysis", In <strong>Proceedings of the 12th ACM
 * International Conference on Information and Knowledge Management</strong>,
 * pp. 208-215.
 */
public class InfoGainGenerator extends RankedLabelGenerator {

	/**
	 * Initializes the generator with the specified number of top-ranked
	 * terms for each cluster. 
	 * @param termCount	The number of terms to search per cluster.
	 */
	public InfoGainGenerator(int termCount) {
		// The no-argument constructor below falls back to DEFAULT_TERM_COUNT through the implicit
		// super().
		super(termCount);
	}

	/**
	 * Initializes the label generator with default parameter values.
	 */
	public InfoGainGenerator() {
	}

	/**
	 * Calculates the cluster feature weights of the given clustering and
	 * applies the information gain function on them.
	 * @param corpus		The parsed corpus.
	 * @param clustering	The clustering to label.
	 * @return				The term/cluster weight matrix.
	 */
	@Override
	protected DenseMatrix calculateWeights(Corpus corpus, Clustering clustering) {
        // Calculate cluster profiles for each of the clusters in the
        // clustering and store them in a term/cluster matrix. 
		DenseMatrix U = ClusterUtils.getFeatureWeights(clustering);
        
		// Apply information gain to cluster profile.
		applyIGain(U);
		
		// The matrix from getFeatureWeights is transformed in place and returned, so U ends up
		// holding the final scores.
        return U;
	}
	
	/**
	 * Applies the information gain function on the given term/cluster weight
	 * matrix (i.e., the matrix &Theta;).
	 * @param U	The term/cluster matrix.
	 */
	protected void applyIGain(DoubleMatrix U) {
		// Overwrites U in place. E holds the entropies so that the per-term mean in sumE is
		// complete before any cell of U changes.
		int m = U.rows();
		int k = U.columns();

		DenseMatrix E = new DenseMatrix(m, k);
		double sumE[] = new double[m];
		for (int clusterIndex=0; clusterIndex<k; clusterIndex++) {
			for (int termIndex=0; termIndex<m; termIndex++) {
				double w = U.getQuick(termIndex, clusterIndex); 
				double termE = -w * MathUtils.log(w, 2) + 
							-(1-w) * MathUtils.log(1-w, 2);
				E.setQuick(termIndex, clusterIndex, termE);
				sumE[termIndex] += termE;
			}
		}
		
        // Subtract the mean entropy of each term.
        for (int clusterIndex=0; clusterIndex<k; clusterIndex++) {
            for (int termIndex=0; termIndex<m; termIndex++) {
            	double entropyP = sumE[termIndex] / (double)k;
            	double ig = E.getQuick(termIndex, clusterIndex) - entropyP; 
                U.setQuick(termIndex, clusterIndex, ig); 
            }
        }
	}

	
}
