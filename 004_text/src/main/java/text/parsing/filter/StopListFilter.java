package text.parsing.filter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Discard words from a stop list.
 * 
 *
 */
public class StopListFilter implements TokenFilter {

	private static final String DEFAULT_STOP_RESOURCE = "text/parsing/filter/stopwords.txt";
	/**
	 * Shared by all instances and loaded only by the first constructor call. Each word is stored
	 * as both key and value; only the keys are looked up.
	 */
	private static Hashtable<String, String> stopList = null;
	private static final String[] DEFAULT_ENGLISH_STOPWORDS = {"a", "an", "and", "are", "as", "at", "be", "been", "but", "by", "for", "has", "had", "if", "in", "into", "is", "it", "no", "not", "of", "on", "or", "s", "such", "t", "that", "the", "their", "then", "there", "these", "they", "this", "to", "was", "were", "which", "will", "with"};
	
	/**
	 * Constructor loads the shared stop list on first use, falling back to a
	 * built-in English list if the resource cannot be read.
	 */
	public StopListFilter() {
		
		// initialise stop list if not yet loaded
		if (stopList == null) {
			
			try {
				// loader for resources
				ClassLoader loader = StopListFilter.class.getClassLoader();
				
				// input stream
				URL url = loader.getResource(DEFAULT_STOP_RESOURCE);
				// A missing resource gives a null URL, so openStream throws and the catch installs
				// the built-in list.
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				
				// read words from list
				Vector<String> words = new Vector<String>();
				String word;
				while (reader.ready()) {
					// Lines are trimmed and blank lines skipped. Matching is exact and
					// case-sensitive, so entries must have the same case as the incoming tokens.
					word = reader.readLine().trim();
					if (word.length() > 0)
						words.add(word);
				} // while (reader.ready())
				reader.close();
				
				// insert into hashtable
				stopList = new Hashtable<String, String>(words.size());
				for (int i=0; i<words.size(); i++)
					stopList.put(words.get(i), words.get(i));
			}
			catch (Exception e) {
				
				// on error set default values and write error to stderr
				System.err.println("Failed to load stop list (" + e.getMessage() + "). Using default list.");
				stopList = new Hashtable<String, String>();
				for (int i=0; i<DEFAULT_ENGLISH_STOPWORDS.length; i++)
					stopList.put(DEFAULT_ENGLISH_STOPWORDS[i], DEFAULT_ENGLISH_STOPWORDS[i]);
			}
		} // if (null == stopList)
	}

	@Override
	public String process(String token) {
		// Returning null marks the token as discarded.
		if (stopList.containsKey(token))
			return null;
		return token;
	}
}
