package text.parsing;

import text.parsing.filter.CaseFilter;
import text.parsing.filter.StemFilter;
import text.parsing.filter.StopListFilter;
import text.parsing.filter.TokenLengthFilter;

/**
 * Standard parser for generating a term document matrix from a document
 * corpus. The text proceessing can be configured to enable or disable
 * term stemming or stop word filtering.
 */
public class VectorSpaceParser extends BagOfWordsParser {

	/**
	 * The default parser configuration for the
	 * {@link #setFilterStopWords(boolean)} method.
	 */
	public static final boolean DEFAULT_FILTER_STOP_WORDS = true;
	
	/**
	 * The default parser configuration for the
	 * {@link #setStem(boolean)} method.
	 */
	public static final boolean DEFAULT_USE_STEMMING = true;
	
	/**
	 * If <code>true</code> (default), filter stop-word terms from the parsed
	 * word tokens.
	 */
	protected boolean filterStopWords = DEFAULT_FILTER_STOP_WORDS;
	
	/**
	 * If <code>true</code> (default), enables stemming of word tokens.
	 */
	protected boolean stem = DEFAULT_USE_STEMMING;
	
	
	/**
	 * Adds a new encountered token in the document parsed by this instance
	 * to the document vocabulary.
	 */
	@Override
	protected void handleToken(String token) {
		// Add as corpus feature if not already contained in the vocabulary.
		if (features.indexOf(token) == -1) {
			// The linear search keeps the vocabulary free of duplicates, which trimFeatures relies
			// on, though its cost grows with the vocabulary size.
			features.add(token);
		}
		// Increments the token frequency counter of the current document.
		current.increment(token);
	}

	/**
	 * Initializes the default token filters for the parser.
	 */
	@Override
	protected void initDefaultFilters() {
		// super clears the list first, so the filters are never added twice.
		super.initDefaultFilters();
		
		// The case filter goes first so the stop list and the stemmer see its output; the length
		// check runs last, on the stemmed form.
		tokenFilters.add(new CaseFilter());
		if (filterStopWords) {
			tokenFilters.add(new StopListFilter());
		}
		if (stem) {
			tokenFilters.add(new StemFilter());
		}
		tokenFilters.add(new TokenLengthFilter());
	}
	
	
	/**
	 * If <code>true</code> (default), filter stop-word terms from the parsed
	 * word tokens.
	 * @return	the filterStopWords
	 */
	public boolean isFilterStopWords() {
		return filterStopWords;
	}


	
	/**
	 * Sets the new value of the flag that specifies whether or not to enable
	 * filtering of word tokens that appear on the internal stop word list.
	 * @param filterStopWords	<code>true</code> to enable stop word filtering.
	 */
	public void setFilterStopWords(boolean filterStopWords) {
		// Read only when initDefaultFilters runs at the first document, so setting it after
		// parsing has begun has no effect.
		this.filterStopWords = filterStopWords;
	}


	/**
	 * Returns <code>true</code> if the stemming of word tokens is enabled.
	 * @return	The value of the stem flag.
	 */
	public boolean isStem() {
		return stem;
	}


	/**
	 * Sets the value of the flag by which enables or disables word stemming.
	 * @param stem	<code>true</code> to enable stemming of word tokens.
	 */
	public void setStem(boolean stem) {
		// Like the stop-word flag, this counts only if set before the first document is parsed.
		this.stem = stem;
	}


	/**
	 * Returns a configuration string describring the parser instance.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() +
			" (stem=" + stem + " stopFilter=" + filterStopWords +
			" minDocFreq=" + minDocFrequency + ")"; 
	}
	
}
