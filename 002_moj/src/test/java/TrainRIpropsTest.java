/*
 * Checks that TrainRIprops reads a properties file, writes its settings out through
 * writeProperties, and loads that output back with the same values.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The settings holders load a properties file and write it back in a form they load again. */
public class TrainRIpropsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadWriteLoad() throws Exception
	{
		File in = tmp.newFile(), out = tmp.newFile();
		Files.write(in.toPath(), "dimensionality = 300\nunary_labels = true\nretries = 9\nlower_case = false\n".getBytes());
		// Try-with-resources closes the writer, flushing it, before the file is read back.
		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(out))) {
			new TrainRIprops(in.getPath()).writeProperties(osw);
		}
		TrainRIprops back = new TrainRIprops(out.getPath());
		assertEquals(300, back.dimensionality);
		assertTrue(back.unaryLabels);
		// randomDegree and restrictExtension are absent from the input, so these values come from
		// TrainRIprops itself and must survive the write.
		assertEquals(8, back.randomDegree);
		assertEquals(9, back.retries);
		assertFalse(back.lowercase);
		assertEquals(".txt", back.restrictExtension);
	}
}
