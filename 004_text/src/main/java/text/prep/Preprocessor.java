package text.prep;

import core.data.Dataset;

/**
 * Defined as callback for data preprocessing routines.
 * 
 *
 */
public interface Preprocessor {

	/**
	 * Applies the previously initialised preprocessing scheme to a dataset.
	 * 
	 * @param corpus dataset containing documents
	 * @return dataset with new representation
	 */
	public Dataset apply(Dataset corpus) throws PreprocessingException;
}
