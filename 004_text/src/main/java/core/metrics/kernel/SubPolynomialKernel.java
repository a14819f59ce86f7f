package core.metrics.kernel;

import core.data.Dataset;

import matrix.SymMatrix;

/**
 * Sub-polynomial kernel sign(K_ij) |K_ij|^p with 0 &lt;= p &lt;= 1, built from a given kernel
 * matrix (which is left unchanged). A degree below 1 raises small off-diagonal values more than
 * the large diagonal ones, which reduces the dominance of the diagonal.
 */
public class SubPolynomialKernel extends KernelFunction {

	protected double p;

	public SubPolynomialKernel(Dataset dataset, SymMatrix K, double p) {
		super(dataset, K.clone());
		this.p = p;
		double[] k = this.K.getData();
		for (int i = 0; i < k.length; i++) k[i] = Math.signum(k[i]) * Math.pow(Math.abs(k[i]), p);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (p=" + p + ")";
	}
}
