/*
 * Scores objects or groups by inverse Euclidean distance between sparse vectors taken from an
 * IMatrix. Each object's vector is built from its cells along the configured dimension, and a
 * group's vector is the average of its members' vectors. The two-vector sim turns the distance
 * into a score. The matrix must be set, by constructor or setIMatrix, before any sim call.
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.PropertyNotFoundException;

/**
 * This similarity between two vectors X and Y returns 1/(sqrt(sum((x_i-y_i)^2))).
 *
 */
public class SparseCartesianSimilarity extends SparseISimilarity implements NeedsIMatrix, NeedsIMatrixDimension{

	/**
	 * No tunable settings: the set holds only its title and class name.
	 */
	public Properties getDefaultProperties(){
		Properties properties = new Properties("Cartesian Similarity Properties",CurrentClassGetter.getClassName());
		return properties;
	}
	
	public String getName(){
		return "Cartesian Similarity";
	}

	public Vector getPropertyVector(){
		return properties.getPropertyVector();
	}
	
	public Object getPropertyValue(String name){
		return properties.getPropertyValue(name);
	}
	
	public void setProperty(String name, Object value) throws PropertyNotFoundException{
		properties.setProperty(name,value);
	}

	public Properties getProperties(){
		return properties;
	}
	
	public void setProperties(Properties properties){
		this.properties = properties;
	}
			
	private IMatrix matrix = null;
	/**
	 * True means the compared objects are rows, each described by the column objects of its cells;
	 * false swaps the roles.
	 */
	private boolean row = true;
	
	/**
	 * Leaves the matrix null and row true, so setIMatrix must be called before any sim.
	 */
	public SparseCartesianSimilarity(){
		
	}
	
	/**
	 * Shares the same matrix reference as the source measure.
	 */
	public SparseCartesianSimilarity(SparseCartesianSimilarity sim){
		super(sim);
		this.matrix = sim.matrix;
		this.row = sim.row;
	}
	
	public SparseCartesianSimilarity(IMatrix matrix, boolean row){
		this.matrix = matrix;
		this.row = row;
	}
	
	/**
	 * The given properties replace the defaults loaded by the superclass constructor.
	 */
	public SparseCartesianSimilarity(IMatrix matrix, boolean row, Properties properties){
		this.matrix = matrix;
		this.row = row;
		this.properties = properties;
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
	 * Larger means closer: a distance of 2 gives 0.5 and 0.25 gives 4. Equal vectors, at distance
	 * 0, give positive infinity, and a null distance gives negative infinity, which ranks below
	 * every finite score.
	 */
	public <U extends IVectorIndex,V extends IVectorIndex> float sim(IVector<U> v1, IVector<V> v2){
		Float d = IVector.cartesianDistance(v1,v2);
		if(d==null){
			return Float.NEGATIVE_INFINITY;
		}else{
			if(d.floatValue()==0){
				return Float.POSITIVE_INFINITY;
			}
		}
		return (float)(1/d.doubleValue());
	}
	
	/**
	 * Same mapping from distance to score, with n passed on to the distance computation.
	 */
	public <U extends IVectorIndex,V extends IVectorIndex> float sim(IVector<U> v1, IVector<V> v2, double n){
		Float d = IVector.cartesianDistance(v1,v2,n);
		if(d==null){
			return Float.NEGATIVE_INFINITY;
		}else{
			if(d.floatValue()==0){
				return Float.POSITIVE_INFINITY;
			}
		}
		return (float)(1/d.doubleValue());
	}
	
	public <V extends IVectorIndex> double cartesianSquaredDistanceFromOrigo(IVector<V> v){
		return IVector.cartesianSquaredDistanceFromOrigo(v);
	}
	
	/**
	 * An object whose cell set is null gets an empty vector.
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
				// Each cell becomes one entry, keyed by the object in the other dimension.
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
					
					// add accumulates across members: two rows with weights 2 and 4 in column c
					// give 6, which the scaling below turns into 3.
					representation.add(object2,cell.getWeight());
				}
			}
		}
		
		// Divides by the whole group size, so a member without a cell in some column counts as
		// zero there; an empty group makes the factor 1/0, which is float positive infinity.
		representation.multiply(1.0f/ag.numberOfIObjects());

		return representation;
    }
	
	public void setIMatrix(IMatrix matrix){
		this.matrix = matrix;
	}
	
	public IMatrix getIMatrix(){
		return matrix;
	}
	
	public void setIMatrixDimension(boolean row){
		this.row = row;
	}
	
	public boolean getIMatrixDimension(){
		return row;
	}
	
}
