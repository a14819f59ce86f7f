/*
 * Identifies an object by its owner class name, its creation time in milliseconds and the ID of
 * the thread that created it. It also writes itself out as XML and as a DTD fragment. The time and
 * thread fields default to the moment and thread of construction, and the copy and explicit
 * constructors override them. Reading from XML goes through endElementPartXML, which receives each
 * closed element's text and sets the matching field.
 */
package mro.util;

import java.io.PrintWriter;

/**A combination of owner class name, creation time and thread ID should be unique*/
public class UniqueIdentifier implements XMLPartIO
{
	private String ownerClassName;
	/**
	 * Field initializers run before every constructor body, so two identifiers made for the same
	 * class on the same thread within the same millisecond compare equal.
	 */
	private long time = System.currentTimeMillis();
	private long threadID = Thread.currentThread().getId();
	
	/**
	 * Leaves ownerClassName null until endElementPartXML sets it.
	 */
	public UniqueIdentifier(){}
	
	public UniqueIdentifier(Object o)
	{
		ownerClassName = o.getClass().getName();
	}

	public UniqueIdentifier(String className)
	{
		ownerClassName = className;
	}

	public UniqueIdentifier(UniqueIdentifier uniqueIdentifier)
	{
		this.ownerClassName = uniqueIdentifier.ownerClassName;
		this.time = uniqueIdentifier.time;
		this.threadID = uniqueIdentifier.threadID;
	}

	public UniqueIdentifier(long time, long threadID, Object o)
	{
		this.time = time;
		this.threadID = threadID;
		ownerClassName = o.getClass().getName();
	}
	
	public UniqueIdentifier(long time, long threadID, String className)
	{
		this.time = time;
		this.threadID = threadID;
		ownerClassName = className;
	}

	public long getTime()
	{
		return time;
	}

	public long getThreadID()
	{
		return threadID;
	}

	public String getOwnerClassName() 
	{
		return ownerClassName;
	}
	
	public String getDTDElementName() 
	{
		return "UniqueIdentifier";
	}

	@Override
	public boolean equals(Object obj) 
	{
		// All three fields must match, the same three that hashCode combines.
		UniqueIdentifier other = (UniqueIdentifier)obj;
		
		return ownerClassName.equals(other.getOwnerClassName()) &&
			   time == other.getTime() &&
			   threadID == other.getThreadID();
	}

	@Override
	public int hashCode()
	{
		int h = (ownerClassName == null) ? 0 : ownerClassName.hashCode();
		// Folds each 64-bit long into 32 bits by XOR of its high and low halves, and a null class
		// name adds 0.
		h = 31 * h + (int)(time ^ (time >>> 32));
		h = 31 * h + (int)(threadID ^ (threadID >>> 32));
		return h;
	}
	
	public String toString()
	{
		String s = "UniqueIdentifier\n";
		s += "  ownerClassName: " + ownerClassName + "\n";
		s += "  time: " + time + "\n";
		s += "  threadID: " + threadID + "\n";
		return s;
	}
	
	public static void staticPrintPartDTD(PrintWriter out)
	{
		out.println("<!--A Unique Identifier-->");
		out.println("<!ELEMENT UniqueIdentifier (OwnerClassName, Time, Thread)>");
		out.println("<!ELEMENT OwnerClassName (#PCDATA)> <!--Class of the object it identifies-->");
		out.println("<!ELEMENT Time (#PCDATA)> <!--System Time of Creation-->");
		out.println("<!ELEMENT Thread (#PCDATA)> <!--ThreadID-->");
	}

	@Override
	public void printPartDTD(PrintWriter out) 
	{
		staticPrintPartDTD(out);
	}

	@Override
	public void printPartXML(PrintWriter out)
	{
		out.println("<UniqueIdentifier>");
		// Uses the element names declared in staticPrintPartDTD.
		out.println("<OwnerClassName>" + ownerClassName + "</OwnerClassName>");
		out.println("<Time>" + time + "</Time>");
		out.println("<Thread>" + threadID + "</Thread>");
		out.println("</UniqueIdentifier>");
	}

	@Override
	public boolean startElementPartXML(StringBuffer contents, String localName_)
	{
		// Returns false for every element start, because no start element is consumed here.
		return false;
	}

	@Override
	public boolean endElementPartXML(StringBuffer contents, String localName_)
	{
		// Returns true when the element is one of this identifier's three fields and was read, and
		// false for any other name, including the UniqueIdentifier wrapper. Non-numeric Time or
		// Thread text throws NumberFormatException.
		if(localName_.equals("Time"))
		{
			time = Long.parseLong(contents.toString());
			return true;
		}
		if(localName_.equals("Thread"))
		{
			threadID = Long.parseLong(contents.toString());
			return true;
		}
		if(localName_.equals("OwnerClassName"))
		{
			ownerClassName = contents.toString();
			return true;
		}
		return false;
	}
}
