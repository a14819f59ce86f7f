package mro.util.measures;

import cyvino.vectorspace.IObjectGroup;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class holds a single measure. Does not extend vector.
 * 
 */

public class Measure
{
	String 			name;
	double			value;
	String			description;
	IObjectGroup	iogrelative;
	String			stamp; 
	
	public static boolean roundValue = false;
	static int roundFloatToNumOfDecimals = 3;
	
	public Measure()
	{
		
	}
	
	public Measure(String name, double value, String description)
	{
		this.name = name;
		this.value = value;
		this.description = description;
	}
	
	public Measure(String name, double value, String description, String stamp)
	{
		this.name 			= name;
		this.value 			= value;
		this.description 	= description;
		this.stamp			= stamp;
	}
	
	public Measure(Measure m)
	{
		this.name 			= m.name;
		this.value 			= m.value;
		this.description 	= m.description;
		this.stamp			= m.stamp;
		// iogrelative is shared by reference with the source measure.
		this.iogrelative	= m.iogrelative;
	}
	
	public Measure(String name, String value, String description, String stamp)
	{
		double val = 0.0d;
		
		// A value that does not parse, including null, prints a message and throws an
		// IllegalArgumentException to the caller.
		try
		{
			val = Double.valueOf(Double.parseDouble(value));
		}
		catch (Exception ex)
		{
			System.out.println("Problem: Measure: not a double!");
			throw new IllegalArgumentException("Measure: not a double: " + value, ex);
		}
		
		this.name 			= name;
		this.value 			= val;
		this.description 	= description;
		this.stamp 			= stamp;
	}
	
	public Measure(String name, double value, String description, IObjectGroup iogrelative)
	{
		this.name = name;
		this.value = value;
		this.description = description;
		this.iogrelative = iogrelative;
	}

	/**
	 * 
	 * Returns the name and this with the value replaced by (this - v) where v is another measure. 
	 * 
	 */
	public Measure difference(Measure m)
	{
		Measure d 		= new Measure(this);
		d.value 		= d.value-m.value;
		// The prefixed name no longer matches the source name, so an AverageMeasure of the source
		// name refuses the result.
		d.name 			= ("Differenece in "+d.name);
		d.description 	= ("Differenece in "+d.description);
		return d;
	}
	
	/**
	 * 
	 * Returns the name and this with each value replaced by (this - v)/v where v is another measure. 
	 * 
	 */
	public Measure normDifference(Measure m)
	{
		Measure d = this.difference(m);
		// Relative change: values 6 and 4 give (6-4)/4 = 0.5. A zero m gives infinity or NaN.
		d.value = d.value/m.value;
		return d;
	}
	
	public Measure subtract(Measure m)
	{
		// Unlike difference, name and description are kept, so results still match by name.
		Measure d = new Measure(this);
		d.value = d.value-m.value;
		return d;
	}
	
	public Measure divide(Measure m)
	{
		Measure d = new Measure(this);
		// A zero divisor yields infinity or NaN rather than an exception.
		d.value = d.value/m.value;
		return d;
	}
	
	public IObjectGroup getRelativeIObjectGroup()
	{
		return iogrelative;
	}
	
	public void setValue(double value)
	{
		this.value = value;
	}
	
	public double getValue()
	{
		return value;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String d)
	{
		description = d;
	}
	
	public String getStamp()
	{
		return stamp;
	}
	
	public void setStamp(String stamp)
	{
		this.stamp = stamp;
	}
	
	public void printXML(PrintWriter shp) throws IOException
	{
		shp.println("<m>");
		// print without a newline keeps name and value on one line.
		shp.print("<n>"+getName()+"</n>");
		shp.println("<v>"+getValue()+"</v>");
		shp.println("<d>"+getDescription()+"</d>");
		shp.println("<stamp>"+getStamp()+"</stamp>");
		shp.println("</m>");
	}
}
