/*
 * Runs ensemble clustering on ClusteringTest's points with generators that return prepared
 * members, so each integrator must recover the three classes from known noise or from members of
 * differing k. NoisyCopies and MixedK implement Generator: getMembers reports the member count and
 * generate builds member m from the dataset's natural classes, which therefore must be set. The
 * last test checks that a density-reduced kernel averages the kernel over prototypes and that a
 * clustering of prototypes maps back to all twelve objects.
 */
package core;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.ensemble.AutoCorrespondenceClusterer;
import core.clustering.ensemble.EnsembleClusterer;
import core.clustering.ensemble.Generator;
import core.clustering.ensemble.Integrator;
import core.clustering.ensemble.integration.BipartiteIntegrator;
import core.clustering.ensemble.integration.CorrespondenceIntegrator;
import core.clustering.ensemble.integration.HierCoAssociationIntegrator;
import core.clustering.ensemble.integration.KernelCoAssociationIntegrator;
import core.clustering.ensemble.integration.MedianPartitionIntegrator;
import core.clustering.ensemble.integration.MetaClusteringIntegrator;
import core.clustering.ensemble.integration.MinMaxCoAssociationIntegrator;
import core.clustering.util.ClusterUtils;
import core.data.ColDataset;
import core.data.Dataset;
import core.metrics.cluster.Linkage;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.DensityReducedKernel;
import core.metrics.kernel.util.KernelUtils;
import core.metrics.similarity.CosineSimilarity;
import core.validation.external.NMIMeasure;

public class EnsembleTest {

	/**
	 * Copies of the classes of ClusteringTest's points under shifted labels; all but every fourth
	 * copy put one object in a wrong cluster, and every copy leaves one object out. Copy 5 has
	 * a fourth cluster.
	 */
	static class NoisyCopies implements Generator {
		public int getMembers() {
			return 20;
		}

		public HardClustering generate(Dataset dataset, int m) {
			int[] membership = dataset.getNaturalClasses().getMembership().clone();
			// The loop bound 12 ties both generators to points(). For m = 1 labels become (class +
			// 1) % 3, object 1 moves on one more cluster and object 6 is left out; members 0, 4, 8
			// and so on skip the move, and member 5 puts object 10 in a new cluster 3, hence k =
			// 4.
			for (int i = 0; i < 12; i++) membership[i] = (membership[i] + m) % 3;
			if (m % 4 > 0) membership[m % 12] = (membership[m % 12] + 1) % 3;
			membership[(m + 5) % 12] = (m == 5) ? 3 : -1;
			return new HardClustering(dataset, m == 5 ? 4 : 3, membership);
		}
	}

	@Test
	public void integratorsRecoverTheClassesFromNoisyCopies() throws Exception {
		ColDataset d = ClusteringTest.points();
		Integrator[] integrators = {new CorrespondenceIntegrator(3), new BipartiteIntegrator(3, false),
			new BipartiteIntegrator(3, true), new MetaClusteringIntegrator(3), new HierCoAssociationIntegrator(3, Linkage.SINGLE),
			new HierCoAssociationIntegrator(3, Linkage.AVERAGE), new MinMaxCoAssociationIntegrator(3),
			new KernelCoAssociationIntegrator(3), new MedianPartitionIntegrator(new NMIMeasure())};
		for (Integrator integrator : integrators) {
			Clustering c = new EnsembleClusterer(new NoisyCopies(), integrator).findClusters(d);
			assertEquals(integrator.toString(), 1, new NMIMeasure().validate(c), 1e-9);
			// every object is assigned, also those the chosen median member leaves out
			assertTrue(integrator.toString(), c.getDataset() == d && c.size() == 3 && Arrays.stream(ClusterUtils.getObjectMembership(c)).min().getAsInt() >= 0);
		}
		// voting stops once the consensus holds for ten members
		AutoCorrespondenceClusterer auto = new AutoCorrespondenceClusterer(new NoisyCopies(), 3);
		auto.setBaseMeasure(new NMIMeasure());
		assertEquals(1, new NMIMeasure().validate(auto.findClusters(d)), 1e-9);
		assertTrue(auto.getLastIterationCount() < 20);
	}

	/**
	 * Members of differing k: two clusters (classes 1 and 2 merged) first, then four (class 0
	 * split), then the classes, in turn.
	 */
	static class MixedK implements Generator {
		public int getMembers() {
			return 9;
		}

		public HardClustering generate(Dataset dataset, int m) {
			int[] membership = dataset.getNaturalClasses().getMembership().clone();
			for (int i = 0; i < 12; i++) {
				// For m % 3 == 0, min(class, 1) merges classes 1 and 2 into cluster 1; for m % 3
				// == 1 the class-0 objects at even indices, 0 and 6, go to cluster 3 while 3 and 9
				// stay; k is picked from {2, 4, 3} by the same m % 3.
				if (m % 3 == 0) membership[i] = Math.min(membership[i], 1);
				if (m % 3 == 1 && membership[i] == 0 && i % 2 == 0) membership[i] = 3;
			}
			return new HardClustering(dataset, new int[] {2, 4, 3}[m % 3], membership);
		}
	}

	@Test
	public void correspondenceVotingFindsTheClassesFromMembersOfDifferingK() throws Exception {
		ColDataset d = ClusteringTest.points();
		// Each class stays whole in six of the nine members, while each merge or split appears in
		// only three.
		assertEquals(1, new NMIMeasure().validate(new EnsembleClusterer(new MixedK(), new CorrespondenceIntegrator(3)).findClusters(d)), 1e-9);
		assertEquals(1, new NMIMeasure().validate(new AutoCorrespondenceClusterer(new MixedK(), 3).findClusters(d)), 1e-9);
	}

	@Test
	public void densityReductionMapsBackToEveryObject() throws Exception {
		ColDataset d = ClusteringTest.points();
		LinearKernel kernel = new LinearKernel(d, new CosineSimilarity());
		DensityReducedKernel reduced = new DensityReducedKernel(kernel);
		int m = reduced.getMatrix().rows();
		assertTrue(m >= 4 && m < 12 && reduced.getDataset().size() == m && reduced.getOriginalKernel() == kernel);
		// the value of two prototypes is the mean value of their objects
		int[] prototypes = reduced.getPrototypes();
		double sum = 0, pairs = 0;
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				if (prototypes[i] == 0 && prototypes[j] == 1) {
					sum += kernel.getMatrix().getQuick(i, j);
					pairs++;
				}
			}
		}
		assertEquals(sum / pairs, reduced.getMatrix().getQuick(0, 1), 1e-9);
		// prototypes hold objects of one class; each object takes the cluster of its prototype
		int[] classes = d.getNaturalClasses().getMembership(), reducedMembership = new int[m];
		// If a prototype held objects of two classes, a later object would overwrite its label and
		// one object would fail the final check, so that check also requires each prototype to be
		// of one class. Labels are shifted to (class + 1) % 3 so the mapping cannot pass by
		// reusing the class numbers.
		for (int i = 0; i < 12; i++) reducedMembership[prototypes[i]] = (classes[i] + 1) % 3;
		HardClustering full = KernelUtils.transformReducedClusteringHard(reduced, new HardClustering(reduced.getDataset(), 3, reducedMembership));
		assertTrue(full.getDataset() == d && full.getMembership().length == 12);
		for (int i = 0; i < 12; i++) assertEquals((classes[i] + 1) % 3, full.getMembership()[i]);
	}
}
