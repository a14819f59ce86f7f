package core.metrics.similarity;

/**
 * The dot product of two vectors; the distance is the squared Euclidean distance.
 */
public class DotProduct extends SimilarityMetric {

	@Override
	public double similarity(double dot, double xx, double yy) {
		return dot;
	}
}
