package mro.util.properties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * This the Pool of Properties used for HasProperties Things.
 * This Pool is useful in making Properties dynamic/changeable for objects.
 * This is done by loading Properties with PropertiesPool, given matching implementations
 * of the HasProperties interface.
 *
 * @see mro.util.properties.HasProperties
 * @see mro.util.properties.PropertyGroup
 * @see mro.util.properties.Properties
 */
public class PropertiesPool
{
  //MEMBERS
    private HashMap<String,Properties> classNamePropertiesMap = new HashMap<String,Properties>();
    
    private XMLFileFilter xmlFF = new XMLFileFilter();
    
  
  //CONSTRUCTORS
  
    public PropertiesPool()
    {
      //Nothing to do ;-)
    }//end of PropertiesPool()
    
    public PropertiesPool( PropertiesPool pPool )
    {
      for( String pName : pPool.classNamePropertiesMap.keySet() ) {
        try {
          Properties newProps = new Properties( pPool.classNamePropertiesMap.get( pName ) );
          // The key is copied unchanged; it is not re-derived from the copy's owner.
          classNamePropertiesMap.put( pName , newProps );
        } catch( PropertyNameConflictException pnce ) {
          //Properties that can't be copied are skipped
        }
      }
    }//end of PropertiesPool(PropertiesPool)
    
  //FUNCTIONS
  
    /**
     * Loads the XML files in the directory into a Properties HashMap.
     *
     * @param dir String The name of the directory to watch for XML files
     * @see mro.util.properties.Properties load
     */
    public void loadPropertiesInDirectory( String dir )
          throws IOException,SAXException
    {
      File f = new File( dir );
      loadPropertiesInDirectory( f );
    }//end of loadPropertiesInDirectory(String)
    
    /**
     * Loads the XML files in the directory into a Properties HashMap.
     *
     * @param dir File The File of the directory to watch for XML files
     * @see mro.util.properties.Properties load
     */
    public void loadPropertiesInDirectory( File dir )
          throws IOException,SAXException
    {
      if( !dir.isDirectory() ) {
        System.out.println(dir.getPath());
        throw new IOException("PropertiesPool: Not a directory!");
      }//end if dir isn't a directory
      
      Properties props = null;
      
      // Which files are accepted depends on xmlFF. The order of listFiles is not specified.
      File fs[] = dir.listFiles(xmlFF);//Xml-stuff only
      for(int i = 0; i < fs.length; i++) {
        if( !fs[i].isDirectory() ) {
          // A parse or I/O error in any file propagates and stops the loop; files already loaded
          // stay in the map.
          props = Properties.load(fs[i]);
          if( props != null ) {
            // The key is the owner class name, so a later file with the same owner replaces an
            // earlier one. Given the unspecified file order, which one wins is not defined.
            classNamePropertiesMap.put( props.getOwnerClassName(), props );
          }
        }//end if NOT directory
      }//end for
    }//end of loadPropertiesInDirectory(File)
    
    /**
     * Saves Properties loaded in this pool to dirname.
     *
     * @param dirname String The name of the directory in which to save Properties
     * @see mro.util.properties.Properties save
     */
    public void savePropertiesToDirectory( String dirname )
          throws IOException
    {
      File f = new File( dirname );
      savePropertiesToDirectory( f );
    }//end of savePropertiesToDirectory(String)
    
    /**
     * Saves Properties loaded in this pool to the File f, which must be
     * a directory.
     *
     * @param f File The directory to save the Properties in
     */
    public void savePropertiesToDirectory( File f )
          throws IOException
    {
      if( !f.isDirectory() ) {
        throw( new IOException("PropertiesPool: Not a directory!") );
      }//end if f isn't a directory
      
      String dirname = f.getPath();
      if( !dirname.endsWith(File.separator) ) {//Add File.separator in directory if needed
        dirname = dirname + File.separator;
      }
      // One timestamp is taken per call, so every file from one save shares it. For example, a
      // Properties named "Robot" with tPc 123456 is written to Robot.123456.xml. Unlike
      // saveToDirectory, spaces in the name are kept.
      long tPc = System.currentTimeMillis();
      for( Properties p : classNamePropertiesMap.values() ) {
        p.save( dirname + p.getPropertiesName() + "." + tPc + ".xml" );
      }//end loop (through all properties)
    }//end of savePropertiesToDirectory(File)
    
    /**
     * Returns the Properties that have the super class className.
     *
     * @param className String The name of the super class
     */
    public Vector<Properties> getPropertiesWithSuperClassName( String className )
    {
      Vector<Properties> result = new Vector<Properties>();
      Class superClass =  null;
      try {
        // Returns null when className cannot be loaded, and an empty Vector when it loads but
        // nothing matches.
        superClass = Class.forName( className );
      } catch( ClassNotFoundException cnfe ) {
        return( null );//The class couldn't be found. Return null!
      }
      //Looping through all existing Properties ...
      for( String cName : classNamePropertiesMap.keySet() ) {
        try {
          // A key whose class cannot be loaded is skipped.
          Class libCClass = Class.forName( cName );
          // This checks the direct superclass only, by Class identity; grandchildren and
          // interfaces do not match.
          if( superClass == libCClass.getSuperclass() ) {//Does that Property have the superclass?
            result.add( classNamePropertiesMap.get(cName) );//yes it does: include it in result
          }
        } catch( ClassNotFoundException cnfe ) {
          //This class couldn't be found. Continue the search.
        }
      }
      return( result );
    }//end of getPropertiesWithSuperClassName(String)
    
    /**
     * Given the Class name of a Class (of an Object implementing the
     * HasProperties interface), getPropertiesWithClassName will return
     * a Properties instance for that Class (if found).
     *
     * @param className String The Class name of the Class to find Properties for
     * @return Properties The Properties with Class name matching className
     */
    public Properties getPropertiesWithClassName( String className )
    {
      Properties result = classNamePropertiesMap.get( className );
      return( result );
    }//end of getPropertiesWithClassName(String)
    
    /**
     * Given an instance of an Object, getPropertiesForObject will return
     * the Properties for that object (if found).
     *
     * @param o Object The Object to find Properties for
     * @return Properties The Properties with Class name matching the Class name of o
     */
    public Properties getPropertiesForObject( Object o )
    {
      // The lookup uses the exact runtime class name, so an instance of a subclass does not find
      // its parent's Properties.
      Properties result = classNamePropertiesMap.get( o.getClass().getName() );
      return( result );
    }//end of getPropertiesForObject(Object)
    
    /**
     * Returns the number of different class-Properties:es stored
     * (in this (these?) Properties Pool(s).
     *
     * @return int The number of different class-Properties:es
     */
    public int size()
    {
      return( classNamePropertiesMap.size() );
    }//end of size()
    
    /**
     * Prints the Class name:s available in this PropertiesPool. Useful for testing purposes.
     */
    public void printClassNames()
    {
      System.out.println("Class Names:");
      Iterator it = classNamePropertiesMap.keySet().iterator();
      while( it.hasNext() ) {
        System.out.println( " - " + (String)it.next() );
      }
    }//end of printClassNames()
    
}//end of class PropertiesPool
