/*
 * Tests clustering algorithms, cluster storage, the Porter stemmer and cluster labellers on small
 * hand-built data whose right answers are known. The builders points() and corpus() make column
 * datasets with their natural classes set, and many tests require an NMI of 1 against those
 * classes; EnsembleTest and ValidationTest reuse points(). Tests that compare layouts directly
 * pass results through partition(), which renumbers clusters by first appearance so that label
 * permutations do not matter. Each test builds its own data and clusterers, so no state passes
 * between tests.
 */
package core;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import core.clustering.Clustering;
import core.clustering.ClusteringException;
import core.clustering.HardBiclustering;
import core.clustering.HardClustering;
import core.clustering.SoftBiclustering;
import core.clustering.SoftClustering;
import core.clustering.hierarchical.AgglomerativeClusterer;
import core.clustering.hierarchical.BisectingKMeans;
import core.clustering.init.ClusterInitialization;
import core.clustering.init.InitFirstK;
import core.clustering.init.InitForgy;
import core.clustering.init.InitFurthestFirst;
import core.clustering.init.InitMacQueen;
import core.clustering.init.InitOrthogonal;
import core.clustering.init.InitPrior;
import core.clustering.init.InitRandomClusters;
import core.clustering.kernel.AdjustedKernelKMeans;
import core.clustering.kernel.KernelKMeans;
import core.clustering.kernel.NCutKernelKMeans;
import core.clustering.nmf.DivergenceNMFClusterer;
import core.clustering.nmf.EuclideanNMFClusterer;
import core.clustering.nmf.NMFClusterer;
import core.clustering.nmf.SymmetricNMF;
import core.clustering.partitional.FuzzyCMeans;
import core.clustering.partitional.KMeans;
import core.clustering.spectral.NJWClusterer;
import core.clustering.spectral.SpectralClusterer;
import core.clustering.spectral.SpectralKernelKMeans;
import core.clustering.spectral.util.BipartiteDecomposition;
import core.clustering.util.ClusterUtils;
import core.clustering.util.DefaultSamplingClusterer;
import core.data.ColDataset;
import core.metrics.cluster.InterClusterMetric;
import core.metrics.cluster.InterClusterMinMax;
import core.metrics.cluster.InterClusterSimilarity;
import core.metrics.cluster.Linkage;
import core.metrics.kernel.KernelFunction;
import core.metrics.kernel.LinearKernel;
import core.metrics.kernel.util.KernelUtils;
import core.metrics.similarity.CosineSimilarity;
import core.validation.external.NMIMeasure;

import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.util.MatrixUtils;

import text.data.Corpus;
import text.data.io.ClusterStorage;
import text.labelling.ChiSquareGenerator;
import text.labelling.InfoGainGenerator;
import text.labelling.RankedLabelGenerator;
import text.labelling.TopRankGenerator;
import text.parsing.filter.PorterStemmer;

public class ClusteringTest {

	/** Twelve points along three axes, four each, with their classes as natural classes. */
	static ColDataset points() {
		// Column i is object i, of class i % 3, so objects 0, 3, 6 and 9 form class 0. Its
		// own-class feature is 1 + i / 10 and the other two are 0.1 * ((i + f) % 3), at most 0.2,
		// so each object lies close to its class's axis; object 4, for example, is (0.1, 1.4, 0).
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
		// {2, 0, 1, ...} is (class + 2) % 3, a pure relabelling, so NMI stays 1.
		assertEquals(1, nmi.validate(new HardClustering(d, 3, new int[] {2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1})), 1e-9);
		// each cluster holds a third of every class: independent of the classes
		assertEquals(0, nmi.validate(new HardClustering(d, 2, new int[] {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1})), 1e-9);
		// unassigned objects are skipped, soft clusterings hardened
		assertEquals(1, nmi.validate(new HardClustering(d, 3, new int[] {0, 1, 2, -1, -1, -1, 0, 1, 2, 0, 1, 2})), 1e-9);
		// Each row has one nonzero weight, 0.6 on cluster (i + 1) % 3, so hardening can only give
		// another relabelling of the classes.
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
		// Only objects 0 to 8 are in the mask, so objects 9 to 11 must come back as -1; object 10
		// is checked for them.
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
		// Every strategy gets a mask without object 0 and must still return three non-empty
		// clusters with object 0 left at -1; init.toString() names a failing strategy in the
		// message.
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
		// Object 3 is unassigned and cluster 0 is never named, so the round trip must keep the -1
		// and both names that were set, and the test expects the default name C0 for cluster 0.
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
	public void clusterStorageKeepsClusterNames() throws Exception {
		ColDataset d = points();
		ClusterStorage storage = new ClusterStorage();
		HardClustering hard = new HardClustering(d, 2, new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1});
		hard.setClusterName(0, "world news");
		hard.setClusterName(1, "sport");
		StringWriter out = new StringWriter();
		storage.write(out, hard);
		Clustering read = storage.read(new StringReader(out.toString()), d);
		assertEquals("world news", read.getClusterName(0));
		assertEquals("sport", read.getClusterName(1));
	}

