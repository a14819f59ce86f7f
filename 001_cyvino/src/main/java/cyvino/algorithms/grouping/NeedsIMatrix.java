/*
 * Contract for receiving an IMatrix and handing it back.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IMatrix;

public interface NeedsIMatrix {

    /** Must be called. */

    public void setIMatrix(IMatrix imat);

    public IMatrix getIMatrix();

}
