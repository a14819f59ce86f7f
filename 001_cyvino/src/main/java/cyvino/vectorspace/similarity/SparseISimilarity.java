/*
 * Base for similarity measures on sparse IVectors: subclasses map objects and groups to vectors
 * and compare them with the two-vector sim.
 */
package cyvino.vectorspace.similarity;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import mro.util.properties.Properties;
import mro.util.properties.PropertyNameConflictException;

public abstract class SparseISimilarity extends ISimilarity{
	
    public SparseISimilarity(){
    }

    /**
     * The implicit super() call first loads the defaults through ISimilarity(), and they are then
     * replaced by a copy of the other measure's properties; if copying throws, the defaults stay.
     */
    public SparseISimilarity(SparseISimilarity sisim){
        try{
            properties = new Properties(sisim.getProperties());
        }catch(PropertyNameConflictException e){}
    }

    public abstract <U extends IVectorIndex,V extends IVectorIndex> float sim(IVector<U> v1, IVector<V> v2);

    public abstract IVector<IVectorIndex> getRepresentation(IObject o);

    public abstract IVector<IVectorIndex> getGroupRepresentation(IObjectGroup o);
	
}
