package core.validation;

/**
 * Thrown when a clustering cannot be validated, for example when the reference it is compared
 * with is missing or does not match.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = -6001745128432197262L;

	public ValidationException(String message) {
		super(message);
	}
}
