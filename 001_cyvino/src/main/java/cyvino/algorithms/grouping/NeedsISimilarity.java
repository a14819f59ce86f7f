/*
 * KMeans implements this; with no similarity set, its cluster returns null.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.similarity.ISimilarity;

public interface NeedsISimilarity {

    /** Must be called. */

    public void setSimilarity(ISimilarity s);
}
