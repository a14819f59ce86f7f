package text.prep.weighting;

import matrix.util.MatrixFunction;

import misc.util.DoubleArrays;

import text.prep.PreprocessingException;

/**
 * Selects a term-document normalisation function from the provided options in the TfNormalizer. Normalisation factors based on corpus statistics, like number of documents
 * or average document length, are automatically resolved. These values are possibly expensive to retrieve, but decisions on these may have large impact on classifier
 * performance (not neccessarily only in a positive way).
 * 
 *
 */
public class TfIdfNormalizer extends TfNormalizer {

	/**
	 * Available IDF normalisation functions for the selection in the constructor.
	 * 
	 * @see TfIdfNormalizer
	 */
	public static enum IDF { STANDARD, BINARY, LOG, TERMLOG, NORMALISED, SB_NORMALISED, INQUERY }

	/** default IDF function */
	public static final IDF DEFAULT_IDF_FUNCTION = IDF.LOG;
	
	/** column weight normaliser */
	protected IDF idfFunction;
	
	/**
	 * Constructor defines shape of term-document normalisation. The term frequencies (tf) can be 
	 * rescaled in order to diminish the effect of the large variations of this values. Raw term frequencies
	 * might have a non-linear relationship with the document length because of seperated topics or redundancy.
	 * See {@link TfNormalizer} for the available tf functions.
	 * 
	 * In addition to the rescaling of the term frequencies, inverse document frequency (idf) weights
	 * can be applied. In a matrix of documents (columns) and terms (rows), the document frequency of a row
	 * is the number of columns in which the term occurs.
	 * 
	 * <pre>
	 * STANDARD      - divides by the document frequency
	 * BINARY        - no idf weighting, only the tf function is applied
	 * LOG           - multiplies by log(number of documents / document frequency)
	 * TERMLOG       - multiplies by log(number of terms / document frequency)
	 * NORMALISED    - multiplies by log(1 + maximum document frequency / document frequency)
	 * SB_NORMALISED - multiplies by log((number of documents - document frequency) / document frequency)
	 * INQUERY       - idf function of the INQUERY retrieval model
	 * </pre>
	 * 
	 * @param tf term frequency normalisation
	 * @param idf document frequency normalisation 
	 */
	public TfIdfNormalizer(TF tf, IDF idf) {
		super(tf);
		this.idfFunction = idf;
	}

	/**
	 * Default normalisation applies a logarithmic rescaling to both the term frequencies and the
	 * document frequencies.
	 */
	public TfIdfNormalizer() {
		this(DEFAULT_TF_FUNCTION, DEFAULT_IDF_FUNCTION);
	}

	/**
	 * Chooses desired normalisation function automatically from the specified parameters. 
	 * 
	 * @throws PreprocessingException 
	 */
	@Override
	protected MatrixFunction chooseFunction(TermDocumentStats stats) throws PreprocessingException {
		// Documents are the matrix columns and terms are the rows.
		final int docCount = stats.getDocCount();
		final int termCount = stats.getTermCount();
		
		// choose tf function
		MatrixFunction function = super.chooseFunction(stats);
		
		// apply idf function
		MatrixFunction result = null;
		// Every idf factor wraps the tf function chosen by the superclass, so it acts on the
		// already rescaled value. A null idfFunction makes this switch throw NullPointerException.
		switch (idfFunction) {
			case BINARY:
				// No idf factor here; the tf result passes through unchanged.
				result = function;
				break;
			case LOG:
				result = TextMatrixFunctions.tfIdfLogarithmic(function, stats.getDocFreqs(), docCount);
				break;		
			case TERMLOG:
				// This reuses the logarithmic formula with the term count in place of the document
				// count. Example: 1000 terms with docFreq 10 give ln 100 ≈ 4.61.
				result = TextMatrixFunctions.tfIdfLogarithmic(function, stats.getDocFreqs(), termCount);
				break;
			case NORMALISED:
				// The constant is the largest document frequency of any term.
				result = TextMatrixFunctions.tfIdfNormalized(function, stats.getDocFreqs(), DoubleArrays.max(stats.getDocFreqs()));
				break;
			case SB_NORMALISED:
				result = TextMatrixFunctions.tfIdfSbNormalized(function, stats.getDocFreqs(), docCount);
				break;
			case INQUERY:
				result = TextMatrixFunctions.tfIdfInquery(function, stats.getDocFreqs(), docCount);
				break;
			// STANDARD, and any value not listed, divides by document frequency.
			default:
				result = TextMatrixFunctions.tfIdfStandard(function, stats.getDocFreqs());
		}
		
		return result;
	}
	
	/**
	 * Returns the idf normaliser.
	 * 
	 * @return idf normalisation function
	 */
	public IDF getIdfFunction() {
		return idfFunction;
	}

	/**
	 * Sets the idf normaliser.
	 * 
	 * @param idfFunction new idf normalisation function
	 */
	public void setIdfFunction(IDF idfFunction) {
		// The change takes effect on the next apply, because chooseFunction runs on each call.
		this.idfFunction = idfFunction;
	}

	/**
	 * Simple string representation of the current tf*idf normaliser.
	 *  
	 * @return name and both functions
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " (tf=" + tfFunction.toString().toLowerCase() + " idf=" + idfFunction.toString().toLowerCase() + ")";
	}
}
