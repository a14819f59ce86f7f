/*
 * Checks validation indices and stability measures against ClusteringTest's points and small
 * hand-made matrices, with expected values worked out by counting objects or pairs. Internal
 * indices must rank the classes above a mixed partition in the direction each index's objective
 * gives; external indices must give 1 for a relabelling and exact fractions for SPLIT; the
 * Hungarian matcher and the contingency error matrix are checked on small tables; stability
 * criteria and selectors come last, the selectors on a seeded thirty-point set where k = 3 is
 * expected.
 */
package core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import core.clustering.HardClustering;
import core.clustering.kernel.KernelKMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.ColDataset;
import core.metrics.cluster.InterCentroidDistance;
import core.metrics.cluster.InterClusterDistance;
import core.metrics.cluster.IntraCentroidScatter;
import core.metrics.cluster.IntraClusterDistance;
import core.metrics.kernel.LinearKernel;
import core.metrics.similarity.CosineSimilarity;
import core.validation.Objective;
import core.validation.ValidationIndex;
import core.validation.external.CorrectedRandIndex;
import core.validation.external.ExternalValidationIndex;
import core.validation.external.JaccardIndex;
import core.validation.external.NMIMeasure;
import core.validation.external.PartitionSimilarity;
import core.validation.external.PredictionStrength;
import core.validation.external.util.Contingency;
import core.validation.external.util.HungarianAssignment;
import core.validation.fuzzy.FuzzySilhouetteIndex;
import core.validation.internal.BICIndex;
import core.validation.internal.CHIndex;
import core.validation.internal.CIndex;
import core.validation.internal.DBIndex;
import core.validation.internal.DunnIndex;
import core.validation.internal.SimSilhouetteIndex;
import core.validation.stability.CorrespondenceSelector;
import core.validation.stability.EnsembleSelector;
import core.validation.stability.PredictionSelector;
import core.validation.stability.StabilitySelector;
import core.validation.stability.util.PairwiseStabilityCriterion;
import core.validation.stability.util.PredictionCriterion;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;

public class ValidationTest {

	/** Splits each class of ClusteringTest's points evenly. */
	private static final int[] SPLIT = {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1};

	@Test
	public void internalIndicesScoreTheClassesBetterThanAMixedPartition() throws Exception {
		ColDataset d = ClusteringTest.points();
		CosineSimilarity metric = new CosineSimilarity();
		SymMatrix sim = metric.buildSimilarityMatrix(d), dist = metric.buildDistanceMatrix(d);
		ValidationIndex[] indices = {new CHIndex(metric), new DunnIndex(new IntraClusterDistance(dist), new InterClusterDistance(dist)),
			new DunnIndex(new IntraCentroidScatter(d, metric), new InterCentroidDistance(d, metric)),
			new DBIndex(new IntraCentroidScatter(d, metric), new InterCentroidDistance(d, metric)), new CIndex(dist),
			new SimSilhouetteIndex(sim), new BICIndex(), new FuzzySilhouetteIndex()};
		// the last object is unassigned in both and must be skipped
		HardClustering good = new HardClustering(d, 3, new int[] {1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, -1});
		HardClustering bad = new HardClustering(d, 3, new int[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, -1});
		for (ValidationIndex index : indices) {
			double g = index.validate(good), b = index.validate(bad);
			String name = index.getClass().getSimpleName() + " good=" + g + " bad=" + b;
			assertTrue(name, index.getObjective() == Objective.MAXIMIZE ? g > b : g < b);
		}
		// the pairs within the classes are the closest pairs
		assertEquals(0, indices[4].validate(good), 1e-12);
		// silhouettes (0.8 - 0.4) / 0.8 for objects 0 and 1, 0 for the singletons 2 and 3
		SymMatrix pairs = new SymMatrix(4);
		double[][] values = {{0, 1, 0.8}, {0, 2, 0.4}, {0, 3, 0.2}, {1, 2, 0.2}, {1, 3, 0.4}};
		for (double[] v : values) pairs.setQuick((int) v[0], (int) v[1], v[2]);
		// Each of the two silhouettes is 0.5, so the mean over four objects is 0.25; pair 2-3 is
		// never set.
		assertEquals(0.25, new SimSilhouetteIndex(pairs).validate(new HardClustering(d, 3, new int[] {0, 0, 1, 2})), 1e-12);
	}

