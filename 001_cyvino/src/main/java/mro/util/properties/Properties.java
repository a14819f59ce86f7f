package mro.util.properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import mro.util.UniqueIdentifier;
import mro.util.XMLHelper;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class (Properties) is a collection of Property instances that describe a an Object
 * (not necessarly an Object, but ownerIdentifier has to identify a particualr Object/Class).
 * Each Property has Property Value Descriptions describing the appropriate Property Values.
 *
 * @see mro.util.properties.Property
 * @see mro.util.properties.PropertyGroup
 * @see mro.util.properties.PropertyValueDescription
 * @see mro.util.properties.PropertyNameConflictException
 * @see mro.util.properties.PropertiesHandler
 */
public class Properties
{
  //MEMBERS
    private UniqueIdentifier ownerIdentifier;//The UniqueIdentifier of the Object being described
    /**
     * Null means no Related element was read or set; printPartXML then writes no Related element,
     * and sameRelatedIdentifiers treats null as different from an empty Vector.
     */
    private Vector<UniqueIdentifier> relatedIdentifiers = null;
    private String propertiesName = null;
    
    /**
     * This map is flat: addProperty also registers properties nested at any depth in groups, so a
     * property name must be unique across the whole Properties, not just within its group.
     */
    private HashMap<String,Property> namePropertyMap;//Key in the Map is the name of the Property
    /**
     * Only top-level groups are registered here; groups nested inside a group are walked for their
     * properties but never added to this map, so getPropertyGroup cannot find them.
     */
    private HashMap<String,PropertyGroup> namePropertyGroupMap;//Key in the Map is the name of the PropertyGroup
    
    /**
     * Holds only top-level entries, in insertion order; XML output, sameProperties and equals all
     * depend on this order.
     */
    private Vector<Property> propertyVector;//A Vector containing all Property:ies and PropertyGroup:ies
    
    private String description = null;//How about a (short) description of the Properties Thing...
  
  //CONSTRUCTORS
    protected Properties(String propertiesName)
    {
      // This constructor leaves ownerIdentifier null. PropertiesHandler creates instances with it,
      // and loadXML fills in the owner after parsing; until then getOwnerClassName and
      // printPartXML cannot be used.
      namePropertyMap = new HashMap<String,Property>();
      namePropertyGroupMap = new HashMap<String, PropertyGroup>();
      propertyVector = new Vector<Property>();
      
      this.propertiesName = propertiesName;
    }//end of Properties(String)
    
    /**
     * Constructr that create the Properties' UniqueIdentifier from ownerClassName
     *
     * @param ownerClassName String A string representation of what Object/Class the Properties describe
     */
    public Properties(String propertiesName, String ownerClassName)
    {
      namePropertyMap = new HashMap<String,Property>();
      namePropertyGroupMap = new HashMap<String, PropertyGroup>();
      propertyVector = new Vector<Property>();
      
      this.propertiesName = propertiesName;
      ownerIdentifier = new UniqueIdentifier(ownerClassName);
    }//end of Properties(String, String)
    
    /**
     * Constructor that create the UniqueIdentifier out of the owner-instance.
     * Convenience Constructor.
     *
     * @param owner Object An instance of what (Object/Class) that these are the Properties for
     */
    public Properties(String propertiesName, Object owner)
    {
      namePropertyMap = new HashMap<String,Property>();
      namePropertyGroupMap = new HashMap<String, PropertyGroup>();
      propertyVector = new Vector<Property>();
      
      this.propertiesName = propertiesName;
      ownerIdentifier = new UniqueIdentifier(owner);
    }//end of Properties(String, Object)
    
    /**
     * Constructor taking the owner's UniqueIdentifier.
     * The property vector and the hashmaps will be empty.
     *
     * @param ownerIdentifier UniqueIdentifier UniqueIdentifier for the owner (the Object/Class that the Properties are for)
     */
    public Properties(String propertiesName, UniqueIdentifier ownerIdentifier)
    {
      namePropertyMap = new HashMap<String,Property>();
      namePropertyGroupMap = new HashMap<String, PropertyGroup>();
      propertyVector = new Vector<Property>();
      
      this.propertiesName = propertiesName;
      this.ownerIdentifier = ownerIdentifier;
    }//end of Properties(String, UniqueIdentifier)
    
