package mro.util;

/**
 * system.out.print() Wrapper which can be switched on or off easily
 *
 */
public class TracePrinter
{
	/**
	 * Fixed at construction; no setter exists, so an instance either always or never prints.
	 */
	private boolean traceOn = false;
	
	public TracePrinter(boolean traceOn)
	{
		this.traceOn = traceOn;
	}
	
	public void print(Object o)
	{
		if(traceOn)
			System.out.print(o);
	}
	
	public void println(Object o)
	{
		if(traceOn)
			System.out.println(o);
	}
	
	public void println()
	{
		if(traceOn)
			System.out.println();
	}
	
	/**
	 * Private, false and never assigned, so the static methods print nothing.
	 */
	private static boolean traceOnStatic = false;
	
	/**
	 * not recommended to use without a wrapper class, i.e.
	 * MyStaticTracePrinter.print(Object o)
	 * with something like
	 * public static boolean traceOn = false;
	 * public static void print(Object o)
	 * {
	 *   if(traceOn)
	 *       MyStaticTracePrinter.print(o);
	 * }
	 */
	public static void staticPrint(Object o)
	{
		if(traceOnStatic)
			System.out.print(o);
	}
	public static void staticPrintln(Object o)
	{
		if(traceOnStatic)
			System.out.println(o);
	}
	public static void staticPrintln()
	{
		if(traceOnStatic)
			System.out.println();
	}
}
