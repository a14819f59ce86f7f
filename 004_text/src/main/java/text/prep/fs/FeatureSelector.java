package text.prep.fs;

import text.data.Corpus;

/**
 * Callback for feature selection and feature ranking. These arrange the terms of a corpus based on an external
 * criterion.
 * 
 *
 */
public interface FeatureSelector {
	
	/**
	 * Ranks and selects the features contained in the given corpus using  
	 * an external criterion.
	 * 
	 * @param corpus data
	 * @return boolean mask of selected features
	 */
	public boolean[] apply(Corpus corpus);
}
