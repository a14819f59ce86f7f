package core.clustering.ensemble;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardClustering;
import core.clustering.ensemble.integration.CorrespondenceIntegrator;
import core.data.Dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.dense.DenseMatrix;

/**
 * Ensemble clustering by cumulative voting with label correspondence (as the
 * CorrespondenceIntegrator) that votes each member as soon as it is generated, once a member of k
 * clusters has voted first, and stops once the consensus has settled: when the hard consensus has
 * not changed for DEFAULT_STABLE_MEMBERS members in a row, or when the generator's number of
 * members is reached. The iteration count is the number of members used.
 */
public class AutoCorrespondenceClusterer extends EnsembleClusterer {

	public static final int DEFAULT_STABLE_MEMBERS = 10;

	protected int lastIterationCount;

	public AutoCorrespondenceClusterer(Generator generator, int k) {
		super(generator, new CorrespondenceIntegrator(k));
	}

	@Override
	public Clustering findClusters(Dataset dataset) throws ClusteringException {
		CorrespondenceIntegrator voting = (CorrespondenceIntegrator) integrator;
		DenseMatrix votes = new DenseMatrix(dataset.size(), voting.getK());
		List<HardClustering> members = new ArrayList<HardClustering>();
		int[] consensus = new HardClustering(dataset, voting.getK()).getMembership();
		int stable = 0;
		boolean started = false;
		lastIterationCount = 0;
		while (lastIterationCount < generator.getMembers() && stable < DEFAULT_STABLE_MEMBERS) {
			HardClustering member = generator.generate(dataset, lastIterationCount++);
			members.add(member);
			// The members wait for one of k clusters to vote first, or for the last member.
			if (!started && member.size() != voting.getK() && lastIterationCount < generator.getMembers()) continue;
			int[] next = consensus;
			for (HardClustering m : started ? Collections.singletonList(member) : voting.order(members)) next = voting.vote(votes, next, m);
			started = true;
			stable = Arrays.equals(next, consensus) ? stable + 1 : 0;
			consensus = next;
		}
		measureMembers(dataset, members);
		return voting.consensus(dataset, votes);
	}

	/**
	 * @return the number of members used by the last run.
	 */
	public int getLastIterationCount() {
		return lastIterationCount;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + ((CorrespondenceIntegrator) integrator).getK() + " stable=" + DEFAULT_STABLE_MEMBERS + " generator=" + generator + ")";
	}
}
