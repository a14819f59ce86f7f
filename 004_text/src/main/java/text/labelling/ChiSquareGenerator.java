package text.labelling;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.util.ClusterUtils;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixVisitor;

import text.data.Corpus;

/**
 * This class implements the chi-square test for term-cluster membership.
 * Originally described in: <br>
 * <em>Y. Yang and J.O. Pedersen (1997). "A Comparative Study on Feature
 * Selection in Text Categorization", In <strong>Proceedings of the
 * Fourteenth International Conference on Machine Learning</strong>, pp.
 * 412-420.</em>
 * <p> 
 * It calculates the following formula for each term/cluster pair: <br>
 * <code>chi2(w,C) = n*(AD-CB)^2 / [(A+C)*(B+D)*(A+B)*(C+D)]<br></code>
 * where <code>A</code> is the number of documents in cluster <code>C</code> 
 * that contain term <code>w</code>, <code>B</code> is the number of documents
 * that are outside the cluster <code>C</code> that contain 
 * term <code>w</code>, and <code>C</code> is the number of 
 * documents contained in cluster <code>C</code> that do not contain <code>w</code> 
 * while <code>D</code> is the total number of documents outside the cluster 
 * <code>C</code> that do not contain term <code>w</code>.
 */
public class ChiSquareGenerator extends RankedLabelGenerator {
	
	/**
	 * Initializes the generator with the specified number of top-ranked
	 * terms for each cluster.  
	 * @param labelTermCount	The number of terms to search per cluster.
	 */
	public ChiSquareGenerator(int labelTermCount) {
		super(labelTermCount);
	}
	
	/**
	 * Initializes the label generator with default parameter values. 
	 */
	public ChiSquareGenerator() {
		this(10);
	}
	
		
	/**
	 * Applies the chi-square test statistic for each term/cluster pair.
	 * The number of rows in the result is the number of features and the number
	 * of columns is the number of clusters.
	 * <p>
	 * @param corpus		The corpus holding the term/document matrix.
	 * @param clustering	The document clustering.  
	 * @return		The chi-square result matrix.
	 */
	@Override
	protected DenseMatrix calculateWeights(Corpus corpus,
											Clustering clustering) {
		DoubleMatrix A = corpus.getFeatureObjectMatrix();
		// The clustering is reduced to a hard one so each document falls into at most one cluster;
		// the counts in DF depend on that.
		HardClustering hardClustering = ClusterUtils.toHardClustering(clustering);
		int k = hardClustering.size();
		int n = A.columns();
		int m = A.rows();			
		
		DenseMatrix U = new DenseMatrix(m, k);
		DenseMatrix DF = calculateDocumentFrequencies(hardClustering);
		int[] clusterSizes = hardClustering.getClusterSizes();
		
		for (int clusterIndex=0; clusterIndex<k; clusterIndex++) {			
			// An empty cluster has c = 0 and would score nothing useful, so its column is left
			// unwritten.
			if (clusterSizes[clusterIndex] == 0) {
				continue;
			}
		
			for (int termIndex=0; termIndex<m; termIndex++) {
		
				// Number of docs in the cluster containing the term.
				double a = DF.getQuick(termIndex, clusterIndex);
				
				// Number of docs outside of cluster containing the term.
				double b = 0.0d;
				// Documents whose membership is -1 are in no DF column, so they count towards
				// neither b nor d.
				for (int otherClusterIndex=0; otherClusterIndex<k; otherClusterIndex++) {
					if (otherClusterIndex != clusterIndex) {
						b += DF.getQuick(termIndex, otherClusterIndex);
					}
				}
				
				// Number of docs in the cluster without the term.
				double c = clusterSizes[clusterIndex] - a;
			
				// Number of docs outside of the cluster without the term.
				double d = 0.0d;
				for (int otherClusterIndex=0; otherClusterIndex<k; otherClusterIndex++) {
					if (otherClusterIndex != clusterIndex) {
						d += (clusterSizes[otherClusterIndex] - 
								DF.getQuick(termIndex, otherClusterIndex));
					}
				}
				
				// Example: n=10, a=3, b=1, c=2, d=4 gives (12-2)^2*10 = 1000 over 5*5*4*6 = 600,
				// so about 1.67. Here n counts every column of A, including unassigned documents.
				double numer = (a*d - c*b);
					   numer = n * numer * numer;
				   
				double denom = (a + c) * (b + d) * (a + b) * (c + d);
				
				// The 1e-14 keeps the division finite when a term is in every document or in none,
				// or when all documents share one cluster; the numerator is then 0, so the weight
				// becomes 0 rather than NaN.
				U.setQuick(termIndex, clusterIndex, 
							numer / (denom + 1e-14));
			}
		}
		
		return U;
	}
	
	
	/**
	 * Builds a term/cluster cardinality matrix.
	 * @return	The term/cluster matrix.
	 */
	protected DenseMatrix calculateDocumentFrequencies(HardClustering clustering) { 
		DoubleMatrix A = clustering.getDataset().getFeatureObjectMatrix();
		final int[] membershipArray = clustering.getMembership();
		final DenseMatrix DF = new DenseMatrix(A.rows(), clustering.size());
		A.accept(new MatrixVisitor() {
			@Override
			public void visit(int termIndex, int docIndex, double freq) {
				// Each document adds at most 1 per term, whatever its frequency, and unassigned
				// documents (-1) are skipped.
				if (freq>0 && membershipArray[docIndex] != -1) {
					DF.add(termIndex, membershipArray[docIndex], 1);
				}
			}
		});
		return DF;
	}
	
}
