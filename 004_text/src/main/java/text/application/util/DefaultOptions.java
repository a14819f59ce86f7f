package text.application.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

/**
 * Default option specification for a text application.
 * 
 */
public class DefaultOptions {	
    /**
     * Boolean settings are enums so they take an explicit value such as "-b FALSE", rather than
     * acting as flags that can only be switched on.
     */
    public enum BooleanOption {TRUE, FALSE};

	@Option (name="--help", usage="Display this help and exit")
	public boolean displayHelp = false;
	@Option (name="--debug", usage="Enable debug mode")
	public boolean debug = false;
	@Option (name="--loglevel", usage="Set detail of log output (0-6)")
	public int logLevel = 2;
	@Argument
	public List<String> arguments = new ArrayList<String>();
		
	/**
	 * Check state of default options after parsing.
	 * @throws CmdLineException
	 */
	public void validate() throws CmdLineException {
		// This is the same 0-6 range that toLevel accepts, so a validated value never reaches its
		// default branch.
		if (logLevel < 0 || logLevel > 6) {
			throw new CmdLineException("Invalid log level '" + logLevel + 
					"'. Value should be in the range (0-6).");
		}
	}
	
	/**
	 * Convert a BooleanOption value to a normal Java boolean.
	 * 
	 * @param opt
	 * @return 	A boolean corresponding to the value of the given boolean option.
	 */
	public static boolean toBool(BooleanOption opt) {
		if (opt == BooleanOption.TRUE) {
			return true;
		}
		else { // BooleanOption.FALSE
			return false;
		}				
	}
	
	/**
	 * Convert a Java boolean value to a TCT BooleanOption value.
	 * 
	 * @param b	The boolean value to convert.
	 * @return 	A boolean option corresponding to the given boolean value.
	 */
	public static BooleanOption fromBool(boolean b) {
		return (b == true) ? BooleanOption.TRUE : BooleanOption.FALSE;
	}
	
	/**
	 * Convert an integer to a logging level.
	 * 
	 * Log level values should be in the range 0 (quiet) to 6 (verbose).
	 * 
	 * @param logLevel
	 * @return a logger level
	 */
    public static Level toLevel(int logLevel) {
		switch (logLevel) {
			case 0 : return Level.SEVERE;
			case 1 : return Level.WARNING;
			case 2 : return Level.INFO;
			case 3 : return Level.CONFIG;
			case 4 : return Level.FINE;
			case 5 : return Level.FINER;
			case 6 : return Level.FINEST;
			default : throw new IllegalArgumentException("Invalid log level '"+logLevel+"'");
		}    	
    }
}
