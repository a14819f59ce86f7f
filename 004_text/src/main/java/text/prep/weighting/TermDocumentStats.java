package text.prep.weighting;

import matrix.DoubleMatrix;
import matrix.util.MatrixVisitor;

import misc.util.DoubleArrays;

import text.data.Corpus;

/**
 * Information on a document-term matrix.
 * 
 *
 */
public class TermDocumentStats implements MatrixVisitor {

	/** number of terms in the matrix */
	private int termCount;

	/** number of documents in the matrix */
	private int docCount;
	
	/** individual length of each document */
	private double[] docLength;
	
	/** number of documents containing the term */
	private double[] docFreq;
	
	/** maximum term frequency in each document */
	private double[] maxTermFreq;

	/**
	 * Constructor initialises computations for TF-IDF weights.
	 * 
	 * @param corpus corpus from which weights are derived
	 */
	public TermDocumentStats(Corpus corpus) {
		this(corpus.getFeatureObjectMatrix());
	}
	
	/**
	 * Constructor initialises computations for TF-IDF weights.
	 * 
	 * @param matrix feature object matrix
	 */
	public TermDocumentStats(DoubleMatrix matrix) {
		// get dimensions of the matrix
		termCount = matrix.rows();
		// Rows are terms and columns are documents. The per-document arrays are sized by columns
		// and docFreq by rows.
		docCount = matrix.columns();
		
		// initialise vectors for document statistics
		docLength = new double[docCount];
		docFreq = new double[termCount];
		maxTermFreq = new double[docCount];
	}
	
	@Override
	public void visit(int term, int doc, double value) {
		// Only positive values count; zero and negative entries leave every statistic unchanged.
		if (value > 0) {
			docLength[doc] += value;
			// Each visit adds one document, so each cell must be visited at most once.
			docFreq[term] += 1;
			
			// The maximum starts at 0, so a document without positive entries keeps 0.
			if (value > maxTermFreq[doc])
				maxTermFreq[doc] = value;
		}
	}
	
	/**
	 * Document frequency of each term row.
	 * 
	 * @return number of documents containing each term
	 */
	public double[] getDocFreqs() {
		// Returns the live array, not a copy. It is only complete after the matrix has accepted
		// this visitor.
		return docFreq;
	}

	/**
	 * Word count of each individual document column.
	 * 
	 * @return length of each individual document
	 */
	public double[] getDocLengths() {
		return docLength;
	}

	/**
	 * Maximum term frequency within each document.
	 * 
	 * @return largest term count of each document
	 */
	public double[] getMaxTermFreqs() {
		return maxTermFreq;
	}
	
	/**
	 * Mean length of document.
	 * 
	 * @return mean document length
	 */
	public double getMeanDocLength() {
		return DoubleArrays.mean(docLength);
	}
	
	/**
	 * Number of documents in the matrix.
	 * 
	 * @return number of documents
	 */
	public int getDocCount() {
		return docCount;
	}
	
	/**
	 * Number of terms in the matrix.
	 * 
	 * @return number of terms
	 */
	public int getTermCount() {
		return termCount;
	}
}
