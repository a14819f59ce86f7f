package core.metrics.kernel.util;

import core.metrics.kernel.KernelFunction;

import java.util.Arrays;
import java.util.Comparator;

import matrix.SymMatrix;

/**
 * Prototype reduction by density. With the distances of the kernel's feature space,
 * d_ij^2 = K_ii + K_jj - 2 K_ij, the neighbourhood of an object is its DEFAULT_NEIGHBOURS nearest
 * other objects, and the object is the denser the nearer the furthest of them. The objects are
 * visited from the densest on: one in no prototype yet starts a prototype with those of its
 * neighbours that are in none either. The prototypes thus group up to DEFAULT_NEIGHBOURS + 1
 * objects around dense points, and the reduced kernel (see ReducedKernel) is over between
 * n / (DEFAULT_NEIGHBOURS + 1) and n prototypes.
 */
public class DensityReducedKernel extends ReducedKernel {

	public static final int DEFAULT_NEIGHBOURS = 2;

	public DensityReducedKernel(KernelFunction original) {
		super(original);
		SymMatrix K = original.getMatrix();
		int n = K.rows(), r = Math.min(DEFAULT_NEIGHBOURS, n - 1);
		int[][] neighbours = new int[n][r];
		final double[] radius = new double[n];
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
			boolean[] taken = new boolean[n];
			taken[i] = true;
			for (int l = 0; l < r; l++) {
				int nearest = -1;
				for (int j = 0; j < n; j++) {
					if (!taken[j] && (nearest < 0 || distance(K, i, j) < distance(K, i, nearest))) nearest = j;
				}
				taken[nearest] = true;
				neighbours[i][l] = nearest;
				radius[i] = distance(K, i, nearest);
			}
		}
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(radius[a], radius[b]);
			}
		});
		int[] prototypes = new int[n];
		Arrays.fill(prototypes, -1);
		int m = 0;
		for (int i : order) {
			if (prototypes[i] >= 0) continue;
			prototypes[i] = m;
			for (int j : neighbours[i]) {
				if (prototypes[j] < 0) prototypes[j] = m;
			}
			m++;
		}
		reduce(prototypes, m);
	}

	private static double distance(SymMatrix K, int i, int j) {
		return K.getQuick(i, i) + K.getQuick(j, j) - 2 * K.getQuick(i, j);
	}
}
