/*
 * Scores objects or groups by the dot product of sparse vectors taken from an IMatrix, optionally
 * divided by both vector lengths. Vectors are built from each object's cells along the configured
 * dimension, and a group's vector averages its members' vectors. The Normalize property is cached
 * in a field that each constructor, setProperty and setProperties refresh, and the two-vector sim
 * reads only that field. The matrix must be set before any sim call.
 */
package cyvino.vectorspace.similarity;

import cyvino.algorithms.grouping.NeedsIMatrix;
import cyvino.algorithms.grouping.NeedsIMatrixDimension;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

/**
 * This similarity between two vectors v = (x1,...,xn) and w = (y1,...,yn) is the dot product
 * x1*y1+...+xn*yn. If the normalization property is true, the dot product is divided with
 * ||v||*||w||.
 * 
 * The Weighter can also do normalization. 
 *
 */
public class SparseDotSimilarity extends SparseISimilarity implements NeedsIMatrix, NeedsIMatrixDimension{
	
	/**
	 * Normalize defaults to false, so plain dot products are returned unless it is switched on.
	 */
	public Properties getDefaultProperties(){
		Properties properties = new Properties("Dot Product Similarity Properties",CurrentClassGetter.getClassName());
		
		try{
			Property normalize = new Property("Normalize",false,"Wether normalization is used. This can also be done through the Weighter.");
			normalize.addValueDescription(new PropertyValueDescription(true,"Do it."));
			normalize.addValueDescription(new PropertyValueDescription(false,"Do not do it."));
			properties.addProperty(normalize);
		}catch(PropertyNameConflictException e){}
		return properties;
	}

	public String getName(){
		return "Dot Product Similarity";
	}
	
	public Vector getPropertyVector(){
		return properties.getPropertyVector();
	}
	
	public Object getPropertyValue(String name){
		return properties.getPropertyValue(name);
	}
	
	public void setProperty(String name, Object value) throws PropertyNotFoundException{
		properties.setProperty(name,value);
		// The cached normalize flag is refreshed here and in setProperties.
		if(name.compareTo("Normalize")==0){
			normalize = (Boolean)getPropertyValue("Normalize");
		}
	}

	public Properties getProperties(){
		return properties;
	}
	
	/**
	 * The new set must contain a Boolean Normalize value, which is read at once.
	 */
	public void setProperties(Properties properties){
		this.properties = properties;
		normalize = (Boolean)getPropertyValue("Normalize");
	}	
	
	private IMatrix matrix = null;
	private boolean row = true;
	
	/**
	 * Cached copy of the Normalize property; changing that property through the Properties object
	 * alone leaves this field stale, so change it through setProperty or setProperties on this
	 * object.
	 */
	private Boolean normalize = false;
	
	/**
	 * The superclass constructor has already loaded the defaults, so this reads false.
	 */
	public SparseDotSimilarity(){
		normalize = (Boolean)getPropertyValue("Normalize");
	}

	/**
	 * Reads Normalize from the copied properties, so the copy keeps the source's setting.
	 */
	public SparseDotSimilarity(SparseDotSimilarity sim){
		super(sim);
		normalize = (Boolean)getPropertyValue("Normalize");
		this.matrix = sim.matrix;
		this.row = sim.row;
	}

	public SparseDotSimilarity(IMatrix matrix, boolean row){
		this.matrix = matrix;
		this.row = row;
		normalize = (Boolean)getPropertyValue("Normalize");
	}
	
	/**
	 * Properties are swapped in before normalize is read, so the flag follows the given set.
	 */
	public SparseDotSimilarity(IMatrix matrix, boolean row, Properties properties){
		this.matrix = matrix;
		this.row = row;
		this.properties = properties;
		normalize = (Boolean)getPropertyValue("Normalize");
	}
	
	public float sim(IObject a1, IObject a2){
		IVector v1 = getRepresentation(a1);
		IVector v2 = getRepresentation(a2);
		return sim(v1,v2);
	}

	public float sim(IObject a, IObjectGroup ag){
		IVector v1 = getRepresentation(a);
		IVector v2 = getGroupRepresentation(ag);
		return sim(v1,v2);
	}

	public float sim(IObjectGroup a1, IObjectGroup a2){
		IVector v1 = getGroupRepresentation(a1);
		IVector v2 = getGroupRepresentation(a2);
		return sim(v1,v2);
	}
	