    /**
     * This is/has to be the basic copy constructor.
     *
     * @param props Properties A Properties instance to be copied
     */
    public Properties(Properties props) throws PropertyNameConflictException
    {
      namePropertyMap = new HashMap<String,Property>();
      namePropertyGroupMap = new HashMap<String, PropertyGroup>();
      propertyVector = new Vector<Property>();
      
      propertiesName = props.propertiesName;
      
      //The easy part: copy the oner ID:s
      this.ownerIdentifier = props.ownerIdentifier;
      // A new Vector is built, but it holds the same UniqueIdentifier objects, and ownerIdentifier
      // above is the same reference as in props.
      if( props.relatedIdentifiers != null ) {
        relatedIdentifiers = new Vector<UniqueIdentifier>();
        for( int i = 0; i < props.relatedIdentifiers.size(); i++ ) {
          relatedIdentifiers.add( props.relatedIdentifiers.elementAt( i ) );
        }
      }
      
      //Add all the Properties and PropertyGroups from props
      for( int i = 0; i < props.propertyVector.size(); i++ ) {
        // Each entry goes through addProperty, so the name maps are rebuilt for the copy, and a
        // duplicate name throws PropertyNameConflictException.
        Property p = props.propertyVector.elementAt( i );
        if( p instanceof PropertyGroup ) {
          PropertyGroup groupP = (PropertyGroup)p;
          PropertyGroup pG = new PropertyGroup( groupP );
          addProperty( pG );
        } else {
          addProperty( new Property( p ) );
        }
      }
    }//end of Properties(Properties)
    
  //FUNCTIONS
  
    /**
     * Adds the given Property or PropertyGroup to this Properties.
     *
     * @param p Property The Property or PropertyGroup to be added
     * @see mro.util.properties.PropertyGroup
     */
    public void addProperty(Property p)
          throws PropertyNameConflictException
    {
      //Check whether p is a PropertyGroup or not
      if( p instanceof PropertyGroup ) {
        PropertyGroup pG = (PropertyGroup)p;
        
        //If Name of PG isn't already in use, add it
        if( this.getPropertyGroup( pG.getPropertyGroupName() ) == null ) {
          // Group names and property names live in separate maps, so a group may share its name
          // with a property. If the recursion below throws, this group entry and any nested names
          // already registered stay in the maps, but the group is not appended to propertyVector.
          namePropertyGroupMap.put( pG.getPropertyGroupName(), pG );
          //Add the (sub) (sub) (sub) property:ies of the PG to the HashMap
          recursivelyAddPropertiesInPropertyVector(pG.getPropertyVector());
        } else {
        //Name already in use: Abort!
          System.out.println(pG.getPropertyGroupName());
          throw new PropertyNameConflictException();
        }
      } else {
        //p is not a PropertyGroup, add it only if its name isn't in use
        if( this.getProperty( p.getName() ) == null ) {
          namePropertyMap.put( p.getName(), p );
        } else {
        //Name already in use: Abort!
          throw new PropertyNameConflictException();
        }
      }//end if p is/isn't PropertyGroup
      // Reached only when no conflict was thrown.
      propertyVector.add(p);
    }//end of addProperty(Property)
    
    
    /**
     * Recursively (along with private addProperty(Property) function) adds the Properties and PropertyGroups
     * in pVector to the private HashMaps. This is done in order to be able to get the Property or PropertyGroups
     * by name (without bothering the path notation for Properties that are stored in PropertyGroups).
     *
     * @param pVector Vector A Vector containing Properties and PropertyGroups
     */
    private void recursivelyAddPropertiesInPropertyVector(Vector pVector)
          throws PropertyNameConflictException
    {
      Property p;
      for(int i = 0; i < pVector.size(); i++ ) {
        // Nested groups are recursed into but not registered by name; only their plain properties
        // go into namePropertyMap.
        p = (Property)pVector.elementAt(i);
        //Check whether p is a PropertyGroup or not
        if( p instanceof PropertyGroup ) {
        //p is a PropertyGroup: Call recursively
          PropertyGroup pG = (PropertyGroup)p;
          recursivelyAddPropertiesInPropertyVector(pG.getPropertyVector());
        } else {
        //p is a Property: add it to namePropertyMap
          if( this.getProperty(p.getName()) == null ) {
            namePropertyMap.put( p.getName(), p );
          } else {
          //Name already in use: Abort!
            throw new PropertyNameConflictException();
          }
        }//end if p is PropertyGroup or Property
      }//end for
    }//end of recursivelyAddPropertiesInPropertyVector(Vector)
  