	@Test
	public void externalIndicesOnIdenticalAndIndependentPartitions() throws Exception {
		ColDataset d = ClusteringTest.points();
		ExternalValidationIndex[] indices = {new CorrectedRandIndex(), new JaccardIndex(), new PartitionSimilarity(), new PredictionStrength()};
		HardClustering relabelled = new HardClustering(d, 3, new int[] {2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1});
		HardClustering split = new HardClustering(d, 2, SPLIT);
		// split against the classes: 6 pairs together in both of 18 and 30, of 66 pairs
		double expected = 18 * 30 / 66.0;
		// Corrected Rand is (6 - expected) / ((18 + 30) / 2 - expected); Jaccard is 6 over the 18
		// + 30 - 6 = 42 pairs together in either; for prediction strength each class of four keeps
		// only 2 of its 6 pairs together in SPLIT, class 0 (objects 0, 3, 6, 9) keeping 0-6 and
		// 3-9.
		double[] independent = {(6 - expected) / (24 - expected), 6 / 42.0, 4 / 12.0, 2 / 6.0};
		for (int i = 0; i < indices.length; i++) {
			assertEquals(indices[i].toShortString(), 1, indices[i].validate(relabelled), 1e-12);
			assertEquals(indices[i].toShortString(), independent[i], indices[i].validate(split), 1e-12);
		}
		// prediction strength takes the second clustering as the reference
		assertEquals(3 / 15.0, indices[3].validate(d.getNaturalClasses(), split), 1e-12);
		assertEquals(4 / 12.0, indices[2].validate(d.getNaturalClasses(), split), 1e-12);
	}

	@Test
	public void hungarianAssignmentFindsTheLeastCost() {
		HungarianAssignment hungarian = new HungarianAssignment();
		// a greedy choice of the 0 would cost 6 instead of 5
		assertArrayEquals(new int[] {1, 0, 2}, hungarian.match(new DenseMatrix(new double[][] {{4, 1, 3}, {2, 0, 5}, {3, 2, 2}})));
		// more columns than rows: rows go to distinct columns, the last column to its cheapest row
		assertArrayEquals(new int[] {1, 0, 1}, hungarian.match(new DenseMatrix(new double[][] {{1, 1, 9}, {2, 9, 8}})));
		// More rows than columns: column 0 gets row 1 and column 1 row 0 for a cost of 1 + 2 = 3,
		// and row 2 is left out.
		assertArrayEquals(new int[] {1, 0}, hungarian.match(new DenseMatrix(new double[][] {{1, 2}, {1, 9}, {9, 8}})));
		// error of class i for cluster j: objects of cluster j outside class i; unassigned skipped
		DenseMatrix error = new Contingency(Contingency.ContingencyStatistic.Error).buildMatrix(2, new int[] {0, 0, 1, -1}, 2, new int[] {1, 1, 0, 0});
		assertArrayEquals(new double[] {1, 0, 0, 2}, new double[] {error.get(0, 0), error.get(0, 1), error.get(1, 0), error.get(1, 1)}, 0);
		assertArrayEquals(new int[] {1, 0}, hungarian.match(error));
	}

	@Test
	public void stabilityCriteriaTakeMeanOrMedian() throws Exception {
		ColDataset d = ClusteringTest.points();
		HardClustering split = new HardClustering(d, 2, SPLIT);
		for (boolean median : new boolean[] {false, true}) {
			PairwiseStabilityCriterion pairwise = new PairwiseStabilityCriterion(new NMIMeasure(), median);
			pairwise.add(d.getNaturalClasses());
			pairwise.add(d.getNaturalClasses());
			pairwise.add(split);
			// pair scores 1, 0, 0
			assertEquals(median ? 0 : 1 / 3.0, pairwise.evaluate(), 1e-12);
		}
		PredictionCriterion prediction = new PredictionCriterion(new PredictionStrength(), false);
		prediction.add(split, d.getNaturalClasses());
		prediction.add(d.getNaturalClasses(), d.getNaturalClasses());
		// Each pair is scored with the second clustering as reference: SPLIT against the classes
		// gives 2/6 as in the external test, the classes against themselves 1, and the mean is
		// 2/3.
		assertEquals((2 / 6.0 + 1) / 2, prediction.evaluate(), 1e-12);
	}

	@Test
	public void selectorsChooseTheNumberOfWellSeparatedClasses() throws Exception {
		// thirty points, ten near each of three axes
		DenseMatrix A = new DenseMatrix(3, 30);
		// Seed 1 makes the noise, below 0.1 per feature, the same on every run.
		Random random = new Random(1);
		for (int i = 0; i < 30; i++) {
			for (int f = 0; f < 3; f++) A.setQuick(f, i, (f == i % 3 ? 1 : 0) + 0.1 * random.nextDouble());
		}
		ColDataset d = new ColDataset("axes", A);
		DefaultSamplingClusterer[] clusterers = {new KMeans(new CosineSimilarity()), new KernelKMeans(new LinearKernel(d, new CosineSimilarity()))};
		for (DefaultSamplingClusterer c : clusterers) {
			EnsembleSelector[] selectors = {new StabilitySelector(new PairwiseStabilityCriterion(new CorrectedRandIndex(), false), c, 40, 2, 5, false),
				new PredictionSelector(new PredictionCriterion(new PredictionStrength(), false), c, 20, 2, 5),
				new CorrespondenceSelector(new FuzzySilhouetteIndex(), c, 20, 2, 5, true)};
			for (EnsembleSelector selector : selectors) {
				double[] scores = new double[4];
				// k[0] is the chosen k; scores only goes into the failure message here.
				int[] k = selector.selectK(d, scores);
				assertEquals(selector + Arrays.toString(scores), 3, k[0]);
			}
		}
	}
}
