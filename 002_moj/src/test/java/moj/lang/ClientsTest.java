/*
 * Tests two network clients against stub servers in ../stubs, each launched as a single-file Java
 * source with port 0 and a data path. stub reads the port that the server prints, and stop
 * destroys every started process after each test so that none outlives it. The second test also
 * runs StatServConnection's main as a child process in a folder that holds its
 * StatServ.properties.
 */
package moj.lang;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import moj.lang.se.DecompounderConnection;

/**
 * The two server clients against the stand-ins in ../stubs, each started here on a free port.
 */
public class ClientsTest
{
	private static final String JAVA = System.getProperty("java.home") + "/bin/java";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Process> started = new ArrayList<Process>();

	/** Starts the stand-in on a free port, with its data, and returns the port it names first. */
	private int stub(String name, String data) throws Exception
	{
		// The paths are relative to the module folder the tests run in; stderr is inherited so
		// that server errors show up in the test log.
		Process p = new ProcessBuilder(JAVA, "../stubs/" + name + ".java", "0", "../stubs/" + data)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		started.add(p);
		// Only the first line is read, and the number after its last space is the port; for
		// example, a line ending " 40123" gives 40123. A null line means the process ended without
		// printing anything.
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertNotNull("stand-in " + name + " did not start", line);
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	@After
	public void stop()
	{
		for (Process p : started) {
			p.destroy();
		}
	}

	@Test
	public void decompounder() throws Exception
	{
		DecompounderConnection dc = new DecompounderConnection("localhost", stub("decompounder/DecompounderStub", "decompounder/words.txt"));
		assertEquals("barn+vagns+hjul \nhus+bils+tak \nkatt \n", dc.decompound("barnvagnshjul husbilstak katt"));
	}

	@Test
	public void statServMainPrintsLocalAndReferenceStats() throws Exception
	{
		int port = stub("statserv/StatServStub", "statserv");
		File dir = tmp.newFolder();
		Files.write(new File(dir, "StatServ.properties").toPath(), ("host = localhost\nport = " + port + "\n").getBytes());
		// The UTF-8 file encoding, matched by the UTF-8 decoding below, keeps words such as "å_NN"
		// and "är_NN" intact for the comparisons.
		Process p = new ProcessBuilder(JAVA, "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
				"moj.lang.statserv.StatServConnection").directory(dir).redirectErrorStream(true).start();
		String printed = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(printed, 0, p.waitFor());
		List<String> lines = Arrays.asList(printed.split("\n"));
		// lemma module, then word module; the reference set is stubs/statserv/SVD
		assertEquals(printed, 2, lines.stream().filter(l -> l.equals("Tokens in the text: 34")).count());
		assertTrue(printed, lines.contains("och_NN\ttf: 5") && lines.contains("å_NN\ttf: 2"));
		assertTrue(printed, lines.contains("Documents in the data set: 3") && lines.contains("är_NN\ttf: 3\tdf: 3"));
		assertTrue(printed, lines.contains("det_PM\ttf: 1") && lines.contains("Det_PM\ttf: 1"));
	}
}
