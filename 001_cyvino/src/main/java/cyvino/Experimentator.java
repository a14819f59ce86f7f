/*
 * Runs batches of clustering experiments that are described by Properties files laid out in a
 * directory tree. The main method loads the root directory's Properties, picks out this class's
 * own settings and hands control to doIt, which loads one matrix and then walks the tree. Each
 * directory adds its Properties to a pool built on its parent's pool, so settings flow down to
 * subdirectories, and only directories without subdirectories run an experiment. In every visited
 * directory the working matrix is rebuilt from the loaded original only when the stoplist, cell
 * filter or weighter settings differ from those that last shaped it, and the reference grouping is
 * rebuilt with it.
 */
package cyvino;

import cyvino.algorithms.grouping.GroupingAlgorithm;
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
import mro.util.PathHelper;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.PropertiesPool;
import mro.util.properties.Property;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

import org.xml.sax.SAXException;

/**
 * Keeps its settings in a Properties object that starts as the defaults and is replaced in main by
 * the settings read from disk; the matrix fields below are set by init and later replaced by
 * preprocess.
 */
public class Experimentator implements HasProperties
{
	private File propertiesDirectory = null;
	
	private Properties properties = null;
	  
	/**
	 * True when rows are the objects to cluster and compare, otherwise columns; read from "Rows as
	 * Matrix Dimension" in init.
	 */
	private boolean rows;
	
	/**
	 * Matrix as loaded; the code passes it only to the IMatrix constructor, so each preprocessing
	 * run starts from it rather than from the previous working matrix.
	 */
	private IMatrix originalMatrix;
	/**
	 * Working matrix that the similarity measures, algorithms, writers and evaluation receive.
	 */
	private IMatrix matrix;
	/**
	 * Pool whose stoplist, cell filter and weighter settings last shaped matrix, compared against
	 * in preprocess.
	 */
	private PropertiesPool poolForMatrix;
	/**
	 * Grouping that results are evaluated against; rebuilt whenever matrix is reshaped, so both
	 * come from the same preprocessed matrix.
	 */
	private IObjectGrouping referenceGrouping;
	
	/**
	 * The directory is the root of the experiment tree; WriteProperties passes null here just to
	 * read the defaults.
	 */
	public Experimentator(File propertiesDirectory)
	{
		this.propertiesDirectory = propertiesDirectory;
		properties = getDefaultProperties();
	}
	
  /**
   * Defaults are a result path, 10 repetitions, an optional stoplist file, rows as objects, and
   * two groups naming the matrix source and the reference grouping; a
   * PropertyNameConflictException ends the additions early and the partly filled result is still
   * returned.
   */
  public Properties getDefaultProperties()
  {
    Properties result = new Properties("Experimentator Properties", 
                                       CurrentClassGetter.getClassName());
    
    Property property;
    PropertyGroup group;
    
    try
    {
      property = new Property("Result Path", null, "Result Path");
      result.addProperty(property);
      property = new Property("Number of Repetitions", 10, "Number of times the clustering is done for each set of properties.");
      result.addProperty(property);
      property = new Property("Stoplist", null, "File with stopobjects (words for instance). Opposite dimension to \"Rows as Matrix Dimension\". Combined with stoplist Properties from file. Won't be used without such a Properties!");
      result.addProperty(property);
      property = new Property("Rows as Matrix Dimension", true, "Whether rows or columns are regarded. Overrides the similarity measures dimension.");
      result.addProperty(property);
      
      group = new PropertyGroup("Matrix Source");
      property = new Property("Matrix File", null, "Matrix File");
      group.addProperty(property);
      property = new Property("Token File", null, "Token File");
      group.addProperty(property);
      property = new Property("Inpath", null, "Path from where files are read recursively");
      group.addProperty(property);
      result.addProperty(group);
      
      group = new PropertyGroup("Comparison Grouping");
      property = new Property("IObjectGrouping File", null, "IObjectGrouping File");
      group.addProperty(property);
      property = new Property("LocationGrouper", false, "Determine by location.");
      group.addProperty(property);
      result.addProperty(group);
    }
    catch (PropertyNameConflictException e) { }
    
    return result;
  }
  public Object getPropertyValue(String name) { return properties.getPropertyValue(name); }
  public void   setProperty(String name, Object value) throws PropertyNotFoundException { properties.setProperty(name, value); }
  
