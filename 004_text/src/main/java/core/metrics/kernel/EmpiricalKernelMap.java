package core.metrics.kernel;

import matrix.SymMatrix;

/**
 * Kernel of the empirical kernel map of another kernel: object i is mapped to row i of the base
 * kernel matrix, its values against all objects, optionally scaled to unit length, and the new
 * kernel is the dot product of these rows. The result is positive semi-definite even where the
 * base kernel is not.
 */
public class EmpiricalKernelMap extends KernelFunction {

	protected KernelFunction base;
	protected boolean unit;

	/**
	 * @param unit true to scale each row of the base kernel matrix to unit length.
	 */
	public EmpiricalKernelMap(KernelFunction base, boolean unit) {
		super(base.getDataset(), new SymMatrix(base.getMatrix().rows()));
		this.base = base;
		this.unit = unit;
		SymMatrix B = base.getMatrix();
		int n = B.rows();
		double[][] rows = new double[n][n];
		for (int i = 0; i < n; i++) {
			double norm = 0;
			for (int j = 0; j < n; j++) {
				rows[i][j] = B.getQuick(i, j);
				norm += rows[i][j] * rows[i][j];
			}
			norm = Math.sqrt(norm);
			if (unit && norm > 0) {
				for (int j = 0; j < n; j++) rows[i][j] /= norm;
			}
		}
		for (int i = 0; i < n; i++) {
			for (int j = i; j < n; j++) {
				double dot = 0;
				for (int l = 0; l < n; l++) dot += rows[i][l] * rows[j][l];
				K.setQuick(i, j, dot);
			}
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (base=" + base + " unit=" + unit + ")";
	}
}
