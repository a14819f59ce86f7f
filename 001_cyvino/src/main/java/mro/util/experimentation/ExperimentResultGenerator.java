/*
 * Reads averaged measures and properties of result directories into one ResultPool, then writes
 * them out in one of two modes chosen by command-line flags. With a Result Path, the root
 * directory and every directory below it are read, and each result is written as average.xml plus
 * its properties into a mirrored tree below the Average Path. With a structure file, only the
 * directories listed in its path table are read, and ResultTable turns the pool into a single
 * LaTeX, Matlab or CSV file. checkInput must run first, because it fills the properties that the
 * later steps read and ends the JVM on an invalid flag set.
 */
package mro.util.experimentation;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.PathHelper;
import mro.util.measures.Averagor;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.PropertiesPool;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

import org.xml.sax.SAXException;

/**
 * This class generates experiment results. Either the measures and properties of a given
 * directory and all its sub-directories are read and written as 'average.xml' files (plus
 * properties) to a mirrored directory structure below the Average Path, or the directories
 * listed in a result table structure file are read and turned into a LaTeX table, a Matlab
 * matrix or a CSV matrix.
 */
public class ExperimentResultGenerator implements HasProperties
{
  /**
   * Gets one entry for each directory that doOneDirectory reads, stored under that directory's
   * path, and both output modes read from it.
   */
  private ResultPool resultPool = new ResultPool();
  private PropertiesPool pp = new PropertiesPool();
  /**
   * The constructor sets this to the defaults, and setProperties can replace it; checkInput and
   * doIt look up all six names here.
   */
  private Properties properties = null;
  
  
  public ExperimentResultGenerator()
  {
    properties = getDefaultProperties();
  }
  
  /**
   * Builds a fresh set of six properties whose values all start as null, so a value stays null
   * unless its flag is given; doIt and checkInput treat null as "not chosen".
   */
  public Properties getDefaultProperties()
  {
    Properties properties;
    properties = new Properties("Experiment Result Generator Properties", CurrentClassGetter.getClassName());

    try
    {
      properties.addProperty(new Property("Result Path", null, "Result Path"));
      properties.addProperty(new Property("Average Path", null, "Average Path"));
      properties.addProperty(new Property("Result Table Structure File", null, "Result Table Structure File"));
      properties.addProperty(new Property("Result Latex Table File", null, "Result Table File"));
      properties.addProperty(new Property("Result Matlab Matrix File", null, "Result Table File"));
      properties.addProperty(new Property("Result CSV Matrix File", null, "Result Table File"));
    }
    catch(PropertyNameConflictException e){}
    
    return properties;
  }
  
  public Object getPropertyValue(String propertyName)
  {
    return properties.getPropertyValue(propertyName);
  }
  
  public void setProperty(String propertyName, Object propertyValue) throws PropertyNotFoundException
  {
    properties.setProperty(propertyName, propertyValue);
  }
  
  public Properties getProperties()
  {
    return properties;
  }
  
  public void setProperties(Properties properties)
  {
    this.properties = properties;
  }
  
  public static void main(String[] args) throws
                                                SAXException, IOException,
                                                mro.util.properties.PropertyNotFoundException, mro.util.measures.MeasureNameConflictException
  {
    System.out.println("main()");
    (new ExperimentResultGenerator()).doIt(args);
  }
  
