/*
 * Builds a temporary repository with a two-folder "news" collection, points the repository.path
 * property at it, and parses it twice into the datasets folder before any test runs. Every test
 * then loads those shared corpora by name: "news", which has a classes file, and "news_fs", which
 * has none. Clustering and validation tests attach a log handler between init and run, then look
 * for the summary lines the tool logs during run. The capitalised-folder test adds a "press"
 * collection to the same shared root.
 */
package text;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import text.application.clustering.DominanceReductionTool;
import text.application.clustering.EnsembleClusteringTool;
import text.application.clustering.HierarchicalClusteringTool;
import text.application.clustering.KernelClusteringTool;
import text.application.clustering.NMFClusteringTool;
import text.application.clustering.PartitionalClusteringTool;
import text.application.clustering.SpectralClusteringTool;
import text.application.parsing.NgramParserTool;
import text.application.parsing.VSMParserTool;
import text.application.validation.InternalValidationTool;
import text.application.validation.StabilityTool;

/**
 * Each tool run through init and run, as its main does, on a repository of two folders of
 * documents with disjoint vocabularies.
 */
public class ToolsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File datasets;

	@BeforeClass
	public static void buildRepository() throws Exception {
		File repository = tmp.getRoot();
		// The first entry of each row names the folder, and the rest become d1.txt to d4.txt. Only
		// "the", "very" and "and" appear in both folders.
		String[][] docs = {
			{"sport", "The team scored goals in the football match", "Players of the team won the match very often",
				"A football season of goals and players", "The match players scored"},
			{"food", "Cooking bread with garlic and cheese", "The chef was very slowly cooking cheese sauce",
				"Bread and sauce for the chef", "Garlic bread cooking"}};
		for (String[] folder : docs) {
			File dir = new File(repository, "collections/news/" + folder[0]);
			dir.mkdirs();
			// Starts at 1 to skip the folder name, so the eight texts make eight files.
			for (int i = 1; i < folder.length; i++) {
				FileWriter out = new FileWriter(new File(dir, "d" + i + ".txt"));
				out.write(folder[i]);
				out.close();
			}
		}
		// Set before the first tool is built, so every tool in this class sees the temporary root.
		System.setProperty("repository.path", repository.getAbsolutePath());
		datasets = new File(repository, "datasets");
		VSMParserTool vsm = new VSMParserTool();
		// The && skips run when init rejects the arguments, and the assertion fails either way.
		assertTrue(vsm.init(new String[] {"-m", "2", "news"}) && vsm.run());
		VSMParserTool plain = new VSMParserTool();
		// This second corpus is what later tests load as news_fs.
		assertTrue(plain.init(new String[] {"-m", "2", "-b", "FALSE", "-f", "fs", "news"}) && plain.run());
	}

	@Test
	public void vsmParserStemsAndDropsStopWords() throws Exception {
		List<String> terms = Files.readAllLines(new File(datasets, "news.terms").toPath());
		// Stems are expected: "cooking" becomes "cook", "goals" becomes "goal" and "players"
		// becomes "player".
		assertTrue(terms.contains("cook") && terms.contains("goal") && terms.contains("player"));
		// The stem of "very" is "veri", so its absence shows the word was dropped rather than kept
		// in stemmed form.
		assertFalse(terms.contains("the") || terms.contains("veri") || terms.contains("cooking"));
		assertTrue(new File(datasets, "news.classes").exists());
		// Because news_fs has no classes file, the clustering run on it later is expected to fail.
		assertFalse(new File(datasets, "news_fs.classes").exists());
		// more documents to sample than the collection holds: no corpus
		VSMParserTool sampled = new VSMParserTool();
		// init accepts a sample of 99, and only run fails, because the collection holds just 8
		// documents.
		assertTrue(sampled.init(new String[] {"-m", "2", "-s", "99", "news"}));
		assertFalse(sampled.run());
		assertFalse(new File(datasets, "news_99.mtx").exists());
	}

	@Test
	public void parserSelectsCapitalisedFolders() throws Exception {
		for (String folder : new String[] {"Sport", "Food"}) {
			File dir = new File(tmp.getRoot(), "collections/press/" + folder);
			dir.mkdirs();
			for (int i = 1; i <= 2; i++) {
				FileWriter out = new FileWriter(new File(dir, "d" + i + ".txt"));
				out.write(folder + " news");
				out.close();
			}
		}
		VSMParserTool vsm = new VSMParserTool();
		assertTrue(vsm.init(new String[] {"-m", "2", "-f", "sf", "press"}) && vsm.run());
		// Even with "-f sf", the corpus is expected under the _fs suffix.
		assertTrue(new File(datasets, "press_fs.mtx").exists());
	}

	@Test
	public void ngramParserWritesCorpus() {
		NgramParserTool ngram = new NgramParserTool();
		assertTrue(ngram.init(new String[] {"-n", "4", "news"}) && ngram.run());
		assertTrue(new File(datasets, "news_ng4.mtx").exists() && new File(datasets, "news_ng4.classes").exists());
	}

	/** @return the messages the tool's logger publishes from now on. */
	private static List<String> messagesOf(String appName) {
		// Call this after init and before run so that only run's messages are caught. The handler
		// stays on the logger, so lists from earlier calls keep growing.
		final List<String> messages = new ArrayList<String>();
		Logger.getLogger(appName).addHandler(new Handler() {
			// getMessage gives the raw message without its parameters filled in, so the expected
			// strings must match the logged text exactly.
			public void publish(LogRecord record) { messages.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		return messages;
	}

	@Test
	public void partitionalClusteringFindsTheClasses() {
		PartitionalClusteringTool tool = new PartitionalClusteringTool();
		assertTrue(tool.init(new String[] {"-r", "5", "-i", "ff", "news"}));
		List<String> messages = messagesOf("cluster-part");
		assertTrue(tool.run());
		// Passing messages.toString() as the failure text prints every logged line. An NMI of 1.00
		// means the clusters match the two folders exactly.
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
		PartitionalClusteringTool noClasses = new PartitionalClusteringTool();
		// Here init succeeds, and the failure appears only in run, because news_fs lacks class
		// labels.
		assertTrue(noClasses.init(new String[] {"news_fs"}));
		assertFalse(noClasses.run());
	}

	@Test
	public void dominanceReductionFindsTheClasses() {
		DominanceReductionTool tool = new DominanceReductionTool();
		assertTrue(tool.init(new String[] {"-r", "5", "-a", "aa", "news"}));
		List<String> messages = messagesOf("cluster-diag");
		assertTrue(tool.run());
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
		// a degree is only for the sub-polynomial kernel
		assertFalse(new DominanceReductionTool().init(new String[] {"-a", "log", "-p", "0.5", "news"}));
	}

	@Test
	public void refinedHierarchicalClusteringFindsTheClasses() {
		HierarchicalClusteringTool tool = new HierarchicalClusteringTool();
		assertTrue(tool.init(new String[] {"-a", "agg", "-l", "minmax", "--refine", "news"}));
		List<String> messages = messagesOf("cluster-hier");
		assertTrue(tool.run());
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
	}

	@Test
	public void spectralClusteringFindsTheClasses() {
		SpectralClusteringTool tool = new SpectralClusteringTool();
		assertTrue(tool.init(new String[] {"-r", "3", "-a", "rssc", "-m", "20", "news"}));
		List<String> messages = messagesOf("cluster-spec");
		assertTrue(tool.run());
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
	}

	@Test
	public void kernelClusteringFindsTheClasses() {
		KernelClusteringTool tool = new KernelClusteringTool();
		assertTrue(tool.init(new String[] {"-r", "3", "-a", "kssc", "-f", "lin", "--shift", "news"}));
		List<String> messages = messagesOf("cluster-kernel");
		assertTrue(tool.run());
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
	}

	@Test
	public void nmfClusteringFindsTheClasses() {
		NMFClusteringTool tool = new NMFClusteringTool();
		assertTrue(tool.init(new String[] {"-r", "3", "-a", "ed", "-m", "50", "news"}));
		List<String> messages = messagesOf("cluster-nmf");
		assertTrue(tool.run());
		assertTrue(messages.toString(), messages.contains("NMIMEASURE=1.00 (+0.00)"));
	}

	@Test
	public void ensembleClusteringFindsTheClasses() {
		EnsembleClusteringTool tool = new EnsembleClusteringTool();
		assertTrue(tool.init(new String[] {"-b", "aa", "-p", "-g", "strata", "-a", "bi", "--refine", "-m", "30", "-r", "2", "news"}));
		List<String> messages = messagesOf("cluster-ensemble");
		assertTrue(tool.run());
		// Members=30 echoes the "-m 30" argument.
		assertTrue(messages.toString(), messages.contains("Members=30 Stability=1.00") && messages.contains("NMIMEASURE=1.00 (+0.00)"));
	}

	@Test
	public void validationToolsRankTheValuesOfK() {
		InternalValidationTool internal = new InternalValidationTool();
		assertTrue(internal.init(new String[] {"-r", "3", "--kmax", "3", "-b", "aa", "news"}));
		List<String> messages = messagesOf("val-isynth");
		assertTrue(internal.run());
		// With --kmax 3 only K=2 and K=3 are compared, and K=2, the number of folders, must be
		// listed first.
		assertTrue(messages.toString(), messages.contains("ssil: [2, 3]"));
		StabilityTool stability = new StabilityTool();
		assertTrue(stability.init(new String[] {"-b", "aa", "-r", "5", "--kmax", "3", "news"}));
		messages = messagesOf("val-stability");
		assertTrue(stability.run());
		// Only the last logged line is checked. The pattern accepts K=2 and K=3 in either order,
		// and any scores beginning "0." or "1.".
		assertTrue(messages.toString(), messages.get(messages.size() - 1).matches("\\* Selected: K=\\[[23], [23]\\] : \\[[01]\\.\\d+, [01]\\.\\d+\\]"));
		// prototype reduction needs a kernel
		assertFalse(new StabilityTool().init(new String[] {"-b", "km", "-p", "news"}));
	}
}
