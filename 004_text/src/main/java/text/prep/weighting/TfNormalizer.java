package text.prep.weighting;

import core.data.Dataset;

import matrix.DoubleMatrix;
import matrix.util.MatrixFunction;

import text.prep.PreprocessingException;
import text.prep.Preprocessor;

/**
 * Selects a tf normalisation function. Automatic details on the corpus are resolved. These values are possibly expensive to retrieve, but decisions on these may have large impact on classifier
 * performance (not neccessarily only in a positive way).
 * 
 *
 * @see TfIdfNormalizer
 */
public class TfNormalizer implements Preprocessor {

	/**
	 * Available tf normalisation functions for the selection in the constructor.
	 * 
	 * @see TfIdfNormalizer
	 */
	public static enum TF { STANDARD, BINARY, LOG, NORMALIZED, INQUERY }
	
	/** default TF function */
	public static final TF DEFAULT_TF_FUNCTION = TF.LOG;
	
	/** row weight normaliser */
	protected TF tfFunction;
	
	/**
	 * Constructor defines shape of term-document normalisation. The term frequencies (tf) can be 
	 * rescaled in order to diminish the effect of the large variations of this values. Raw term frequencies
	 * might have a non-linear relationship with the document length because of seperated topics or redundancy.
	 * 
	 * <pre>
	 * tf  - no normalisation of the raw term frequencies
	 * tft - binary normalisation: 0 if term is not present, 1 is present
	 * tfl - log normalisation: scaled term frequencies greater than 1, preserves zeros
	 * tfn - normalised: divide by maximum term frequency in each document
	 * tfin - inquery: relates term frequency to normalised average document length
	 * </pre>
	 * 
	 * @param tf term frequency normalisation 
	 */
	public TfNormalizer(TF tf) {
		this.tfFunction = tf;
	}

	/**
	 * Default normalisation applies a logarithmic rescaling of the term frequencies.
	 */
	public TfNormalizer() {
		this(DEFAULT_TF_FUNCTION);
	}

	@Override
	public Dataset apply(Dataset dataset) throws PreprocessingException {
		// The matrix is changed in place and the same dataset is returned.
		DoubleMatrix matrix = dataset.getFeatureObjectMatrix();
		
		// collect term-document statistics
		TermDocumentStats matrixInfo = new TermDocumentStats(matrix);
		// Statistics must be gathered from the raw counts before assign rewrites the matrix. The
		// chosen functions keep references to these arrays.
		matrix.accept(matrixInfo);
		
		// retrieve normalisation function
		MatrixFunction function = chooseFunction(matrixInfo);
		
		// apply normalisation
		matrix.assign(function);
		
		return dataset;
	}
	
	/**
	 * Chooses desired normalisation function automatically from the specified parameters. 
	 * 
	 * @throws PreprocessingException 
	 */
	protected MatrixFunction chooseFunction(TermDocumentStats stats) throws PreprocessingException {
		// A null tfFunction makes the switch below throw NullPointerException.
		MatrixFunction result = null;
		
		// choose tf function
		switch (tfFunction) {
			case LOG:
				result = TextMatrixFunctions.tfLog();
				break;
			case BINARY:
				result = TextMatrixFunctions.tfBinary();
				break;
			case NORMALIZED:
				// Each count is divided by the largest count in its document. Example: 3 with a
				// maximum of 6 gives 0.5.
				result = TextMatrixFunctions.tfNormalized(stats.getMaxTermFreqs());
				break;
			case INQUERY:
				result = TextMatrixFunctions.tfInquery(stats.getDocLengths(), stats.getMeanDocLength());
				break;
			// STANDARD lands here and returns raw counts, the same as tfStandard.
			default:
				result = new MatrixFunction() {
					@Override
					public double apply(int i, int j, double v) {
						return v;
					}
				};
		}
		
		return result;
	}

	/**
	 * Returns the tf normaliser.
	 * 
	 * @return tf normalisation function
	 */
	public TF getTfFunction() {
		return tfFunction;
	}

	/**
	 * Sets the tf normaliser.
	 * 
	 * @param tfFunction new tf normalisation function
	 */
	public void setTfFunction(TF tfFunction) {
		// The change takes effect on the next apply, because the function is chosen anew each
		// time.
		this.tfFunction = tfFunction;
	}

	/**
	 * Simple string representation of the current tf normaliser.
	 *  
	 * @return name and tf function
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " (tf=" + tfFunction.toString().toLowerCase() + ")";
	}
}