  public void doIt(String[] args) throws
                                         IOException, SAXException,
                                         mro.util.properties.PropertyNotFoundException, mro.util.measures.MeasureNameConflictException
  {
    System.out.println("doIt()");
    // Must come first: it copies flag values into the properties and exits on an invalid
    // combination, so the reads below only see checked values.
    checkInput(args);
    
    String resultPath                       = (String)getPropertyValue("Result Path");
    String averagePath                      = (String)getPropertyValue("Average Path");
    String resultTableStructureFile         = (String)properties.getProperty("Result Table Structure File").getValue();
    String resultTableLatexFile             = (String)properties.getProperty("Result Latex Table File").getValue();
    String resultTableMatlabMatrixFile      = (String)properties.getProperty("Result Matlab Matrix File").getValue();
    String resultTableCSVMatrixFile         = (String)properties.getProperty("Result CSV Matrix File").getValue();
    
    if (resultPath != null)
    {
      // The root is read here because recurseResultPath only reads the subdirectories it finds
      // below it.
      doOneDirectory((new File(resultPath)).getCanonicalPath());
      recurseResultPath(new File(resultPath));
      // Runs only after the whole tree is in resultPool, so a single pass writes the files for
      // every directory.
      writeAverageMeasuresFiles();
    }
    else
      if (resultTableStructureFile != null)
      {
        ResultTableStructure rts = ResultTableStructure.load(resultTableStructureFile);
        rts.getCommonPath();
        
        // Each path gets the table's common path in front when that is not empty, so common path
        // res and entry a/b give res/a/b on a system that uses '/'.
        Vector/*String*/ paths = rts.getPathTable().getAllPathsWithCommonPath();
        
        // Only the listed directories are read, not their subdirectories; a path listed twice is
        // read twice.
        for (int i=0; i<paths.size(); i++)
          doOneDirectory((String)paths.elementAt(i));
        
        ResultTable rt = new ResultTable(rts, resultPool);
        
        // Only one file is written: latex takes priority over matlab, and matlab over csv, when
        // several are given; checkInput ensures at least one is set.
        if (resultTableLatexFile != null)
          rt.constructLatexTableFile(resultTableLatexFile);
        else
          if (resultTableMatlabMatrixFile != null)
            rt.constructMatlabMatrixFile(resultTableMatlabMatrixFile);
          else
            if (resultTableCSVMatrixFile != null)
              rt.constructCSVMatrixFile(resultTableCSVMatrixFile);
      }
  }
  
  /**
   * Walks the tree depth first, reading each subdirectory before its own children and skipping
   * plain files; a path that is not a directory ends the JVM through badInput.
   */
  private void recurseResultPath(File fd)
  throws IOException, SAXException, MeasureNameConflictException
  {
    if (fd.isDirectory() == false)
      badInput("Specified \"Result Path\" not a path!");
    
    System.out.println("resurseResultPath()");
    File[] files = fd.listFiles();
    // listFiles returns null when the directory cannot be listed, and the walk then ends at this
    // directory.
    if (files == null) return;
    
    for (int i=0; i<files.length; i++)
    {
      File file = files[i];
      
      if (file.isDirectory())
      {
        doOneDirectory(file.getCanonicalPath());
        recurseResultPath(file);
      }
    }
  }
  
  /**
   * Reads one directory's measures through Averagor and the properties stored there, then adds
   * both to resultPool under the given name; the Result Path mode passes canonical paths, and the
   * table mode passes the table paths as they were built.
   */
  private void doOneDirectory(String dirname)
  throws IOException, SAXException, MeasureNameConflictException
  {
    System.out.println("doOneDirectory(): " + dirname);
    File dir = new File(dirname);
    Averagor ag = new Averagor();
    Measures measures = ag.readAllMeasuresInDirectory(dir);
    PropertiesPool pp = new PropertiesPool();
    pp.loadPropertiesInDirectory(dirname);
    resultPool.addResult(dirname, measures, pp);
  }
  
  /**
   * Needs both Result Path and Average Path to be set, because new File(null) throws
   * NullPointerException. Each result path is matched against the canonical Result Path through
   * PathHelper, and the part derived from that match is placed below the canonical Average Path.
   */
  public void writeAverageMeasuresFiles() throws IOException
  {
    String resultPath            = (String)getPropertyValue("Result Path");
    String resultPathCanonical   = (new File(resultPath)).getCanonicalPath();
    String averagePath           = (String)getPropertyValue("Average Path");
    File averagePathFile         = new File(averagePath);
    
    Vector results = resultPool.getResultVector();
    
    for (int i=0; i<results.size(); i++)
    {
      Result r = (Result)results.elementAt(i);
      Measures m = r.measures;
      PropertiesPool pp = r.pp;
      String pathForResult = PathHelper.convertToCurrentFileSeparator(resultPool.getPathForResult(r));
      System.out.println(" *  " + pathForResult);
      String lcsResultResult = PathHelper.longestCommonStart(pathForResult, resultPathCanonical);
      String averagePathCanonical = averagePathFile.getCanonicalPath();
      String relResultPart = PathHelper.overshoootForSecond(lcsResultResult, pathForResult);
      String newResultPath = averagePathCanonical + File.separator + relResultPart;
      System.out.println(" -> " + newResultPath);
      File newResultFile = new File(newResultPath);
      if (newResultFile.exists() == false) newResultFile.mkdirs();
      // A result without measures or without properties gets no file of that kind.
      if (m != null) m.save(newResultPath + File.separator + "average.xml");
      if (pp != null) pp.savePropertiesToDirectory(newResultPath + File.separator);
    }
  }
  
