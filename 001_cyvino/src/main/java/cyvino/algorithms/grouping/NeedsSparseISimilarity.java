/*
 * Contract for receiving a SparseISimilarity rather than any ISimilarity.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.similarity.SparseISimilarity;

public interface NeedsSparseISimilarity {

    /** Must be called. */

    public void setSimilarity(SparseISimilarity s);
}
