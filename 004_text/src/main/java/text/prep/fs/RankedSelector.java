package text.prep.fs;

import core.validation.Objective;

import matrix.dense.DenseVector;
import matrix.util.VectorUtils;

import text.data.Corpus;

/**
 * Feature ranking from external criterion. Subclasses provide the weight
 * calculation through an abstract function.
 * 
 * Default: only top 100 features will be selected.
 * 
 *
 */
public abstract class RankedSelector implements FeatureSelector {

	/** default number of terms to pick */
	public static final int DEFAULT_TERM_COUNT = 100;

	/** default objective function */
	public static final Objective DEFAULT_OBJECTIVE = Objective.MAXIMIZE;
	
	/** number of terms to select */
	protected int termCount;
	
	/** ranking objective */
	protected Objective objective = DEFAULT_OBJECTIVE;
	
	/** array of sorted weight indices */
	protected int[] termRankings;
	
	/** array of individual term weights */
	protected double[] termWeights;
	
	/**
	 * Constructor sets the number of terms to pick.
	 * 
	 * @param termCount number of features to select
	 */
	public RankedSelector(int termCount) {
		// The value is stored as given. Unlike setTermCount, values below 1 are not replaced, and
		// such a value selects nothing.
		this.termCount = termCount;
	}
	
	/**
	 * Default constructor selects 100 terms.
	 */
	public RankedSelector() {
		this(DEFAULT_TERM_COUNT);
	}

	/* (non-Javadoc)
	 * @see text.prep.fs.FeatureSelector#apply(text.data.Corpus)
	 */
	@Override
	public boolean[] apply(Corpus corpus) {
		
		// get matrix info
		int featureCount = corpus.features();
		// A termCount above the number of features marks every feature.
		int actualFeatureCount = Math.min(featureCount, termCount);
		
		// call method for weight calculation
		termWeights = calculateWeights(corpus);
		// calculateWeights must return one weight per feature, because the rankings index into a
		// mask sized by corpus.features().
		DenseVector weightVector = new DenseVector(termWeights);
		
		// sort weights
		termRankings = VectorUtils.sortIndices(weightVector, objective == Objective.MAXIMIZE);
		
		// return only selected features
		boolean[] mask = new boolean[featureCount];
		// The first actualFeatureCount ranked indices are marked. Example: weights {0.2, 0.9, 0.5}
		// with termCount 2 under MAXIMIZE give {false, true, true}.
		for (int i=0; i<actualFeatureCount; i++)
			mask[termRankings[i]] = true;
		
		return mask;
	}

	/**
	 * Returns an array of double weights for each feature.
	 * 
	 * @param corpus data
	 * @return array of double weights
	 */
	protected abstract double[] calculateWeights(Corpus corpus);

	/**
	 * Returns the number of terms to select from the ranked list.
	 * 
	 * @return number of terms to select
	 */
	public int getTermCount() {
		return termCount;
	}

	/**
	 * Sets the number of terms to select from the ranked list.
	 * 
	 * @param termCount number of terms to select
	 */
	public void setTermCount(int termCount) {
		// Values below 1 fall back to DEFAULT_TERM_COUNT.
		if (termCount < 1)
			this.termCount = DEFAULT_TERM_COUNT;
		else
			this.termCount = termCount;
	}
	
	/**
	 * Array of weight indices from the largest to the smallest.
	 * 
	 * @return indices sorted in descending order.
	 */
	public int[] getTermRankings() {
		// This is null until apply has run, and null again after reset.
		return termRankings;
	}

	/**
	 * Returns the raw term weights.
	 * 
	 * @return term weights
	 */
	public double[] getTermWeights() {
		return termWeights;
	}
	
	/**
	 * Invalidates the result so this object may be reused for other data.
	 */
	public void reset() {
		termRankings = null;
		termWeights = null;
	}
	
	/**
	 * Returns a readable class name and parameters.
	 * 
	 * @return class name and parameters
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " (termCount=" + termCount + ")";
	}
}