    /**
     * Returns the PropertyGroup with name propertyGroupName.
     *
     * @param propertyGroupName String The name of the PropertyGroup.
     * @return PropertyGroup The PropertyGroup or null.
     * @see mro.util.properties.PropertyGroup getName
     */
    public PropertyGroup getPropertyGroup(String propertyGroupName)
    {
      return ( namePropertyGroupMap.get(propertyGroupName) );
    }//end of getPropertyGroup(String)
    
    /**
     * Returns the Property with name propertyName.
     *
     * @param propertyName String The name of the Property.
     * @return Property The Property or null.
     * @see mro.util.properties.Property getName
     */
    public Property getProperty(String propertyName)
    {
      return ( namePropertyMap.get(propertyName) );
    }//end of getProperty(String)
    
    /**
     * Returns the (current) value of the Property with name propertyName.
     *
     * @param propertyName String The name of the Property.
     * @return Object The value of the Property.
     * @see mro.util.properties.Property getValue
     */
    public Object getPropertyValue(String propertyName)
    {
      // propertyName must be registered; an unknown name makes this dereference throw
      // NullPointerException.
      return ( namePropertyMap.get(propertyName).getValue() );
    }//end of getPropertyValue(String)
    
    /**
     * Returns the appropriate value description string.
     *
     * @param propertyName String The name of the Property.
     * @return String The appropriate value description string.
     * @see mro.util.properties.Property getAppropriateValueDescription
     */
    public String getAppropriateValueDescription(String propertyName)
    {
      return ( (namePropertyMap.get(propertyName)).getAppropriateValueDescription() );
    }//end of getAppropriateValueDescription(String)
    
    /**
     * Returns this Properties' Vector containing diffrent Properties and PropertyGroups.
     *
     * @return Vector The Vector with Properties and PropertyGroups
     */
    public Vector<Property> getPropertyVector()
    {
      // This is the live Vector, not a copy. Adding to it directly bypasses the name maps and the
      // duplicate-name checks in addProperty.
      return (propertyVector);
    }//end of getPropertyVector()
    
    /**
     * Returns true if the Properties Objects contain the same properties,
     * that is, the same number and type of properties. But, it may differ
     * into values and value descriptions.
     *
     * @param props Properties The Properties to compare properties with.
     */
    public boolean sameProperties( Properties props )
    {
      // The comparison is by position, so the same properties in a different order count as
      // different.
      Vector aPV = props.getPropertyVector();
      //If there are a diffrent number of properties, return false.
      if( propertyVector.size() != aPV.size() ) {
        return(false);
      }
     
      Property a, b;
      
      for( int i = 0; i < propertyVector.size(); i++ ) {
        a = propertyVector.elementAt(i);
        b = (Property)aPV.elementAt(i);
        
        //If a is a PropertyGroup, then so has to b be, and those have to (recursively) have the same number of properties.
        if( a instanceof PropertyGroup ) {
          if( b instanceof PropertyGroup ) {//b has to be a PropertyGroup as well
            PropertyGroup aPG = (PropertyGroup)a;
            PropertyGroup bPG = (PropertyGroup)b;
            if( !aPG.sameProperties( bPG ) ) {
              //aPG and bPG don't have the same number of properties.
              return(false);
            }
          } else {
          //a is a PropertyGroup but b isn't.
            return(false);
          }
        } else {
        //a is not a PropertyGroup
          if( b instanceof PropertyGroup ) {
          //b is a PropertyGroup but a isn't
            return(false);
          } else {//both are Property:ies
            // Only plain property names are compared here; values and value descriptions are
            // ignored.
            if( a.getName().compareTo( b.getName() ) != 0 ) {
              return(false);
            }
          }//end if b is/isn't PropertyGroup
        }//end if a is/isn't PropertyGroup
        
      }//end of iteration through all properties
      
      return(true);
    }//end of sameProperties(Properties)
    
