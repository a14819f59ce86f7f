package core.validation;

import core.clustering.Clustering;

/**
 * Scores the quality of a clustering.
 */
public interface ValidationIndex {

	/**
	 * @return the score of the clustering; soft clusterings are scored as their hard form.
	 */
	public double validate(Clustering clustering) throws ValidationException;

	/**
	 * @return whether higher or lower scores are better.
	 */
	public Objective getObjective();
}
