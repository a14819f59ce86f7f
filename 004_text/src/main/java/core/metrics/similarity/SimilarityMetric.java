package core.metrics.similarity;

import core.data.Dataset;

import matrix.DoubleMatrix;
import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;
import matrix.util.MatrixVisitor;

/**
 * Similarity of vectors that depends only on their dot product and their squared lengths. The
 * objects of a dataset are the columns of its feature x object matrix.
 */
public abstract class SimilarityMetric {

	/**
	 * @param dot the dot product x.y
	 * @param xx the squared length x.x
	 * @param yy the squared length y.y
	 * @return the similarity of x and y.
	 */
	public abstract double similarity(double dot, double xx, double yy);

	/**
	 * The distance that goes with the similarity; by default the squared Euclidean distance.
	 */
	public double distance(double dot, double xx, double yy) {
		return xx + yy - 2 * dot;
	}

	/**
	 * @param B a feature x c matrix, for example cluster centroids.
	 * @return the n x c similarities of every object to every column of B.
	 */
	public DenseMatrix similarity(Dataset dataset, DoubleMatrix B) {
		return compare(dataset, B, false);
	}

	/**
	 * @param B a feature x c matrix, for example cluster centroids.
	 * @return the n x c distances of every object to every column of B.
	 */
	public DenseMatrix distance(Dataset dataset, DoubleMatrix B) {
		return compare(dataset, B, true);
	}

	/**
	 * @return a new n x n matrix of the similarities between all objects.
	 */
	public SymMatrix buildSimilarityMatrix(Dataset dataset) {
		return buildMatrix(dataset, false);
	}

	/**
	 * @return a new n x n matrix of the distances between all objects.
	 */
	public SymMatrix buildDistanceMatrix(Dataset dataset) {
		return buildMatrix(dataset, true);
	}

	private DenseMatrix compare(Dataset dataset, DoubleMatrix B, boolean distance) {
		DoubleMatrix A = dataset.getFeatureObjectMatrix();
		final DenseMatrix Bd = (B instanceof DenseMatrix) ? (DenseMatrix) B : new DenseMatrix(B);
		final int c = B.columns();
		final DenseMatrix D = new DenseMatrix(A.columns(), c);
		// D = A'B, touching only the stored entries of A
		A.accept(new MatrixVisitor() {
			public void visit(int feature, int object, double value) {
				for (int j = 0; j < c; j++) {
					D.setQuick(object, j, D.getQuick(object, j) + value * Bd.getQuick(feature, j));
				}
			}
		});
		double[] xx = MatrixUtils.columnSumOfSquares(A);
		double[] yy = MatrixUtils.columnSumOfSquares(Bd);
		for (int i = 0; i < xx.length; i++) {
			for (int j = 0; j < c; j++) {
				double dot = D.getQuick(i, j);
				D.setQuick(i, j, distance ? distance(dot, xx[i], yy[j]) : similarity(dot, xx[i], yy[j]));
			}
		}
		return D;
	}

	private SymMatrix buildMatrix(Dataset dataset, boolean distance) {
		DoubleMatrix A = dataset.getFeatureObjectMatrix();
		int m = A.rows(), n = A.columns();
		// gather the entries of each feature row, then add the products of every pair in a row
		final int[] start = new int[m + 1];
		A.accept(new MatrixVisitor() {
			public void visit(int feature, int object, double value) {
				start[feature + 1]++;
			}
		});
		for (int f = 0; f < m; f++) start[f + 1] += start[f];
		final int[] fill = start.clone();
		final int[] objects = new int[start[m]];
		final double[] values = new double[start[m]];
		A.accept(new MatrixVisitor() {
			public void visit(int feature, int object, double value) {
				objects[fill[feature]] = object;
				values[fill[feature]++] = value;
			}
		});
		SymMatrix G = new SymMatrix(n);
		double[] g = G.getData();
		for (int f = 0; f < m; f++) {
			for (int p = start[f]; p < start[f + 1]; p++) {
				for (int q = start[f]; q < start[f + 1]; q++) {
					if (objects[p] <= objects[q]) g[objects[p] + objects[q] * (objects[q] + 1) / 2] += values[p] * values[q];
				}
			}
		}
		double[] diag = new double[n];
		for (int i = 0; i < n; i++) diag[i] = G.getQuick(i, i);
		for (int j = 0; j < n; j++) {
			for (int i = 0; i <= j; i++) {
				double dot = G.getQuick(i, j);
				G.setQuick(i, j, distance ? distance(dot, diag[i], diag[j]) : similarity(dot, diag[i], diag[j]));
			}
		}
		return G;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
