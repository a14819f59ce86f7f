package core.clustering.kernel;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import java.util.Arrays;

import matrix.SymMatrix;

/**
 * Kernel k-means: k-means in the feature space of a kernel K. The distance of object i to the
 * centroid of cluster c is K_ii - 2 sum_{j in c} w_j K_ij / s_c + sum_{j,l in c} w_j w_l K_jl / s_c^2,
 * where s_c is the total weight of c; here every weight w_j is 1. Starting from the initial
 * partition, each object moves to the cluster with the nearest centroid, until no object moves or
 * the iterations run out. A cluster left empty takes the object furthest from its own centroid.
 * The rows of the kernel matrix must be the objects of the dataset clustered.
 */
public class KernelKMeans extends DefaultSamplingClusterer implements KernelClusterer {

	protected KernelFunction kernel;

	public KernelKMeans(KernelFunction kernel) {
		this.kernel = kernel;
	}

	public KernelKMeans(KernelFunction kernel, int k) {
		this(kernel);
		setK(k);
	}

	@Override
	protected Clustering refine(Dataset dataset, HardClustering clustering) throws ClusteringException {
		if (kernel.getMatrix().rows() != dataset.size()) {
			throw new ClusteringException("Kernel of " + kernel.getMatrix().rows() + " objects does not match " + dataset.size() + " objects");
		}
		SymMatrix K = kernelMatrix();
		double[] w = weights();
		int[] membership = clustering.getMembership();
		int n = membership.length, k = clustering.size();
		boolean changed = true;
		while (changed && lastIterationCount < maxIterations) {
			lastIterationCount++;
			changed = false;
			// f[i][c] = sum_{j in c} w_j K_ij, read from the packed upper triangle of K
			double[][] f = new double[n][k];
			double[] data = K.getData();
			for (int j = 0, p = 0; j < n; j++) {
				for (int i = 0; i <= j; i++, p++) {
					if (membership[j] >= 0 && membership[i] >= 0) {
						f[i][membership[j]] += w[j] * data[p];
						if (i != j) f[j][membership[i]] += w[i] * data[p];
					}
				}
			}
			double[] s = new double[k], pairs = new double[k];
			for (int i = 0; i < n; i++) {
				if (membership[i] < 0) continue;
				s[membership[i]] += w[i];
				pairs[membership[i]] += w[i] * f[i][membership[i]];
			}
			double[] own = new double[n];
			int[] next = membership.clone();
			for (int i = 0; i < n; i++) {
				if (membership[i] < 0) continue;
				double kii = K.getQuick(i, i), best = Double.POSITIVE_INFINITY;
				for (int c = 0; c < k; c++) {
					double d = distance(kii, w[i], f[i][c], s[c], pairs[c], c == membership[i]);
					if (c == membership[i]) own[i] = d;
					if (d < best) {
						best = d;
						next[i] = c;
					}
				}
				changed |= (next[i] != membership[i]);
			}
			System.arraycopy(next, 0, membership, 0, n);
			int[] sizes = clustering.getClusterSizes();
			for (int c = 0; c < k; c++) {
				if (sizes[c] > 0) continue;
				int worst = -1;
				for (int i = 0; i < n; i++) {
					if (membership[i] >= 0 && sizes[membership[i]] > 1 && (worst < 0 || own[i] > own[worst])) worst = i;
				}
				if (worst < 0) break;
				sizes[membership[worst]]--;
				sizes[c]++;
				membership[worst] = c;
				changed = true;
			}
		}
		return clustering;
	}

	/**
	 * @param kii the kernel value of the object with itself.
	 * @param wi the weight of the object.
	 * @param f the weighted sum of the kernel values of the object with the members of the cluster.
	 * @param s the total weight of the cluster.
	 * @param pairs the weighted sum of the kernel values of all pairs of members of the cluster.
	 * @param own true if the object is a member of the cluster.
	 * @return the squared distance of the object to the centroid of the cluster in feature space.
	 */
	protected double distance(double kii, double wi, double f, double s, double pairs, boolean own) {
		if (s <= 0) return Double.POSITIVE_INFINITY;
		return kii - 2 * f / s + pairs / (s * s);
	}

	/**
	 * @return the kernel matrix that is clustered.
	 */
	protected SymMatrix kernelMatrix() throws ClusteringException {
		return kernel.getMatrix();
	}

	/**
	 * @return the weight of each object.
	 */
	protected double[] weights() throws ClusteringException {
		double[] w = new double[kernel.getMatrix().rows()];
		Arrays.fill(w, 1);
		return w;
	}

	public void setKernel(KernelFunction kernel) {
		this.kernel = kernel;
	}

	public KernelFunction getKernel() {
		return kernel;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + " kernel=" + kernel + " init=" + initStrategy + " maxIterations=" + maxIterations + ")";
	}
}
