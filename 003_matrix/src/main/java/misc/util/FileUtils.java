package misc.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * File and file name helpers.
 */
public class FileUtils
{
	/**
	 * @return everything the reader delivers.
	 */
	public static String read(Reader reader) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[8192];
		int n;
		while ((n = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, n);
		}
		return sb.toString();
	}

	/**
	 * Creates the directory and its parents if missing.
	 * @throws IOException if it cannot be created or is not a writable directory.
	 */
	public static void ensureDirExists(File dir) throws IOException
	{
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir);
		}
		if (!dir.canWrite()) {
			throw new IOException("Cannot write to directory " + dir);
		}
	}

	/**
	 * @return the names of the subdirectories of dir, sorted if asked.
	 */
	public static String[] listSubDirectories(File dir, boolean sort)
	{
		String[] names = dir.list((d, name) -> new File(d, name).isDirectory());
		if (names == null) {
			names = new String[0];
		}
		if (sort) {
			Arrays.sort(names);
		}
		return names;
	}

	/**
	 * @return the names of the files in dir whose extension is ext (given without the dot),
	 * sorted if asked.
	 */
	public static String[] listFiles(File dir, String ext, boolean sort)
	{
		String[] names = dir.list((d, name) -> getExtension(name).equals(ext) && new File(d, name).isFile());
		if (names == null) {
			names = new String[0];
		}
		if (sort) {
			Arrays.sort(names);
		}
		return names;
	}

	/**
	 * @return the name without its last extension: "d1.txt" gives "d1".
	 */
	public static String removeExtension(String name)
	{
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * @return the last extension without the dot, or "" when there is none.
	 */
	public static String getExtension(String name)
	{
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