  /**
   * Prints the usage and ends the JVM with status 1, so no caller ever continues after this call.
   * The message may be empty.
   */
  private void badInput(String s)
  {
    System.out.println("Bad input!");
    System.out.println(s);
    
    System.out.println("\njava mro.util.experimentation.ExperimentResultGenerator <params>");
    System.out.println("\n  <params>:");
    System.out.println("      (-resultPath <res-path> -averagePath <avg-path>) |");
    System.out.println("      (-structure <table-file.xml> -latex <res-file.tex>) |");
    System.out.println("      (-structure <table-file.xml> -matlab <res-file.m>) |");
    System.out.println("      (-structure <table-file.xml> -csv <res-file.csv>)");
    System.out.println("\n");
    System.exit(1);
  }
  
  /**
   * Flags may come in any order; each one takes the next argument as its value, and unknown
   * arguments are ignored. The index is not moved past a value, so the next pass also tests that
   * value as a flag.
   */
  private void checkInput(String[] args)
  throws IOException, SAXException, PropertyNotFoundException
  {
    if (args.length == 0) badInput("");
    
    for (int i=0; i<args.length; i++)
    {
      // A known flag given as the last argument has no value, and reading args[i+1] would run past
      // the end, so the usage is printed instead.
      if (i+1 >= args.length && args[i].matches("-(resultPath|averagePath|structure|latex|matlab|csv)")) badInput("");
      if (args[i].equals("-resultPath"))
        setProperty("Result Path", args[i+1]);
      else if (args[i].equals("-averagePath"))
        setProperty("Average Path", args[i+1]);
      else if (args[i].equals("-structure"))
        setProperty("Result Table Structure File", args[i+1]);
      else if (args[i].equals("-latex"))
        setProperty("Result Latex Table File", args[i+1]);
      else if (args[i].equals("-matlab"))
        setProperty("Result Matlab Matrix File", args[i+1]);
      else if (args[i].equals("-csv"))
        setProperty("Result CSV Matrix File", args[i+1]);
    }
    
    String resultPath                       = (String)(properties.getProperty("Result Path").getValue());
    String averagePath                      = (String)(properties.getProperty("Average Path").getValue());
    String resultTableStructureFile         = (String)(properties.getProperty("Result Table Structure File").getValue());
    String resultTableLatexFile             = (String)(properties.getProperty("Result Latex Table File").getValue());
    String resultTableMatlabMatrixFile      = (String)(properties.getProperty("Result Matlab Matrix File").getValue());
    String resultTableCSVMatrixFile         = (String)(properties.getProperty("Result CSV Matrix File").getValue());
    
    // Two flag sets are valid: -resultPath with -averagePath, or -structure with at least one
    // output flag. For example, -structure t.xml -csv out.csv passes, while -resultPath r alone or
    // -resultPath r -structure t.xml ends the JVM. A set that names neither mode passes these
    // checks, and doIt then does nothing.
    if (resultPath != null && averagePath == null)
      badInput("");
    if (resultPath != null && resultTableStructureFile != null)
      badInput("");
    if (resultTableStructureFile != null
        && resultTableMatlabMatrixFile == null
        && resultTableLatexFile == null
        && resultTableCSVMatrixFile == null)
      badInput("");
  }
}
