package core.clustering.kernel;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;
import core.metrics.kernel.KernelFunction;

import matrix.SymMatrix;

/**
 * Kernel k-means with an adjusted assignment function. Objects are visited in turn, and an object
 * moves as soon as the move lowers the k-means objective: leaving cluster A saves
 * d(i,A) s_A / (s_A - w_i) and joining cluster B costs d(i,B) s_B / (s_B + w_i), where d is the
 * distance to the centroid and s the total weight of a cluster. Unlike the plain distance, these
 * adjusted costs do not change when a constant is added to the diagonal of the kernel matrix, so a
 * dominant diagonal no longer holds objects in their initial clusters and no shift is needed. The
 * objective never rises, so the passes end when no object moves. An object alone in its cluster
 * stays.
 */
public class AdjustedKernelKMeans extends KernelKMeans {

	public AdjustedKernelKMeans(KernelFunction kernel) {
		super(kernel);
	}

	public AdjustedKernelKMeans(KernelFunction kernel, int k) {
		super(kernel, k);
	}

	@Override
	protected Clustering refine(Dataset dataset, HardClustering clustering) throws ClusteringException {
		SymMatrix K = kernelMatrix(dataset);
		double[] w = weights();
		int[] membership = clustering.getMembership();
		int n = membership.length, k = clustering.size();
		double[] s = new double[k], pairs = new double[k];
		double[][] f = clusterSums(K, w, membership, s, pairs);
		boolean moved = true;
		while (moved && lastIterationCount < maxIterations) {
			lastIterationCount++;
			moved = false;
			for (int i = 0; i < n; i++) {
				int a = membership[i];
				if (a < 0 || s[a] - w[i] <= 0) continue;
				double kii = K.getQuick(i, i);
				double best = distance(kii, f[i][a], s[a], pairs[a]) * s[a] / (s[a] - w[i]);
				int to = a;
				for (int c = 0; c < k; c++) {
					double cost = (s[c] <= 0) ? 0 : distance(kii, f[i][c], s[c], pairs[c]) * s[c] / (s[c] + w[i]);
					if (c != a && cost < best) {
						best = cost;
						to = c;
					}
				}
				if (to == a) continue;
				// update the sums of both clusters for the move
				pairs[a] += w[i] * (w[i] * kii - 2 * f[i][a]);
				pairs[to] += w[i] * (w[i] * kii + 2 * f[i][to]);
				s[a] -= w[i];
				s[to] += w[i];
				for (int j = 0; j < n; j++) {
					double wk = w[i] * K.getQuick(i, j);
					f[j][a] -= wk;
					f[j][to] += wk;
				}
				membership[i] = to;
				moved = true;
			}
		}
		return clustering;
	}
}
