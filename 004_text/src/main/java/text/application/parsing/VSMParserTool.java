package text.application.parsing;

import org.kohsuke.args4j.Option;

import text.application.util.DefaultOptions;
import text.parsing.VectorSpaceParser;

/**
 * Application for vector space model text parsing on a document.
 * Takes as input a document collection, and produces as output a corpus in 
 * Vector Space format. The output is stored in the specified TCT repository.
 * 
 * @see VectorSpaceParser
 * 
 */
public class VSMParserTool extends AbstractParserTool {
	
	/**
	 * Stemming and stop-word filtering are both on by default. Either can be turned off by passing
	 * FALSE to -stem or -stop.
	 */
	class VSMParsingOptions extends ParsingOptions {
		@Option(name="-stem", metaVar="BOOL", usage="Apply stemming (default=true)")
		BooleanOption useStemming = fromBool(true);
		@Option(name="-stop", metaVar="BOOL", usage="Apply stop-word filtering (default=true)")
		BooleanOption filterStopWords = fromBool(true);
	}
	
	public VSMParserTool() {
		super("parse-vsm");
		// An empty suffix adds nothing to the corpus name, because parseCollection skips blank
		// suffixes.
		parserSuffix = ""; 
	}
	
	public boolean init(String[] args) {
		options = new VSMParsingOptions();
		return super.init(args, options);
	}
	
	public boolean run() {
		VSMParsingOptions options = (VSMParsingOptions) this.options;
		
		// Configure the text parsing
		VectorSpaceParser parser = new VectorSpaceParser();
		parser.setMinDocFrequency(options.minDocFrequency);
		parser.setBuildNaturalClasses(DefaultOptions.toBool(options.buildNaturalClasses));
		parser.setFilterStopWords(DefaultOptions.toBool(options.filterStopWords));
		parser.setStem(DefaultOptions.toBool(options.useStemming));
		
		return parseCollection(options.arguments.get(0), parser);
	}

	/**
	 * Vector Space Model main.
	 * @param args
	 */
	public static void main(String args[]) {
		VSMParserTool app = new VSMParserTool();		
		// run is reached only after a successful init. A failure in either step gives exit status
		// 1.
		if (!app.init(args) || !app.run()) {
			System.exit(1);
		}
	}
}
