package core.validation.stability;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.ensemble.EnsembleClusterer;
import core.clustering.ensemble.integration.CorrespondenceIntegrator;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.Dataset;
import core.validation.Objective;
import core.validation.ValidationException;
import core.validation.ValidationIndex;

/**
 * Selects k by the quality of the consensus of clusterings of random samples. For each k the base
 * clusterer clusters runs samples of the objects; their clusters are put in correspondence by the
 * Hungarian method and combined by voting (CorrespondenceIntegrator) into a soft consensus, in
 * which the weight of an object in a cluster is the fraction of its samples that put it there. The
 * index scores the consensus: with the fuzzy silhouette, the best k gives clusters that are apart
 * and that the samples agree on. A consensus that leaves a cluster without objects (in its hard
 * form) has fewer than k clusters and scores worst.
 */
public class CorrespondenceSelector extends EnsembleSelector {

	protected ValidationIndex index;
	protected boolean replacement;

	/**
	 * @param replacement true for bootstrap samples, false for samples of
	 * DEFAULT_SUBSAMPLE_FRACTION of the objects drawn without replacement.
	 */
	public CorrespondenceSelector(ValidationIndex index, DefaultSamplingClusterer clusterer, int runs, int kMin, int kMax,
			boolean replacement) {
		super(clusterer, runs, kMin, kMax);
		this.index = index;
		this.replacement = replacement;
	}

	@Override
	protected double score(Dataset dataset, int k) throws ClusteringException, ValidationException {
		EnsembleClusterer ensemble = new EnsembleClusterer(sampler(replacement), new CorrespondenceIntegrator(k));
		Clustering consensus = ensemble.findClusters(dataset);
		if (ClusterUtils.toHardClustering(consensus).hasEmpty()) {
			return (getObjective() == Objective.MAXIMIZE) ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		}
		return index.validate(consensus);
	}

	@Override
	protected Objective getObjective() {
		return index.getObjective();
	}

	@Override
	public String toString() {
		return super.toString() + " index=" + index.getClass().getSimpleName() + " replacement=" + replacement;
	}
}