	@Test
	public void porterStems() {
		PorterStemmer stemmer = new PorterStemmer();
		// The expected stems follow PorterStemmer's steps: hopping loses ing and then one p, while
		// controlling keeps its double l in step 1 (l, s and z are exempt) until step 5 drops one
		// l from controll, whose m is 2; filing becomes fil, with m = 1 and a
		// consonant-vowel-consonant ending, so an e is added; generalizations runs generalization,
		// generalize, general, gener; feed keeps eed because f has m = 0; sky keeps its y, having
		// no vowel before it; at is too short to change.
		String[] words = {"caresses", "ponies", "agreed", "feed", "hopping", "filing", "happy", "sky", "relational",
			"conditional", "generalizations", "hopeful", "goodness", "replacement", "adoption", "controlling", "rate", "at"};
		String[] stems = {"caress", "poni", "agre", "feed", "hop", "file", "happi", "sky", "relat",
			"condit", "gener", "hope", "good", "replac", "adopt", "control", "rate", "at"};
		for (int i = 0; i < words.length; i++) assertEquals(words[i], stems[i], stemmer.stem(words[i]));
	}

	/** @return the membership relabelled in order of first appearance, to compare partitions. */
	private static int[] partition(Clustering clustering) {
		// The copy is relabelled, so the array from getMembership is never written. label maps an
		// old cluster number to its new one and is sized by the object count, so every object must
		// be assigned a number below that count; a -1 would throw. Example: {2, 2, 0, 1} becomes
		// {0, 0, 1, 2}.
		int[] membership = ClusterUtils.toHardClustering(clustering).getMembership().clone();
		int[] label = new int[membership.length];
		Arrays.fill(label, -1);
		int next = 0;
		for (int i = 0; i < membership.length; i++) {
			if (label[membership[i]] < 0) label[membership[i]] = next++;
			membership[i] = label[membership[i]];
		}
		return membership;
	}

