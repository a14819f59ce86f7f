package core.metrics.kernel;

import core.data.Dataset;

import matrix.SymMatrix;

/**
 * Logarithmic kernel sign(K_ij) log(1 + |K_ij|), built from a given kernel matrix (which is left
 * unchanged). Large values are damped more than small ones, which reduces the dominance of the
 * diagonal.
 */
public class LogKernel extends KernelFunction {

	public LogKernel(Dataset dataset, SymMatrix K) {
		super(dataset, K.clone());
		double[] k = this.K.getData();
		for (int i = 0; i < k.length; i++) k[i] = Math.signum(k[i]) * Math.log1p(Math.abs(k[i]));
	}
}
