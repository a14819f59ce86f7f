/*
 * Stores a text corpus as a sparse term-by-document matrix, with terms as rows (features) and
 * documents as columns (objects). The constructors accept a sparse matrix directly or convert any
 * Dataset's feature-object matrix to sparse form. Term names must be non-empty, and clone copies
 * the matrix and both id arrays.
 */
package text.data;

import core.data.ColDataset;
import core.data.Dataset;

import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixUtils;

public class Corpus extends ColDataset {

	public Corpus(String datasetId, SparseRowMatrix A, String[] documentIds, String[] terms) {
		super(datasetId, A, documentIds, terms);
	}

	public Corpus(String datasetId, SparseRowMatrix A) {
		super(datasetId, A);
	}

	public Corpus(String datasetId, int documentCount, int termCount) {
		// The matrix has termCount rows and documentCount columns, so each document is a column.
		this(datasetId, new SparseRowMatrix(termCount, documentCount));
	}

	public Corpus(int documentCount, int termCount) {
		this("untitled", documentCount, termCount);
	}

	public Corpus(Dataset dataset, String[] documentIds, String[] terms) {
		// The conversion ensures that the stored matrix is always sparse, which the cast in
		// getFeatureObjectMatrix depends on.
		this(dataset.getDatasetId(), MatrixUtils.toSparseMatrix(dataset.getFeatureObjectMatrix()), documentIds, terms);
	}

	public Corpus(Dataset dataset) {
		this(dataset.getDatasetId(), MatrixUtils.toSparseMatrix(dataset.getFeatureObjectMatrix()));
	}

	@Override
	public void setFeatureId(int featureIndex, String term) {
		// Null or zero-length terms are rejected before reaching the parent setter.
		if (term == null || term.length() == 0)
			throw new IllegalArgumentException("Cannot set empty term");
		else
			super.setFeatureId(featureIndex, term);
	}

	@Override
	public String toString() {
		return datasetId + "(" + this.getClass().getSimpleName() + ": documents=" + size() + " terms=" + features()
				+ ")";
	}

	@Override
	public SparseRowMatrix getFeatureObjectMatrix() {
		return (SparseRowMatrix) this.A;
	}

	@Override
	public Corpus clone() {
		// The matrix and both id arrays are cloned, so the copy's matrix and id arrays are
		// separate objects from this corpus's.
		return new Corpus(this.datasetId, getFeatureObjectMatrix().clone(), this.objectIds.clone(), this.featureIds.clone());
	}
}
