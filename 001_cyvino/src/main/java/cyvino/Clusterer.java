package cyvino;

import cyvino.algorithms.grouping.GroupingAlgorithm;
import cyvino.algorithms.grouping.LocationGrouper;
import cyvino.algorithms.grouping.NeedsIMatrix;
import cyvino.algorithms.grouping.NeedsIMatrixDimension;
import cyvino.algorithms.grouping.NeedsISimilarity;
import cyvino.algorithms.grouping.NeedsSparseISimilarity;
import cyvino.evaluation.Evaluation;
import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.io.textresult.IObjectGroupingTextResult;
import cyvino.io.textword.TextWordDirectoryReader;
import cyvino.io.textword.TokenFileTextWordIO;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCellFilter;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.Stoplist;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.weighting.Weighter;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.PropertiesPool;
import mro.util.properties.Property;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

import org.xml.sax.SAXException;

/**
 * Reads XML properties from one directory into a PropertiesPool, then runs one pipeline: load a
 * matrix, stoplist, filter, weight, build one similarity measure and one grouping algorithm from
 * the pool, cluster, and write results under Result Path. Every input error ends the JVM through
 * badInput instead of throwing.
 */
public class Clusterer implements HasProperties
{
	// PROPERTIES ---------------------------------------------------------------------
	//
	/**
	 *  Properties.
	 */
	private Properties properties = null;
	/**
	 *  PropertiesPool.
	 */
	private PropertiesPool pool;
	// METHODS ------------------------------------------------------------------------
	//
	/**
	 *  Constructor.
	 */
	public Clusterer(PropertiesPool pool)
	{
		// set pool
		this.pool = pool;
		// set properties
		this.properties = getDefaultProperties();
	}
	/**
	 *  Returns the Properties of this Clusterer. <br>
	 *  They look as follows:
	 *  <p>
	 *  <table>
	 *  <tr><td>Result Path</td><td>null</td><td>Result Path</td></tr>
	 *  PropertyGroup: "Matrix Source"
	 *  -> <tr><td style="padding-left: 30px">Matrix File</td><td>null</td><td>Matrix File</td></tr>
	 *  -> <tr><td style="padding-left: 30px">Token File</td><td>null</td><td>Token File</td></tr>
	 *  -> <tr><td style="padding-left: 30px">Inpath</td><td>null</td><td>Inpath</td></tr>
	 *  <tr><td>...</td><td></td><td></td></tr>
	 *  </table>
	 */
	public Properties getDefaultProperties()
	{	
		// initialize
		Properties properties = new Properties("Clusterer Properties", CurrentClassGetter.getClassName());
		// A PropertyNameConflictException is swallowed, so the returned Properties then hold only
		// the entries added before the conflict.
		try {
			/* result path, base name of results */
			properties.addProperty(new Property("Result Path", null, "Result Path"));
			/* stoplist file */
			properties.addProperty(new Property("Stoplist", null, "File with stopobjects (words for instance). Opposite dimension to \"Rows as Matrix Dimension\". Combined with stoplist Properties from file."));
			/* vector space dimension */
			properties.addProperty(new Property("Rows as Matrix Dimension", true, "Whether rows or columns are regarded. Overrides the similarity measures dimension."));		    	    
			/* clustering source 
			 * one
			 *  -> matrix
			 *  -> token matrix 
			 *  -> inpath (matrix will be build) */
			PropertyGroup source = new PropertyGroup("Matrix Source");
			// The three sources default to null; checkClustererProperties requires exactly one of
			// them to be set.
			source.addProperty(new Property("Matrix File",null,"Matrix File"));
			source.addProperty(new Property("Token File",null,"Token File"));
			source.addProperty(new Property("Inpath",null,"Path from where files are read recursively"));
			properties.addProperty(source);
			/* comparison clustering */
			PropertyGroup comparison = new PropertyGroup("Comparison Grouping");
			comparison.addProperty(new Property("IObjectGrouping File",null,"IObjectGrouping File"));
			// This must stay a Boolean rather than null, because it is unboxed with a cast in
			// checkClustererProperties and constructReferenceGrouping, and a null would throw
			// NullPointerException there.
			comparison.addProperty(new Property("LocationGrouper",false,"Determine by location."));
			properties.addProperty(comparison);
		} catch (PropertyNameConflictException e){}
		return properties;		
	}
	/**
	 * Returns property value of 'name'.
	 * 
	 * @return property value of 'name' 
	 * 			or null if not existent
	 */
	public Object getPropertyValue(String name)
	{
		return properties.getPropertyValue(name);
	}
	/**
	 * Sets property 'name' to 'value'.<br>
	 * Throws PropertyNotFoundException.
	 */
	public void setProperty(String name, Object value) throws PropertyNotFoundException
	{
		this.properties.setProperty(name, value);
	}
	/**
	 * Returns properties.
	 */
	public Properties getProperties()
	{
		return this.properties;
	}
	/**
	 * Sets properties to 'properties'.
	 */
	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}
	/**
	 *  Main. 
	 * @param args program arguments: <br> 
	 * <p>
	 *  args[0] = path of properties
	 */
	public static void main(String args[]) throws IOException, PropertyNotFoundException
	{
		// CHECK COMMANDLINE ---------------------------
		// check the input
		File propertiesPath = checkInputReturnDirectory(args, 
			"java cyvino.Clusterer <properties path>");		
		// load properties && start clustering ---------
		// properties pool
		// needed, because program consists of several modules
		PropertiesPool pool = new PropertiesPool();
		// load xml properties from directory
		try {
		// Every properties file in the directory is loaded, since several modules each look up
		// their own Properties in the same pool.
		pool.loadPropertiesInDirectory(propertiesPath);
		} catch (SAXException e){badInput("Bad xml in one Properties, or other SAX-problem!");}
		// create program
		Clusterer clusterer = new Clusterer(pool);
		// get properties
		Properties properties = pool.getPropertiesForObject(clusterer);
		// check properties
		if(properties == null) badInput("No Clusterer Properties!");
		// Runs before setProperties, so doIt only sees properties that passed these checks; each
		// failed check exits inside badInput and never returns.
		checkClustererProperties(properties);
		// set properties
		clusterer.setProperties(properties);
		// start program
		clusterer.doIt();		
	}
	/**
	 *  Shows a bad input message and shuts down.
	 */
	private static void badInput(String what)
	{
		System.out.println();
		System.out.println("Bad input!"); 
		System.out.println(what);
		// Status 1 is used for every bad input, so callers of badInput never continue past the
		// call.
		System.exit(1);
	}	
	/**
	 * Check Properties.
	 */
	public static void checkClustererProperties(Properties properties)
	{
		/* result path */
		String resultPath = (String)properties.getPropertyValue("Result Path");
		// empty
		if(resultPath==null) badInput("No result path!");
		// create if not existent
		File directory = new File(resultPath);
		// mkdirs also creates missing parent directories of the result path.
		if(!directory.exists()) directory.mkdirs();
		/* matrix source */
		String matrixFile = (String)properties.getPropertyValue("Matrix File");
		String tokenMatrixFile = (String)properties.getPropertyValue("Token File");
		String inpath = (String)properties.getPropertyValue("Inpath");
		// checks
		int number = 0;
		// Counts the non-null sources; for example, Matrix File and Inpath both set gives 2 and
		// ends the program.
		if(matrixFile != null) number++;
		if(tokenMatrixFile != null) number++;
		if(inpath != null) number++;
		if(number == 0) badInput("No data!");
		if(number != 1) badInput("To many data files (matrix, token, inpath)!");
		/* reference grouping */
		String objectGroupingFile = (String)properties.getPropertyValue("IObjectGrouping File");
		// Unboxing cast; a missing or null LocationGrouper value throws NullPointerException here.
		boolean locationGrouper = (Boolean)properties.getPropertyValue("LocationGrouper");
		// double reference grouping?
		if(objectGroupingFile != null && locationGrouper) 
			badInput("To many reference groupings!");
	}		
	/**
	 * Check the input and return program directory.
	 */
	public static File checkInputReturnDirectory(String[] args, 
		String usage) throws IOException, PropertyNotFoundException
	{
		// check number
		if (args.length!=1) 
			badInput(usage);
		// check directory
		File directory = new File(args[0]);
		// isDirectory is false for a missing path as well as for a plain file.
		if(!directory.isDirectory()) 
			badInput("Properties: not a directory: "+args[0]);
		return directory;
	}
	/**
	 *  The actual 'main' method. Supposed properties are the
	 *  properties of this Clusterer. 
	 */
	public void doIt() throws IOException, PropertyNotFoundException
	{
		/* LOAD MATRIX */
		IMatrix matrix = loadMatrix(getProperties());
		// This flag picks the clustered side everywhere below: rows when true, columns when false.
		boolean rowsAsDimension = (Boolean)getPropertyValue("Rows as Matrix Dimension");
		/* WEIGHTING & CO. */
		// stoplist
		stoplist(getProperties(), pool, matrix);
		// filter
		filter(pool, matrix);
		// weighting
		weight(pool, matrix);
		/* REFERENCE CLUSTERING */
		IObjectGrouping reference = constructReferenceGrouping(getProperties(), matrix);
		/* CLUSTERING */
		// create similarity
		SparseISimilarity similarity = constructSimilarityMeasure(pool, matrix, rowsAsDimension);
		// create algorithm
		GroupingAlgorithm algorithm = getAlgorithm(pool, matrix, similarity);
		// cluster
		IObjectSet objectSet = matrix.getColumnIObjectSet();
		// overwrite!
		if(rowsAsDimension)
			objectSet = matrix.getRowIObjectSet();
		// The object set and the similarity measure are both chosen by the same flag, so they
		// refer to the same dimension.
		IObjectGrouping clustering = algorithm.cluster(objectSet);
		/* WRITE AND EVALUATE RESULT */
		String resultPath = (String)properties.getPropertyValue("Result Path");
		// One timestamp is shared by all three output files, so one run's files can be matched,
		// e.g. clustering.1000.xml, clusteringResult.1000.xml and clusteringEvaluation.1000.xml.
		long timestamp = System.currentTimeMillis();
		// text result
		writeTextClusteringResult(pool, matrix, 
			clustering, similarity, resultPath, timestamp);
		// full result
		writeFullClusteringResult(pool, matrix, clustering, resultPath, timestamp);
		// evaluate
		evaluate(pool, matrix, clustering, reference, 
			similarity, resultPath, timestamp);
	}
	/**
	 * Loads a matrix as follows:
	 * <br>
	 * - try to load it from a full XML file <br>
	 * - try to use the token file to load it <br>
	 * - if neither is given, read the inpath directory
	 *   and construct the matrix. <br>
	 */
	public static IMatrix loadMatrix(Properties properties)
	{
		// for the case there are both, use the full xml file
		boolean rowsAsDimension = (Boolean)properties.getPropertyValue("Rows as Matrix Dimension");
		/* matrix, token, inpath */
		String matrixFile = (String)properties.getPropertyValue("Matrix File");
		String tokenMatrixFile = (String)properties.getPropertyValue("Token File");
		String inpath = (String)properties.getPropertyValue("Inpath");
		IMatrix matrix = null;
		// Precedence is Matrix File, then Token File, then Inpath; if none is set, null is
		// returned.
		if(matrixFile != null)
		{
			File file = new File(matrixFile);
			matrix = new IMatrixIO().load(file);
		} 
		else if(tokenMatrixFile != null)
		{
			File file = new File(tokenMatrixFile);
			matrix = new TokenFileTextWordIO().load(file);
		} 
		else if(inpath != null)
		{
			File path = new File(inpath);
			matrix = new TextWordDirectoryReader().load(path);			
		}		
		return matrix;
	}
	/**
	 * Constructs the reference clustering. 
	 */
	public static IObjectGrouping constructReferenceGrouping
		(Properties properties, IMatrix matrix)
	{
		/* reference grouping */
		IObjectGrouping reference = null;
		// Returns null when neither a grouping file nor LocationGrouper is configured; evaluate
		// then receives a null reference.
		boolean rowsAsDimension = (Boolean)properties.getPropertyValue("Rows as Matrix Dimension");
		String objectGroupingFile = (String)properties.getPropertyValue("IObjectGrouping File");
		boolean locationGrouper = (Boolean)properties.getPropertyValue("LocationGrouper");
		// double reference grouping?
		if(objectGroupingFile != null && locationGrouper) 
			badInput("Two reference groupings!");
		// create reference grouping
		if(objectGroupingFile != null)
		{
			// load grouping
			File file = new File(objectGroupingFile);
			// Called after stoplisting and weighting in doIt, so the grouping is loaded against
			// the reduced matrix.
			reference = new IObjectGroupingIO().load(rowsAsDimension, matrix, file);	
		}
		else if(locationGrouper)
		{
			// determine reference clustering by location
			LocationGrouper grouper = new LocationGrouper();
			// Same rule as in doIt: rows by default, columns when the dimension flag is false.
			IObjectSet iobjectSet = matrix.getRowIObjectSet();
			if(!rowsAsDimension) iobjectSet = matrix.getColumnIObjectSet();
			reference = grouper.cluster(iobjectSet);
		}
		return reference;
	}
	/**
	 * Stoplist the matrix.
	 */
	public static void stoplist(Properties properties, 
		PropertiesPool pool, IMatrix matrix)
	{
		// flag for stoplist from properties
		boolean fromProperties = false;
		// stoplist defined by file and properties
		Stoplist stoplist = new Stoplist();
		/* classname & properties */
		Properties p = pool.getPropertiesForObject(stoplist);
		// add properties to stoplist
		if(p!=null) 
		{
			// Removal below runs only when the pool holds Stoplist properties. It receives the
			// negated dimension flag, matching the property description "Opposite dimension".
			stoplist.setProperties(p);
			fromProperties = true;
		}		
		/* just a stoplist file */
		String stoplistFile = (String)properties.getPropertyValue("Stoplist");
		if(stoplistFile != null)
		{
			stoplist.readFile(stoplistFile);
		}
		/* stoplist! */
		if(fromProperties)
			stoplist.removeIObjectsInStoplist
				(matrix, !(Boolean)properties.getPropertyValue("Rows as Matrix Dimension"));
	}	
	/**
	 * Filter matrix.
	 */
	public static void filter(PropertiesPool pool, IMatrix matrix)
	{
		// flag for filter from properties
		boolean fromProperties = false;
		// cell filter defined by properties
		IMatrixCellFilter filter = new IMatrixCellFilter();
		/* unweighted filter */
		Properties p = pool.getPropertiesForObject(filter);
		// Without IMatrixCellFilter properties in the pool, the matrix is left unchanged.
		if(p!=null) 
		{
			filter.setProperties(p);
			fromProperties = true;
		}		
		// apply
		if(fromProperties)
			filter.filter(matrix);		
	}	
	/**
	 * Constructs weighter (from properties).
	 */
	public static Vector<Weighter> getWeighters(PropertiesPool pool)
	{
		// Lookup is by the literal superclass name, so renaming or moving Weighter would make this
		// find nothing. Returns null, not an empty vector, when nothing matches.
		Vector<Properties> propertiesVector =  pool.getPropertiesWithSuperClassName("cyvino.vectorspace.weighting.Weighter");
		if(propertiesVector == null || propertiesVector.size() == 0) return null; 
		Vector<Weighter> vector = new Vector<Weighter>();
		Weighter weighter;
		try {
			for(int i=0; i<propertiesVector.size(); i++)
			{
				Properties properties = propertiesVector.elementAt(i);
				// Each class named as owner must be a Weighter with an accessible no-argument
				// constructor; any reflection failure prints a trace and exits.
				weighter = (Weighter)Class.forName(properties.getOwnerClassName()).newInstance();
				weighter.setProperties(properties);
				vector.add(weighter);
			}
		} catch(ClassNotFoundException e)
		{
			System.out.println("Problems with weighting!");
			e.printStackTrace();
			System.exit(0);
		} catch(InstantiationException e)
		{
			System.out.println("Problems with weighting!");
			e.printStackTrace();
			System.exit(0);
		} catch(IllegalAccessException e)
		{
			System.out.println("Problems with weighting!");
			e.printStackTrace();
			System.exit(0);
		}
		return vector;
	}
	/**
	 * Weight matrix.
	 */
	private static String weight(PropertiesPool pool, IMatrix matrix)
	{
		Vector<Weighter> vector = getWeighters(pool);
		// Exactly one Weighter must be configured; zero or several end the program.
		if(vector == null) badInput("No Weighter!");
		if(vector.size() > 1) badInput("Many Weighters!");
		Weighter weighter = vector.elementAt(0);
		weighter.weight(matrix);	
		return null;
	}
	/**
	 * Construct SparseISimilarity.
	 */
	private static Vector<SparseISimilarity> getSimilarityMeasures
		(PropertiesPool pool, IMatrix matrix, boolean rowsAsDimension)
	{
		Vector<Properties> propertiesVector =  pool.getPropertiesWithSuperClassName("cyvino.vectorspace.similarity.SparseISimilarity");
		if(propertiesVector == null || propertiesVector.size() == 0) return null; 
		Vector<SparseISimilarity> vector = new Vector<SparseISimilarity>();
		SparseISimilarity similarityMeasure;
		try {
			for(int i=0; i<propertiesVector.size(); i++)
			{
				Properties properties = propertiesVector.elementAt(i);
				similarityMeasure = (SparseISimilarity)Class.forName(properties.getOwnerClassName()).newInstance();
				// Properties are set first, and the matrix and dimension are injected afterwards,
				// for the measures that implement the marker interfaces.
				similarityMeasure.setProperties(properties);
				/* need a matrix? */
				if(similarityMeasure instanceof NeedsIMatrix)
					((NeedsIMatrix)similarityMeasure).setIMatrix(matrix);
				/* need a dimension? */
				if(similarityMeasure instanceof NeedsIMatrixDimension)
					((NeedsIMatrixDimension)similarityMeasure).setIMatrixDimension(rowsAsDimension);				
				// add
				vector.add(similarityMeasure);
			}
		} catch(ClassNotFoundException e)
		{
			System.out.println("Problems with similarity measure!");
			e.printStackTrace();
			System.exit(0);
		} catch(InstantiationException e)
		{
			System.out.println("Problems with similarity measure!");
			e.printStackTrace();
			System.exit(0);
		} catch(IllegalAccessException e)
		{
			System.out.println("Problems with similarity measure!");
			e.printStackTrace();
			System.exit(0);
		}
		return vector;		
	}	
	/**
	 * Constructs SparseISimilarity.
	 */
	public static SparseISimilarity constructSimilarityMeasure
		(PropertiesPool pool, IMatrix matrix, boolean rowsAsDimension)
	{
		Vector<SparseISimilarity> vector = getSimilarityMeasures(pool, matrix, rowsAsDimension);
		// Exactly one similarity measure must be configured; zero or several end the program.
		if(vector == null) badInput("No Similarity Measure!");
		if(vector.size() > 1) badInput("Many Similarity Measures!");
		SparseISimilarity similarityMeasure = vector.elementAt(0);
		return similarityMeasure;
	}
	/**
	 * Returns the single grouping algorithm defined by properties.
	 */
	public static GroupingAlgorithm getAlgorithm
		(PropertiesPool pool, IMatrix matrix, SparseISimilarity similarityMeasure)
	{
		Vector<GroupingAlgorithm> vector = 
			getAlgorithms(pool, matrix, similarityMeasure);
		// Exactly one grouping algorithm must be configured; zero or several end the program.
		if(vector == null || vector.size()==0) 
			badInput("No Clustering Algorithm!");
		if(vector.size() > 1) badInput("Many Clustering Algorithms!");
		GroupingAlgorithm algorithm = vector.elementAt(0);
		return algorithm;
	}
	/**
	 * Get algorithm from properties.
	 */
	private static Vector<GroupingAlgorithm> getAlgorithms
		(PropertiesPool pool, IMatrix matrix, SparseISimilarity similarityMeasure)
	{
		Vector<Properties> propertiesVector =  pool.getPropertiesWithSuperClassName
			("cyvino.algorithms.grouping.GroupingAlgorithm");
		if(propertiesVector == null || propertiesVector.size() == 0) return null; 		
		Vector<GroupingAlgorithm> vector = new Vector<GroupingAlgorithm>();
		GroupingAlgorithm algorithm;
		try {
			for(int i=0; i<propertiesVector.size(); i++)
			{
				Properties properties = propertiesVector.elementAt(i);
				algorithm = (GroupingAlgorithm)Class.forName(properties.getOwnerClassName()).newInstance();
				// The same measure goes to both setters, so an algorithm implementing both
				// NeedsISimilarity and NeedsSparseISimilarity receives it twice.
				algorithm.setProperties(properties);
				/* need a matrix? */
				if(algorithm instanceof NeedsIMatrix)
					((NeedsIMatrix)algorithm).setIMatrix(matrix);
				/* need a similarity? */
				if(algorithm instanceof NeedsISimilarity)
					((NeedsISimilarity)algorithm).setSimilarity(similarityMeasure);
				/* need a similarity? */
				if(algorithm instanceof NeedsSparseISimilarity)
					((NeedsSparseISimilarity)algorithm).setSimilarity(similarityMeasure);				
				// add
				vector.add(algorithm);
			}
		} catch(ClassNotFoundException e)
		{
			System.out.println("Problems with clustering algorithm!");
			e.printStackTrace();
			System.exit(0);
		} catch(InstantiationException e)
		{
			System.out.println("Problems with clustering algorithm!");
			e.printStackTrace();
			System.exit(0);
		} catch(IllegalAccessException e)
		{
			System.out.println("Problems with clustering algorithm!");
			e.printStackTrace();
			System.exit(0);
		}
		return vector;
	}	
	/**
	 * Write the clustering result. <br>
	 */
	public static void writeFullClusteringResult(PropertiesPool pool,
			IMatrix matrix, IObjectGrouping clustering, String resultPath, long timestamp)
	{
		// full result
		IObjectGroupingIO grouping = new IObjectGroupingIO();
		// No XML file is written unless the pool holds IObjectGroupingIO properties.
		Properties resultProperties = pool.getPropertiesForObject(grouping);
		// save as xml
		if(resultProperties != null)
		{
			grouping.setProperties(resultProperties);
			// Example: resultPath "out" and timestamp 1000 give out/clustering.1000.xml.
			String result = resultPath+File.separator+"clustering"+"."+timestamp+".xml";
			grouping.save(clustering, matrix, new File(result));
		}		
	}
	/**
	 * Write the clustering result. <br>
	 */
	public static void writeTextClusteringResult(PropertiesPool pool,
			IMatrix matrix, IObjectGrouping clustering, 
			SparseISimilarity measure, String resultPath, long timestamp)
	{
		// text result
		IObjectGroupingTextResult result = new IObjectGroupingTextResult();
		// No text result is written unless the pool holds IObjectGroupingTextResult properties.
		Properties resultProperties = pool.getPropertiesForObject(result);
		// save as xml
		if(resultProperties != null)
		{
			result.setProperties(resultProperties);
			String textResult = resultPath+File.separator+"clusteringResult"+".";
			textResult += timestamp+".xml";
			result.save(matrix, clustering, measure, new File(textResult));
		}
	}
	/**
	 * Evaluates result.
	 */
	public static void evaluate(PropertiesPool pool, IMatrix matrix,
			IObjectGrouping clustering, IObjectGrouping reference,
			SparseISimilarity similarityMeasure, String resultPath, long timestamp)
	{
		// evaluation
		String evaluationFile = resultPath+File.separator+"clusteringEvaluation"+".";
		evaluationFile += timestamp+".xml";
		// The Evaluation is built before the lookup because the pool looks up properties for an
		// object; reference may be null here.
		Evaluation evaluation = new Evaluation(matrix,
				clustering, reference, similarityMeasure, timestamp+"");
		Properties evaluationProperties = pool.getPropertiesForObject(evaluation);
		// save
		if(evaluationProperties != null)
		{
			evaluation.setProperties(evaluationProperties);
			// calculate
			Measures measures = new Measures("Measures");
			// On a name conflict the empty Measures created above are still saved.
			try {
				measures = evaluation.calculateAllMeasures();
			} catch (MeasureNameConflictException e) { System.out.println("Measure Name Conflict!"); }
			// save
			measures.save(evaluationFile);	
		}
	}
}
