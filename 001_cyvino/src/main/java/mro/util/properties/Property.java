/*
 * Holds one named, typed setting value with an optional description and a list of labelled values,
 * and writes it as XML. The kind field records which wrapper type value holds, so equals can cast
 * and compare by type. The typed constructors set kind directly, and the string constructor infers
 * it by parsing. Value descriptions are looked up by equality with the current value and are
 * written after it by printXML.
 */
package mro.util.properties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Objects;
import java.util.Vector;
import mro.util.XMLHelper;

public class Property{
	String name;
	Object value;
	// 0 = string, 1 = boolean, 2 = integer, 3 = double
	int kind = 0;
	String propertyDescription;
	/**
	 * Stays null until a value description is added; copies made with the copy constructor share
	 * this same Vector.
	 */
	Vector valueDescriptions = null;
	
	public Property(){
		
	}
	
	/**
	 * Leaves kind at 0; each public typed constructor sets kind after delegating here.
	 */
	private Property(String name,Object value,String propertyDescription){
		this.name = name;
		this.value = value;
		this.propertyDescription = propertyDescription;
	}
	
	public Property(String name,String value,String propertyDescription){
		this(name,(Object)value,propertyDescription);
		kind = 0;
	}
	
	public Property(String name,int value,String propertyDescription){
		this(name,new Integer(value),propertyDescription);
		kind = 2;
	}
	
	public Property(String name,double value,String propertyDescription){
		this(name,new Double(value),propertyDescription);
		kind = 3;
	}
	
	public Property(String name,boolean value,String propertyDescription){
		this(name,new Boolean(value),propertyDescription);
		kind = 1;
	}
	
	/**
	 * Shallow copy: value and the valueDescriptions Vector are shared with p, so adding a
	 * description through either object changes both.
	 */
	public Property(Property p){
		this.name = p.name;
		this.value = p.value;
		this.kind = p.kind;
		this.propertyDescription = p.propertyDescription;
		this.valueDescriptions = p.valueDescriptions;
	}
	
	/**
	 * With asString false, it tries int, then double, then boolean: "42" gives Integer 42 with
	 * kind 2, "4.2" gives Double 4.2 with kind 3, and any other text goes to Boolean.parseBoolean,
	 * which yields true only for "true" in any case. A null value leaves kind at 0 and value null.
	 */
	public Property(String name,String value,boolean asString,String propertyDescription){
		Object valueObject = null;
		if(value == null){
			valueObject = null;
		} else if(asString){
			valueObject = value;
			kind = 0;
		} else{
			try{
				valueObject = Integer.parseInt(value);
				kind = 2;
			} catch(Exception e){
				try{
					valueObject = Double.parseDouble(value);
					kind = 3;
				} catch(Exception ex){
					try{
						valueObject = Boolean.parseBoolean(value);
						kind = 1;
					} catch(Exception ecx){
						System.out.println("Unsupported Property Value!");
						System.exit(0);
					}
				}
			}
		}
		this.name = name;
		this.value = valueObject;
		this.propertyDescription = propertyDescription;	
	}
	
	public void setValue(Object obj){
		value = obj;
	}
	
	public Object getValue(){
		return value;
	}
	
	public int getKind(){
		return kind;
	}
	
	public String getName(){
		return name;
	}
	
	public String getDescription(){
		return propertyDescription;
	}
	
	public void addValueDescription(PropertyValueDescription pvd){
		if(valueDescriptions == null){
			valueDescriptions = new Vector();
		}
		valueDescriptions.add(pvd);
	}
	
	public void addVectorOfValueDescriptions(Vector v){
		if(valueDescriptions == null){
			valueDescriptions = new Vector();
		}
		for(int i=0;i<v.size();i++){
			valueDescriptions.add(v.elementAt(i));
		}
	}
	
	/**
	 * Returns the first description, in insertion order, whose value equals the current one;
	 * equality depends on type, so Integer 1 does not match Double 1.0.
	 */
	public String getAppropriateValueDescription(){
		for(int i=0;i<valueDescriptions.size();i++){
			PropertyValueDescription pvd = (PropertyValueDescription)valueDescriptions.elementAt(i);
			if(this.value.equals(pvd.value)){
				return pvd.valueDescription;
			}
		}
		return "Unknown Property Value";
	}
	
	public Vector getAllValueDescriptions(){
		return valueDescriptions;
	}
	
	/**
	 * Compares name, then kind, then the value cast by kind, then the description; value
	 * descriptions are not compared. The parameter type is Property, so this method is chosen only
	 * when the argument's static type is Property.
	 */
	public boolean equals(Property p){
		if(!name.equals(p.name)){
			return false;
		}
		if(kind != p.kind){
			return false;
		}
		if(kind == 1){
			if(!Objects.equals((Boolean)value, (Boolean)(p.value))){
				return false;
			}
		}else if(kind == 2){
			if(!Objects.equals((Integer)value, (Integer)(p.value))){
				return false;
			}
		} else if(kind == 3){
			if(!Objects.equals((Double)value, (Double)(p.value))){
				return false;
			}
		} else if(kind == 0){
			if(!((String)value).equals((String)(p.value))){
				return false;
			}
		}
		if(!propertyDescription.equals(p.propertyDescription)){
			return false;
		}
		return true;
	}
	
	/**
	 * String values are escaped and wrapped in str, which sets them apart from numbers and
	 * booleans; those are written with toString.
	 */
	public void printXML(PrintWriter out) throws IOException{
		out.println("<p>");
		out.print("<n>"+name+"</n>");
		if(value instanceof String){
			out.println("<v><str>"+XMLHelper.escape((String)value)+"</str></v>");
		} else{
			out.println("<v>"+value+"</v>");
		}
		out.println("<d>"+XMLHelper.escape(propertyDescription)+"</d>");
		if(valueDescriptions!= null){
			for(int i=0;i<valueDescriptions.size();i++){
				PropertyValueDescription pvd = (PropertyValueDescription)(valueDescriptions.elementAt(i));
				pvd.printXML(out);
			}
		}
		out.println("</p>");
	}
	
}
