/*
 * SAX handler that rebuilds a Properties instance from the XML written by Properties.printPartXML.
 * startElement clears a shared text buffer and opens state such as a group on the stack,
 * value-description mode or the owner/related flags. characters collects text, and endElement
 * turns it into pending name, value and description fields, builds each Property when its p closes
 * and attaches it to the innermost open group or to the top-level Properties. That top-level
 * Properties exists only after PropertiesName has closed, so that element must precede any
 * top-level p or pg. Owner and related identifiers are gathered separately and read through the
 * getters after parsing.
 */
package mro.util.properties;

import java.util.Stack;
import java.util.Vector;

import mro.util.UniqueIdentifier;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//A transition handler. Reads the XML character stream used for creation
//of Properties instances.
class PropertiesHandler extends DefaultHandler
{
    /**
     * Replaced at every start tag, so it holds only the text read since the most recent start tag;
     * SAX may deliver one element's text in several characters calls.
     */
    StringBuffer buffer;
    
    Properties properties = null;
    
    /**
     * Open pg elements, innermost on top.
     */
    Stack<PropertyGroup> propertyGroupStack = new Stack<PropertyGroup>();
    
    String pName = null;
    String pValue = null;
    String pDescription = null;
    /**
     * Set by a str start tag and cleared once the next p is built, so it applies only to that
     * property.
     */
    boolean pAvailableValues = false;
    
    /**
     * While true, v and d text goes to pvdV/pvdD instead of the property's own value and
     * description.
     */
    boolean inPVD = false;
    /**
     * Value descriptions for the current p; handed to the Property and then replaced with a fresh
     * vector.
     */
    Vector<PropertyValueDescription> pVDV = new Vector<PropertyValueDescription>();
    String pvdV = null;
    String pvdD = null;
    
    /**
     * Filled child by child through endElementPartXML until its UniqueIdentifier element closes.
     */
    UniqueIdentifier currentID = new UniqueIdentifier();//The ID being read at the moment
    UniqueIdentifier ownerID = null;
    Vector<UniqueIdentifier> relatedIDs = null;
    boolean ownerID_readflag = false;
    boolean relatedIDs_readflag = false;
    
    public Properties getProperties() {return(properties);}
    public UniqueIdentifier getOwnerIdentifier() {return( ownerID );}
    public Vector<UniqueIdentifier> getRelatedIdentifiers() {return( relatedIDs );}
    
    public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) {
      buffer = new StringBuffer();//Create a fresh buffer
      if (qName.equals("pg")) {
        propertyGroupStack.push(new PropertyGroup());
      } else if( qName.equals("pvd") ) {
        inPVD = true;
      } else if( qName.equals("Owner") ) {
        ownerID_readflag = true;
      } else if( qName.equals("Related") ) {
        relatedIDs = new Vector<UniqueIdentifier>();
        relatedIDs_readflag = true;
      } else if( qName.equals("str") ) {//the string starts here
        pAvailableValues = true;
      }
    }

    public void endElement( String namespaceURI, String localName, String qName ) throws SAXException {
      if( qName.equals( "Owner" ) ) {
        ownerID_readflag = false;
      } else if( qName.equals( "Related" ) ) {
        relatedIDs_readflag = false;
      } else if( currentID.endElementPartXML( buffer, qName ) ) {
        //Parses UniqueIdentifiers
      } else if( qName.equals( "UniqueIdentifier" ) )  {
        // Inside Owner the finished identifier becomes ownerID; inside Related it is appended,
        // then a fresh one is started.
        if( ownerID_readflag ) {
          ownerID = currentID;
        }
        if( relatedIDs_readflag ) {
          relatedIDs.add(currentID);
        }
        currentID = new UniqueIdentifier();
      } else if( qName.equals("PropertiesName") ) {
        // Leaves the owner identifier unset; loadXML copies it in from getOwnerIdentifier after
        // parsing.
        properties = new Properties( buffer.toString() );
        
        //PROPERTIES
      } else if( qName.equals("n") ) {
        pName = buffer.toString();
      } else if( qName.equals("v") ) {
        if( inPVD ) {
          pvdV = buffer.toString();
        } else {
          pValue = buffer.toString();
        }
      } else if( qName.equals("d") ) {
        if( inPVD ) {
          pvdD = buffer.toString();
        } else {
          this.pDescription = buffer.toString();
        }
      } else if( qName.equals("pvd") ) {
        inPVD = false;
        PropertyValueDescription pVD = new PropertyValueDescription( pvdV, pvdD );
        pVDV.add( pVD );
      } else if ( qName.equals("p") ) {
        Property p = new Property( pName, pValue, pAvailableValues, pDescription );
        // The text null, as in <v>null</v>, gives the Property a real null value instead of that
        // string.
        if( pValue.equals("null") ) {
          p = new Property( pName, null, pAvailableValues, pDescription );
        }
        if( ( pVDV.size() ) > 0 ) {
          p.addVectorOfValueDescriptions( pVDV );
          pVDV = new Vector<PropertyValueDescription>();//To Garbage Collector :-)
        }
        if ( propertyGroupStack.size() > 0 ) {
          (propertyGroupStack.peek()).addProperty(p);
        } else {
          try {
            properties.addProperty(p);
          } catch(PropertyNameConflictException pnce) {
          //Conflicting Property names
            System.out.println("Conflicting PropertyName: " + p.getName());
            System.out.println("Aborting!");
            // A duplicate name ends the parse with a SAXException that carries the
            // PropertyNameConflictException.
            throw new SAXException(pnce);
          }
        }
        if( pAvailableValues ) {
          pAvailableValues = false;
        }
      } else if ( qName.equals("pgn") ) {
        (propertyGroupStack.peek()).setPropertyGroupName(buffer.toString());
      } else if ( qName.equals("pg") ) {
        // Popped first, so a nested group is added to its parent and only an outermost group
        // reaches properties.addProperty.
        PropertyGroup pg = propertyGroupStack.pop();
        if ( propertyGroupStack.size() > 0 ) {
          (propertyGroupStack.peek()).addProperty( pg );
        } else {
          try {
            properties.addProperty( pg );
          } catch(PropertyNameConflictException pnce) {
          //Conflicting Property names
            System.out.println("Conflicting PropertyName: " + pg.getPropertyGroupName());
            System.out.println("Aborting!");
            throw new SAXException(pnce);
          }
        }
      }
    }
    
    public void characters( char[] ch, int start, int length )
    {
      // Text before the first start tag is dropped because no buffer exists yet.
      if (this.buffer != null)
        this.buffer.append(ch, start, length);
    }   
}//end of class PropertiesHandler
