package core.clustering.ensemble;

import core.clustering.Clusterer;
import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.data.Dataset;
import core.validation.ValidationException;
import core.validation.external.ExternalValidationIndex;
import core.validation.stability.util.PairwiseStabilityCriterion;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Ensemble clustering: the generator produces the members, and the integrator combines them into
 * the consensus clustering. With a base measure, the members are scored by it before they are
 * combined, and the log shows their mean agreement with the natural classes (if the dataset has
 * them) and their mean pairwise agreement, the lower the more diverse the ensemble.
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
		try {
			PairwiseStabilityCriterion pairs = new PairwiseStabilityCriterion(baseMeasure);
			double accuracy = 0;
			for (HardClustering member : members) {
				if (dataset.hasNaturalClasses()) accuracy += baseMeasure.validate(member) / members.size();
				pairs.add(member);
			}
			String name = baseMeasure.toShortString();
			Logger.getLogger(EnsembleClusterer.class.getName()).info("Members=" + members.size()
					+ (dataset.hasNaturalClasses() ? String.format(" mean %s=%.2f", name, accuracy) : "")
					+ String.format(" pairwise %s=%.2f", name, pairs.evaluate()));
		} catch (ValidationException e) {
			throw new ClusteringException("Scoring the members failed: " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (generator=" + generator + " integrator=" + integrator + ")";
	}
}
