/*
 * Reads a plain text list, one string per line, into an IVector of IVectorString, where each
 * line's weight is derived from its position so that earlier lines score higher. Writing puts the
 * strings back one per line in getOrderedVector order and drops the weights. IO errors print a
 * message instead of throwing.
 */
package cyvino.io;

import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class IVectorStringIO {

	public IVectorStringIO() {
	}

	public IVector<IVectorString> readFile(String fileName) {
		return readFile(new File(fileName));
	}

	/**
	 * Weights are max minus index; for lines "a", "b", "c", max is 3, so a gets 3, b gets 2 and c
	 * gets 1. An empty file gives an empty vector, and after a read error the lines read so far
	 * are still added.
	 */
	public IVector<IVectorString> readFile(File file) {
		Vector<String> initTerms = new Vector<String>();
		IVector<IVectorString> stopwords = new IVector<IVectorString>();

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String str = in.readLine();
			while (str != null) {
				initTerms.add(str);
				str = in.readLine();
			}
			in.close();
		}
		catch (IOException e) {
			System.out.println("Stoplist: Bad IO!");
		}

		int max = initTerms.size();
		for (int i = 0; i < max; i++) {
			stopwords.add(new IVectorString(initTerms.get(i)), (float) (max - i));
		}
		return stopwords;
	}

	public void writeFile(IVector<IVectorString> stopWordCandidates, String fileName) {
		writeFile(stopWordCandidates, new File(fileName));
	}

	/**
	 * Only strings are written; when the file is read again, weights are rebuilt from line order.
	 */
	public void writeFile(IVector<IVectorString> stopWordCandidates, File file) {
		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new BufferedWriter(
					new FileWriter(file))));

			Vector<IVectorString> o = stopWordCandidates.getOrderedVector();
			for (int i = 0; i < o.size(); i++) {
				IVectorString istr = o.get(i);
				out.println(istr.getString());
			}
			out.close();

		}
		catch (IOException e) {
			System.out.println("Stoplist: Bad IO!");
		}
	}
}