	@Test
	public void kernelKMeansFindsTheBlocks() throws Exception {
		// two blocks of three objects: 0.3 within, 0.1 across, a dominant 1 on the diagonal
		SymMatrix K = new SymMatrix(6);
		for (int i = 0; i < 6; i++) {
			for (int j = i; j < 6; j++) K.setQuick(i, j, i == j ? 1 : (i < 3) == (j < 3) ? 0.3 : 0.1);
		}
		ColDataset d = new ColDataset("blocks", new DenseMatrix(1, 6));
		d.setNaturalClasses(new HardClustering(d, 2, new int[] {0, 0, 0, 1, 1, 1}));
		// The start puts object 3, of the second block, with objects 0 to 2. Under the standard
		// kernel k-means distance K(3,3) - 2 * mean K(3,j) + mean K(i,j) over a cluster, object 3
		// is 1 - 0.65 + 0.4 = 0.75 from {0, 1, 2, 3}, where its own 1 counts, but 1 - 0.6 + 0.65 =
		// 1.05 from {4, 5}.
		int[] start = {0, 0, 0, 0, 1, 1};
		InitPrior prior = new InitPrior(new HardClustering(d, 2, start));
		KernelKMeans plain = new KernelKMeans(new LinearKernel(d, K), 2);
		NCutKernelKMeans ncut = new NCutKernelKMeans(new LinearKernel(d, K), 2);
		// the diagonal holds every object where the start put it
		for (KernelKMeans kkm : new KernelKMeans[] {plain, ncut}) {
			kkm.setInitStrategy(prior);
			assertArrayEquals(kkm.toString(), start, partition(kkm.findClusters(d)));
		}
		// the adjusted assignment and the shifted normalized cut move object 3 to its block
		ncut.setApplyShift(true);
		for (KernelKMeans kkm : new KernelKMeans[] {new AdjustedKernelKMeans(new LinearKernel(d, K), 2), ncut}) {
			kkm.setInitStrategy(prior);
			assertArrayEquals(kkm.toString(), new int[] {0, 0, 0, 1, 1, 1}, partition(kkm.findClusters(d)));
		}
		// the zero-trace shift works in place on the kernel's own matrix
		KernelFunction kernel = new LinearKernel(d, K);
		// The trace is now 5 + 4 = 9, a mean of 1.5 over six objects; the asserts expect that mean
		// taken off each diagonal entry (1 - 1.5 = -0.5, 4 - 1.5 = 2.5) with 0.3 off the diagonal
		// untouched, and they read K itself, so the shift has to write through to K.
		K.setQuick(5, 5, 4);
		KernelUtils.applyZeroTraceShift(kernel.getMatrix());
		assertEquals(-0.5, K.getQuick(0, 0), 1e-9);
		assertEquals(2.5, K.getQuick(5, 5), 1e-9);
		assertEquals(0.3, K.getQuick(0, 1), 1e-9);
	}

	@Test
	public void linkagesMergeInKnownOrder() throws Exception {
		double[][] s = {{1, .4, .2, .6, .9}, {.4, 1, .1, .5, .8}, {.2, .1, 1, .3, .7}, {.6, .5, .3, 1, .3}, {.9, .8, .7, .3, 1}};
		SymMatrix S = new SymMatrix(new DenseMatrix(s));
		ColDataset d = new ColDataset("five", new DenseMatrix(1, 5));
		// all merge 0 and 4 first; then single and average add 1 to them while complete and
		// min-max join 1 and 3
		InterClusterMetric[] metrics = {new InterClusterSimilarity(S, Linkage.SINGLE), new InterClusterSimilarity(S, Linkage.COMPLETE),
			new InterClusterSimilarity(S, Linkage.AVERAGE), new InterClusterMinMax(S)};
		// After 0 and 4 merge at 0.9, single linkage reaches 1 at max(0.4, 0.8) = 0.8 and average
		// at 0.6, both above pair 1-3 at 0.5, while complete sees 1 at only 0.4, so 1 and 3 join.
		// For two clusters single then adds 2 at 0.7, average adds 3 at (0.6 + 0.5 + 0.3) / 3,
		// about 0.47, against 2 at about 0.33, and complete joins {0, 4} with {1, 3} at 0.3.
		int[][] three = {{0, 0, 1, 2, 0}, {0, 1, 2, 1, 0}, {0, 0, 1, 2, 0}, {0, 1, 2, 1, 0}};
		int[][] two = {{0, 0, 0, 1, 0}, {0, 0, 1, 0, 0}, {0, 0, 1, 0, 0}, {0, 1, 0, 1, 0}};
		for (int m = 0; m < metrics.length; m++) {
			assertArrayEquals(metrics[m].toString(), three[m], partition(new AgglomerativeClusterer(metrics[m], 3).findClusters(d)));
			assertArrayEquals(metrics[m].toString(), two[m], partition(new AgglomerativeClusterer(metrics[m], 2).findClusters(d)));
		}
	}

