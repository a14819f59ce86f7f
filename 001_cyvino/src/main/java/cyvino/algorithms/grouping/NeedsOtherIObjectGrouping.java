package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObjectGrouping;

/**
 * Implemented by algorithms that accept a further IObjectGrouping through setOtherIObjectGrouping.
 */
public interface NeedsOtherIObjectGrouping {

    /** Must be called to have effect. */

    public void setOtherIObjectGrouping(IObjectGrouping i);

}
