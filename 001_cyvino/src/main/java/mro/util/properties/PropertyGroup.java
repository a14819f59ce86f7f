/*
 * Gathers Property objects, including nested groups, under a name and writes the tree as XML.
 * Because it extends Property, a group can sit in another group's properties Vector. The copy
 * constructor, both comparisons and printXML recurse by checking each element with instanceof
 * PropertyGroup.
 */
package mro.util.properties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class PropertyGroup extends Property{
	String propertyGroupName;
	Vector<Property> properties = new Vector();
	private String description = null; 
	
	PropertyGroup() {
		
	}
	
	public PropertyGroup(String propertyGroupName){
		this.propertyGroupName = propertyGroupName;
	}
	
	/**
	 * Deep-copies the tree: nested groups are copied recursively, and leaves are copied through
	 * Property's copy constructor.
	 */
	public PropertyGroup(PropertyGroup pg){
		this.propertyGroupName = pg.propertyGroupName;
		for(int i=0;i<pg.properties.size();i++){
			Property tmp = pg.properties.elementAt(i);
			if(tmp instanceof PropertyGroup){
				this.addProperty(new PropertyGroup((PropertyGroup)tmp));
			} else{
				this.addProperty(new Property(tmp));
			}
		}
	}
	
	public void addProperty(Property p){
		this.properties.add(p);
	}
	
	/**
	 * Elements are added by reference, not copied; an element that is not a Property causes a
	 * ClassCastException.
	 */
	public void addPropertyVector(Vector v){
		for(int i=0;i<v.size();i++){
			Property tmp = (Property)v.elementAt(i);
			this.properties.add(tmp);
		}
	}
	
	public String getPropertyGroupName(){
		return propertyGroupName;
	}
	public void setPropertyGroupName(String name){
		this.propertyGroupName = name;
	}
	
	public Vector<Property> getPropertyVector(){
		return properties;
	}
	
	/**
	 * Checks only shape and leaf names, position by position, and ignores values and group names;
	 * for example [a, [b]] matches [a, [b]] but not [[b], a].
	 */
	public boolean sameProperties(PropertyGroup pg){
		

		Vector propertyVectorA = this.getPropertyVector();
		Vector propertyVectorB = pg.getPropertyVector();
		
		if(propertyVectorA.size() != propertyVectorB.size()){
			return false;
		}
		
		for(int q=0;q<propertyVectorA.size();q++){
			Property pA = (Property)propertyVectorA.elementAt(q);
			Property pB = (Property)propertyVectorB.elementAt(q);
			if(pA instanceof PropertyGroup){
				if(!(pB instanceof PropertyGroup)){
					return false;
				}
				PropertyGroup subPGA = (PropertyGroup)pA;
				PropertyGroup subPGB = (PropertyGroup)pB;
				if(!subPGA.sameProperties(subPGB)){
					return false;
				}
			}
			else{
				if(pB instanceof PropertyGroup){
					return false;
				}
				int c = pA.getName().compareTo(pB.getName());
		        if(c!= 0){
		        	return false;
		        }				
			}
		}
		
		return true;
	}
	
	/**
	 * Works like sameProperties but also requires equal group names and applies Property.equals to
	 * leaves, so values, kinds and descriptions must match as well.
	 */
	public boolean equals(PropertyGroup pgB){
		int c = this.getPropertyGroupName().compareTo(pgB.getPropertyGroupName());
		if(c!= 0){
			return false;
		}
		
		Vector propertyVectorA = this.getPropertyVector();
		Vector propertyVectorB = pgB.getPropertyVector();
		
		if(propertyVectorA.size() != propertyVectorB.size()){
			return false;
		}
		
		for(int q=0;q<propertyVectorA.size();q++){
			Property pA = (Property)propertyVectorA.elementAt(q);
			Property pB = (Property)propertyVectorB.elementAt(q);
			if(pA instanceof PropertyGroup){
				if(!(pB instanceof PropertyGroup)){
					return false;
				}
				PropertyGroup subPGA = (PropertyGroup)pA;
				PropertyGroup subPGB = (PropertyGroup)pB;
				if(!subPGA.equals(subPGB)){
					return false;
				}
			}
			else{
				if(pB instanceof PropertyGroup){
					return false;
				}
				if(pA instanceof Property){
					if(!(pB instanceof Property)){
						return false;
					}
					if(!pA.equals(pB)){
						return false;
					}
				} else if(pB instanceof Property){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Overrides Property.printXML, so a group writes its name and its children instead of a single
	 * value.
	 */
	public void printXML(PrintWriter out) throws IOException{
		out.println("<pg>");
		out.println("<pgn>"+this.propertyGroupName+"</pgn>");
		for(int i=0;i<this.properties.size();i++){
			Property p = properties.elementAt(i);
			p.printXML(out);
		}
		out.println("</pg>");
	}
	
	public String toString(){
		return this.propertyGroupName;
	}
}
