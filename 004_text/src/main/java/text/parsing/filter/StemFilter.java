package text.parsing.filter;

/**
 * Applies stemming to a term via the Porter stemming algorithm.
 * 
 *
 */
public class StemFilter implements TokenFilter {

	/** Porter stemmer */
	protected PorterStemmer stemmer;
	
	/**
	 * Creates a stemming filter via the Porter stemmer.
	 */
	public StemFilter() {
		// Each filter gets its own stemmer; instances are not shared between filters.
		stemmer = new PorterStemmer();
	}

	@Override
	public String process(String token) {
		return stemmer.stem(token);
	}
}
