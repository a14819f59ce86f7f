/*
 * Collects samples of one named measure and reports their mean and population standard deviation,
 * recomputed from the stored samples each time the value, the deviation, a printout or XML output
 * is asked for. Samples arrive through the constructors or addMeasure, which turns away other
 * names and flattens nested averages into raw samples. The arithmetic methods sort both sample
 * lists by stamp, pair them by index on a copy of this object and combine each pair through
 * Measure's methods, returning null when the sample counts differ.
 */
package mro.util.measures;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

public class AverageMeasure extends Measure
{
	/**
	 * Raw samples; the mean and deviation are always derived from these, never kept in step
	 * incrementally.
	 */
	Vector<Measure>		measureVector = new Vector<Measure>();
	
	/**
	 * Overwritten by calculate on every read, so a copied value is only a placeholder until then.
	 */
	double		std;
	
	public AverageMeasure()
	{}
	
	public AverageMeasure(String name, String description)
	{
		this.name			= name;
		this.description	= description;
	}

	/**
	 * Deep-copies each sample, so sorting or replacing samples in the copy leaves this object's
	 * vector untouched; the arithmetic methods rely on that.
	 */
	public AverageMeasure(AverageMeasure measure)
	{
		this.name			= measure.name;
		this.value			= measure.value;
		this.std			= measure.std;
		this.description	= measure.description;
		this.stamp			= measure.getStamp();
		
		measureVector		= new Vector<Measure>();
		for(int i=0;i<measure.measureVector.size();i++)
		{
			measureVector.add(new Measure(measure.measureVector.elementAt(i)));
		}
	}
	
	/**
	 * Stores the given measure itself rather than a copy, so later changes to it show up in the
	 * average.
	 */
	public AverageMeasure(Measure measure)
	{
		this.name			= measure.name;
		this.value			= measure.value;
		this.description	= measure.description;
		this.stamp			= measure.getStamp();
		
		measureVector		= new Vector<Measure>();
		measureVector.add(measure);
	}
	
	public boolean addMeasure(Measure measure)
	{
		// Names must match exactly (compareTo equal to zero); a mismatch returns false and adds
		// nothing.
		if(measure.getName().compareTo(name) != 0)
			return false;
		
		if(measure instanceof AverageMeasure)
		{
			// Takes over the other average's raw samples rather than its mean: adding samples 1
			// and 3 to one holding 5 gives mean 3, not (5 + 2) / 2 = 3.5.
			measureVector.addAll(((AverageMeasure) measure).measureVector);
		}
		else
		{
			measureVector.add(measure);
		}
		
		return true;
	}
	
	/**
	 * 
	 * This sorts the Vector measureVector in the order specified by the MeasureStampComparator.
	 * 
	 */
	
	protected void sortMeasureVectorInStampOrder()
	{
		Collections.sort(measureVector, new MeasureStampComparator());
	}
	
	/**
	 * 
	 * Returns the name and this with each value replaced by (this - vg) where vg "v-subtract-rhs". 
	 * 
	 */
	
	public AverageMeasure difference(AverageMeasure rhs)
	{
		// Sorting rhs happens in place, so the caller sees its sample order change; this object is
		// sorted only through its copy, and pairs match by stamp order.
		if(measureVector.size()!=rhs.measureVector.size())
			return null;
		
		rhs.sortMeasureVectorInStampOrder();
		AverageMeasure am = new AverageMeasure(this);
		am.sortMeasureVectorInStampOrder();
		for(int i=0;i<am.measureVector.size();i++)
		{
			am.measureVector.set(i,am.measureVector.elementAt(i).difference(rhs.measureVector.elementAt(i)));
		}
		return am;
	}
	
	/**
	 * 
	 * Returns the name and this with each value replaced by (this - vg)/vg where vg "v-subtract-rhs". 
	 * 
	 */
	
	public AverageMeasure normDifference(AverageMeasure rhs)
	{
		AverageMeasure am = this.difference(rhs);
		if(am==null)
			return null;
		
		// Divides each difference by the rhs sample at the same index, which the difference call
		// has already sorted: this 12 against rhs 10 gives (12 - 10) / 10 = 0.2.
		for(int i=0;i<am.measureVector.size();i++)
		{
			Measure m = am.measureVector.elementAt(i);
			Measure rm = rhs.measureVector.elementAt(i);
			m.value = m.value/rm.value;
			// Each ratio is also written to standard output, all on one line.
			System.out.print(m.value+" ");
		}
		System.out.println();
		
		return am;
	}
	
	public AverageMeasure subtract(AverageMeasure rhs)
	{
		// Same pairing as difference but keeps the names and descriptions unchanged.
		if(measureVector.size()!=rhs.measureVector.size())
			return null;
		
		rhs.sortMeasureVectorInStampOrder();
		AverageMeasure am = new AverageMeasure(this);
		am.sortMeasureVectorInStampOrder();
		for(int i=0;i<am.measureVector.size();i++)
		{
			am.measureVector.set(i,am.measureVector.elementAt(i).subtract(rhs.measureVector.elementAt(i)));
		}
		return am;
	}
	
	public AverageMeasure divide(AverageMeasure rhs)
	{
		if(measureVector.size()!=rhs.measureVector.size())
			return null;
		
		rhs.sortMeasureVectorInStampOrder();
		AverageMeasure am = new AverageMeasure(this);
		am.sortMeasureVectorInStampOrder();
		for(int i=0;i<am.measureVector.size();i++)
		{
			am.measureVector.set(i,am.measureVector.elementAt(i).divide(rhs.measureVector.elementAt(i)));
		}
		return am;
	}
	
	private void calculate()
	{
		value = 0;
		std = 0;
		
		// With no samples the mean is 0/0, which gives NaN.
		for(int i=0;i<measureVector.size();i++)
			value = value + measureVector.elementAt(i).getValue();
		value = value/measureVector.size();
		
		//mean gained. now calculate deviation.
		std = 0;
		for(int i=0;i<measureVector.size();i++)
			std = std + Math.pow(measureVector.elementAt(i).getValue()-value, 2);
		// Divides by n, not n - 1: samples 2 and 4 give mean 3 and sqrt((1 + 1) / 2) = 1.
		std = Math.sqrt(std/measureVector.size());
	}

	/**
	 * Overrides Measure.getValue, so code holding a plain Measure reference still gets the current
	 * mean.
	 */
	public double getValue()
	{
		calculate();
		return value;
	}
	
	public double getSTD()
	{
		calculate();
		return std;
	}
	
	public int getNumberOfMeasures()
	{
		return measureVector.size();
	}

	public void print()
	{
		calculate();
		System.out.println(name+": "+value+", "+std);
	}
	
	public void printXML(PrintWriter shp) throws IOException
	{
		calculate();
		shp.println("<am>");
		// Printed without a line break, so the name tag shares a line with the value tag; nested
		// sample elements follow.
		shp.print("<n>"+getName()+"</n>");
		shp.println("<v>"+getValue()+"</v>");
		shp.println("<std>"+getSTD()+"</std>");
		shp.println("<d>"+getDescription()+"</d>");
		shp.println("<stamp>"+getStamp()+"</stamp>");
		for(int i=0;i<measureVector.size();i++)
			measureVector.get(i).printXML(shp);
		shp.println("</am>");
	}
}
