package text.parsing.filter;

/**
 * Filters out words that do not reach a minimum word length defined upon creation.
 * 
 * By default, one letter words are filtered out.
 * 
 *
 */
public class TokenLengthFilter implements TokenFilter {

	/** default minimum length for words */
	public static final int DEFAULT_MIN_LENGTH = 2;
	
	/** minimum allowed word length */
	private int minLength;
	
	/**
	 * Constructor sets minimum word length.
	 *
	 * @param minLength minimum length a token needs to be kept
	 */
	public TokenLengthFilter(int minLength) {
		this.minLength = minLength;
	}
	
	public TokenLengthFilter() {
		this(DEFAULT_MIN_LENGTH);
	}

	@Override
	public String process(String token) {
		// Returns null to drop short tokens. With the default of 2, "a" is dropped and "an" is
		// kept. A minLength of 1 or less keeps every token.
		if (token.length() < minLength)
			return null;
		return token;
	}
}
