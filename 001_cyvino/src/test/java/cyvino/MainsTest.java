/*
 * Runs the command-line mains of the clustering and experiment tools as separate Java processes,
 * building each input inside a JUnit temporary folder. The helpers work in a chain: corpus writes
 * a small text collection, props asks WriteProperties for the default property files and prunes
 * them, and set edits single name/value pairs in those files. Then run launches a main with the
 * test's own class path and checks its exit status, and count or read inspect what it wrote.
 * Several asserted numbers depend on the fixed six-text corpus, so changing that corpus changes
 * them.
 */
package cyvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cyvino.algorithms.grouping.LocationGrouper;
import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textword.TextWordDirectoryReader;
import cyvino.vectorspace.IMatrix;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import mro.util.experimentation.ResultTableStructure;
import mro.util.measures.Measures;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** The command-line mains, each in its own JVM (they end it on bad input) in a temporary folder. */
public class MainsTest {
    /**
     * The rule gives each test a fresh root folder and deletes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shorthand for a run that must exit with status 0.
     */
    private String run(File dir, String... args) throws Exception {
        return run(0, dir, args);
    }

    /**
     * The child uses the same java binary and class path as the test JVM, so every class the test
     * sees is visible to it; args start with the main class name, followed by that main's
     * arguments.
     */
    private String run(int status, File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets one read collect everything, and the working directory
        // matters to the mains that resolve relative paths.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child can never block on a full pipe while the
        // test waits for it to end.
        String out = new String(p.getInputStream().readAllBytes());
        // The captured output is the assertion message, so a wrong exit status shows what the
        // program printed.
        assertEquals(out, status, p.waitFor());
        return out;
    }

    /** Three topics of two texts each, one directory a topic. */
    private File corpus() throws IOException {
        File dir = tmp.newFolder("texts");
        String[] topics = {"cat dog mat", "stock market price", "rain wind storm"};
        // i / 2 picks the topic and its folder, and i % 2 the last word; for example, i = 3 writes
        // t1/3.txt containing "the stock market price rose".
        for (int i = 0; i < 6; i++) {
            File f = new File(dir, "t" + i / 2 + "/" + i + ".txt");
            // The folder is created for the first text of each topic; for the second, mkdir finds
            // it already there and does nothing.
            f.getParentFile().mkdir();
            Files.write(f.toPath(), ("the " + topics[i / 2] + (i % 2 == 0 ? " fell" : " rose")).getBytes());
        }
        return dir;
    }

    /** WriteProperties' files in dir, keeping those whose names start with one of keep. */
    private File props(File dir, String... keep) throws Exception {
        // WriteProperties writes into dir. Afterwards, each .xml file whose name starts with none
        // of the keep prefixes is deleted, and an empty prefix matches every name, so props(dir,
        // "") keeps all files.
        run(tmp.getRoot(), "cyvino.WriteProperties", dir.getPath());
        for (File f : dir.listFiles())
            if (f.getName().endsWith(".xml") && Arrays.stream(keep).noneMatch(f.getName()::startsWith))
                f.delete();
        return dir;
    }

    /**
     * Only the first pair for name is replaced, and name goes into the pattern as is, so it must
     * hold no regex metacharacters. The value is inserted literally through quoteReplacement, and
     * if name is absent the file is rewritten unchanged. ISO-8859-1 maps each byte to one char and
     * back, so all other bytes survive.
     */
    private static void set(File f, String name, String value) throws IOException {
        String s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        s = s.replaceFirst("<n>" + name + "</n><v>[^<]*</v>", Matcher.quoteReplacement("<n>" + name + "</n><v>" + value + "</v>"));
        Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
    }

    /**
     * Wraps a path in the <str> element that the property files use for string values.
     */
    private static String str(File f) {
        return "<str>" + f.getPath() + "</str>";
    }

