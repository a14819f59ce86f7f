package core;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.clustering.SoftClustering;
import core.clustering.init.ClusterInitialization;
import core.clustering.init.InitFirstK;
import core.clustering.init.InitForgy;
import core.clustering.init.InitFurthestFirst;
import core.clustering.init.InitMacQueen;
import core.clustering.init.InitOrthogonal;
import core.clustering.init.InitPrior;
import core.clustering.init.InitRandomClusters;
import core.clustering.partitional.FuzzyCMeans;
import core.clustering.partitional.KMeans;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.ColDataset;
import core.metrics.similarity.CosineSimilarity;
import core.validation.external.NMIMeasure;

import matrix.dense.DenseMatrix;

import text.data.io.ClusterStorage;
import text.parsing.filter.PorterStemmer;

public class ClusteringTest {

	/** Twelve points along three axes, four each, with their classes as natural classes. */
	private static ColDataset points() {
		DenseMatrix A = new DenseMatrix(3, 12);
		int[] classes = new int[12];
		for (int i = 0; i < 12; i++) {
			classes[i] = i % 3;
			for (int f = 0; f < 3; f++) A.setQuick(f, i, f == classes[i] ? 1 + i / 10.0 : 0.1 * ((i + f) % 3));
		}
		ColDataset dataset = new ColDataset("points", A);
		dataset.setNaturalClasses(new HardClustering(dataset, 3, classes));
		return dataset;
	}

	@Test
	public void nmiOnKnownPartitions() throws Exception {
		ColDataset d = points();
		NMIMeasure nmi = new NMIMeasure();
		assertEquals(1, nmi.validate(new HardClustering(d, 3, new int[] {2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1})), 1e-9);
		// each cluster holds a third of every class: independent of the classes
		assertEquals(0, nmi.validate(new HardClustering(d, 2, new int[] {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1})), 1e-9);
		// unassigned objects are skipped, soft clusterings hardened
		assertEquals(1, nmi.validate(new HardClustering(d, 3, new int[] {0, 1, 2, -1, -1, -1, 0, 1, 2, 0, 1, 2})), 1e-9);
		DenseMatrix W = new DenseMatrix(12, 3);
		for (int i = 0; i < 12; i++) W.setQuick(i, (i + 1) % 3, 0.6);
		assertEquals(1, nmi.validate(new SoftClustering(d, W)), 1e-9);
		// one class apart from the other two: I = H(clusters), so NMI = sqrt(H(clusters) / H(classes))
		double split = nmi.validate(new HardClustering(d, 2, new int[] {0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1}));
		assertEquals(Math.sqrt(1 - 2 * Math.log(2) / (3 * Math.log(3))), split, 1e-9);
	}

	@Test
	public void kMeansAndFuzzyCMeansSeparateClasses() throws Exception {
		ColDataset d = points();
		NMIMeasure nmi = new NMIMeasure();
		DefaultSamplingClusterer[] clusterers = {new KMeans(new CosineSimilarity()), new FuzzyCMeans(new CosineSimilarity())};
		for (DefaultSamplingClusterer clusterer : clusterers) {
			clusterer.setK(3);
			clusterer.setInitStrategy(new InitFurthestFirst(new CosineSimilarity(), InitFurthestFirst.FirstSeedType.MEDIAN));
			Clustering c = clusterer.findClusters(d);
			assertEquals(clusterer instanceof FuzzyCMeans, c instanceof SoftClustering);
			assertEquals(1, nmi.validate(c), 1e-9);
		}
		// random starts too, with a mask leaving objects out
		KMeans kmeans = new KMeans(new CosineSimilarity());
		kmeans.setK(3);
		boolean[] mask = new boolean[12];
		for (int i = 0; i < 9; i++) mask[i] = true;
		kmeans.setMask(mask);
		int[] membership = ClusterUtils.toHardClustering(kmeans.findClusters(d)).getMembership();
		assertEquals(-1, membership[10]);
		assertTrue(kmeans.getLastIterationCount() >= 1);
	}

	@Test
	public void initializationsGiveKNonEmptyClusters() throws Exception {
		ColDataset d = points();
		CosineSimilarity cos = new CosineSimilarity();
		ClusterInitialization[] inits = {new InitRandomClusters(), new InitFirstK(cos), new InitForgy(cos),
			new InitMacQueen(cos), new InitOrthogonal(), new InitFurthestFirst(cos, InitFurthestFirst.FirstSeedType.RANDOM),
			new InitFurthestFirst(cos, InitFurthestFirst.FirstSeedType.MEDIAN),
			new InitFurthestFirst(cos, InitFurthestFirst.FirstSeedType.RANDOM, true), new InitPrior(d.getNaturalClasses())};
		boolean[] mask = new boolean[12];
		for (int i = 1; i < 12; i++) mask[i] = true;
		for (ClusterInitialization init : inits) {
			HardClustering c = init.initialize(d, 3, mask);
			assertEquals(init.toString(), 3, c.size());
			assertFalse(init.toString(), c.hasEmpty());
			assertEquals(-1, c.getMembership()[0]);
		}
		// seeds along the three axes put every point with its axis
		assertEquals(1, new NMIMeasure().validate(new InitFurthestFirst(cos, InitFurthestFirst.FirstSeedType.MEDIAN).initialize(d, 3, null)), 1e-9);
	}

	@Test
	public void clusterStorageWriteThenRead() throws Exception {
		ColDataset d = points();
		ClusterStorage storage = new ClusterStorage();
		HardClustering hard = new HardClustering(d, 3, new int[] {0, 1, 2, -1, 0, 1, 2, 0, 1, 2, 0, 1});
		hard.setName("Runs");
		hard.setClusterName(1, "b");
		StringWriter out = new StringWriter();
		storage.write(out, hard);
		HardClustering read = (HardClustering) storage.read(new StringReader(out.toString()), d);
		assertArrayEquals(hard.getMembership(), read.getMembership());
		assertEquals("Runs", read.getName());
		assertEquals("b", read.getClusterName(1));
		assertEquals("C0", read.getClusterName(0));
		SoftClustering soft = new SoftClustering(d, 2);
		soft.setWeight(3, 1, 0.25);
		out = new StringWriter();
		storage.write(out, soft);
		soft = (SoftClustering) storage.read(new StringReader(out.toString()), d);
		assertEquals(0.25, soft.getWeights().getQuick(3, 1), 1e-9);
	}

	@Test
	public void porterStems() {
		PorterStemmer stemmer = new PorterStemmer();
		String[] words = {"caresses", "ponies", "agreed", "feed", "hopping", "filing", "happy", "sky", "relational",
			"conditional", "generalizations", "hopeful", "goodness", "replacement", "adoption", "controlling", "rate", "at"};
		String[] stems = {"caress", "poni", "agre", "feed", "hop", "file", "happi", "sky", "relat",
			"condit", "gener", "hope", "good", "replac", "adopt", "control", "rate", "at"};
		for (int i = 0; i < words.length; i++) assertEquals(words[i], stems[i], stemmer.stem(words[i]));
	}
}
