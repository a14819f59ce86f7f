package text.prep;

/**
 * This exception is used in the preprocessing modules. It provides details
 * on the nature of the problem by using a custom error message.
 * 
 *
 */
public class PreprocessingException extends Exception {

	/**
	 * A fixed value keeps serialized instances compatible while the class fields stay the same.
	 */
	static final long serialVersionUID = -3288355125777246744L;

	/**
	 * Constructor uses custom error message.
	 * 
	 * @param message error message
	 */
	public PreprocessingException(String message) {
		super(message);
	}

	/**
	 * Returns a readable error message.
	 * 
	 * @return error message
	 */
	@Override
	public String toString() {
		// Uses the simple name, where Throwable uses the fully qualified class name.
		return "PreprocessingException: " + getMessage();
	}
}
