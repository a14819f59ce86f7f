package core.metrics.cluster;

/**
 * Similarity of two clusters of objects, computed from a link value per pair of clusters. The
 * link of two objects comes from a similarity matrix; the link of a union of clusters with a
 * third follows from the links of its parts, so links can be updated as clusters merge.
 */
public interface InterClusterMetric {

	/**
	 * @return the link of objects i and j; for i == j, of the object with itself.
	 */
	public double link(int i, int j);

	/**
	 * @param ac the link of cluster A with cluster C.
	 * @param bc the link of cluster B with cluster C.
	 * @return the link of the union of A and B with C.
	 */
	public double merge(double ac, double bc);

	/**
	 * @param ab the link of clusters A and B.
	 * @param aa the link of A with itself.
	 * @param bb the link of B with itself.
	 * @return the similarity of A and B; the most similar clusters are merged first.
	 */
	public double similarity(double ab, double aa, double bb, int sizeA, int sizeB);
}