    /**
     * list returns null for a missing folder; that counts as 0, so a missing output folder fails
     * the assertion instead of throwing.
     */
    private static int count(File dir, String prefix) {
        String[] names = dir.list((d, n) -> n.startsWith(prefix) && n.endsWith(".xml"));
        return names == null ? 0 : names.length;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test
    public void writePropertiesWritesTheDefaults() throws Exception {
        File dir = tmp.newFolder("p");
        props(dir, "");
        // 19 files are written when nothing is pruned; without a folder argument the main exits
        // with 1.
        assertEquals(19, dir.list().length);
        assertTrue(run(1, tmp.getRoot(), "cyvino.WriteProperties").contains("Bad input!"));
    }

    @Test
    public void clustererRunsThePipelineOfItsDirectory() throws Exception {
        // Only the property files with these prefixes stay; Clusterer_Properties.xml is then
        // pointed at an output folder and at the corpus.
        File p = props(tmp.newFolder("p"), "Clusterer", "Dot_", "KMeans", "TFIDF", "Stoplist", "IMatrixCell", "IObjectGrouping",
                "Evaluation"), out = new File(tmp.getRoot(), "out"), c = new File(p, "Clusterer_Properties.xml");
        set(c, "Result Path", str(out));
        set(c, "Inpath", str(corpus()));
        set(c, "LocationGrouper", "true");
        run(tmp.getRoot(), "cyvino.Clusterer", p.getPath());
        // Each prefix ends in a dot, so "clustering." does not also match clusteringResult or
        // clusteringEvaluation files.
        assertEquals(1, count(out, "clusteringResult."));
        assertEquals(1, count(out, "clustering."));
        assertEquals(1, count(out, "clusteringEvaluation."));
        // A new empty folder holds no Clusterer_Properties.xml, which makes the main exit with 1.
        assertTrue(run(1, tmp.getRoot(), "cyvino.Clusterer", tmp.newFolder().getPath()).contains("No Clusterer Properties!"));
    }

    @Test
    public void experimentatorRepeatsEachLeafAndTheGeneratorAveragesAndTabulates() throws Exception {
        File root = props(tmp.newFolder("e"), "Experimentator", "Dot_", "KMeans", "TFIDF", "IObjectGroupingIO", "Evaluation");
        File res = new File(tmp.getRoot(), "res"), e = new File(root, "Experimentator_Properties.xml");
        set(e, "Result Path", str(res));
        set(e, "Inpath", str(corpus()));
        set(e, "LocationGrouper", "true");
        set(e, "Number of Repetitions", "2");
        // Each subfolder k2 and k3 gets its own copy of the KMeans properties with its own cluster
        // count; the results are then expected under res/k2 and res/k3, two of each kind because
        // of the two repetitions.
        for (String k : new String[] {"2", "3"}) {
            File km = new File(root, "k" + k + "/KMeans_Properties.xml");
            km.getParentFile().mkdir();
            Files.copy(new File(root, km.getName()).toPath(), km.toPath());
            set(km, "Number of clusters", k);
        }
        run(tmp.getRoot(), "cyvino.Experimentator", root.getPath());
        for (String k : new String[] {"k2", "k3"}) {
            assertEquals(2, count(new File(res, k), "clustering."));
            assertEquals(2, count(new File(res, k), "clusteringEvaluation."));
        }
        assertTrue(run(1, tmp.getRoot(), "cyvino.Experimentator", tmp.newFolder().getPath()).contains("No Experimentator Properties!"));

        String erg = "mro.util.experimentation.ExperimentResultGenerator";
        File avg = new File(tmp.getRoot(), "avg");
        // The generator reads the repeated results under res and writes per-folder averages under
        // avg, so k3/average.xml exists.
        run(tmp.getRoot(), erg, "-resultPath", res.getPath(), "-averagePath", avg.getPath());
        assertTrue(read(new File(avg, "k3/average.xml")).contains("<am>\n<n>Purity</n>"));
        // The averages load back whole and save as they were.
        Measures.load(new File(avg, "k3/average.xml")).save(new File(tmp.getRoot(), "again.xml"));
        assertEquals(read(new File(avg, "k3/average.xml")), read(new File(tmp.getRoot(), "again.xml")));

        // The structure maps abbreviation N to three measure names and has one row, titled n,
        // whose two columns read N under res/k2 and res/k3. Both cells come out as 6.00, the six
        // corpus texts, in the latex, matlab and csv outputs.
        File s = tmp.newFile("s.xml");
        Files.write(s.toPath(), ("<ResultTableStructure><measureabbreviationtable><mae><abb>N</abb><n>Intrinsic Measures</n>"
                + "<n>Evaluated Grouping</n><n>Number Of IObjects</n></mae></measureabbreviationtable><rowtitles><table><r><c>n</c></r></table></rowtitles><pathtable><commonpath>"
                + res.getPath() + "</commonpath><ptr><ptc><m>N</m><rd>2d</rd><p>k2</p></ptc><ptc><m>N</m><rd>2d</rd><p>k3</p>"
                + "</ptc></ptr></pathtable></ResultTableStructure>").getBytes());
        // Each run writes one format to a file in the root named after its option.
        for (String o : new String[] {"latex", "matlab", "csv"})
            run(tmp.getRoot(), erg, "-structure", s.getPath(), "-" + o, o);
        assertTrue(read(new File(tmp.getRoot(), "latex")).contains("{r|r|r|}\n\\hline\nn &$6.00 \\  (0.00)$ &$6.00 \\  (0.00)$ \\\\"));
        assertTrue(read(new File(tmp.getRoot(), "matlab")).startsWith("M = [\n6.00, 6.00, ;\n]"));
        assertTrue(read(new File(tmp.getRoot(), "csv")).startsWith("Matrix\n6.00; 6.00; \n"));
        // Without row titles, a row of column relatives is added.
        Files.write(s.toPath(), read(s).replaceFirst("<rowtitles>.*</rowtitles>", "").replace("</pathtable>",
                "</pathtable><relativetable><rele><dim>rc</dim><nr>0</nr><relnr>0</relnr></rele></relativetable>").getBytes());
        run(tmp.getRoot(), erg, "-structure", s.getPath(), "-csv", "csv");
        assertTrue(read(new File(tmp.getRoot(), "csv")).startsWith("Matrix\n6.00; 6.00; \n0.00; 0.00; \n"));
    }

    @Test
    public void resultTableStructureWritesItsDTD() throws Exception {
        // The DTD is written to file d and prepended to doc, so the validating parser below checks
        // doc against it.
        run(tmp.getRoot(), "mro.util.experimentation.ResultTableStructure", "-dtd", "d");
        // A structure with a caption, as in the README, is valid under it.
        String doc = read(new File(tmp.getRoot(), "d")) + "<ResultTableStructure><caption>c</caption><measureabbreviationtable>"
                + "<mae><abb>P</abb><n>Purity</n></mae></measureabbreviationtable><rowtitles><table><r><c>2</c></r></table></rowtitles>"
                + "<pathtable><commonpath>r</commonpath><ptr><ptc><m>P</m><rd>2d</rd><p>k2</p></ptc></ptr></pathtable></ResultTableStructure>";
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setValidating(true);
        DocumentBuilder b = f.newDocumentBuilder();
        // A validating parser only reports validity errors to its handler; rethrowing them makes
        // any invalid document fail the test instead of being parsed on.
        b.setErrorHandler(new DefaultHandler() {
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        b.parse(new InputSource(new StringReader(doc)));

        // A saved structure keeps every section and is valid under its own DTD.
        File file = tmp.newFile("s.xml"), again = new File(tmp.getRoot(), "again.xml");
        Files.write(file.toPath(), doc.replace("</pathtable>", "</pathtable><relativetable><rele><dim>r</dim><nr>0</nr><relnr>0</relnr>"
                + "</rele></relativetable>").getBytes());
        ResultTableStructure.load(file).save(again);
        ResultTableStructure back = ResultTableStructure.load(again);
        assertEquals("c", back.getCaption());
        assertEquals(Arrays.asList("Purity"), back.getMeasureAbbreviationTable().get("P"));
        assertEquals(1, back.getRelativeTable().getRowRelativeVector().size());
        // The saved file is parsed with the same validating builder, so it must carry a DTD that
        // it satisfies.
        b.parse(again);
    }

    @Test
    public void generatorMirrorsARelativeResultPathsOwnResultsToTheAveragePath() throws Exception {
        props(tmp.newFolder("r"), "KMeans");
        // The relative "./r" and "avg" resolve against the temporary root, where props left a
        // single KMeans file in r; that file must appear in avg.
        run(tmp.getRoot(), "mro.util.experimentation.ExperimentResultGenerator", "-resultPath", "./r", "-averagePath", "avg");
        assertEquals(1, count(new File(tmp.getRoot(), "avg"), "KMeans"));
    }

    @Test
    public void resultTableStructureLeavesTheFileOfAnUnknownOption() throws Exception {
        File f = tmp.newFile("t.xml");
        Files.write(f.toPath(), "<ResultTableStructure/>".getBytes());
        // An unknown option makes the main exit with 1, and the file named after it must stay byte
        // for byte as written.
        assertTrue(run(1, tmp.getRoot(), "mro.util.experimentation.ResultTableStructure", "-xml", f.getPath()).contains("Bad input!"));
        assertEquals("<ResultTableStructure/>", read(f));
    }

    @Test
    public void exampleClustererClustersTheExampleMatrixAgainstItsGrouping() throws Exception {
        // The matrix and its grouping are built from the test corpus and saved under examples/data
        // with the names ExampleClusterer loads, relative to its working directory; its results
        // land in the "results" folder.
        File data = tmp.newFolder("examples", "data");
        IMatrix m = new TextWordDirectoryReader().load(corpus());
        new IMatrixIO().save(m, new File(data, "eng_matrix.xml"));
        new IObjectGroupingIO().save(new LocationGrouper().cluster(m.getRowIObjectSet()), m, new File(data, "eng_text_grouping.xml"));
        assertTrue(run(tmp.getRoot(), "cyvino.ExampleClusterer").contains("Clustered!!!"));
        File res = new File(tmp.getRoot(), "results");
        assertEquals(1, count(res, "clustering."));
        assertEquals(1, count(res, "clusteringResult."));
        assertTrue(read(res.listFiles((d, n) -> n.startsWith("clusteringEvaluation."))[0]).contains("<n>Purity</n>"));
    }
}
