/*
 * Returns the caller's class name from the class context stack, where entries 0 and 1 are this
 * class's own two methods.
 */
package mro.util;

public class CurrentClassGetter extends SecurityManager
{
	public static String getClassName()
	{
		return new CurrentClassGetter().getCurrentClassName();
	}
	
	private String getCurrentClassName()
	{
		Class[] classes = getClassContext();
		return classes[2].getName();
	}
}
