package core.validation.external.util;

import matrix.dense.DenseMatrix;

/**
 * Builds the table of two partitions of the same objects, with a row per cluster of the first
 * and a column per cluster of the second. Objects unassigned (-1) in either are left out.
 */
public class Contingency {

	/**
	 * The value held in each cell (i,j): Error is the number of objects of column cluster j that
	 * are not in row cluster i, i.e. the objects misplaced when cluster j is taken for cluster i.
	 */
	public enum ContingencyStatistic { Error }

	protected ContingencyStatistic statistic;

	public Contingency(ContingencyStatistic statistic) {
		this.statistic = statistic;
	}

	/**
	 * @return the kA x kB table of the statistic for the memberships of the same objects.
	 */
	public DenseMatrix buildMatrix(int kA, int[] membershipA, int kB, int[] membershipB) {
		if (membershipA.length != membershipB.length) {
			throw new IllegalArgumentException("Memberships of different sizes: " + membershipA.length + " and " + membershipB.length);
		}
		DenseMatrix table = new DenseMatrix(kA, kB);
		int[] sizesB = new int[kB];
		for (int i = 0; i < membershipA.length; i++) {
			if (membershipA[i] < 0 || membershipB[i] < 0) continue;
			table.add(membershipA[i], membershipB[i], -1);
			sizesB[membershipB[i]]++;
		}
		for (int i = 0; i < kA; i++) {
			for (int j = 0; j < kB; j++) table.add(i, j, sizesB[j]);
		}
		return table;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + statistic + ")";
	}
}
