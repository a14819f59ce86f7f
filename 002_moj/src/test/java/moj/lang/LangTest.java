/*
 * Runs the text tools' main methods inside this JVM and captures what they print, writing each
 * input text to a temporary file. out swaps System.out for a buffer and restores it in a finally,
 * so a failing main cannot leave output redirected for later tests.
 */
package moj.lang;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line mains, run in the module folder where abbreviations.txt and
 * StopList.properties lie, on files written here.
 */
public class LangTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file(String text) throws Exception
	{
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	private static String out(Runnable main)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}

	@Test
	public void frequencyListByTF() throws Exception
	{
		String f = file("b a b\nc b a");
		// Words come out ordered by their total count, lowest first: c 1, a 2, b 3, each followed
		// by 1.
		assertEquals("c\t1\t1\na\t2\t1\nb\t3\t1\n\n", out(() -> FrequencyList.main(new String[] { f, "1" })));
	}

	@Test
	public void tokenizerKeepsAbbreviationsInSentences() throws Exception
	{
		String f = file("We met Dr. Smith at home.\nHe slept well.");
		assertEquals("We met Dr. Smith at home.\nHe slept well.\n", out(() -> GenericTokenizer.main(new String[] { f })));
		// With "v", the words are printed without punctuation, one per line, in String order, so
		// capitalised words come before lowercase ones.
		assertEquals("Dr\nHe\nSmith\nWe\nat\nhome\nmet\nslept\nwell\n", out(() -> GenericTokenizer.main(new String[] { f, "v" })));
	}

	@Test
	public void exclamationAfterAnAbbreviationEndsTheSentence() throws Exception
	{
		String f = file("He said No! Then he left.");
		assertEquals("He said No!\nThen he left.\n", out(() -> GenericTokenizer.main(new String[] { f })));
	}

	@Test
	public void readabilityOfTheFile() throws Exception
	{
		String f = file("The cat sat. Wonderful elephants danced.");
		String printed = out(() -> Readability.main(new String[] { f }));
		// 6 words, 2 long, 2 sentences; wonderful and elephants have 3 syllables
		assertTrue(printed, printed.contains("LIX for this text: " + (200f / 6 + 3)));
		assertTrue(printed, printed.endsWith("SMOG for this text: " + (float) (1.043 * Math.sqrt(2 * 15.0) + 3.1291) + "\n"));
	}

	@Test
	public void syllableRules()
	{
		assertEquals(1, Readability.calcSyllables("cat"));
		assertEquals(3, Readability.calcSyllables("banana"));
		assertEquals(2, Readability.calcSyllables("lovely"));
		assertEquals(2, Readability.calcSyllables("little"));
		assertEquals(3, Readability.calcSyllables("McDonald"));
	}

	@Test
	public void standardDeviationsLowestFirst() throws Exception
	{
		// cat has gaps 2 and 3, dog gaps 2 and 1
		String f = file("cat dog cat dog dog cat");
		// cat's value, the root of 1.04, is about 1.02, and dog's, the root of 2.5 / 2.25, is
		// about 1.05, so cat is printed first.
		assertEquals("cat\t" + Math.sqrt(3.25 / 2 / 1.5625) + "\ndog\t" + Math.sqrt(2.5 / 2.25) + "\n",
				out(() -> StandardDeviationList.main(new String[] { f })));
	}

	@Test
	public void stopListWithShippedSettings() throws Exception
	{
		String f = file("The cat and a dog sat on the mat");
		// With the shipped settings, lowercase "the", "and", "a" and "on" are dropped while the
		// capitalised "The" stays; trim removes any surrounding whitespace or line break.
		assertEquals("The cat dog sat mat", out(() -> StopList.main(new String[] { f })).trim());
	}
}
