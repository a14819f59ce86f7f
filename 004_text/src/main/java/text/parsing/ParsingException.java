package text.parsing;

/**
 * Exception that is thrown during the parsing of a document corpus for errors.
 */
public class ParsingException extends Exception {

	/**
	 * Generated serialization ID.
	 */
	private static final long serialVersionUID = 2777657514472196416L;

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            The exception message.
	 */
	public ParsingException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		// Prints the simple label "ParsingException" in place of the fully qualified class name.
		return "ParsingException: " + this.getMessage();
	}

}
