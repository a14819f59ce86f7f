/*
 * Checks loading, weighting, normalizing, similarity, filtering, clustering, saving, picture rules
 * and pair evaluation without a GUI. Most tests start from the six-text corpus that corpus()
 * writes, which the GUI test reuses, and read results back through the cells map keyed
 * "row/column".
 */
package cyvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cyvino.algorithms.grouping.BisectingKMeans;
import cyvino.evaluation.ExtrinsicEvaluation;
import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textword.TextWordDirectoryReader;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IMatrixCellFilter;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.Normalizer;
import cyvino.vectorspace.similarity.SparseCartesianSimilarity;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.similarity.SparseOverlapSimilarity;
import cyvino.vectorspace.weighting.CentroidEntropyWeighter;
import cyvino.vectorspace.weighting.TFIDFWeighter;
import cyvino.view.picture.SparsePixel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import mro.util.measures.MeasureGroup;
import mro.util.properties.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CyvinoRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Three topics of two texts each (a, b, c); "the" is in every text. */
    static File corpus(TemporaryFolder tmp) throws IOException {
        // Each text becomes a file named after its first two characters and holds the rest: "a1
        // the cat dog mat sat" gives a1.txt with "the cat dog mat sat", and rows are then named
        // like "a1.txt".
        File dir = tmp.newFolder("texts");
        String[] texts = {"a1 the cat dog mat sat", "a2 the cat dog mat ran", "b1 the stock market price fell",
                "b2 the stock market price rose", "c1 the rain wind storm came", "c2 the rain wind storm went"};
        for (String t : texts)
            Files.write(new File(dir, t.substring(0, 2) + ".txt").toPath(), t.substring(3).getBytes());
        return dir;
    }

    private IMatrix load() throws IOException {
        return new TextWordDirectoryReader().load(corpus(tmp));
    }

    /** "row/column" -> weight for every cell. */
    private static TreeMap<String, Float> cells(IMatrix m) {
        // A sorted map makes two matrices compare equal whatever order their cells come in.
        TreeMap<String, Float> map = new TreeMap<String, Float>();
        for (IMatrixCell c : m.getAllCells())
            map.put(c.getRowIObject().getString() + "/" + c.getColumnIObject().getString(), c.getWeight());
        return map;
    }

    private static TreeSet<String> strings(IObjectGroup g) {
        TreeSet<String> s = new TreeSet<String>();
        for (IObject o : g.getOrdered())
            s.add(o.getString());
        return s;
    }

    @Test
    public void weightingGivesAWordInEveryTextWeightZeroAndKeepsRowsFinite() throws IOException {
        IMatrix m = load();
        new TFIDFWeighter().weight(m);
        TreeMap<String, Float> w = cells(m);
        // "the" is in all six texts, so its weight is expected to be zero.
        assertEquals(0f, w.get("a1.txt/the"), 0f);
        float sum = 0;
        // The squares of b1's weights must add up to 1, so the weighted row has unit length.
        for (String k : w.keySet())
            if (k.startsWith("b1.txt/"))
                sum += w.get(k) * w.get(k);
        assertEquals(1f, sum, 1e-4f);

        // One row group: every word counts as concentrated in it.
        IObjectGrouping one = new IObjectGrouping("one");
        IObjectGroup all = new IObjectGroup("all");
        for (IObject o : m.getRowIObjectSet().getOrdered())
            all.add(o);
        one.add(all);
        CentroidEntropyWeighter ce = new CentroidEntropyWeighter();
        ce.setRowIObjectGrouping(one);
        ce.setRowISimilarity(new SparseDotSimilarity(m, true));
        ce.weight(m);
        // With a single group, every cell weight must still be a number and not NaN.
        for (float f : cells(m).values())
            assertFalse(Float.isNaN(f));
    }

    @Test
    public void normalizedWeightsKeepTheirSignAndTheDotSimilarityNormalizesByItsProperties() throws Exception {
        File dir = tmp.newFolder("w");
        for (int i = 0; i < 3; i++) // "dog" is in two of three texts: a negative idf
            Files.write(new File(dir, i + ".txt").toPath(), (i < 2 ? "cat dog" : "cat bird").getBytes());
        IMatrix m = new TextWordDirectoryReader().load(dir);
        new TFIDFWeighter().weight(m);
        assertEquals(-1f, cells(m).get("0.txt/dog"), 1e-6f);
        new Normalizer().normalize(m);
        // The weight is expected to stay negative after normalizing.
        assertTrue(cells(m).get("0.txt/dog") < 0);
        // A text whose only word is in every text has weights 0, and they stay 0.
        Files.write(new File(dir, "3.txt").toPath(), "cat".getBytes());
        m = new TextWordDirectoryReader().load(dir);
        new TFIDFWeighter().weight(m);
        new Normalizer().normalize(m);
        assertEquals(0f, cells(m).get("3.txt/cat"), 0f);

        // As Clusterer sets them: a new instance, then its properties.
        m = new TextWordDirectoryReader().load(dir);
        SparseDotSimilarity dot = new SparseDotSimilarity(m, true);
        Properties p = dot.getDefaultProperties();
        p.setProperty("Normalize", true);
        dot.setProperties(p);
        IObject text = m.getRowIObjectSet().getOrdered().elementAt(0);
        assertEquals(1f, dot.sim(text, text), 1e-6f);
    }

    @Test
    public void similarityOfATextToAGroupComparesItWithTheGroupsMembers() throws IOException {
        IMatrix m = load();
        IObjectGroup a = new IObjectGroup("a");
        for (IObject o : m.getRowIObjectSet().getOrdered())
            if (o.getString().startsWith("a"))
                a.add(o);
        IObject a1 = a.getIObjectAt(0);
        // For each of the three similarities, comparing a text with the group must equal comparing
        // the text's representation with the group's representation.
        for (SparseISimilarity sim : new SparseISimilarity[] {new SparseDotSimilarity(m, true),
                new SparseOverlapSimilarity(m, true), new SparseCartesianSimilarity(m, true)})
            assertEquals(sim.sim(sim.getRepresentation(a1), sim.getGroupRepresentation(a)), sim.sim(a1, a), 1e-6f);
    }

    @Test
    public void cellFilterDropsRareAndCommonWordsAndCanEmptyTheMatrix() throws Exception {
        IMatrix m = load();
        new IMatrixCellFilter().filter(m);
        // The expected set is exactly the words that occur in two texts: "the" (in all six) and
        // the words of a single text are gone.
        assertEquals(new TreeSet<String>(Arrays.asList("cat", "dog", "mat", "stock", "market", "price", "rain", "wind",
                "storm")), strings(m.getColumnIObjectSet()));
        // Filtering removes words but keeps all six texts.
        assertEquals(6, m.getRowIObjectSet().numberOfIObjects());

        IMatrixCellFilter filter = new IMatrixCellFilter();
        // A second pass with this setting on the already filtered matrix is expected to leave no
        // cells.
        filter.setProperty("Remove cells with lesser frequency than", 2);
        filter.filter(m);
        assertEquals(0, m.getAllCells().size());
    }

    @Test(timeout = 30000) // NaN weights make it split forever
    public void bisectingKMeansOnTfidfFindsTheTopics() throws Exception {
        IMatrix m = load();
        new TFIDFWeighter().weight(m);
        BisectingKMeans k = new BisectingKMeans();
        k.setSimilarity(new SparseDotSimilarity(m, true));
        k.setProperty("Number of clusters", 3);
        k.setProperty("Number of split tries", 50);
        List<String> topics = new ArrayList<String>();
        // Each cluster is reduced to the first letters of its texts, so "aa" means the cluster
        // holds exactly a1 and a2.
        for (IObjectGroup g : k.cluster(m.getRowIObjectSet()).getGroups()) {
            StringBuilder s = new StringBuilder();
            for (String t : strings(g))
                s.append(t.charAt(0));
            topics.add(s.toString());
        }
        // The list is sorted, so the order in which clusters come back does not matter.
        topics.sort(null);
        assertEquals(Arrays.asList("aa", "bb", "cc"), topics);
    }

    @Test(timeout = 30000) // a split that adds no cluster was retried forever
    public void bisectingKMeansAskedForMoreClustersThanTextsStops() throws Exception {
        IMatrix m = load();
        BisectingKMeans k = new BisectingKMeans();
        k.setSimilarity(new SparseDotSimilarity(m, true));
        // Seven clusters are asked for from six texts; the clustering must still end and cover
        // every text.
        k.setProperty("Number of clusters", 7);
        TreeSet<String> texts = new TreeSet<String>();
        for (IObjectGroup g : k.cluster(m.getRowIObjectSet()).getGroups())
            texts.addAll(strings(g));
        assertEquals(strings(m.getRowIObjectSet()), texts);
    }

    @Test
    public void matrixAndGroupingSaveThenLoad() throws IOException {
        IMatrix m = load();
        new TFIDFWeighter().weight(m);
        File mf = tmp.newFile("m.xml");
        m.saveIMatrix(mf);
        IMatrix loaded = new IMatrixIO().load(mf);
        assertEquals(cells(m), cells(loaded));
        assertEquals(strings(m.getRowIObjectSet()), strings(loaded.getRowIObjectSet()));
        // The weighter's local (tf) and global (idf) weights are kept.
        assertEquals(m.getAllCells().stream().mapToDouble(IMatrixCell::getLocalWeight).sum(),
                loaded.getAllCells().stream().mapToDouble(IMatrixCell::getLocalWeight).sum(), 1e-4);
        IObject stock = m.getColumnIObjectSet().getOrdered().stream().filter(o -> o.getString().equals("stock")).findFirst().get();
        for (IObject o : loaded.getColumnIObjectSet().getOrdered())
            if (o.getString().equals("stock"))
                assertEquals(m.getColumnIObjectGlobalWeight(stock), loaded.getColumnIObjectGlobalWeight(o), 0f);
        // "stock" is in two of six texts, so its global weight must be above zero and the
        // comparison above is not just zeros.
        assertTrue(m.getColumnIObjectGlobalWeight(stock) > 0);

        IObjectGrouping g = new IObjectGrouping("Topics");
        for (String topic : new String[] {"a", "b", "c"}) {
            IObjectGroup group = new IObjectGroup("topic " + topic);
            for (IObject o : loaded.getRowIObjectSet().getOrdered())
                if (o.getString().startsWith(topic))
                    group.add(o);
            g.add(group);
        }
        File gf = tmp.newFile("g.xml");
        loaded.saveIObjectGroupingFile(g, gf);
        // The grouping is read back against the loaded matrix and must keep its name, group order,
        // group names and members.
        IObjectGrouping back = new IObjectGroupingIO().load(true, loaded, gf);
        assertEquals("Topics", back.getName());
        assertEquals(3, back.getGroups().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(g.getGroups().get(i).getName(), back.getGroups().get(i).getName());
            assertEquals(strings(g.getGroups().get(i)), strings(back.getGroups().get(i)));
        }
    }

    @Test
    public void matrixWithAnAmpersandInAWordSavesThenLoads() throws IOException {
        File dir = tmp.newFolder("amp");
        // The word "AT&T" holds an ampersand, and the saved file must load back to the same cells.
        Files.write(new File(dir, "a.txt").toPath(), "AT&T profit".getBytes());
        IMatrix m = new TextWordDirectoryReader().load(dir);
        File mf = tmp.newFile("m.xml");
        new IMatrixIO().save(m, mf);
        assertEquals(cells(m), cells(new IMatrixIO().load(mf)));
    }

    @Test
    public void propertiesWithAnAmpersandInAPathSaveThenLoad() throws Exception {
        Properties p = new Clusterer(null).getProperties();
        // A property value with an ampersand must come back unchanged after save and load.
        p.setProperty("Inpath", "texts/R&D/");
        File f = tmp.newFile("c.xml");
        p.save(f);
        assertEquals("texts/R&D/", Properties.load(f).getPropertyValue("Inpath"));
    }

    @Test
    public void pictureRules() {
        // An interval inside one group ends at the interval's end, not the group's.
        IObjectGrouping g = new IObjectGrouping("one");
        IObjectGroup group = new IObjectGroup("all");
        for (int i = 0; i < 6; i++)
            group.add(new IObject("o" + i, i));
        g.add(group);
        // Group limits for positions 1 to 4 inside one group of 6 must be [1, 4], not [1, 6].
        assertEquals(Arrays.asList(1, 4), g.getGroupLimitsForIntervall(1, 4));

        // Opacity runs from the lowest weight, not from zero.
        SparsePixel p = new SparsePixel(0, 0, 1, 1, null, new IMatrixCell(new IObject("r", 1), new IObject("c", 2), 2f));
        // The weight 2 is the lowest of the range 2 to 4, so it gets the minimum opacity 0.1;
        // scaling from zero would give 0.1 + 0.4 * 0.5 = 0.3.
        p.linearScaleOpacity(0.1f, 0.5f, 2f, 4f);
        assertEquals(0.1f, p.getOpacity(), 1e-6f);
    }

    @Test
    public void pairCountsCallPairsClusteredAcrossReferenceGroupsFalsePositives() throws Exception {
        IObject[] o = new IObject[4];
        IObjectGrouping eval = new IObjectGrouping("eval"), ref = new IObjectGrouping("ref");
        IObjectGroup[] g = {new IObjectGroup("e0"), new IObjectGroup("e1"), new IObjectGroup("r0"), new IObjectGroup("r1")};
        for (int i = 0; i < 4; i++) {
            o[i] = new IObject("o" + i, i);
            // i / 3 puts o0 to o2 in e0 and o3 in e1, while 2 + i / 2 puts o0, o1 in r0 and o2, o3
            // in r1.
            g[i / 3].add(o[i]); // clustered {o0 o1 o2} {o3}
            g[2 + i / 2].add(o[i]); // reference {o0 o1} {o2 o3}
        }
        eval.add(g[0]);
        eval.add(g[1]);
        ref.add(g[2]);
        ref.add(g[3]);
        // e0 makes 3 pairs, of which only (o0, o1) is also a reference pair, giving 2 false
        // positives and precision 1/3; the reference pair (o2, o3) is split, giving 1 false
        // negative.
        MeasureGroup m = new ExtrinsicEvaluation(eval, ref, "").calculateGlobalPairMeasures();
        assertEquals(2, m.getMeasure("False Positives").getValue(), 0);
        assertEquals(1, m.getMeasure("False Negatives").getValue(), 0);
        assertEquals(1 / 3d, m.getMeasure("Precision").getValue(), 1e-9);
    }
}