    /**
     * @param props Properties Properties to compare with: this Properties
     * @return boolean True if the two Properties contain the same data, false otherwise
     */
    public boolean equals( Properties props )
    {
      // This overloads rather than overrides Object.equals, so HashMap, Vector.contains and
      // similar code still compare by identity. It also checks nothing about owner or related
      // identifiers.
      if( this.getPropertiesName().compareTo( props.getPropertiesName() ) != 0 ) {
        return( false );//The Properties have different Class-names and can't be thereby the same
      }
      //The Properties have the same class-names: let's see the rest of the properties.
      Vector aPV = this.getPropertyVector();
      Vector bPV = props.getPropertyVector();
      
      if( aPV.size() != bPV.size() ) {
        return( false );//The Properties have a different number of sub-properties and properties.
      }
      
      Property a, b;
      
      // Entries are compared by position, as in sameProperties; the order must match.
      for( int i = 0; i < aPV.size(); i++ ) {
        a = (Property)aPV.elementAt(i);
        b = (Property)bPV.elementAt(i);
        
        //If a is a PropertyGroup, then so has to b be
        if( a instanceof PropertyGroup ) {
          if( !(b instanceof PropertyGroup) ) {
            return( false );//a is a PropertyGroup but b isn't
          } else {//both are PropertyGroups
            PropertyGroup aPG = (PropertyGroup)a;
            PropertyGroup bPG = (PropertyGroup)b;
            if( !aPG.equals(bPG) ) {
              return( false );//the PropertyGroups are different
            }
          }
        } else {//a isn't a PropertyGroup
          if( b instanceof PropertyGroup ) {
            return( false );//b is a PropertyGroup but a isn't
          } else {//both are Properties
            if( a instanceof Property ) {
              if( !(b instanceof Property) ) {
                return( false );//a is a Property but b isn't
              } else {//both are Property:ies
                if( !a.equals(b) ) {
                  return( false );//the Properties a and b are different
                }
              }
            } else {
            //both are unknown
              if( b instanceof Property ) {
                //a is unknown but b is a Property
                return( false );
              }
            }
          }
        }
      }//end for (all properties a and b in the vectors aPV and bPV compared)
      
      return( true );//if the method hasn't returned true before here, then the Properties are equal
    }//end of equals(Properties)
    
    /**
     * Sets the Property (found in namePropertyMap) with name propertyName to newValue.
     *
     * @param propertyName String The name of the Property with new value newValue.
     * @param newValue Object The value that is to be found in the Property instance.
     */
    public void setProperty(String propertyName, Object newValue)
          throws PropertyNotFoundException
    {
      // Lookup uses the flat name map, so a property inside a group is set by its bare name, not a
      // path.
      Property p = this.getProperty(propertyName);
      if( p != null ) {
        p.setValue(newValue);
      } else {
        throw( new PropertyNotFoundException() );
      }
    }//end of setProperty(String, Object)
    
    /**
     * Sets the Properties in the Vector (of Property instances) to their designated values
     * in this Properties.
     *
     * @param propV Vector The Vector with the Property instances to be set
     */
    public void setPropertiesInPropertyVector(Vector<Property> propV)
          throws PropertyNotFoundException
    {
      Property p;
      // Each name must exist in this Properties. The first missing one throws, and any values
      // already set before it stay set.
      for(int i = 0; i < propV.size(); i++) {
        p = propV.elementAt(i);
        setProperty( p.getName(), p.getValue() );
      }
    }//end of setPropertiesInPropertyVector(Vector)
    
    /**
     * Removes the property (or PropertyGroup) with name propertyName.
     *
     * @param propertyName String The name of the Property to be removed (or any of the Properties in the PropertyGroup, if that's the case)
     */
    public void removeProperty( String propertyName )
    {
      // Only plain properties are matched by name in the recursion below; passing a group name
      // removes nothing from propertyVector.
      namePropertyMap.remove(propertyName);
      removePropertyRecursively( propertyName, propertyVector );
    }//end of removeProperty(String)
    
    /**
     * Recursively looks for the Property with name propertyName in the Property
     * Vector propV and its sub Vector:s and removes the Property
     * from its designated PropertyGroup.
     *
     * @param propertyName String The name of the Property to be removed
     * @param propV Vector The Vector to look through (along with its sub Vector:s)
     */
    private void removePropertyRecursively(String propertyName, Vector<Property> propV)
    {
      Property p;
      for(int i = 0; i < propV.size(); i++) {
        p = propV.elementAt(i);
        if( p instanceof PropertyGroup ) {//If it's a PropertyGroup, recursively search through its PV
          PropertyGroup pG = (PropertyGroup)p;
          removePropertyRecursively( propertyName, pG.getPropertyVector() );
        } else {//Check whether p has name propertyName or not
          // The return after removal stops the loop before the shifted indexes are used. It ends
          // only this level of recursion; the caller's loop carries on scanning.
          if( p.getName().compareTo(propertyName) == 0 ) {
            propV.remove( p );//remove thes proerty
            return;//Property found and removed. End this search.
          }
        }
      }//end for
    }//end of removePropertyRecursively(String, Vector)
    
