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
		SymMatrix K = kernelMatrix(dataset);
		double[] w = weights();
		int[] membership = clustering.getMembership();
		int n = membership.length, k = clustering.size();
		boolean changed = true;
		while (changed && lastIterationCount < maxIterations) {
			lastIterationCount++;
			changed = false;
			double[] s = new double[k], pairs = new double[k];
			double[][] f = clusterSums(K, w, membership, s, pairs);
			// the nearer an object is to its new centroid, the better it fits
			double[] fit = new double[n];
			int[] next = membership.clone();
			for (int i = 0; i < n; i++) {
				if (membership[i] < 0) continue;
				fit[i] = Double.NEGATIVE_INFINITY;
				for (int c = 0; c < k; c++) {
					double d = distance(K.getQuick(i, i), f[i][c], s[c], pairs[c]);
					if (-d > fit[i]) {
						fit[i] = -d;
						next[i] = c;
					}
				}
				changed |= (next[i] != membership[i]);
			}
			System.arraycopy(next, 0, membership, 0, n);
			changed |= fillEmptyClusters(clustering, fit);
		}
		return clustering;
	}

	/**
	 * @param s filled with the total weight of each cluster.
	 * @param pairs filled with the weighted sum of the kernel values of all pairs of members of
	 * each cluster.
	 * @return f[i][c], the weighted sum of the kernel values of object i (assigned or not) with the
	 * members of c.
	 */
	protected static double[][] clusterSums(SymMatrix K, double[] w, int[] membership, double[] s, double[] pairs) {
		int n = membership.length;
		double[][] f = new double[n][s.length];
		// read each value of the packed upper triangle of K once
		double[] data = K.getData();
		for (int j = 0, p = 0; j < n; j++) {
			for (int i = 0; i <= j; i++, p++) {
				if (membership[j] >= 0) f[i][membership[j]] += w[j] * data[p];
				if (i != j && membership[i] >= 0) f[j][membership[i]] += w[i] * data[p];
			}
		}
		for (int i = 0; i < n; i++) {
			if (membership[i] < 0) continue;
			s[membership[i]] += w[i];
			pairs[membership[i]] += w[i] * f[i][membership[i]];
		}
		return f;
	}

	/**
	 * @param kii the kernel value of the object with itself.
	 * @param f the weighted sum of the kernel values of the object with the members of the cluster.
	 * @param s the total weight of the cluster.
	 * @param pairs the weighted sum of the kernel values of all pairs of members of the cluster.
	 * @return the squared distance of the object to the centroid of the cluster in feature space,
	 * or infinity for an empty cluster.
	 */
	protected static double distance(double kii, double f, double s, double pairs) {
		if (s <= 0) return Double.POSITIVE_INFINITY;
		return kii - 2 * f / s + pairs / (s * s);
	}

	/**
	 * @param model a clustering of some of the objects of the dataset.
	 * @return for each object of the dataset, the cluster of the model whose centroid in feature
	 * space is nearest.
	 */
	public int[] predict(Dataset dataset, HardClustering model) throws ClusteringException {
		SymMatrix K = kernelMatrix(dataset);
		int k = model.size();
		double[] s = new double[k], pairs = new double[k];
		double[][] f = clusterSums(K, weights(), model.getMembership(), s, pairs);
		int[] predicted = new int[K.rows()];
		for (int i = 0; i < predicted.length; i++) {
			double nearest = Double.POSITIVE_INFINITY;
			for (int c = 0; c < k; c++) {
				double d = distance(K.getQuick(i, i), f[i][c], s[c], pairs[c]);
				if (d < nearest) {
					nearest = d;
					predicted[i] = c;
				}
			}
		}
		return predicted;
	}

	/**
	 * @return the kernel matrix that is clustered.
	 * @throws ClusteringException if the kernel is not over the objects of the dataset.
	 */
	protected SymMatrix kernelMatrix(Dataset dataset) throws ClusteringException {
		return kernel.getMatrix(dataset);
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
