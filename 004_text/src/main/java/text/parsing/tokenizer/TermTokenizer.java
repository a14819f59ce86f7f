package text.parsing.tokenizer;

/**
 * Interface for classes that split up documents into tokens.
 * 
 *
 */
public interface TermTokenizer {

	/**
	 * Initialises the parser with predefined input document.
	 * 
	 * @param text document in raw textual representation
	 */
	public void init(String text);
	
	/**
	 * Indicates if more tokens are available in current document.
	 * 
	 * @return true if more tokens available
	 */
	public boolean hasMoreTokens();
	
	/**
	 * Returns the next token.
	 * 
	 * @return next token
	 */
	public String nextToken();
}
