package core.clustering.spectral;

import core.clustering.init.InitOrthogonal;
import core.clustering.partitional.FuzzyCMeans;
import core.clustering.spectral.util.BipartiteDecomposition;
import core.metrics.similarity.CosineSimilarity;

/**
 * Soft spectral co-clustering of the feature x object (term x document) matrix: the bipartite
 * decomposition embeds features and objects together, and fuzzy c-means (cosine distance,
 * orthogonal seeding) gives each feature and each object a membership in every cluster. The
 * result is a soft biclustering; its feature weights, the memberships of the terms, can label the
 * clusters.
 */
public class SSCClusterer extends SpectralClusterer {

	public SSCClusterer(int k) {
		super(new BipartiteDecomposition(k), new FuzzyCMeans(new CosineSimilarity()));
		clusterer.setK(k);
		clusterer.setInitStrategy(new InitOrthogonal());
	}
}