    /**
     * Returns the (abstract) UniqueIdentifier of the Objects that the Properties descibe.
     *
     * @return UniqueIdentifier The UniqueIdentifier of the Object in question
     */
    public UniqueIdentifier getOwnerIdentifier()
    {
      return(ownerIdentifier);
    }//end of getOwnerIdentifier()
    
    /**
     * Sets the owner-identifier to id.
     *
     * @param id UniqueIdentifier The UniqueIdentifier of the owner (the Object in question)
     */
    public void setOwnerIdentifier(UniqueIdentifier id)
    {
      ownerIdentifier = id;
    }//end of setOwnerIdentifier(UniqueIdentifier)
    
    /**
     * @param id UniqueIdentifier The UniqueIdentifier to add to the related identifiers
     */
    public void addRelatedIdentifier(UniqueIdentifier id)
    {
      if( relatedIdentifiers == null ) {
        relatedIdentifiers = new Vector<UniqueIdentifier>();
      }
      relatedIdentifiers.add( id );
    }//end of addRelatedIdentifier(UniqueIdentifier)
    
    /**
     * @return Vector A Vector contained UniqueIdentifier:s that a/the Thing/Process may be related to
     */
    public Vector<UniqueIdentifier> getRelatedIdentifiers()
    {
      return( relatedIdentifiers );
    }//end of getRelatedIdentifiers()
    
    /**
     * Returns the Class name of the Object the Properties are for.
     *
     * @return String The Class name of the Properties owner
     */
    public String getOwnerClassName()
    {
      return( getOwnerIdentifier().getOwnerClassName() );
    }//end of getOwnerClassName()
    
    /**
     * @return String The name of the Properties
     */
    public String getPropertiesName()
    {
      return( propertiesName );
    }//end of getPropertiesName()
    
    /**
     * Returns the size of the Properties Vector. Convenience function.
     *
     * @return int The size of the Properties Vector
     */
    public int size()
    {
      return( propertyVector.size() );
    }//end of size()
    
    /**
     * @return boolean True if the Properties have the same owner or false otherwise
     */
    public boolean sameOwnerIdentifier( Properties props )
    {
      // Only the owner identifiers are compared; the name and the property contents are ignored.
      boolean result = ( ownerIdentifier == null ) ? props.ownerIdentifier == null : ownerIdentifier.equals( props.ownerIdentifier );
      return( result );
    }//end of sameOwnerIdentifier(Properties)
    
    /**
     * @param props Properties Properties to compare related to
     * @return boolean true if this and props have the same related identifiers or false otherwise
     */
    public boolean sameRelatedIdentifiers( Properties props )
    {
      // Null and an empty Vector are not the same here: null vs null gives true, null vs empty
      // gives false. Elements are compared in order.
      if( this.relatedIdentifiers != null ) {
        //this has related identifiers (vectors) ...
        if( props.relatedIdentifiers != null ) {
          //Both have associated vectors wth UniqueIdentifiers
          if( relatedIdentifiers.size() == props.relatedIdentifiers.size() ) {
            //Same size
            for( int i = 0; i < relatedIdentifiers.size(); i++ ) {
              if( !relatedIdentifiers.elementAt(i).equals( props.relatedIdentifiers.elementAt(i) ) ) {
                //Not the same 'related' UniqueIdentifier
                return( false );
              }
            }
            return( true );
          } else {
            //Different size
            return( false );
          }
        } else {
          //props doesn't have associated identifiers 
          return( false );
        }
      } else {
        //this has no related identifiers
        if( props.relatedIdentifiers == null ) {
          //both are lacking related identifiers
          return( true );
        } else {
          //props has related identifiers but this hasn't
          return( false );
        }
      }
    }//end of sameRelatedIdentifiers(Properties)
    
    /**
     * Replaces all space chars to _
     *
     * @param original String The 'original' String to convert
     * @return String The 'converted' String (<original> but all spaces replaced with _)
     */
    private String fixFileName(String original)
    {
      // Examples: "My Props" becomes "My_Props", and "a  b" becomes "a__b", because split keeps
      // inner empty tokens. A leading space gives "_a", while trailing spaces are dropped because
      // split discards trailing empty tokens.
      String result = "";
      String[] tVect = original.split(" ");
      result = tVect[0];
      for( int i = 1; i < tVect.length; i++ ) {
        result = result + "_" + tVect[i];
      }
      return( result );
    }//end of fixFileName(String)
    