  public Properties getProperties() { return properties; }
  public void       setProperties(Properties properties) { this.properties = properties; }

  /**
   *  Parses and checks command-line, collects other Properties in
   *  recursive directory structure and runs experiments.
   */
  public static void main(String[] args) throws IOException, PropertyNotFoundException
  {
  	// Clusterer checks the arguments against the given usage line and returns the properties root
  	// directory.
  	File propertiesDirectory = Clusterer.checkInputReturnDirectory(args, "java cyvino.Experimentator <properties path>");
  	
  	// This pool serves only to find the Experimentator settings; doIt walks the tree again from a
  	// new pool and loads the root directory's Properties there as well.
  	PropertiesPool propertiesPool = new PropertiesPool();
  	try
  	{ propertiesPool.loadPropertiesInDirectory(propertiesDirectory); }
  	catch (SAXException e)
		{ badInput("Bad xml in one Properties, or other SAX-problem!"); }
  	
  	System.out.println(propertiesDirectory);
  	
  	Experimentator experimentator = new Experimentator(propertiesDirectory);
  	// Null means no Properties for this class were found, which ends the program.
  	Properties properties = propertiesPool.getPropertiesForObject(experimentator);
  	if (properties == null)
  		badInput("No Experimentator Properties!");
  	// Clusterer validates these settings before they replace the defaults.
  	Clusterer.checkClustererProperties(properties);
  	experimentator.setProperties(properties);
  	
  	experimentator.doIt();
  }
  
  /**
   * Used for malformed XML, missing Experimentator settings and more than one Weighter in a pool.
   */
  private static void badInput(String message)
  {
  	System.out.println();
  	System.out.println("Bad input!");
  	System.out.println(message);
  	// Ends the JVM with status 1, so no caller continues after bad input.
  	System.exit(1);
  }
  
  /**
   * Must run before the tree walk: it loads the matrix from the settings, builds the first working
   * matrix and reference grouping from it, and reads the row or column choice used by every
   * experiment.
   */
  private void init()
  {
  	originalMatrix = Clusterer.loadMatrix(getProperties());
  	matrix = new IMatrix(originalMatrix);
  	
  	poolForMatrix = new PropertiesPool();
  	
  	referenceGrouping = Clusterer.constructReferenceGrouping(getProperties(), matrix);
  	
  	rows = (Boolean) getPropertyValue("Rows as Matrix Dimension");
  }
  
  private void doIt() throws IOException, PropertyNotFoundException
  {
  	// init fills the fields that preprocess and doOneExperiment read, so it has to come first.
  	init();
  	
  	PropertiesPool pool = new PropertiesPool();
  	Experimentator.this.recurseExperimentDirectory(propertiesDirectory, pool);
  }
  
  /**
   * Depth-first walk: a directory with at least one subdirectory only passes its pool down, while
   * a directory with none runs one experiment with everything gathered along its path. Example:
   * for root/a/x and root/a/y, two experiments run, each with the Properties of root, a and its
   * own leaf.
   */
  private void recurseExperimentDirectory(File directory, PropertiesPool pool) throws IOException
  {
  	System.out.println("recurseExperimentPath(): " + directory.getPath());
  	// Each directory gets its own pool, built on the parent's pool plus the Properties files found
  	// in this directory.
  	PropertiesPool currentPool = accumulateToPool(pool, directory);
  	// Within directory each (combination of) Properties is involved in precisely one experiment.
  	preprocess(currentPool);  // Must be placed *after* shaping currentPool!
  	
  	// Find out whether current directory is a single experiment or
  	// if there are subdirectories..
  	boolean haveSubdir = false;
  	// The first pass only decides whether this is a leaf; the second recurses, so Properties files
  	// beside subdirectories never start an experiment of their own.
  	File[] files = directory.listFiles();
  	for (int i = 0; i < files.length; i++)
  	{
  		if (files[i].isDirectory())
  			haveSubdir = true;
  	}
  	
  	// Call experiment or do other recursion.
  	if (haveSubdir)
  	{
  		for (int i = 0; i < files.length; i++)
  		{
  			if (files[i].isDirectory())
  				recurseExperimentDirectory(files[i], currentPool);
  		}
  	}
  	else
  	{
    	doOneExperiment(currentPool, directory);
  	}
  }
  