	@Test
	public void bisectingKMeansReachesK() throws Exception {
		ColDataset d = points();
		for (BisectingKMeans.ClusterSelection selection : BisectingKMeans.ClusterSelection.values()) {
			assertEquals(1, new NMIMeasure().validate(new BisectingKMeans(new CosineSimilarity(), 3, selection).findClusters(d)), 1e-9);
			HardClustering five = (HardClustering) new BisectingKMeans(new CosineSimilarity(), 5, selection).findClusters(d);
			assertEquals(5, five.size());
			assertFalse(five.hasEmpty());
		}
		try {
			new BisectingKMeans(new CosineSimilarity(), 13, BisectingKMeans.DEFAULT_CLUSTER_SELECTION).findClusters(d);
			fail("13 clusters of 12 objects");
		} catch (ClusteringException e) {
		}
	}

	/** Eight documents, classes alternating, over terms 0-2 (class 0) and 3-5 (class 1); term 6 joins documents 6 and 7. */
	private static ColDataset corpus() {
		// Document i has class i % 2 and counts 1 + (i + t) % 3 on the three terms of its class,
		// so document 1 has 2, 3, 1 on terms 3 to 5. Term 6 links documents 6 and 7, which are of
		// different classes.
		DenseMatrix A = new DenseMatrix(7, 8);
		int[] classes = new int[8];
		for (int i = 0; i < 8; i++) {
			classes[i] = i % 2;
			for (int t = 0; t < 3; t++) A.setQuick(3 * classes[i] + t, i, 1 + (i + t) % 3);
		}
		A.setQuick(6, 6, 1);
		A.setQuick(6, 7, 1);
		ColDataset dataset = new ColDataset("corpus", A);
		dataset.setNaturalClasses(new HardClustering(dataset, 2, classes));
		return dataset;
	}

	@Test
	public void njwAndBipartiteDecompositionSeparateTheClasses() throws Exception {
		ColDataset d = corpus();
		NMIMeasure nmi = new NMIMeasure();
		NJWClusterer njw = new NJWClusterer(new LinearKernel(d, new CosineSimilarity()), 2);
		njw.getClusterer().setInitStrategy(new InitOrthogonal());
		assertEquals(1, nmi.validate(njw.findClusters(d)), 1e-9);
		KMeans kmeans = new KMeans(2);
		kmeans.setInitStrategy(new InitOrthogonal());
		HardBiclustering bi = (HardBiclustering) new SpectralClusterer(new BipartiteDecomposition(2), kmeans).findClusters(d);
		assertEquals(1, nmi.validate(bi), 1e-9);
		// the terms of each class go with its documents
		int[] terms = bi.getFeatureMembership(), docs = bi.getMembership();
		for (int t = 0; t < 6; t++) assertEquals(docs[t / 3], terms[t]);
		try {
			new SpectralClusterer(new BipartiteDecomposition(7), kmeans).findClusters(d);
			fail("7 singular vectors of a 7 x 8 matrix");
		} catch (ClusteringException e) {
		}
	}

	@Test
	public void spectralKernelKMeansFindsTheBlocks() throws Exception {
		// the blocks of kernelKMeansFindsTheBlocks, whose diagonal holds kernel k-means at its start
		SymMatrix K = new SymMatrix(6);
		for (int i = 0; i < 6; i++) {
			for (int j = i; j < 6; j++) K.setQuick(i, j, i == j ? 1 : (i < 3) == (j < 3) ? 0.3 : 0.1);
		}
		ColDataset d = new ColDataset("blocks", new DenseMatrix(1, 6));
		for (boolean weighted : new boolean[] {false, true}) {
			SpectralKernelKMeans skkm = new SpectralKernelKMeans(new LinearKernel(d, K), 2, weighted);
			assertArrayEquals(skkm.toString(), new int[] {0, 0, 0, 1, 1, 1}, partition(skkm.findClusters(d)));
		}
		// only the weighted one, for the normalized cut, needs positive degrees
		K.setQuick(5, 5, 0);
		// With the diagonal entry already zero, this clears every K(i, 5), so object 5's degree,
		// the sum of its entries, is 0.
		for (int i = 0; i < 5; i++) K.setQuick(i, 5, 0);
		new SpectralKernelKMeans(new LinearKernel(d, K), 2, false).findClusters(d);
		try {
			new SpectralKernelKMeans(new LinearKernel(d, K), 2, true).findClusters(d);
			fail("object 5 has degree 0");
		} catch (ClusteringException e) {
		}
	}

