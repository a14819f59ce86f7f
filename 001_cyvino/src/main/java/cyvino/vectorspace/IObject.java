package cyvino.vectorspace;

import cyvino.vectorspace.vector.IVectorIndex;

import java.util.Vector;

import mro.util.CommonPath;

/**
 *  IObjects are units of information.
 *  Examples of IObjects are words, documents or key phrases.
 *  Each IObject is a representative for information with a certain meaning
 *  that is global in information space. Its representative is called the string of
 *  the local name (string).
 *  The meaning is not reachable, so one has to use these
 *  names to access the meaning.
 *  Note that all IObjects with same representative are distinct units and
 *  therefore have different unique identifiers.
 */
public class IObject implements IVectorIndex {

	/**
	 * One instance is shared by every IObject and by getLargestCommonLocation.
	 */
	private static CommonPath commonPath = new CommonPath();

  private String string = null;
	private String locationPath = null;
  private String location = null;
  private int kind;
  private int id = 0;
  private boolean ambiguous = false;
  
  /**
   * 
   * @param string the local name for the IObject
   * @param id is a unique number identifying the IObject
   */

  public IObject(String string, int id) {
    this.string = string;
    this.kind = 0;
    this.id = id;
  }

  /**
   * 
   * @param string the local name for the IObject
   * @param locationName is the name of the URL of the sourcedocument for the IObject.
   *          The name is only saved partially, construction is as follows:
   *          URL name is divided in prefix, common to all URLs, and suffix.
   *          Prefix and suffix are reconstructed to the original (using CommonPath)
   *          while retriving.
   * @param id is a unique number for the IObject
   */

  public IObject(String string, String locationName, int id) {
    this.string = string;
  	// Element 0 is the path part and element 1 the rest. getLocation joins them back.
  	Vector nl = commonPath.getPathAndFileName(locationName);
  	locationPath = (String)nl.elementAt(0);
    this.location = (String)nl.elementAt(1);
    this.kind = 0;
    this.id = id;
  }

  /**
   * IObjects are objects of different kinds:
   *   0: normal IObject
   *   1: IObjectGroup
   * @param string
   * @param id
   * @param kind
   */
  public IObject(String string, int kind, int id) {
    this.string = string;
    this.kind = kind;
    this.id = id;
  }
  
  /**
   * IObjects are objects of different kinds:
   *   0: normal IObject
   *   1: IObjectGroup
   * @param string
   * @param id
   * @param kind
   */
  public IObject(String string, String locationName, int kind, int id) {
    this.string = string;
  	Vector nl = commonPath.getPathAndFileName(locationName);
  	locationPath = (String)nl.elementAt(0);
    this.location = (String)nl.elementAt(1);
    this.kind = kind;
    this.id = id;
  }
  
  /**
   * Example: with no string this gives "id(7)". When ambiguous it gives "bank:7", so equal strings
   * still print apart.
   */
  public String getString() {
		if(string == null) {
	    return "id(" + id + ")";
	  } else {
		  if(!ambiguous) {
			  return string;
		  } else {
		    return string + ":" + id;
		  }
		}
  }
  public void setString(String string) {
    this.string = string;
  }

  public void setAmbiguous(boolean bol) {
    ambiguous = bol;
  }
  
  public boolean getAmbiguous() {
    return ambiguous;
  }

  /**
   * Returns the bare string without the id suffix. It may be null.
   */
  public String getAmbiguousString() {
    return string;
  }
  public String getLocation() {
  	// If location is null, the result is null even when a path was stored.
  	if(location != null) {
			if(locationPath != null) {
				return locationPath + location;
			} else {
				return location;
			}
		}
		return null;
  }
  public int getKind() {
    return kind;
  }
  public int getID() {
    return id;
  }	

  public static String getLargestCommonLocation() {
		return commonPath.getLargestCommonPath();
  }

  /**
   * This compares display strings, so ambiguous ids order as text: "a:10" sorts before "a:9".
   */
  public int stringCompareTo(IObject io) {
    return this.getString().compareTo(io.getString());
  }
  
}
