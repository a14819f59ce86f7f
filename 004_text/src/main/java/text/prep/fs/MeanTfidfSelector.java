package text.prep.fs;

import matrix.DoubleMatrix;
import matrix.util.MatrixVisitor;

import text.data.Corpus;
import text.prep.weighting.TermDocumentStats;

/**
 * Rank features by their average TFIDF in all text documents.
 * 
 *
 */
public class MeanTfidfSelector extends RankedSelector {

	/**
	 * Constructor sets the number of terms to pick.
	 * 
	 * @param termCount number of features to select
	 */
	public MeanTfidfSelector(int termCount) {
		super(termCount);
	}

	/**
	 * Default constructor selects 100 terms.
	 */
	public MeanTfidfSelector() {
		super();
	}

	@Override
	protected double[] calculateWeights(Corpus corpus) {
		DoubleMatrix matrix = corpus.getFeatureObjectMatrix();

		// get number of documents and features
		final int featureCount = matrix.rows();
		// Rows are terms and columns are documents, so there is one weight per term.
		final int docCount = matrix.columns();
		
		// allocate weights
		final double[] weights = new double[featureCount];

		// get document frequencies
		TermDocumentStats stats = new TermDocumentStats(matrix);
		matrix.accept(stats);
		final double[] docFreq = stats.getDocFreqs();
		
		// calculate sum of TF-IDF weights for each term
		matrix.accept(new MatrixVisitor() {
			@Override
			public void visit(int i, int j, double v) {
				// Zero entries are skipped because log(0) is negative infinity. Example: v=3 for a
				// term in 2 of 10 documents adds (1+ln 3)*ln 5 ≈ 3.38.
				if (v != 0)
					weights[i] += (1 + Math.log(v)) * Math.log(docCount / docFreq[i]);
			}			
		});
		
		// average over all TF-IDF weights
		for (int i=0; i<featureCount; i++)
			weights[i] /= docCount;
			
		// Sums were divided by all documents, so documents lacking the term count as zero.
		return weights;
	}
}
