package core.metrics.similarity;

/**
 * Cosine of the angle between two vectors; the distance is one minus the cosine. A vector of
 * length 0 has similarity 0 to every vector.
 */
public class CosineSimilarity extends SimilarityMetric {

	@Override
	public double similarity(double dot, double xx, double yy) {
		if (xx <= 0 || yy <= 0) return 0;
		return dot / Math.sqrt(xx * yy);
	}

	@Override
	public double distance(double dot, double xx, double yy) {
		return 1 - similarity(dot, xx, yy);
	}
}