	/**
	 * With Normalize on, the result is the cosine of the angle between the vectors. For v1 = {a:1,
	 * b:1} and v2 = {a:2}, the dot product is 2 and the norms are sqrt 2 and 2, so the result is
	 * about 0.707.
	 */
	public <U extends IVectorIndex,V extends IVectorIndex> float sim(IVector<U> v1, IVector<V> v2){
		double sim = IVector.dotProduct(v1,v2);
		if(normalize){
            HashMap alsoIt = null;
            double cellnorm1 = 0.0;

            // Sum of the squared weights of v1, which is the square of its Euclidean length.
            alsoIt = v1.getMap();
            for (Iterator<Map.Entry<U,Float>> i2 = alsoIt.entrySet().iterator(); i2.hasNext(); ){
                Map.Entry<U,Float> mapEntry = i2.next();

                Float f = mapEntry.getValue();
                cellnorm1 += Math.pow(f.floatValue(),2);
            }

            double cellnorm2 = 0.0;

            alsoIt = v2.getMap();
            for (Iterator<Map.Entry<V,Float>> i2 = alsoIt.entrySet().iterator(); i2.hasNext(); ){
                Map.Entry<V,Float> mapEntry = i2.next();

                Float f = mapEntry.getValue();
                cellnorm2 += Math.pow(f.floatValue(),2);
            }

            // sqrt(c1*c2) equals the product of the two lengths; if either vector has no entries
            // the norm is 0, so a zero dot product gives NaN.
            double norm = Math.sqrt(cellnorm1 * cellnorm2);

            return (float)(sim/norm);
		}else{
			return (float)sim;
		}
	}
			
	/**
	 * An object whose cell set is null gets an empty vector; otherwise each cell becomes one entry
	 * keyed by the object in the other dimension.
	 */
	public IVector<IVectorIndex> getRepresentation(IObject a){
		IVector representation = new IVector();
		
		HashSet cells = null;
				
		if(getIMatrixDimension()){
			cells = getIMatrix().getColumnIMatrixCellsForRowObject(a);
		}else{
			cells = getIMatrix().getRowIMatrixCellsForColumnObject(a);
		}
		if(cells!=null){
			Iterator i = cells.iterator();
			while(i.hasNext()){
				IMatrixCell cell = (IMatrixCell)i.next();
				IObject object = null;
				if(getIMatrixDimension()){
					object = cell.getColumnIObject();
				}else{
					object = cell.getRowIObject();
				}

				representation.put(object,cell.getWeight());
			}
		}
		return representation;
	}

	// Averages the cell weights of all objects in the group.
	public IVector<IVectorIndex> getGroupRepresentation(IObjectGroup ag){
        IVector representation = new IVector();
		
		Vector v = ag.getOrdered();
		
		for(int i = 0; i < v.size(); i++){
			IObject object = (IObject)v.elementAt(i);
			
			HashSet cells = null;
		
			if(getIMatrixDimension()){
				cells = getIMatrix().getColumnIMatrixCellsForRowObject(object);
			}else{
				cells = getIMatrix().getRowIMatrixCellsForColumnObject(object);
			}
			IObject object2;
			if(cells!=null){
				Iterator i2 = cells.iterator();
				while(i2.hasNext()){
					IMatrixCell cell = (IMatrixCell)i2.next();
					object2 = null;
					if(getIMatrixDimension()){
						object2 = cell.getColumnIObject();
					}else{
						object2 = cell.getRowIObject();
					}
					
					// Weights add up across members: two rows with weights 1 and 3 in column c
					// give 4, halved below to 2 for a two-member group.
					representation.add(object2,cell.getWeight());
				}
			}
		}
		
		// The divisor is the full group size, so members without a given column count as zero
		// there; an empty group gives a factor of float positive infinity.
		representation.multiply(1.0f/ag.numberOfIObjects());

		return representation;
    }
	
	public void setIMatrix(IMatrix matrix){
		this.matrix = matrix;
	}
	
	public IMatrix getIMatrix(){
		return matrix;
	}

	/**
	 * Switches which dimension the vectors are built from for all later sim calls.
	 */
	public void setIMatrixDimension(boolean row){
		this.row = row;
	}
	
	public boolean getIMatrixDimension(){
		return row;
	}
}