  /**
   * Malformed XML in this directory ends the program through badInput.
   */
  private PropertiesPool accumulateToPool(PropertiesPool pool, File directory) throws IOException
  {
  	PropertiesPool currentPool = new PropertiesPool(pool);
  	try
  	{ currentPool.loadPropertiesInDirectory(directory); }
  	catch (SAXException e)
  	{ badInput("Bad xml in one Properties, or other SAX-problem!"); }
  	
  	return currentPool;
  }
  
  /**
   *  Note that *all* (combinations of) Properties not in subdirectories
   *  are involved in this experiment.
   */
  private void doOneExperiment(PropertiesPool pool, File currentDirectory) throws IOException
  {
  	// Both the measure and the algorithm come from the pool gathered for this leaf and are bound
  	// to the current working matrix; rows is passed in so the measure compares the same dimension
  	// that is clustered.
  	SparseISimilarity similarity = Clusterer.constructSimilarityMeasure(pool, matrix, rows);
  	GroupingAlgorithm algorithm = Clusterer.getAlgorithm(pool, matrix, similarity);
  	
  	// Use column or row IObjectSet based on rows/cols-status, and according sim.measure:
  	IObjectSet objectsToCluster = matrix.getColumnIObjectSet();
  	// Rows are clustered when rows is true, otherwise columns, matching the dimension given to the
  	// similarity measure.
  	if (rows)
  		objectsToCluster = matrix.getRowIObjectSet();

  	// Appends to Result Path a segment that PathHelper derives from the canonical paths of the
  	// properties root and this leaf, both first converted to the current file separator.
  	String pathFromPropertiesDirectory = PathHelper.overshoootForSecond(PathHelper.convertToCurrentFileSeparator(propertiesDirectory.getCanonicalPath()),
  			                                                         PathHelper.convertToCurrentFileSeparator(currentDirectory.getCanonicalPath()));
  	String resultPath = PathHelper.convertToCurrentFileSeparator(((String) getPropertyValue("Result Path")));
  	resultPath = resultPath + File.separator + pathFromPropertiesDirectory;
  	
  	// Each repetition clusters again; with a count of zero nothing is clustered, but the
  	// Properties are still saved below.
  	int numRepetitions = (Integer) getPropertyValue("Number of Repetitions");
  	new File(resultPath).mkdirs();
  	for (int j = 0; j < numRepetitions; j++)
  	{
  		IObjectGrouping result = algorithm.cluster(objectsToCluster);
  		// One timestamp per repetition is shared by the text result, the full result and the
  		// evaluation, so the three outputs of one run carry the same stamp.
  		long timestamp = System.currentTimeMillis();
  		cyvino.Clusterer.writeTextClusteringResult(pool, matrix, result, similarity, resultPath, timestamp);
  		cyvino.Clusterer.writeFullClusteringResult(pool, matrix, result, resultPath, timestamp);
  		cyvino.Clusterer.evaluate(pool, matrix, result, referenceGrouping, similarity, resultPath, timestamp);
  	}
 		// Save Properties next to the results of this experiment.
    File propDir = new File(resultPath + File.separator + "properties" + File.separator);
    // The accumulated pool is saved, so the settings inherited along the directory path are kept
    // beside the results.
    if (!propDir.exists())
    	propDir.mkdirs();
  	pool.savePropertiesToDirectory(propDir);
  }
  
