/*
 * Shared base for command-line text tools. init installs a TextOptions object and passes it to the
 * parent's parser. run then walks each corpus id given on the command line: it loads and weights
 * the corpus, then calls the subclass's processCorpus. loadCorpus stores the corpus and its
 * natural class count in fields that processCorpus reads, so each id must be loaded before it is
 * processed. A load, weighting or processing failure stops the loop and makes run return false, so
 * any remaining ids are skipped.
 */
package text.application;

import core.metrics.similarity.CosineSimilarity;

import java.io.IOException;

import misc.util.StringUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.application.util.DefaultOptions;
import text.data.Corpus;
import text.prep.PreprocessingException;
import text.prep.Preprocessor;
import text.prep.weighting.TfIdfNormalizer;
import text.prep.weighting.TfNormalizer;
import text.prep.weighting.UnitLengthNormalizer;

/**
 * AbstractTextTool provides basic functionality for applications 
 * working with text repositories.
 * 
 */

public abstract class AbstractTextTool extends TCTApplication {
	
	/* default values */
	public final static boolean DEFAULT_NORMALIZE_UNIT_LENGTH = true;

	/**
	 * Each value except NONE selects a TfIdfNormalizer setup in loadCorpus; NONE keeps raw term
	 * frequencies.
	 */
	public enum TfIdf { NONE, LOG, TLOG, INQUERY }
	public	final static TfIdf DEFAULT_TFIDF = TfIdf.LOG;

	/* stored data */
	protected Corpus corpus;
	/**
	 * Count of natural classes in the current corpus, or 0 when it has none; subclasses use it as
	 * a default cluster count.
	 */
	protected int naturalK;
	
	/* similarity metric */
	protected CosineSimilarity metric = new CosineSimilarity();
	
	// constructor
	public AbstractTextTool(String appName) {
		super(appName);
		
		// Appended to the usage lines printed by the parent's init on help or on a parse error.
		argumentUsageString = "[corpusId1 corpusId2...]";
	}
	
	public boolean init(String[] args) {
		options = new TextOptions();
		return super.init(args, options);
	}
	
	public boolean run() {
		// The positional arguments are the corpus ids; TextOptions.validate rejects an empty list,
		// so the loop runs at least once.
		for(String corpusId : options.arguments) {
			// loading message
			log.info("=== " + appName + " : " + StringUtils.quote(corpusId)  + " " + StringUtils.create('=',25));
			
			// try loading corpus
			if (!loadCorpus(corpusId)) {
				log.severe("Aborting application");
				return false;
			}
			
			// now run application
			log.info(">> Processing");
			if(!processCorpus()) {
				log.severe("Aborting application");
				return false;
			}
			System.out.println();
		}
		return true;
	}
	
	// load corpus and pre-process
	protected boolean loadCorpus(String corpusId) {
		TextOptions options = getOptions();
		
		// Reset before loading so a corpus without natural classes does not keep the previous
		// corpus's count.
		naturalK = 0;
		
		try {
			// import
			corpus = repository.getCorpus(corpusId);
			log.info("Loaded corpus "
			+"(Documents=" + corpus.size() + " Features=" + corpus.features() + ") ");
			
			if(corpus.hasNaturalClasses()) {
				naturalK = corpus.getNaturalClasses().size();
				log.info("Loaded natural classes (K=" + naturalK + ")");
			}
			
			// pre-process
			log.info(">> Pre-processing ");
			// Term weighting is applied first, so the unit-length step below normalizes the
			// weighted values rather than raw counts.
			switch(options.tfidf) {
			case LOG:
				applyPrep(new TfIdfNormalizer(TfNormalizer.TF.LOG, TfIdfNormalizer.IDF.LOG));
				break;
			case TLOG:
				applyPrep(new TfIdfNormalizer(TfNormalizer.TF.LOG, TfIdfNormalizer.IDF.TERMLOG));
				break;
			case INQUERY:
				applyPrep(new TfIdfNormalizer(TfNormalizer.TF.INQUERY, TfIdfNormalizer.IDF.INQUERY));
				break;
			case NONE:
				log.info("Using raw term frequency values");
				break;
			}
			// Controlled by --normalize, default true; it runs after any weighting whatever scheme
			// was chosen.
			if(DefaultOptions.toBool(options.normalizeUnitLength)) applyPrep(new UnitLengthNormalizer());
			
		} catch (IOException e) {
			log.severe("Unable to load corpus " + StringUtils.quote(corpusId) + ": " + e.getMessage());
			return false;
		} catch (PreprocessingException e) {
			log.severe("Unable to apply pre-processor: " + e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Logs the preprocessor and applies it to the corpus field, so it must only be called after
	 * that field is loaded.
	 */
	protected void applyPrep(Preprocessor prep) throws PreprocessingException {
		log.info("Applying " + prep);
		prep.apply(corpus);
	}
	
	protected abstract boolean processCorpus();

	/* Options class for text applications */
	public class TextOptions extends DefaultOptions {
		@Option(name = "--normalize", metaVar = "BOOL",
				usage = "Indicates whether documents should be normalized to unit length (default=true)")
		public BooleanOption normalizeUnitLength = fromBool(DEFAULT_NORMALIZE_UNIT_LENGTH);
		@Option(name = "--tfidf", metaVar = "SCHEME",
				usage = "Term weighting scheme [none,log,tlog,inquery]")
		public TfIdf tfidf = DEFAULT_TFIDF;
		
		@Override
		public void validate() throws CmdLineException {
			super.validate();
			// Checked after the parent's checks; at least one corpus id is required.
			if(arguments.size() == 0) throw new CmdLineException("No corpus specified");
		}
	}
	/* override return type of options to avoid casting */
	@Override
	public TextOptions getOptions() { return (TextOptions) options; }
}
