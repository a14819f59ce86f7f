package text.parsing;

import text.parsing.filter.CaseFilter;
import text.parsing.filter.TokenLengthFilter;

/**
 * Parser that creates a fixed-length character n-gram vocabulary (3-grams by
 * default) to represent the parsed corpus. Each token is fragmented into its
 * n-grams, and the number of occurrences of each n-gram is counted per
 * document.
 */
public class CharacterNgramParser extends BagOfWordsParser {

	/**
	 * The default length of the character n-grams.
	 */
	public static final int DEFAULT_N = 3;

	/**
	 * The fixed length of the character n-grams (by default, 3).
	 */
	protected int n = DEFAULT_N;

	/**
	 * Handles an encountered feature term by fragmenting it into n-grams of the
	 * specified length n.
	 */
	@Override
	protected void handleToken(String token) {
		int length = token.length();
		// Tokens shorter than n contribute no n-grams.
		if (length < n) {
			return;
		}

		// Process term by fragmenting into n-grams.
		for (int pos = 0; pos <= length - n; pos++) {
			String ngram = token.substring(pos, pos + n);
			// A linear search keeps each n-gram in the vocabulary only once.
			if (features.indexOf(ngram) == -1) {
				features.add(ngram);
			}
			current.increment(ngram);
		}
	}

	/**
	 * Initializes the default token filters for the parser. In this case, this
	 * method will add the case conversion filter and the token length filter.
	 */
	@Override
	protected void initDefaultFilters() {
		// Case conversion runs before the length check; no stop-word or stemming filter is used
		// here.
		tokenFilters.add(new CaseFilter());
		tokenFilters.add(new TokenLengthFilter());
	}

	/**
	 * Returns the current n-gram length.
	 * 
	 * @return The current n-gram length.
	 */
	public int getN() {
		return n;
	}

	/**
	 * Sets the length of the character n-grams.
	 * 
	 * @param n
	 *            The new value for character n-gram length.
	 */
	public void setN(int n) {
		this.n = n;
	}

	/**
	 * Returns a string describing the parser configuration.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " (n=" + n + " minDocFreq="
				+ minDocFrequency + ")";
	}

}
