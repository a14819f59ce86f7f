package core.clustering.ensemble.generation;

import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.util.IterativeClusterer;
import core.data.Dataset;

import java.util.Random;

/**
 * Each member is a run of the base clusterer on all objects with a number of clusters drawn
 * uniformly from [kMin, kMax] (at most the number of objects); the clusterer's own k is restored
 * afterwards.
 */
public class RandomKGenerator extends IterativeGenerator {

	protected int kMin, kMax;
	protected Random random = new Random();

	public RandomKGenerator(IterativeClusterer clusterer, int members, int kMin, int kMax) {
		super(clusterer, members);
		this.kMin = kMin;
		this.kMax = kMax;
	}

	@Override
	public HardClustering generate(Dataset dataset, int member) throws ClusteringException {
		int k = clusterer.getK();
		clusterer.setK(Math.min(kMin + random.nextInt(kMax - kMin + 1), dataset.size()));
		try {
			return super.generate(dataset, member);
		} finally {
			clusterer.setK(k);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (members=" + members + " k=[" + kMin + "," + kMax + "])";
	}
}
