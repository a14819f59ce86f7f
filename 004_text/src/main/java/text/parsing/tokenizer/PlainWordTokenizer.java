package text.parsing.tokenizer;

/**
 * Default tokeniser for English texts using whitespace and the characters in
 * {@link #CHAR_DELIMITERS} as delimiters. Characters in {@link #CHAR_IGNORE}
 * are dropped from tokens.
 * 
 *
 */
public class PlainWordTokenizer implements TermTokenizer {

	/** string of characters indicating beginning of new token */
	protected static final String CHAR_DELIMITERS = " ,\\/@<>+=\"\n\t\r(){}[]&;<>:'|";
	
	/** string of characters that shall be ignored */
	protected static final String CHAR_IGNORE = ".?*#$!^_-%`~";
	
	/** input text */
	private String input;
	
	/** current position */
	private int pos;
	
	/** length of input */
	private int len;
	
	@Override
	public void init(String text) {
		// Trimming means a text of only whitespace yields no tokens at all.
		this.input = text.trim();
		this.len = input.length();
		this.pos = 0;
	}

	@Override
	public boolean hasMoreTokens() {
		if (pos < len)
			return true;
		return false;
	}

	@Override
	public String nextToken() {
		String current = "";
		char c;
		while (pos < len) {
			c = input.charAt(pos++);
			
			// check if whitespace or other delimiter encountered
			if (CHAR_DELIMITERS.indexOf((int) c) != -1) {
				// Runs of delimiters produce no empty tokens, and the delimiter itself is
				// consumed.
				if (current.length() > 0)
					return current;
			}
			
			// check for ignorable character
			else {
				// Ignored characters are dropped without splitting the token, so "e.g." becomes
				// "eg".
				if (CHAR_IGNORE.indexOf((int) c) == -1)
					current += c;
			}
		} // while (pos < len)
		
		// This can be empty, e.g. "a,." returns "a" and then "".
		return current;
	}
}
