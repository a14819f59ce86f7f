package text.parsing.filter;

/**
 * Term post-processing in order to remove word stems, change case or generate
 * term normalisations. 
 * 
 *
 */
public interface TokenFilter {

	/**
	 * Takes a raw token a modifies it according to the filter.
	 * 
	 * @param token old token
	 * @return modified token
	 */
	public String process(String token);
}
