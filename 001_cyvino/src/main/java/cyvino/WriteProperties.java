/*
 * Writes the default Properties of the main configurable classes into one directory. It takes
 * exactly one argument, the target path, and adds a trailing separator if one is missing. It then
 * builds each object with placeholder arguments, such as a dummy matrix and null references, and
 * calls getProperties and saveToDirectory on it.
 */
package cyvino;

import cyvino.algorithms.grouping.BisectingKMeans;
import cyvino.algorithms.grouping.KMeans;
import cyvino.algorithms.grouping.LocationGrouper;
import cyvino.algorithms.grouping.RandomClusterer;
import cyvino.algorithms.grouping.RelativeClusterer;
import cyvino.evaluation.Evaluation;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textresult.IObjectGroupingTextResult;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCellFilter;
import cyvino.vectorspace.Stoplist;
import cyvino.vectorspace.similarity.SparseCartesianSimilarity;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.similarity.SparseOverlapSimilarity;
import cyvino.vectorspace.weighting.CountWeighter;
import cyvino.vectorspace.weighting.TFIDFWeighter;
import cyvino.vectorspace.weighting.TFWeighter;

import java.io.File;
import java.io.IOException;

/**
 *  Uses Propertied-interface to write default properties to 
 *  specified path.
 *  <p>
 *  Use program from command-line:
 *  <p>
 *  java cyvino.WriteProperties <resultPath>
 */
public class WriteProperties
{
	/**
	 * Prints the usage and ends the JVM with status 1.
	 */
	private static void badInput()
	{
		System.out.println("Bad input!");
		System.out.println();
		System.out.println("java cyvino.WriteProperties <resultPath>");
		System.exit(1);
	}
	
	public static void main(String[] args) throws IOException
	{
		// Any argument count other than one prints the usage and exits.
		if (args.length != 1)
			badInput();
		
		String resultPath = args[0];
		// Makes sure the path ends in a separator, so that "out" becomes "out/" where the
		// separator is a slash.
		if (!resultPath.endsWith(File.separator))
			resultPath = resultPath + File.separator;
		
		// cyvino:
		new Experimentator(null).getProperties().saveToDirectory(resultPath);
		new Clusterer(null).getProperties().saveToDirectory(resultPath);
		
		// vectorspace:
		IMatrix matrix = new IMatrix("Dummy rows", "Dummy cols");
		boolean rows = true;
		// The dot similarity is kept in a variable because KMeans needs one at construction.
		SparseDotSimilarity simDot = new SparseDotSimilarity(matrix, rows);
		simDot.getProperties().saveToDirectory(resultPath);
		new SparseOverlapSimilarity(matrix, rows).getProperties().saveToDirectory(resultPath);
		new SparseCartesianSimilarity(matrix, rows).getProperties().saveToDirectory(resultPath);
		
		// KMeans:
		new KMeans(simDot).getProperties().saveToDirectory(resultPath);

		// Bisecting KMeans:
		new BisectingKMeans().getProperties().saveToDirectory(resultPath);
		
		// LocationGrouper:
		new LocationGrouper().getProperties().saveToDirectory(resultPath);
		
		// RandomClusterer:
		new RandomClusterer().getProperties().saveToDirectory(resultPath);
		
		// RelativeClusterer:
		new RelativeClusterer().getProperties().saveToDirectory(resultPath);
		
		// Stoplist:
		new Stoplist().getProperties().saveToDirectory(resultPath);
		
		// MatrixCellFilter:
		new IMatrixCellFilter().getProperties().saveToDirectory(resultPath);
		
		// Weighters:
		new TFIDFWeighter().getProperties().saveToDirectory(resultPath);
		new TFWeighter().getProperties().saveToDirectory(resultPath);
		new CountWeighter().getProperties().saveToDirectory(resultPath);
		
		// IObjectGrouping IO:
		new IObjectGroupingIO().getProperties().saveToDirectory(resultPath);
		new IObjectGroupingTextResult().getProperties().saveToDirectory(resultPath);
		
		// Evaluation:
		new Evaluation(matrix, null, null, null, null).getProperties().saveToDirectory(resultPath);
	}
}
