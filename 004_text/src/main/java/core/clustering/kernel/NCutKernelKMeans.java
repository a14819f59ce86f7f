package core.clustering.kernel;

import core.clustering.ClusteringException;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.SymMatrix;
import matrix.util.MatrixUtils;

/**
 * Weighted kernel k-means that minimizes the normalized cut of the graph whose edge weights are
 * the kernel values: each object is weighted by its degree d_i = sum_j K_ij and the clustered
 * kernel is D^-1 K D^-1. With the shift applied, sigma D^-1 is added to that kernel, with
 * sigma = -(1/n) sum_i K_ii / d_i, so that the weighted trace sum_i d_i K'_ii is zero; like the
 * zero-trace shift of plain kernel k-means this changes the objective only by a constant, but it
 * keeps the diagonal from holding objects in their clusters.
 */
public class NCutKernelKMeans extends KernelKMeans {

	protected boolean applyShift;

	public NCutKernelKMeans(KernelFunction kernel) {
		super(kernel);
	}

	public NCutKernelKMeans(KernelFunction kernel, int k) {
		super(kernel, k);
	}

	/**
	 * @param applyShift true to apply the weighted diagonal shift.
	 */
	public void setApplyShift(boolean applyShift) {
		this.applyShift = applyShift;
	}

	@Override
	protected double[] weights() throws ClusteringException {
		double[] d = MatrixUtils.rowSums(kernel.getMatrix());
		for (double degree : d) {
			if (degree <= 0) throw new ClusteringException("Normalized cut needs positive degrees, found " + degree);
		}
		return d;
	}

	@Override
	protected SymMatrix kernelMatrix(Dataset dataset) throws ClusteringException {
		SymMatrix K = super.kernelMatrix(dataset);
		double[] d = weights();
		int n = d.length;
		SymMatrix W = new SymMatrix(n);
		double sigma = 0;
		for (int i = 0; i < n; i++) sigma -= K.getQuick(i, i) / d[i] / n;
		for (int j = 0; j < n; j++) {
			for (int i = 0; i <= j; i++) W.setQuick(i, j, K.getQuick(i, j) / (d[i] * d[j]));
			if (applyShift) W.setQuick(j, j, W.getQuick(j, j) + sigma / d[j]);
		}
		return W;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " shift=" + applyShift + " kernel=" + kernel + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
