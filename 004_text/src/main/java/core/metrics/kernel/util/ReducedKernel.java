package core.metrics.kernel.util;

import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.SymMatrix;
import matrix.sparse.SparseRowMatrix;
import matrix.util.MatrixVisitor;

/**
 * Kernel over prototypes, each standing for a group of the objects of an original kernel. The
 * value of two prototypes is the mean original value over the pairs of their objects,
 * K(p,q) = sum_{i in p, j in q} K_ij / (|p| |q|), the inner product of the centroids of the two
 * groups in feature space, so the reduced kernel is positive semi-definite if the original is. Its
 * dataset holds one object per prototype, in the order of the matrix rows: the centroid of the
 * vectors of the group's objects.
 */
public abstract class ReducedKernel extends KernelFunction {

	protected KernelFunction original;
	protected int[] prototypes;

	protected ReducedKernel(KernelFunction original) {
		super(null, null);
		this.original = original;
	}

	/**
	 * Builds the kernel matrix and the dataset of the prototypes.
	 * @param prototypes the prototype (0 to m-1) of each object of the original kernel.
	 */
	protected void reduce(final int[] prototypes, int m) {
		this.prototypes = prototypes;
		final double[] sizes = new double[m];
		for (int p : prototypes) sizes[p]++;
		SymMatrix O = original.getMatrix();
		K = new SymMatrix(m);
		for (int j = 0; j < prototypes.length; j++) {
			for (int i = 0; i <= j; i++) {
				int a = prototypes[i], b = prototypes[j];
				// within a prototype, (i,j) and (j,i) are both pairs of its objects
				K.add(a, b, ((a == b && i != j) ? 2 : 1) * O.getQuick(i, j) / (sizes[a] * sizes[b]));
			}
		}
		Dataset objects = original.getDataset();
		final SparseRowMatrix centroids = new SparseRowMatrix(objects.features(), m);
		objects.getFeatureObjectMatrix().accept(new MatrixVisitor() {
			public void visit(int feature, int object, double value) {
				centroids.add(feature, prototypes[object], value / sizes[prototypes[object]]);
			}
		});
		dataset = new ColDataset(objects.getDatasetId(), centroids);
	}

	/**
	 * @return the kernel over the objects the prototypes stand for.
	 */
	public KernelFunction getOriginalKernel() {
		return original;
	}

	/**
	 * @return the prototype of each object of the original kernel.
	 */
	public int[] getPrototypes() {
		return prototypes;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (prototypes=" + K.rows() + " of " + prototypes.length + " original=" + original + ")";
	}
}
