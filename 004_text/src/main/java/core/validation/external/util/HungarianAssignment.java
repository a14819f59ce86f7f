package core.validation.external.util;

import java.util.Arrays;

import matrix.DoubleMatrix;
import matrix.util.MatrixUtils;

/**
 * Minimum-cost one-to-one assignment of the rows of a cost matrix to its columns (Kuhn-Munkres
 * with potentials, O(r^2 c) for r <= c).
 */
public class HungarianAssignment {

	/**
	 * @param cost an r x c cost matrix.
	 * @return for each column c, its row: the rows given to the columns have the least total cost
	 * among assignments of distinct rows. With more columns than rows every row goes to a distinct
	 * column, chosen at least total cost, and each remaining column takes its cheapest row.
	 */
	public int[] match(DoubleMatrix cost) {
		int rows = cost.rows(), columns = cost.columns();
		int[] conf = new int[columns];
		if (rows > columns) {
			int[] rowColumn = assign(cost, true);
			for (int i = 0; i < rows; i++) {
				if (rowColumn[i] >= 0) conf[rowColumn[i]] = i;
			}
			return conf;
		}
		int[] columnRow = assign(cost, false), cheapest = MatrixUtils.columnMinIndices(cost);
		for (int j = 0; j < columns; j++) conf[j] = (columnRow[j] >= 0) ? columnRow[j] : cheapest[j];
		return conf;
	}

	/**
	 * Assigns each of the n rows of the (transposed, if asked) cost matrix to a distinct one of
	 * its m >= n columns at least total cost.
	 * @return the row given to each of the m columns, -1 for none.
	 */
	private static int[] assign(DoubleMatrix cost, boolean transpose) {
		int n = transpose ? cost.columns() : cost.rows(), m = transpose ? cost.rows() : cost.columns();
		// potentials u of rows and v of columns; row p[j] holds column j (1-based, 0 for none)
		double[] u = new double[n + 1], v = new double[m + 1], minv = new double[m + 1];
		int[] p = new int[m + 1], way = new int[m + 1];
		boolean[] used = new boolean[m + 1];
		for (int row = 1; row <= n; row++) {
			p[0] = row;
			int j0 = 0;
			Arrays.fill(minv, Double.POSITIVE_INFINITY);
			Arrays.fill(used, false);
			// grow a tree of alternating paths from the new row until it reaches a free column
			do {
				used[j0] = true;
				int i0 = p[j0], j1 = 0;
				double delta = Double.POSITIVE_INFINITY;
				for (int j = 1; j <= m; j++) {
					if (used[j]) continue;
					double c = (transpose ? cost.getQuick(j - 1, i0 - 1) : cost.getQuick(i0 - 1, j - 1)) - u[i0] - v[j];
					if (c < minv[j]) {
						minv[j] = c;
						way[j] = j0;
					}
					if (minv[j] < delta) {
						delta = minv[j];
						j1 = j;
					}
				}
				for (int j = 0; j <= m; j++) {
					if (used[j]) {
						u[p[j]] += delta;
						v[j] -= delta;
					} else {
						minv[j] -= delta;
					}
				}
				j0 = j1;
			} while (p[j0] != 0);
			// flip the path
			do {
				int j1 = way[j0];
				p[j0] = p[j1];
				j0 = j1;
			} while (j0 != 0);
		}
		int[] assigned = new int[m];
		for (int j = 1; j <= m; j++) assigned[j - 1] = p[j] - 1;
		return assigned;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
