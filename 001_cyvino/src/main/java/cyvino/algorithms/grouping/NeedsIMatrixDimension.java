package cyvino.algorithms.grouping;

/**
 * Implemented by algorithms that can work on either axis of an IMatrix, chosen by a boolean.
 */
public interface NeedsIMatrixDimension {

    /** 
     * Set whether we're looking at the vector space where one object is
     * represented by all its features, or at the vector space where one
     * feature is represented by all objects containing it. 
     *
     * @param interorintra true = inter-object, false = intra-object
     */

    public void setIMatrixDimension(boolean interorintra);

    /** Returns the dimension set by setIMatrixDimension. */

    public boolean getIMatrixDimension();
}
