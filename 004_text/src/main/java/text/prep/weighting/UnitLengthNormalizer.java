package text.prep.weighting;

import core.data.Dataset;

import matrix.DoubleMatrix;
import matrix.util.MatrixVisitor;

import text.prep.PreprocessingException;
import text.prep.Preprocessor;

/**
 * Normalizes the vector length of each individual document to 1. In the bag of words model, the
 * document lengths may vary greatly, depending on the number of words. The TF-IDF scheme is often 
 * used to describe a weight proportional to the frequency of a term throughout the entire corpus
 * and a smoothing frequency which represents the inverse of the document frequency.
 * 
 *
 */
public class UnitLengthNormalizer implements Preprocessor {

	@Override
	public Dataset apply(Dataset dataset) throws PreprocessingException {
		DoubleMatrix matrix = dataset.getFeatureObjectMatrix();
		
		// get length of each single vector
		LengthVisitor visitor = new LengthVisitor(dataset.size());
		// There is one norm per document column, so dataset.size() must equal the column count.
		// Example: a column holding 3 and 4 has norm 5 and becomes 0.6 and 0.8.
		matrix.accept(visitor);
		
		// scale all values with column length
		matrix.assign(TextMatrixFunctions.tfNormalized(visitor.buildNorms()));
		
		return dataset;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * Visit each element in the matrix to add the value to 
	 * the corresponding element in the norms vector. After
	 * creating the L2-norm (square root of the sum of squares
	 * of each element in the vector), the norms vector is
	 * returned.
	 */
	class LengthVisitor implements MatrixVisitor {

		private double[] norms;
		
		public LengthVisitor(int size) {
			norms = new double[size];
		}
		
		@Override
		public void visit(int term, int doc, double value) {
			// Squares are summed per document; the root is taken later in buildNorms.
			norms[doc] += value * value;
		}
		
		/**
		 * Call this only once. It replaces the sums with their roots in place, so a second call
		 * would take roots again.
		 */
		public double[] buildNorms() {
			for (int i=0; i<norms.length; i++)
				norms[i] = Math.sqrt(norms[i]);
			
			return norms;
		}
	}
}
