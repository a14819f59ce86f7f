/*
 * Groups several averages and reports the mean of their means together with their deviations
 * combined in quadrature, again recomputed on every read. Its members live in
 * averageMeasureVector; the inherited sample vector is set to null in both constructors.
 * Subtraction and division sort every member's samples by stamp on both sides, pair members by
 * index on a copy, and delegate to AverageMeasure's per-sample arithmetic, returning null when
 * member counts differ.
 */
package mro.util.measures;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class AverageMeasureGroup extends AverageMeasure
{
	/**
	 * Member averages in insertion order; pairing in subtract and divide depends on this order
	 * matching between groups.
	 */
	Vector<AverageMeasure>		averageMeasureVector = new Vector<AverageMeasure>();
	
	public AverageMeasureGroup(String name, String description)
	{
		this.name			= name;
		this.description	= description;
		measureVector		= null;
	}

	/**
	 * Copies each member through AverageMeasure's copy constructor, so members and their samples
	 * are independent of the source group.
	 */
	public AverageMeasureGroup(AverageMeasureGroup measure)
	{
		this.name			= measure.name;
		this.value			= measure.value;
		this.std			= measure.std;
		this.description	= measure.description;
		this.stamp			= measure.getStamp();
		
		this.measureVector	= null;
		
		averageMeasureVector = new Vector<AverageMeasure>();
		for(int i=0;i<measure.averageMeasureVector.size();i++)
		{
			averageMeasureVector.add(new AverageMeasure(measure.averageMeasureVector.elementAt(i)));
		}
	}
	
	protected Vector<AverageMeasure> getAverageMeasureVector()
	{
		return averageMeasureVector;
	}
	
	/**
	 * Adds copies, so later changes to the caller's averages do not reach this group.
	 */
	public void addAverageMeasureVector(Vector<AverageMeasure> measureVector)
	{
		for(int i=0;i<measureVector.size();i++)
		{
			addAverageMeasure(new AverageMeasure(measureVector.elementAt(i)));
		}
	}

	public boolean addAverageMeasure(AverageMeasure averageMeasure)
	{
		// Only a null argument fails this test and returns false; every non-null average is
		// appended.
		if(averageMeasure instanceof AverageMeasure)
			averageMeasureVector.add(averageMeasure);
		else
			return false;
		
		return true;
	}
	
	/**
	 * 
	 * This sorts all the measureVectors of averageMeasureVector.
	 * 
	 */
	
	protected void sortAllMeasureVectorsInStampOrder()
	{
		for(int i=0;i<averageMeasureVector.size();i++)
			averageMeasureVector.elementAt(i).sortMeasureVectorInStampOrder();
	}
	
	/**
	 * 
	 * Returns the name and this measure with each averageMeasure replaced by this (this - rhs). 
	 * 
	 */
	
	public AverageMeasureGroup subtract(AverageMeasureGroup rhs)
	{
		if(averageMeasureVector.size()!=rhs.averageMeasureVector.size())
			return null;
		
		// Sorts the samples inside each of rhs's members in place, so the caller sees that order
		// change; the members themselves keep their order.
		rhs.sortAllMeasureVectorsInStampOrder();
		AverageMeasureGroup amg = new AverageMeasureGroup(this);
		amg.sortAllMeasureVectorsInStampOrder();
		for(int i=0;i<amg.averageMeasureVector.size();i++)
		{
			// Each member pair goes through AverageMeasure.subtract, which yields null for that
			// slot if the two members hold different sample counts.
			amg.averageMeasureVector.set(i,amg.averageMeasureVector.elementAt(i).subtract(rhs.averageMeasureVector.elementAt(i)));
		}
		return amg;
	}
	
	public AverageMeasureGroup divide(AverageMeasureGroup rhs)
	{
		if(averageMeasureVector.size()!=rhs.averageMeasureVector.size())
			return null;
		
		rhs.sortAllMeasureVectorsInStampOrder();
		AverageMeasureGroup amg = new AverageMeasureGroup(this);
		amg.sortAllMeasureVectorsInStampOrder();
		for(int i=0;i<amg.averageMeasureVector.size();i++)
		{
			amg.averageMeasureVector.set(i,amg.averageMeasureVector.elementAt(i).divide(rhs.averageMeasureVector.elementAt(i)));
		}
		return amg;
	}
	
	private void calculate()
	{
		value = 0;
		std = 0;
		
		for(int i=0;i<averageMeasureVector.size();i++)
			value = value + averageMeasureVector.elementAt(i).getValue();
		// With no members the mean is 0/0, which gives NaN.
		value = value/averageMeasureVector.size();
		
		//mean gained. now calculate deviation.
		std = 0;
		for(int i=0;i<averageMeasureVector.size();i++)
			std = std + Math.pow(averageMeasureVector.elementAt(i).getSTD(),2);
		// Adds member deviations in quadrature without dividing by the count: members with
		// deviations 3 and 4 give sqrt(9 + 16) = 5.
		std = Math.sqrt(std);
	}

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
	
	public void print()
	{
		calculate();
		System.out.println(name+": "+value+", "+std);
	}
	
	public void printXML(PrintWriter shp) throws IOException
	{
		calculate();
		// Same layout as AverageMeasure's XML under an amg tag, with each member written as a
		// nested am element.
		shp.println("<amg>");
		shp.print("<n>"+getName()+"</n>");
		shp.println("<v>"+getValue()+"</v>");
		shp.println("<std>"+getSTD()+"</std>");
		shp.println("<d>"+getDescription()+"</d>");
		shp.println("<stamp>"+getStamp()+"</stamp>");
		for(int i=0;i<averageMeasureVector.size();i++)
			averageMeasureVector.get(i).printXML(shp);
		shp.println("</amg>");
	}
}
