/*
 * Runs a pipeline like Clusterer's doIt, but with fixed choices instead of properties. It loads a
 * matrix and a ground-truth grouping from example files, applies TF-IDF weighting, and clusters
 * the matrix rows with KMeans over a dot-product similarity. The text result, full grouping and
 * evaluation are then written under "results/". Each file name carries the same timestamp, so the
 * outputs of one run can be matched.
 */
package cyvino;

import cyvino.algorithms.grouping.KMeans;
import cyvino.evaluation.Evaluation;
import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textresult.IObjectGroupingTextResult;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.weighting.TFIDFWeighter;

import java.io.File;
import java.io.IOException;

import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.PropertyNotFoundException;

public class ExampleClusterer
{
	/**
	 *  Main. 
	 */
	public static void main(String args[]) throws IOException, PropertyNotFoundException
	{
		/* LOAD MATRIX */
		File file = new File("examples/data/eng_matrix.xml");
		IMatrix matrix = new IMatrixIO().load(file);
		/* REFERENCE CLUSTERING */
		File reference = new File("examples/data/eng_text_grouping.xml");
		// The true flag selects rows, matching the row object set and the row-based similarity
		// used below for clustering.
		IObjectGrouping groundtruth = new IObjectGroupingIO().load(true, matrix, reference);		
		/* WEIGHTING & CO. */
		// weight matrix
		new TFIDFWeighter().weight(matrix);
		/* CLUSTERING */
		// cluster
		IObjectSet objectSet = matrix.getRowIObjectSet();
		// similarity measure
		SparseDotSimilarity similarityMeasure = new SparseDotSimilarity(matrix, true);		
		// algorithm
		KMeans kmeans = new KMeans(similarityMeasure);
		// cluster
		IObjectGrouping result = kmeans.cluster(objectSet);	
		// Drops groups the clustering left without members before anything is written or
		// evaluated.
		result.removeEmptyGroups();
		/* WRITE AND EVALUATE RESULT */
		long timestamp = System.currentTimeMillis();
		// text result
		String myfile = "results/clusteringResult."+timestamp+".xml";
		file = new File(myfile);
		new IObjectGroupingTextResult().save(matrix, result, similarityMeasure, file);
		// full result
		myfile = "results/clustering."+timestamp+".xml";
		file = new File(myfile);
		new IObjectGroupingIO().save(result, matrix, file);
		// evaluate
		myfile = "results/clusteringEvaluation."+timestamp+".xml";
		calculateAndSaveEvaluation(new Evaluation(matrix, 
				result, groundtruth, similarityMeasure, timestamp+""), myfile);
		// done so far
		System.out.println("Clustered!!!");
	}
	/**
	 * Calculates all measures and saves them in 'file'.
	 */
	private static void calculateAndSaveEvaluation(Evaluation evaluation, String file)
	{
		// If calculation throws, this empty set is kept, so a file is still saved.
		Measures measures = new Measures("Measures");
		// calculate
		try {
			measures = evaluation.calculateAllMeasures();
		} catch (MeasureNameConflictException e) { System.out.println("Measure Name Conflict!"); }
		// save to file
		measures.save(file);
	}
}
