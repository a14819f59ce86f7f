/*
 * Measures how similar objects and groups are by counting how many matrix neighbours their sparse
 * vectors have in common, with optional normalisation. getRepresentation reads the matrix cells
 * along the chosen dimension to turn an object into a vector. getGroupRepresentation averages the
 * vectors of a group's members into one vector. Every sim overload then reduces to the vector
 * comparison, which looks only at which keys are present. The matrix and dimension must be set
 * before any sim call, either through a constructor or through the setters.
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
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class SparseOverlapSimilarity extends SparseISimilarity implements NeedsIMatrix, NeedsIMatrixDimension {
	
	/**
	 * Matrix whose cells supply the neighbours of each object; getIMatrix() is dereferenced
	 * without a null check, so it must be set before any sim or representation call.
	 */
	private IMatrix matrix = null;
	/**
	 * True treats o as a row object and collects its column objects; false does the reverse.
	 */
	private boolean row = true;
	
	/**
	 * Builds a fresh property set holding only Normalization, defaulting to 0; sim acts on the
	 * values 1 and 2, and any other value leaves the count unnormalised.
	 */
	public Properties getDefaultProperties() {
		Properties newProperties = new Properties("Overlap Similarity Properties",
				CurrentClassGetter.getClassName());
		
		try {
			Property normProperty = new Property("Normalization", 0, "How and if the count is normalized.");
			normProperty.addValueDescription(new PropertyValueDescription("0", "None."));
			normProperty.addValueDescription(new PropertyValueDescription("1",
					"Divided by number of different objects in largest representation."));
			normProperty.addValueDescription(new PropertyValueDescription("2",
					"Divided by the number of different objects in both representation."));
			newProperties.addProperty(normProperty);
		} catch (PropertyNameConflictException pnce) {}
		return newProperties;
	}

	public String getName() {return "Overlap Similarity";}
	
	public Vector getPropertyVector() {return properties.getPropertyVector();}

	public Object getPropertyValue(String name) {return properties.getPropertyValue(name);}

	public void setProperty(String name, Object value) throws PropertyNotFoundException {
		properties.setProperty(name, value);
	}	

	public Properties getProperties() {return properties;}
	
	public void setProperties(Properties newProperties) {properties = newProperties;}
	
	public SparseOverlapSimilarity() { }
	
	/**
	 * Shares the same matrix object with orig rather than copying it.
	 */
	public SparseOverlapSimilarity(SparseOverlapSimilarity orig) {
		super(orig);
		matrix = orig.matrix;
		row = orig.row;
	}
	
	public SparseOverlapSimilarity(IMatrix m, boolean isRow) {
		matrix = m;
		row = isRow;
	}
	
	public SparseOverlapSimilarity(IMatrix m, boolean isRow, Properties p) {
		matrix = m;
		row = isRow;
		properties = p;
	}
	
	public float sim(IObject o1, IObject o2) {
		return sim(getRepresentation(o1), getRepresentation(o2));
	}
	
	public float sim(IObject o, IObjectGroup g) {
		return sim(getRepresentation(o), getGroupRepresentation(g));
	}
		
	public float sim(IObjectGroup g1, IObjectGroup g2) {
		return sim(getGroupRepresentation(g1), getGroupRepresentation(g2));
	}
	
	/**
	 * Counts the keys present in both vectors; the weights themselves are never read. Example:
	 * keys {a,b} and {b,c,d} overlap in 1, giving 1 with normalization 0, 1/3 with 1 (larger size
	 * 3) and 1/4 with 2 (union a,b,c,d).
	 */
	public <U extends IVectorIndex, V extends IVectorIndex> float sim(IVector<U> vec1, IVector<V> vec2) {
		double overlap = 0;
		
		HashMap m1 = vec1.getMap();
		HashMap m2 = vec2.getMap();
		
		// iterate over the smaller map
		if (m2.size() < m1.size()) {
			m1 = vec2.getMap();
			m2 = vec1.getMap();	
		}
		for (Map.Entry<U, Float> e : ((Set<Map.Entry>) m1.entrySet())) {
			if ((Float) m2.get(e.getKey()) != null) overlap++;
		}

		// normalization
		int normalization = (Integer) getPropertyValue("Normalization");
		if (normalization == 1) {
			int size = m2.size();
			if (size < m1.size()) size = m1.size();
			if (size > 0) overlap = overlap / size;
		} else if (normalization == 2) {
			Set<U> m1keys = m1.keySet();
			Set<V> m2keys = m2.keySet();
			HashSet allKeys = new HashSet();
			allKeys.addAll(m1keys);
			allKeys.addAll(m2keys);
			if (allKeys.size() > 0) overlap = overlap / allKeys.size();
		}
		
		return (float) overlap;
	}

	/**
	 * Maps each matrix cell touching o to its object on the other side, with the cell weight; a
	 * null cell set gives an empty vector, and put keeps only the last weight if two cells name
	 * the same object.
	 */
	public IVector<IVectorIndex> getRepresentation(IObject o) {
		IVector<IVectorIndex> representation = new IVector<IVectorIndex>();

		HashSet<IMatrixCell> l = null;
		if (getIMatrixDimension()) {
			l = getIMatrix().getColumnIMatrixCellsForRowObject(o);
		} else {
			l = getIMatrix().getRowIMatrixCellsForColumnObject(o);
		}

		if (l != null) {
			for (IMatrixCell imcell : l) {
				IObject newObject = null;
				if (getIMatrixDimension()) {
					newObject = imcell.getColumnIObject();
				} else {
					newObject = imcell.getRowIObject();
				}
				representation.put(newObject, imcell.getWeight());
			}
		}
		
		return representation;
	}
	
	/**
	 * Sums the cell weights of all members per neighbour with add, then scales by
	 * 1/numberOfIObjects to get the mean. Example: in a group of two, members weighting column X
	 * by 2 and 4 give X = 3. Since sim only checks key presence, this scaling does not change its
	 * result.
	 */
	public IVector<IVectorIndex> getGroupRepresentation(IObjectGroup g) {
		IVector<IVectorIndex> representation = new IVector<IVectorIndex>();

		Vector v = g.getOrdered();
		for (int i = 0; i < v.size(); i++) {
			IObject o = (IObject) v.elementAt(i);

			HashSet<IMatrixCell> l = null;
			if (getIMatrixDimension()) {
				l = getIMatrix().getColumnIMatrixCellsForRowObject(o);
			} else {
				l = getIMatrix().getRowIMatrixCellsForColumnObject(o);
			}

			if (l != null) {
				for (IMatrixCell imcell : l) {
					IObject newObject = null;
					if (getIMatrixDimension()) {
						newObject = imcell.getColumnIObject();
					} else {
						newObject = imcell.getRowIObject();
					}
					representation.add(newObject, imcell.getWeight());
				}
			}
		}
		float mean = 1.0F / g.numberOfIObjects();
		representation.multiply(mean);
		
		return representation;
	}

	public void setIMatrix(IMatrix m) {matrix = m;}

	public IMatrix getIMatrix() {return matrix;}

	public void setIMatrixDimension(boolean isRow) {row = isRow;}

	public boolean getIMatrixDimension() {return row;}
	
}
