package core.clustering.ensemble.integration;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.SoftClustering;
import core.clustering.ensemble.EnsembleClusterer;
import core.clustering.ensemble.Integrator;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;
import core.validation.external.NMIMeasure;
import core.validation.external.util.Contingency;
import core.validation.external.util.HungarianAssignment;

import java.util.ArrayList;
import java.util.List;

import matrix.dense.DenseMatrix;
import matrix.util.Normalization;

/**
 * Cumulative voting with label correspondence. The consensus keeps k vote counts for each object.
 * The clusters of each member in turn, beginning with a member of k clusters, are matched one to
 * one with the clusters of the current hard consensus by the Hungarian method, at the least total
 * number of objects a member cluster has outside its consensus cluster; a member with more than k
 * clusters gives each further cluster to the consensus cluster it disagrees with least. Each
 * object of the member then votes for the consensus cluster matched with its cluster. The result
 * is a soft clustering: the weight of an object in a cluster is the fraction of its votes that
 * went to the cluster.
 */
public class CorrespondenceIntegrator implements Integrator {

	protected int k;
	protected Contingency contingency = new Contingency(Contingency.ContingencyStatistic.Error);
	protected HungarianAssignment assignment = new HungarianAssignment();

	public CorrespondenceIntegrator(int k) {
		this.k = k;
	}

	public Clustering integrate(Dataset dataset, List<HardClustering> members) {
		DenseMatrix votes = new DenseMatrix(dataset.size(), k);
		int[] consensus = new HardClustering(dataset, k).getMembership();
		for (HardClustering member : order(members)) consensus = vote(votes, consensus, member);
		return consensus(dataset, votes);
	}

	/**
	 * The first vote is matched against an empty consensus, which is arbitrary: only a member with
	 * k clusters then gives each consensus cluster its own member cluster. Of those, the one that
	 * agrees most (NMI) with the other members starts.
	 * @return the members with that member, if any, moved to the front.
	 */
	public List<HardClustering> order(List<HardClustering> members) {
		double[] scores = EnsembleClusterer.agreementSums(new NMIMeasure(), members);
		int first = -1;
		for (int a = 0; a < scores.length; a++) {
			if (members.get(a).size() == k && (first < 0 || scores[a] > scores[first])) first = a;
		}
		List<HardClustering> ordered = new ArrayList<HardClustering>(members);
		if (first >= 0) ordered.add(0, ordered.remove(first));
		return ordered;
	}

	/**
	 * Adds the votes of a member to the n x k vote counts.
	 * @param consensus the hard consensus of the votes so far: the cluster of most votes of each
	 * object, -1 for an object without votes.
	 * @return the hard consensus after the vote, in which an object whose most votes tie keeps its
	 * cluster.
	 */
	public int[] vote(DenseMatrix votes, int[] consensus, HardClustering member) {
		int[] membership = member.getMembership();
		int[] match = assignment.match(contingency.buildMatrix(k, consensus, member.size(), membership));
		for (int i = 0; i < membership.length; i++) {
			if (membership[i] >= 0) votes.add(i, match[membership[i]], 1);
		}
		int[] next = hard(member.getDataset(), votes);
		// an object whose votes tie keeps its cluster
		for (int i = 0; i < next.length; i++) {
			if (consensus[i] >= 0 && next[i] >= 0 && votes.get(i, consensus[i]) == votes.get(i, next[i])) next[i] = consensus[i];
		}
		return next;
	}

	/**
	 * @return the soft clustering of the vote fractions.
	 */
	public SoftClustering consensus(Dataset dataset, DenseMatrix votes) {
		return new SoftClustering(dataset, (DenseMatrix) Normalization.normalizeRowL1(votes.clone()));
	}

	private static int[] hard(Dataset dataset, DenseMatrix votes) {
		return ClusterUtils.toHardClustering(new SoftClustering(dataset, votes)).getMembership();
	}

	public int getK() {
		return k;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (k=" + k + ")";
	}
}
