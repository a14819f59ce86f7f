package core.validation;

/**
 * Direction in which a score is better.
 */
public enum Objective {
	MAXIMIZE,
	MINIMIZE
}
