package core.clustering.ensemble;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Ensemble clustering: the generator produces the members, and the integrator combines them into
 * the consensus clustering. With a base measure, the members are scored by it before they are
 * combined, and the log shows their mean agreement with the natural classes (if the dataset has
 * them) and their mean agreement over the pairs that share objects, the lower the more diverse
 * the ensemble.
 */
public class EnsembleClusterer implements Clusterer {

	protected Generator generator;
	protected Integrator integrator;
	protected ExternalValidationIndex baseMeasure;

	public EnsembleClusterer(Generator generator, Integrator integrator) {
		this.generator = generator;
		this.integrator = integrator;
	}

	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		List<HardClustering> members = new ArrayList<HardClustering>();
		for (int m = 0; m < generator.getMembers(); m++) members.add(generator.generate(dataset, m));
		measureMembers(dataset, members);
		return integrator.integrate(dataset, members);
	}

	/**
	 * @param baseMeasure the index that scores the members; null for none.
	 */
	public void setBaseMeasure(ExternalValidationIndex baseMeasure) {
		this.baseMeasure = baseMeasure;
	}

	/**
	 * Logs the scores of the members under the base measure, if there is one.
	 */
	protected void measureMembers(Dataset dataset, List<HardClustering> members) throws ClusteringException {
		if (baseMeasure == null) return;
		double[][] agreements = agreements(baseMeasure, members);
		double accuracy = 0, pairwise = 0, pairs = 0;
		try {
			for (int a = 0; a < members.size(); a++) {
				if (dataset.hasNaturalClasses()) accuracy += baseMeasure.validate(members.get(a)) / members.size();
				for (int b = a + 1; b < members.size(); b++) {
					if (Double.isNaN(agreements[a][b])) continue;
					pairwise += agreements[a][b];
					pairs++;
				}
			}
		} catch (ValidationException e) {
			throw new ClusteringException("Scoring the members failed: " + e.getMessage(), e);
		}
		String name = baseMeasure.toShortString();
		Logger.getLogger(EnsembleClusterer.class.getName()).info("Members=" + members.size()
				+ (dataset.hasNaturalClasses() ? String.format(" mean %s=%.2f", name, accuracy) : "")
				+ String.format(" pairwise %s=%.2f", name, pairwise / pairs));
	}

	/**
	 * @return the index value of each pair of distinct members, NaN for a pair without shared
	 * objects.
	 */
	public static double[][] agreements(ExternalValidationIndex index, List<HardClustering> members) {
		int m = members.size();
		double[][] agreements = new double[m][m];
		for (int a = 0; a < m; a++) {
			for (int b = a + 1; b < m; b++) {
				try {
					agreements[a][b] = agreements[b][a] = index.validate(members.get(a), members.get(b));
				} catch (ValidationException e) {
					agreements[a][b] = agreements[b][a] = Double.NaN;
				}
			}
		}
		return agreements;
	}

	/**
	 * @return for each member, the sum of its index values against all other members (pairs
	 * without shared objects count 0).
	 */
	public static double[] agreementSums(ExternalValidationIndex index, List<HardClustering> members) {
		double[][] agreements = agreements(index, members);
		double[] sums = new double[members.size()];
		for (int a = 0; a < sums.length; a++) {
			for (int b = 0; b < sums.length; b++) {
				if (b != a && !Double.isNaN(agreements[a][b])) sums[a] += agreements[a][b];
			}
		}
		return sums;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (generator=" + generator + " integrator=" + integrator + ")";
	}
}
