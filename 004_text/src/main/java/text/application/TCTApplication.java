/*
 * Base for the command-line applications. init parses arguments into an options object with
 * args4j; on a help request or an invalid argument it prints usage to stderr and returns false. On
 * success it sets up a console logger at the chosen level and opens a TextRepository. It fills the
 * log, dirRepository and repository fields, which subclasses use later, so init must succeed
 * before any other work. The repository directory comes from the repository.path system property,
 * falling back to a folder under the user's home.
 */
package text.application;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import misc.util.StringUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

import text.application.util.DefaultOptions;
import text.application.util.PlainFormatter;
import text.application.util.TerseFormatter;
import text.application.util.TextRepository;

public abstract class TCTApplication {
	
	/**
	 * Name of the system property that overrides the default repository location.
	 */
	protected final static String ENV_REPOSITORY = "repository.path";
	protected final static String DEFAULT_REPOSITORY_DIRNAME = "repository";
	protected final static String DEFAULT_APP_NAME = "app-untitled";
	
	protected final static Level DEFAULT_LOG_LEVEL = Level.INFO;
	protected final static Level DEBUG_LOG_LEVEL = Level.FINEST;
	protected final static boolean DEFAULT_LOG_PLAIN = true;
	
	/* application data */
	protected String appName;
	
	/* global logger */
	protected boolean logPlain;
	protected Logger log;
	
	/* repository */
	protected File dirRepository;
	protected String argumentUsageString;
	
	/* options object */
	protected DefaultOptions options;
	protected TextRepository repository;
	
	public TCTApplication(String appName) {
		this.appName = appName;
		this.logPlain = DEFAULT_LOG_PLAIN;
	}
	
	public TCTApplication() {
		this(DEFAULT_APP_NAME);
	}
	
	/**
	 * Never throws. It returns false on a help request, a parse or validation error, a logging
	 * setup failure or a repository failure, and the caller decides how to exit.
	 */
	protected boolean init(String[] args, DefaultOptions options) {
		// parse command line
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
			// Help is checked before validate, so a help request succeeds even when required
			// arguments are missing.
			if(options.displayHelp) {
				System.err.println("USAGE: " + getName() + " [options...] " + argumentUsageString);
				parser.printUsage(System.err);
				System.err.println();
				return false;
			}
			options.validate();
		} catch (CmdLineException e) {
			System.err.println("Error: " + e.getMessage());
			System.err.println("USAGE: " + getName() + " [options...] " + argumentUsageString);
			parser.printUsage(System.err);
			System.err.println();
			return false;
		}

		// initialize logging
		try {
			// Debug mode overrides the --log level with FINEST.
			initLog(options.debug?DEBUG_LOG_LEVEL:DefaultOptions.toLevel(options.logLevel));
			if(options.debug) {
				log.fine("Debug mode enabled");
			}
		} catch (Exception e) {
			System.err.println("Unable to create application. Cannot initialize logging (" + e + ")");
			return false;
		}
		
		// create repository
		String path = System.getProperty(ENV_REPOSITORY);
		// Fallback when the property is unset or blank, e.g. a home of /home/u gives
		// /home/u/repository.
		if(StringUtils.isBlank(path)) {
			path = System.getProperty("user.home") + System.getProperty("file.separator") + DEFAULT_REPOSITORY_DIRNAME;
		}
		try {
			dirRepository = new File(path);
			repository = new TextRepository(dirRepository);
		} catch (IllegalArgumentException e) {
			// Logging is already initialized at this point, so the failure can be reported through
			// log.
			log.severe("Unable to create repository directory. Cannot write to path "
					+ dirRepository.getAbsolutePath());
			return false;
		}
		return true;
	}
	
	public boolean init(String[] args) {
		options = new DefaultOptions();
		return init(args,options);
	}
	
	// initialize logger for application
	protected void initLog(Level logLevel) throws Exception {
		log = Logger.getLogger(appName);
		log.setLevel(logLevel);
		// Keeps records from also going to the root logger's handlers, which would print them
		// twice.
		log.setUseParentHandlers(false);
		ConsoleHandler handler = new ConsoleHandler();
		if(logPlain) handler.setFormatter(new PlainFormatter()); else handler.setFormatter(new TerseFormatter());
		log.addHandler(handler);
		// A ConsoleHandler defaults to INFO, so without this FINE and FINEST records would be
		// dropped even in debug mode.
		handler.setLevel(log.getLevel());
	}
	
	/* getters */
	
	public String getName() { return appName; }
	
	/**
	 * Subclasses override this with a narrower return type.
	 */
	public DefaultOptions getOptions() { return options; }
}
