package text.parsing;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import misc.util.FileUtils;
import misc.util.StringUtils;

import text.data.Corpus;
import text.parsing.filter.TokenFilter;
import text.parsing.tokenizer.TermTokenizer;

/**
 * Base class for all text parsers.
 */
public abstract class TextParser {

	/**
	 * The default value of the flag value which specifies whether or not to
	 * calculate a default hard clustering model from document ID information.
	 */
	public static final boolean DEFAULT_BUILD_NATURAL_CLASSES = true;

	/**
	 * The ID tag assigned to the naturalClasses clustering that will be
	 * automatically build based on the sub IDs of the classes in the parsed
	 * document corpus.
	 */
	public static final String NATURAL_CLASSES_ID = "NaturalClasses";

	/**
	 * Vector of token filters that are attached to the parser and which are
	 * applied on a tokenized term string.
	 */
	protected Vector<TokenFilter> tokenFilters;

	/**
	 * The current tokenizer instance that is used for separating terms.
	 */
	protected TermTokenizer tokenizer;

	/**
	 * The flag that is set upon build to denote whether or not the corpus model
	 * will contain a natural classes clustering model which assigns each
	 * document to a cluster based on a pre-assigned string prefix in its
	 * document ID field.
	 */
	protected boolean buildNaturalClasses = true;

	/**
	 * Initializes the base text parser. A text may then be parsed by repeatedly
	 * for each document in the corpus by invoking the
	 * {@link #parseDocument(String, Reader)} method. Once all corpus documents
	 * are parsed, the complete {@link Corpus} instance may be retrrieved by
	 * invoking the {@link #buildCorpus(String)} method.
	 * 
	 * @param tokenizer
	 *            The tokenizer that is used by the parser for tokenizing
	 *            encountered words.
	 */
	public TextParser(TermTokenizer tokenizer) {
		// The filter list starts empty; subclasses add their filters in the order they are to run.
		this.tokenizer = tokenizer;
		this.tokenFilters = new Vector<TokenFilter>();
	}

	/**
	 * Called by a corpus reader instance for each document to be parsed. The
	 * input reader must be open when being passed to this method, and will
	 * automatically be closed before the method returns.
	 * <p>
	 * After {@link #beginDocument} has been called with the document ID, the
	 * content of the reader is tokenized and each token that has passed the
	 * attached token filters is passed to {@link #handleToken(String)}.
	 * Finally, {@link #endDocument()} is called.
	 * <p>
	 * After all documents have been parsed, the {@link #buildCorpus(String)}
	 * method should finally be called to retrieve the parsed corpus instance.
	 * 
	 * @param documentId
	 *            The document ID to be assigned to the document being parsed.
	 * @param reader
	 *            The reader that will be automatically closed after handling
	 *            the document content.
	 * @throws ParsingException
	 *             In the case that negative IO conditions are encountered
	 *             during the parsing of the current document.
	 */
	public void parseDocument(String documentId, Reader reader)
													throws ParsingException {
		// beginDocument must run first so a per-document state exists before any token is handled.
		boolean handled = false;
		try {
			beginDocument(documentId);
			handleContent(reader);
			handled = true;
		} finally {
			if (!handled) {
				try {
					reader.close();
				} catch (IOException e) {
					// The original failure is the one reported.
				}
			}
		}

		try {
			// A failed close is reported as a ParsingException, and endDocument is then not
			// called.
			reader.close();
		} catch (IOException e) {
			throw new ParsingException(
					"Failed to read document from input source: "
							+ e.getMessage());
		}
		// endDocument runs only after the content has been read and the reader closed without
		// error.
		endDocument();
	}

	/**
	 * Builds the corpus instance from the parsed data in the parser.
	 * 
	 * @param corpusId	The string ID for the new corpus.
	 * @return The corpus that has been built from parser data.
	 * @throws ParsingException
	 *             If exeptions occured during the build process.
	 */
	public abstract Corpus buildCorpus(String corpusId)
													throws ParsingException;
	

	/**
	 * Reads from the given reader from its current position and handles all the
	 * read symbols by determining document tokens and term frequencies when
	 * applicable. The provided reader must be open for reading; it is not
	 * closed by this method.
	 * 
	 * @param reader
	 *            The reader from which term symbols are to be processed.
	 * @throws ParsingException
	 *             If IO exceptions are encountered while reading from the given
	 *             reader.
	 */
	protected void handleContent(Reader reader)
			throws ParsingException {
		String content;
		try {
			content = FileUtils.read(reader);
		} catch (IOException e) {
			throw new ParsingException(
					"Failed to read document from input source: "
							+ e.getMessage());
		}
		// Blank content yields no tokens, yet the document is still recorded with no terms, since
		// beginDocument and endDocument still run.
		if (StringUtils.isBlank(content)) {
			return;
		}

		// The tokenizer is reused for every document; init starts it over on the new content.
		this.tokenizer.init(content);
		while (this.tokenizer.hasMoreTokens()) {
			String token = this.tokenizer.nextToken();
			token = filterToken(token);
			// A null token means a filter rejected it, so it is skipped.
			if (token != null) {
				handleToken(token);
			}
		}
	}
	
	/**
	 * Lifecycle callback method called at the beginning on processing a new
	 * document.
	 * 
	 * @param documentId
	 *            The document ID for the document that will be parsed.
	 */
	protected abstract void beginDocument(String documentId);

	/**
	 * Lifecycle callback method called after text parsing has been completed.
	 */
	protected abstract void endDocument();

	/**
	 * Handles a feature term string that was obtained by tokenizing the parsed
	 * document.
	 * 
	 * @param token
	 *            The feature term that was obtained by tokenizing the parsed
	 *            document.
	 */
	protected abstract void handleToken(String token);

	/**
	 * Reduces the given tokenized string by filtering it through all applied
	 * token filters. Subclasses may override this but must then call this
	 * method in order to ensure that attached token filters are correctly
	 * applied.
	 * 
	 * @param token
	 *            The token string to be filtered.
	 * @return The processed string or null when blank or filtered.
	 */
	protected String filterToken(String token) {
		// Blank tokens are dropped before any filter sees them.
		if (StringUtils.isBlank(token)) {
			return null;
		}
		// Filters run in list order, each taking the previous filter's output; the first null
		// stops the chain.
		for (int i = 0; i < tokenFilters.size(); i++) {
			token = tokenFilters.get(i).process(token);
			if (token == null) {
				return null;
			}
		}
		return token;
	}

	/**
	 * Return the flag value for whether or not a natural classes hard
	 * clustering model will be automatically extracted from document IDs.
	 * 
	 * @return The value of the flag.
	 */
	public boolean isBuildNaturalClasses() {
		return buildNaturalClasses;
	}

	/**
	 * Set to <code>true</code> to add the "natural classes" clustering to the
	 * extracted corpus model. This clustering is built from the document IDs
	 * assigned to the documents in the parsed corpus. Document IDs that
	 * contain a period character are assigned to a cluster according to the
	 * prefix before the first period.
	 * 
	 * @param buildNaturalClasses
	 *            The new value of the flag.
	 */
	public void setBuildNaturalClasses(boolean buildNaturalClasses) {
		// Read only by buildCorpus, so it can still be changed after parsing.
		this.buildNaturalClasses = buildNaturalClasses;
	}

}