  /**
   *  Redoes the matrix preprocessing (stoplist, filter, weighting) when the
   *  given pool differs from the one the current matrix was shaped with.
   */
  private void preprocess(PropertiesPool pool)
  {
  	System.out.println("preprocess");
  	// Rebuilding is skipped when the preprocessing settings match, so leaves that share the same
  	// stoplist, filter and weighter reuse the matrix already shaped.
  	if (poolsDifferentInPreprocessing(pool, poolForMatrix))
  	{
  		// Starts again from originalMatrix; shaping the current matrix instead would stack one
  		// preprocessing on top of another.
  		matrix = new IMatrix(originalMatrix);
  		poolForMatrix = pool;

    	System.out.println(" - matrix: " + matrix.getSize());
    	// Order is stoplist, then cell filter, then weighting; the stoplist step also receives
    	// this class's own settings, which hold the Stoplist file entry.
    	cyvino.Clusterer.stoplist(getProperties(), pool, matrix);
    	cyvino.Clusterer.filter(pool, matrix);
    	weight(pool, matrix);
    	System.out.println(" - matrix: " + matrix.getSize());
  	
      // Rebuilt against the reshaped matrix so that evaluation works on the same matrix as the
      // clustering.
      referenceGrouping = Clusterer.constructReferenceGrouping(getProperties(), matrix);
  	}
  }
  
  /**
   *  This check must be accommodated for changes in the number and types
   *  of shaping in preprocessing. Currently work for Stoplist, IMatrixCellFilter
   *  and Weighter properties.
   */
  private boolean poolsDifferentInPreprocessing(PropertiesPool pool1, PropertiesPool pool2)
  {
  	// Stoplist:
    Stoplist stoplist = new Stoplist();
    // For each of the three shapers, the pools differ when exactly one of them has its Properties,
    // or both have them and they are not equal; two nulls count as equal. The new Stoplist and
    // IMatrixCellFilter instances are used here only as lookup keys.
    Properties stoplistProperties = pool1.getPropertiesForObject(stoplist);
    Properties stoplistProperties2 = pool2.getPropertiesForObject(stoplist);
    if (stoplistProperties != null && stoplistProperties2 != null && !stoplistProperties.equals(stoplistProperties2))
    	return true;
  	if (stoplistProperties == null && stoplistProperties2 != null || 
    		stoplistProperties != null && stoplistProperties2 == null)
    {
    	return true;
    }
    
    // IMatrixCellFilter:
    IMatrixCellFilter cellFilter = new IMatrixCellFilter();
    Properties cellFilterProperties = pool1.getPropertiesForObject(cellFilter);
    Properties cellFilterProperties2 = pool2.getPropertiesForObject(cellFilter);
    if (cellFilterProperties != null && cellFilterProperties2 != null && !cellFilterProperties.equals(cellFilterProperties2))
    	return true;
  	if (cellFilterProperties == null && cellFilterProperties2 != null || 
    		cellFilterProperties != null && cellFilterProperties2 == null)
    {
    	return true;
    }
    
    // Weighter:
    Properties weighterProperties = null;
	  Properties weighterProperties2 = null;
	  // Weighters are compared by the Properties of the single Weighter in each pool; more than
	  // one in a pool ends the program.
	  Vector weighters1 = Clusterer.getWeighters(pool1);
	  if (weighters1 != null)
    {
	  	if (weighters1.size() > 1)
	  		badInput("Many Weighters!");
	  	weighterProperties = ((Weighter) weighters1.get(0)).getProperties();
    }
    Vector weighters2 = Clusterer.getWeighters(pool2);
    if (weighters2 != null)
    {
    	if (weighters2.size() > 1)
    		badInput("Many Weighters!");
    	weighterProperties2 = ((Weighter) weighters2.get(0)).getProperties();
    }
    if (weighterProperties != null && weighterProperties2 != null && !weighterProperties.equals(weighterProperties2))
    	return true;
    if (weighterProperties == null && weighterProperties2 != null || 
    		weighterProperties != null && weighterProperties2 == null)
    {
    	return true;
    }
    
    // All Properties are same:
  	return false;
  }
  
  /**
   * Hands the matrix to the pool's single Weighter, does nothing when the pool has no weighters,
   * and ends the program when it has more than one.
   */
  private static String weight(PropertiesPool pool, IMatrix matrix)
  {
  	Vector weighters = Clusterer.getWeighters(pool);
  	if (weighters == null)
  		return null;
  	if (weighters.size() > 1)
  		badInput("Many Weighters!");
  	Weighter weighter = (Weighter) weighters.elementAt(0);
  	weighter.weight(matrix);
  	return null;
  }
}
