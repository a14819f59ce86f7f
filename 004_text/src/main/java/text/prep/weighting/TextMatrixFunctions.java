package text.prep.weighting;

import matrix.util.MatrixFunction;

/**
 * A collection of basic functions for TF-IDF weight normalizations on a corpus.
 * 
 *
 */
public class TextMatrixFunctions {

	/**
	 * Private constructor prevents instantiation.
	 */
	private TextMatrixFunctions() {}
		
	/**
	 * Standard tf-function returns non-normalised term count
	 * 
	 * @return tf-function
	 */
	public static MatrixFunction tfStandard() {
		return new MatrixFunction() {
			@Override
			public double apply(int i, int j, double v) {
		        return v;
			}
		};
	}
	
	/**
	 * Logarithmic tf-function which scales the term counts to avoid any
	 * significance to very large term counts. 
	 * 
	 * @return tf-function
	 */
	public static MatrixFunction tfLog() {
		return new MatrixFunction() {			
			@Override
			public double apply(int i, int j, double v) {
				// Zero stays zero because log(0) is negative infinity. Example: v=1 gives 1, and
				// v=10 gives 1+ln 10 ≈ 3.30.
				if (v == 0.0)
					return 0;
				return 1 + Math.log(v);
			}
		};
	}
	
	/**
	 * Binary tf-function. Conforms to the bag of words representation. 
	 * 
	 * @return tf-function
	 */
	public static MatrixFunction tfBinary() {
		return new MatrixFunction() {
			@Override
			public double apply(int i, int j, double v) {
				// Any positive count becomes 1; zero and negative values become 0.
				return (v > 0) ? 1.0 : 0.0;
			}
		};
	}
	
	/**
	 * Normalizes the term frequency with a maximum value for each single
	 * document.
	 * 
	 * @param normalizationWeights normalization weights for each document
	 * @return tf-function
	 */
	public static MatrixFunction tfNormalized(final double[] normalizationWeights) {
		return new MatrixFunction() {			
			@Override
			public double apply(int i, int j, double v) {
				// Needs one weight per document column j. Example: a count of 3 with a weight of 6
				// gives 0.5.
				return v / normalizationWeights[j];
			}
		};
	}
	
	/**
	 * A special-purpose tf-function for automatic text retrieval. Used in
	 * the INQUIRY retrieval model. Normalizes with individual document length.
	 * 
	 * @param docLengths lengths of each individual document
	 * @param meanDocLength average document length
	 * @return tf-function
	 */
	public static MatrixFunction tfInquery(final double[] docLengths, final double meanDocLength) {
		return new MatrixFunction() {
			@Override
			public double apply(int i, int j, double v) {
				// Zero counts stay zero, and longer documents lower the score. Example: v=2 in a
				// document of exactly mean length gives 2/(2+0.5+1.5) = 0.5.
				return v / (v + 0.5 + 1.5 * (docLengths[j] / meanDocLength));
			}
		};
	}
	
	/**
	 * Standard idf-function normalises term frequency with document frequency.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @return tf-idf-function
	 */
	public static MatrixFunction tfIdfStandard(final MatrixFunction tfVisitor, final double[] docFreq) {
		return new MatrixFunction() {
			@Override
			public double apply(int term, int doc, double v) {
				// This divides rather than multiplies. Example: tf 2 for a term in 4 documents
				// gives 0.5.
				return tfVisitor.apply(term, doc, v) / docFreq[term];
			}
		};
	}
	
	/**
	 * Logarithmic idf-function normalises term frequency with inverse document
	 * frequency. Smooths term frequency.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @param count total count the document frequency is related to
	 * @return tf-idf-function			
	 */
	public static MatrixFunction tfIdfLogarithmic(final MatrixFunction tfVisitor, final double[] docFreq, final int count) {
		return new MatrixFunction() {
			@Override
			public double apply(int term, int doc, double v) {
				// docFreq is double, so the division is floating-point. A term in every document
				// gets log(1)=0 and drops out. 100 documents with docFreq 10 give ln 10 ≈ 2.30.
				return tfVisitor.apply(term, doc, v) * Math.log(count / docFreq[term]);
			}
		};
	}

	/**
	 * Logarithmic idf-function normalises term frequency with inverse document
	 * frequency, adding 1 inside the logarithm.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @param count number of documents in matrix
	 * @return tf-idf-function
	 */
	public static MatrixFunction tfIdfSmoothedLogarithmic(final MatrixFunction tfVisitor, final double[] docFreq, final int count) {
		return new MatrixFunction() {			
			@Override
			public double apply(int term, int doc, double v) {
				// The added 1 keeps the factor positive: a term in every document gets ln 2 ≈ 0.69
				// instead of 0.
				return tfVisitor.apply(term, doc, v) * Math.log(1 + count / docFreq[term]);
			}
		};
	}
	
	/**
	 * Normalises term frequency with usual normalisation constant.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @param maxDF normalisation constant usually the maximum document frequency
	 * @return tf-idf-function			
	 */
	public static MatrixFunction tfIdfNormalized(final MatrixFunction tfVisitor, final double[] docFreq, final double maxDF) {
		return new MatrixFunction() {			
			@Override
			public double apply(int term, int doc, double v) {
				// A term whose docFreq equals maxDF gets ln 2, and rarer terms get larger factors.
				return tfVisitor.apply(term, doc, v) * Math.log(1 + maxDF / docFreq[term]);
			}
		};
	}
	
	/**
	 * Weights the term frequency with the logarithm of the number of documents
	 * not containing the term relative to those containing it.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @param count number of documents in matrix
	 * @return tf-idf-function			
	 */
	public static MatrixFunction tfIdfSbNormalized(final MatrixFunction tfVisitor, final double[] docFreq, final int count) {
		return new MatrixFunction() {			
			@Override
			public double apply(int term, int doc, double v) {
				// The factor is zero at exactly half the documents and negative above half.
				// Example: 10 documents with docFreq 2 give ln 4 ≈ 1.39.
				return tfVisitor.apply(term, doc, v) * Math.log((count - docFreq[term]) / docFreq[term]);
			}
		};
	}

	/**
	 * Normalises the tf-score with a special-purpose function from the
	 * INQUIRY retrieval model.
	 * 
	 * @param tfVisitor tf-function
	 * @param docFreq number of documents containing term
	 * @param count number of documents in matrix
	 * @return tf-idf-function			
	 */
	public static MatrixFunction tfIdfInquery(final MatrixFunction tfVisitor, final double[] docFreq, final int count) {
		return new MatrixFunction() {			
			@Override
			public double apply(int term, int doc, double v) {
				// Dividing by ln(count+1) scales the factor. Example: 9 documents with docFreq 1
				// give ln 9.5 / ln 10 ≈ 0.98.
				return tfVisitor.apply(term, doc, v) * Math.log((count + 0.5) / docFreq[term]) / Math.log(count + 1);
			}
		};
	}
}
