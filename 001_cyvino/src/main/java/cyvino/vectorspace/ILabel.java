/*
 * A group that labels one IObject. getLabelString joins each member in order with its value from
 * objectOrderValueMap as "(word, value)" pairs separated by commas, and gives an empty string when
 * there are no members.
 */
package cyvino.vectorspace;

public class ILabel extends IObjectGroup
{
	private IObject labeledObject;
	
	
	public ILabel(IObject io)
	{
		super ("Label for " + io.getString());
		
		this.labeledObject = io;
		
	} // ILabel
	
	
	public String getLabelString()
	{
		String returner = "";
		
		for (int a = 0; a < ordered.size(); a++)
		{
			returner += "(" + ordered.elementAt(a).getString() + ", " + objectOrderValueMap.get (ordered.elementAt(a)) + ")";
			
			if (a < ordered.size() - 1)
				returner += ", ";
			
		} // for
		
		return returner;
		
	} // getLabelString()
	
} // class ILabel