    /**
     * Saves this Properties to a XML file in directory (filename is generated
     * from the Properties name, spaces replaced with _). If the Properties have the name Utadministrator the
     * file directory/Utadministrator.xml will be created (if it didn't exist already).
     *
     * @param dirname String The directory in which the Properties will be saved to
     */
    public void saveToDirectory( String dirname )
          throws IOException
    {
      // A name of "Ut administrator" gives dirname/Ut_administrator.xml.
      String filename = fixFileName( getPropertiesName() );
      File f = new File( dirname + File.separator + filename + ".xml" );
      this.save(f);
    }//end of saveToDirectory(String)
    
    
    /**
     * Saves this Properties to a XML file called filename.
     *
     * @param filename String The filename (File) that the XML/XSL files are written to (if file doesn't exist, it will be created)
     */
    public void save( String filename )
          throws IOException
    {
      save( new File( filename ) );
    }//end of save(String)
    
    /**
     * Saves this Properties to f.
     * This is done by saving an associated XSL (Properties.xsl in the same directory) and the XML.
     *
     * @param f File The File to store the Properties XML in
     */
    public void save( File f )
          throws IOException
    {
      //Make sure; the directory for the file exists
      File dir = f.getParentFile();
      if( dir != null && !dir.exists() ) {
        // The boolean result of mkdirs is not checked; a failure shows up when the FileWriter
        // below throws.
        dir.mkdirs();
      }//end if (diron't exist) makes dirs
      
      // There is one Properties.xsl per directory, shared by every file saved there and rewritten
      // on each save. The XML refers to it by this relative name (see
      // printPropertiesXSLReference).
      String fxslname = ( dir != null ? f.getParent() + File.separator : "" ) + "Properties.xsl";
      File fxsl = new File( fxslname );
      
      //Saves the XSL
      PrintWriter xslpw = new PrintWriter( new BufferedWriter( new BufferedWriter( new FileWriter( fxsl ) ) ) );
      printXSL( xslpw );
      // The XSL is closed before the XML is opened. If the XSL write throws, the XML file is never
      // written.
      xslpw.close();
      
      //Saves the XML
      PrintWriter xmlpw = new PrintWriter( new BufferedWriter( new BufferedWriter( new FileWriter( f ) ) ) );
      printXML( xmlpw );
      xmlpw.close();
    }//end of save(File)
    
