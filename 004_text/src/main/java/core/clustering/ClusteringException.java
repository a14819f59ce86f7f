package core.clustering;

/**
 * Thrown when a clustering algorithm cannot produce a clustering.
 */
public class ClusteringException extends Exception {

	private static final long serialVersionUID = 4271383619270914937L;

	public ClusteringException(String message) {
		super(message);
	}

	public ClusteringException(String message, Throwable cause) {
		super(message, cause);
	}
}
