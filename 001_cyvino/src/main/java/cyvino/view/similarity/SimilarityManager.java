/*
 * Holds one similarity for rows and one for columns and notifies its observers whenever either is
 * set. getSimilarity never returns a stored object; it builds a new instance of the stored one's
 * type and gives it the model's IMatrix and the requested dimension when its type asks for them.
 * invert swaps the two stored values without notifying.
 */
package cyvino.view.similarity;

import cyvino.algorithms.grouping.NeedsIMatrix;
import cyvino.algorithms.grouping.NeedsIMatrixDimension;
import cyvino.vectorspace.similarity.SparseCartesianSimilarity;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.similarity.SparseOverlapSimilarity;
import cyvino.view.CyvinoModel;

import java.util.Observable;

public class SimilarityManager extends Observable {

	private CyvinoModel model;
	
	/**
	 * Null until setSimilarity is called for the dimension.
	 */
	private SparseISimilarity rowSimilarity;
	private SparseISimilarity columnSimilarity; 
	
	public SimilarityManager(CyvinoModel model) {
		super();
		this.model = model;
	}

	public void update() {
		// Without setChanged, notifyObservers would not reach any observer.
		setChanged();
		notifyObservers();
	}
	
	protected void invert() {
		SparseISimilarity tmp = rowSimilarity;
		rowSimilarity = columnSimilarity;
		columnSimilarity = tmp;
	}

	public SparseISimilarity getSimilarity(boolean row) {
		SparseISimilarity sim = rowSimilarity;
		if (!row) {
			sim = columnSimilarity;
		}
		// Stays null when the stored similarity is null or not one of the three types checked
		// below, and null is then returned.
		SparseISimilarity newSim = null;
		
		if (sim instanceof SparseDotSimilarity) {
			SparseDotSimilarity dotSim = (SparseDotSimilarity) sim;
			newSim = new SparseDotSimilarity(dotSim);
		} else if (sim instanceof SparseOverlapSimilarity) {
			SparseOverlapSimilarity overSim = (SparseOverlapSimilarity) sim;
			newSim = new SparseOverlapSimilarity(overSim);
		} else if (sim instanceof SparseCartesianSimilarity) {
			SparseCartesianSimilarity cartSim = (SparseCartesianSimilarity) sim;
			newSim = new SparseCartesianSimilarity(cartSim);
		} 
	
		
		// Applied to the new instance, so the stored similarity is not given the matrix by these
		// calls.
		if (newSim instanceof NeedsIMatrix) {
			((NeedsIMatrix)newSim).setIMatrix(model.getIMatrix());
		}
		// Passes the requested dimension, true for rows and false for columns.
		if (newSim instanceof NeedsIMatrixDimension) {
			((NeedsIMatrixDimension) newSim).setIMatrixDimension(row);
		}
		return newSim; 
	}
	
	public void setSimilarity(SparseISimilarity sim, boolean row) {
		if (row) {
			rowSimilarity = sim;
		} else {
			columnSimilarity = sim;
		}
		update();
	}
	
	
	
}