    /**
     * Prints this Properties DTD (file).
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public static void printDTD( PrintWriter pw )
          throws IOException
    {
      // The DTD is written inline, which is why loadXML can switch off external entities.
      // UniqueIdentifier adds its own element declarations inside the same DOCTYPE.
      pw.println( "<!DOCTYPE Properties [" );
        printPartDTD( pw );
        UniqueIdentifier.staticPrintPartDTD( pw );
      pw.println( "]>" );
    }//end of printDTD(PrintWriter)
    
    /**
     * Prints the element declarations of this Properties DTD.
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public static void printPartDTD( PrintWriter pw )
          throws IOException
    {
      pw.println( "<!ELEMENT Properties (PropertiesName, Identfiers, PList)>" );
        pw.println( "<!--The Name of the Properties-->" );
        pw.println( "<!ELEMENT PropertiesName (#PCDATA)>" );
        
        pw.println( "<!--Identifiers-->" );
        pw.println( "<!ELEMENT Identifiers (Owner, Related?)>" );
          pw.println( "<!ELEMENT Owner (UniqueIdentifier)> <!--The owner (an object) of the Properties-->" );
          pw.println( "<!ELEMENT Related (UniqueIdentifier*)> <!--Related objects-->" );
        
        pw.println( "<!--The List of Property:s-->" );
        pw.println( "<!ELEMENT PList (pg|p)*>" );
        pw.println( "<!--A Group of Property:s-->" );
        pw.println( "<!ELEMENT pg (pgn, p*)>" );
          pw.println( "<!ELEMENT pgn (#PCDATA)> <!--The name of the group-->" );
        pw.println( "<!--A Property-->" );
        pw.println( "<!ELEMENT p (n, v, d, pvd*)>" );
          pw.println( "<!ELEMENT n (#PCDATA)> <!--The name of the Property-->" );
          pw.println( "<!ELEMENT v (#PCDATA)> <!--The value of the Property-->" );
          pw.println( "<!ELEMENT d (#PCDATA)> <!--A description of the Property-->" );
          pw.println( "<!--A Property Value Description-->" );
          pw.println( "<!ELEMENT pvd (v, d)>" );
            pw.println( "<!ELEMENT v (#PCDATA)> <!--A value of a Property...-->" );
            pw.println( "<!ELEMENT d (#PCDATA)> <!--... and its description.-->" );
    }//end of printPartDTD(PrintWriter)
    
    /**
     * Prints the XSL reference to this XML file.
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public static void printPropertiesXSLReference(PrintWriter pw)
          throws java.io.IOException
    {
      // The href is relative, so Properties.xsl must sit in the same directory as the XML, as
      // save(File) arranges.
      pw.println("<?xml-stylesheet type=\"text/xsl\" href=\"Properties.xsl\"?>");
    }//end of printPropertiesXSLReference(PrintWriter)
    
    /**
     * Prints this Properties as a XML document to the PrintWriter pw by
     * printing the XML head, the XSL reference and DTD and then the code.
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public void printXML( PrintWriter pw )
          throws IOException
    {
      // XML requires this order: the declaration first, the stylesheet processing instruction and
      // the DOCTYPE before the root element.
      XMLHelper.printXMLHead( pw );
      printPropertiesXSLReference(pw);
      printDTD(pw);
      printPartXML( pw );
    }//end of printXML(PrintWriter)
    
    /**
     * Prints this Properties to the PrintWriter pw, but without the header, that is,
     * The XML/DTD/XSL declaraton parts.
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public void printPartXML( PrintWriter pw )
          throws IOException
    {
      pw.println( "<Properties>" );
        pw.println( "<PropertiesName>" + XMLHelper.escape( propertiesName ) + "</PropertiesName>" );
        
        pw.println( "<Identifiers>" );
          pw.println( "<Owner>" );//Owner
            // ownerIdentifier must be non-null here.
            ownerIdentifier.printPartXML( pw );
          pw.println( "</Owner>" );//end of Owner
          
          // A null Vector writes no Related element at all, while an empty one writes an empty
          // Related element; when loaded back, these become null and an empty Vector respectively.
          if( relatedIdentifiers != null ) {
            pw.println( "<Related>" );//Possibility of related Things/objects
              for( int i = 0; i < relatedIdentifiers.size(); i++ ) {
                UniqueIdentifier ri = relatedIdentifiers.elementAt( i );
                ri.printPartXML( pw );
              }
            pw.println( "</Related>" );
          }
        pw.println( "</Identifiers>" );
        
        pw.println( "<PList>" );//start of Property list
          for( int i = 0; i < propertyVector.size(); i++ ) {
            Property p = propertyVector.elementAt(i);
            p.printXML(pw);
          }
        pw.println( "</PList>" );//end of Property list
      pw.println( "</Properties>" );
    }//end of printPartXML(PrintWriter)
    
    /**
     * Prints the code (XSL) to the XSL file.
     *
     * @param pw PrintWriter The PrintWriter to print to
     */
    public void printXSL( PrintWriter pw )
          throws IOException
    {
      // The encoding is declared as ISO-8859-1, but the FileWriter in save uses the platform
      // default charset.
      pw.println( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" );
      pw.println( "<xsl:stylesheet version=\"1.0\"" );
      pw.println( "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">" );
      
      pw.println( "<xsl:template match=\"/\">" );
        pw.println( "<html>" );
        pw.println( "<body>" );
          pw.println( "<xsl:apply-templates/>" );
        pw.println( "</body>" );
        pw.println( "</html>" );
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"PropertiesName\">" );
        pw.println( "<h2><xsl:value-of select=\".\"/></h2>" );
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"Identifiers\">" );
        pw.println( "<h3>Identifiers</h3>" );
        // This path must match the element names written by UniqueIdentifier.printPartXML.
        pw.println( "<b>Owner: </b>" +//show owner name
                    "<xsl:value-of select=\"./Owner/UniqueIdentifier/OwnerClassName\"/>" +
                    "<br/>" );
        pw.println( "<xsl:apply-templates select=\"Related\"/>" );//.. with xsl:templates
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"Related\">" );
        pw.println( "<b>Related: </b>" );
        pw.println( "<xsl:for-each select=\"./UniqueIdentifier\">" );
          pw.println( "<xsl:value-of select=\"OwnerClassName\"/>" );
          pw.println( "<xsl:if test=\"position()!=last()\">" );
            pw.println( "<xsl:text>, </xsl:text>" );
          pw.println( "</xsl:if>" );
          pw.println( "<xsl:if test=\"position()=last()-1\">" );
            pw.println( "<xsl:text> and </xsl:text>" );
          pw.println( "</xsl:if>" );
        pw.println( "</xsl:for-each>" );
      pw.println( "<br/>" );
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"PList\">" );
        pw.println( "<h3>Properties</h3>" );
        pw.println( "<table border=\"1\">" );
          pw.println( "<xsl:apply-templates select=\"p\"/>" );
        pw.println( "</table>" );
        // Plain properties go in one table and top-level groups follow it. The pg template applies
        // only to p, so groups nested inside a group are not rendered.
        pw.println( "<xsl:apply-templates select=\"pg\"/>" );//.. with sub-templates
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"pg\">" );
        pw.println( "<p>" );//start of pg section
          pw.println( "<b><xsl:value-of select=\"pgn\"/></b>" +
                      "<br/>" );//Show pg name
        pw.println( "<table border=\"1\">" );
          pw.println( "<xsl:apply-templates select=\"p\"/>" );
        pw.println( "</table>" );
        pw.println( "</p>" );//end of pg section

      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "<xsl:template match=\"p\">" );
        pw.println( "<tr>" );
          pw.println( "<td><xsl:value-of select=\"n\"/></td>" +
                      "<td><xsl:value-of select=\"v\"/></td>" );//Show property name and value
        pw.println( "</tr>" );
      pw.println( "</xsl:template>" );
      
      pw.println( "" );
      
      pw.println( "</xsl:stylesheet>" );
    }//end of printXSL(PrintWriter)
  
    /**
     * Loads XML Properties from a file called filename.
     *
     * @param filename String The filename (File) that the XML is read from
     * @return Properties Properties instance with data from the read file or null if ... well, there's something rotten in Denmark.
     */
    public static Properties load( String filename )
           throws IOException, org.xml.sax.SAXException
    {
      Properties result = null;
      File f = new File( filename );
      
      result = load( f );
      
      return( result );
    }//end of load(String)
    
    
    /**
     * A lot like the general function load( filename ).
     * Loads a properties XML file f.
     *
     * @param f File The File to load Properties from
     * @return Properties The Properties loaded from f's xml file
     */
    public static Properties load( File f )
           throws IOException, org.xml.sax.SAXException
    {
      Properties result = null;
      
      BufferedReader br = null;//The XML Reader
      InputSource input = null;//The XML InputSource
      
      // FileReader decodes with the platform default charset. Because the InputSource is given a
      // character stream, any encoding declared in the file's XML head is not applied.
      FileReader fr = new FileReader(f);//Reads the XML file
      try {
        br = new BufferedReader(fr);//XML: the buffered reader
        input = new InputSource(br);//XML: inputsource
        
        result = loadXML(input);//Returns the created Properties instance
      } finally {
        fr.close();
      }
      
      return( result );
    }//end of load(File)
    
    
    /**
     * The function that does the actual job. Loads the Properties from the
     * InputSource inputSource.
     * Since it uses a SAX parser, it is worth noticing that the content of the threats XML fields
     * is read one or more times.
     *
     * @param inputSource InputSource The source of the XML Properties dump
     * @return Properties The Properties loaded from the XML dump
     */
    public static Properties loadXML( org.xml.sax.InputSource inputSource )
           throws IOException,org.xml.sax.SAXException
    {
      Properties result = null;
      XMLReader saxParser = null;
      PropertiesHandler handler = null;
      saxParser = XMLReaderFactory.createXMLReader();
      //No external entities: the DTD is written inline
      saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // If the parser does not recognise one of these features, setFeature throws
      // SAXNotRecognizedException, a SAXException, and nothing is parsed.
      saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      handler = new PropertiesHandler();//The PropertiesParser
      saxParser.setContentHandler(handler);
      saxParser.parse(inputSource);//Does the actual parsing
      // This is null when the document has no PropertiesName element.
      result = handler.getProperties();//Returns the parsed properties
      if( result != null ) {//IF the properies loaded ok
        // The handler builds Properties with the name-only constructor, so owner and related
        // identifiers are set here, after parsing, directly into the private fields.
        result.ownerIdentifier = handler.getOwnerIdentifier();//Load identifier information
        result.relatedIdentifiers = handler.getRelatedIdentifiers();
      }
      
      return( result );
    }//end of loadXML(InputSource)
    
}//end of Class Properties