	@Test
	public void nmfErrorFallsAndFindsTheClasses() throws Exception {
		ColDataset d = corpus();
		for (NMFClusterer nmf : new NMFClusterer[] {new EuclideanNMFClusterer(2), new DivergenceNMFClusterer(2)}) {
			DenseMatrix W = MatrixUtils.createRandom(7, 2), H = MatrixUtils.createRandom(8, 2);
			// One iteration per call; the same W and H go into every call, so the drop below 0.9
			// of the first error only shows if factorize updates them in place. A rise of one part
			// in 10^12 is allowed for rounding.
			nmf.setMaxIterations(1);
			double first = nmf.factorize(d.getFeatureObjectMatrix(), W, H), last = first;
			for (int i = 0; i < 20; i++) {
				double error = nmf.factorize(d.getFeatureObjectMatrix(), W, H);
				assertTrue(nmf + " " + error + " after " + last, error <= last * (1 + 1e-12));
				last = error;
			}
			assertTrue(last < 0.9 * first);
			// started near the classes: documents from H, and the terms of each class weigh most in its cluster
			nmf.setMaxIterations(100);
			nmf.setInitStrategy(new InitPrior(d.getNaturalClasses()));
			SoftBiclustering c = (SoftBiclustering) nmf.findClusters(d);
			assertEquals(1, new NMIMeasure().validate(c), 1e-9);
			// Document 0 is of class 0, so docs[0] is its cluster, whose feature weights must
			// favour each of terms 0 to 2 over the class-1 term three places on.
			int[] docs = ClusterUtils.toHardClustering(c).getMembership();
			for (int t = 0; t < 3; t++) {
				assertTrue(c.getFeatureWeights().getQuick(t, docs[0]) > c.getFeatureWeights().getQuick(t + 3, docs[0]));
			}
		}
	}

	@Test
	public void symmetricNMFFindsTheClasses() throws Exception {
		ColDataset d = corpus();
		assertEquals(1, new NMIMeasure().validate(new SymmetricNMF(new LinearKernel(d, new CosineSimilarity()), 2).findClusters(d)), 1e-9);
	}

	@Test
	public void labellersRankTopicWords() throws Exception {
		// three topics of three words in three documents each; "news", less, in every document
		String[] terms = {"goal", "team", "coach", "data", "chip", "code", "bread", "chef", "sauce", "news"};
		// Document i has class i % 3 and weights 0.1, 0.2 and 0.3 in some order on its topic's
		// three terms, with news at 0.05 in every document.
		DenseMatrix A = new DenseMatrix(10, 9);
		String[] docs = new String[9];
		int[] classes = new int[9];
		for (int i = 0; i < 9; i++) {
			docs[i] = "d" + i;
			classes[i] = i % 3;
			for (int t = 0; t < 3; t++) A.setQuick(3 * classes[i] + t, i, 0.1 * (1 + (i + t) % 3));
			A.setQuick(9, i, 0.05);
		}
		Corpus corpus = new Corpus(new ColDataset("topics", A), docs, terms);
		HardClustering natural = new HardClustering(corpus, 3, classes);
		NMFClusterer nmf = new EuclideanNMFClusterer(3);
		nmf.setInitStrategy(new InitPrior(natural));
		// Both the natural classes and an NMF result seeded from them are labelled; documents 0, 1
		// and 2 hold topics 0, 1 and 2, so membership[topic] is the cluster of that topic.
		for (Clustering clustering : new Clustering[] {natural, nmf.findClusters(corpus)}) {
			int[] membership = ClusterUtils.toHardClustering(clustering).getMembership();
			for (RankedLabelGenerator labeller : new RankedLabelGenerator[] {new TopRankGenerator(3), new InfoGainGenerator(3), new ChiSquareGenerator(3)}) {
				Vector<String>[] labels = labeller.apply(clustering);
				for (int topic = 0; topic < 3; topic++) {
					List<String> expected = Arrays.asList(terms).subList(3 * topic, 3 * topic + 3);
					assertTrue(labeller + " " + labels[membership[topic]], labels[membership[topic]].containsAll(expected));
				}
			}
		}
	}
}
