package text.application.parsing;

import org.kohsuke.args4j.Option;

import text.application.util.DefaultOptions;
import text.parsing.CharacterNgramParser;

/**
 * Application for character n-gram text mining on a document set.
 * Takes as input a document collection, and produces as output a corpus with 
 * n-gram weighting. The output is stored in the specified TCT repository.
 * 
 */
public class NgramParserTool extends AbstractParserTool {
	
	class NgramParsingOptions extends ParsingOptions {
		@Option(name="-n", usage="Number of n-grams")
		int ngrams = 3;
	}
	
	public NgramParserTool() {
		super("parse-ngram");
	}
	
	/**
	 * The options subclass is set before super.init so that -n is parsed with the shared options.
	 */
	public boolean init(String[] args) {
		options = new NgramParsingOptions();
		return super.init(args, options);
	}
	
	public boolean run() {
		NgramParsingOptions options = (NgramParsingOptions) this.options;
		
		// Configure the text parsing
		CharacterNgramParser parser = new CharacterNgramParser();
		parser.setMinDocFrequency(options.minDocFrequency);
		parser.setBuildNaturalClasses(DefaultOptions.toBool(options.buildNaturalClasses));
		parser.setN(options.ngrams);
		// The suffix puts n into the corpus name, for example "..._ng3", so corpora built with
		// different n get different names.
		parserSuffix = "ng" + options.ngrams; 
		
		// Validation guarantees exactly one argument once init has succeeded, so index 0 exists.
		return parseCollection(options.arguments.get(0), 
				parser);
	}

	/**
	 * N-gramming main.
	 * @param args
	 */
	public static void main(String args[]) {
		NgramParserTool app = new NgramParserTool();		
		if (!app.init(args) || !app.run()) {
			System.exit(1);
		}
	}
}
