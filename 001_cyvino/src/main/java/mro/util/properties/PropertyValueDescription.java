/*
 * Pairs a property value with a readable label, so a Property can show a description for its
 * current value and write the pair as XML. The boolean and int constructors box the value, so it
 * equals the Boolean or Integer that a Property stores.
 */
package mro.util.properties;

import java.io.IOException;
import java.io.PrintWriter;

public class PropertyValueDescription{
	Object value;
	String valueDescription;
	
	public PropertyValueDescription(Object value,String valueDescription){
		this.value = value;
		this.valueDescription = valueDescription;
	}
	
	public PropertyValueDescription(boolean value,String valueDescription){
		this(new Boolean(value),valueDescription);
	}
	
	public PropertyValueDescription(int value,String valueDescription){
		this(new Integer(value),valueDescription);
	}
	
	public Object getValue(){
		return value;
	}
	
	public String getValueDescription(){
		return valueDescription;
	}
	
	public void printXML(PrintWriter out) throws IOException{
		out.println("<pvd><v>"+value+"</v><d>"+valueDescription+"</d></pvd>");
	}
	
}
