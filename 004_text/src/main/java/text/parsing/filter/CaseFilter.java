package text.parsing.filter;

/**
 * Ensures only lower case characters are used in the term string.
 * 
 *
 */
public class CaseFilter implements TokenFilter {

	@Override
	public String process(String token) {
		// toLowerCase() uses the default locale, so results can differ between locales.
		return token.toLowerCase();
	}
}
