package text.application.parsing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import misc.util.StringUtils;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.application.TCTApplication;
import text.application.util.DefaultOptions;
import text.data.Corpus;
import text.parsing.ParsingException;
import text.parsing.TextParser;

/**
 * Abstract base class for text parser applications.
 * 
 */
public abstract class AbstractParserTool extends TCTApplication {
	
	/**
	 * The parser application options. 
	 */
	protected ParsingOptions options;
	
	/**
	 * The parser method applied to the collection. To be used as suffix for
	 * naming of output corpora.
	 */
	protected String parserSuffix;

	/**
	 * The single positional argument is the collection identifier; ParsingOptions.validate rejects
	 * runs with none or with more than one.
	 */
	public AbstractParserTool(String appName) {
		super(appName);
		argumentUsageString = "[collectionId]";
	}
	
	/**
	 * Options specific to using the performing text parsing on a 
	 * collection.
	 * 
	 */
	class ParsingOptions extends DefaultOptions {
		@Option(name="-f", metaVar="CODES", usage="Folders from which documents should be sampled (default=all)")
		String folders = "";
		@Option(name="-s", usage="Number of documents to sample (default=all)")
		int sampleCount = 0;
		@Option(name="-m", usage="Minimum number of documents in which a term must occur (default=3)")
		int minDocFrequency = 3;
		@Option(name="-b", metaVar="BOOL", usage="Build natural classes from folders (default=true)")
		BooleanOption buildNaturalClasses = fromBool(true);
		
		@Override
		public void validate() throws CmdLineException {
			super.validate();
			if (arguments.size() == 0) {
				throw new CmdLineException("No document collection specified for parsing");
			}
			if (arguments.size() > 1) {
				throw new CmdLineException("A single document must be specified for parsing");
			}
			if (sampleCount < 0) {
				throw new CmdLineException("Invalid number of samples: " + sampleCount);
			}
			if (minDocFrequency < 1) {			
				throw new CmdLineException("Invalid minimum document frequency: " + minDocFrequency);
			}
		}
	}
	
	/**
	 * Subclasses override this to install their own ParsingOptions subclass before delegating, so
	 * their extra options are parsed with the shared ones.
	 */
	public boolean init(String[] args) {
		options = new ParsingOptions();
		return super.init(args, options);
	}
	
	public abstract boolean run();
		
	/**
	 * Execute the specified text parser
	 * @param collectionId	The identifier of the collection to parse
	 * @param parser	The text parser to use
	 * @return <code>true</code> if text parsing was successful, 
	 * <code>false</code> if an error occurred.
	 */
	protected boolean parseCollection(String collectionId, TextParser parser) {
		if (collectionId == null) {
			log.severe("No collection option specified. Aborting experiment.");
			return false;
		}
		log.info("=== " + appName + " : " +
				StringUtils.quote(collectionId) + " " + StringUtils.create('=', 25));

		if (!repository.hasCollection(collectionId)) {
			log.severe("No such collection " + StringUtils.quote(collectionId));
			return false;			
		}
		String[] existingFolders = repository.getFolderIds(collectionId);
		// Each root folder gets a one-letter code. The -f option is resolved through this map, so
		// an unknown letter aborts the run.
		Hashtable<Character,String> codes = getRootFolderCodes(existingFolders);		
		String strRequiredFolders = options.folders;
		ArrayList<String> requiredFolderList;
		if (!StringUtils.isBlank(strRequiredFolders)) { // sampling from subset of folders
			// Sorting makes the folder part of the corpus name independent of argument order: "-f
			// ba" and "-f ab" both become "ab".
			strRequiredFolders = StringUtils.sort(strRequiredFolders.trim());
			requiredFolderList = new ArrayList<String>();
			for (int i = 0; i < strRequiredFolders.length(); i++) {
				char c = strRequiredFolders.charAt(i);
				String folderName = codes.get(c);
				if (folderName == null) {
					log.severe("No folder corresponding to short identifier '" + c + "'");
					return false;
				}
				requiredFolderList.add(folderName);
			}
			log.finer("Parsing subset of folders: " + requiredFolderList.toString());
		}
		else { // sampling from all folders
			requiredFolderList = StringUtils.toList(existingFolders);
			log.finer("Parsing all folders: " + requiredFolderList.toString());
		}

		Corpus corpus = null;
		
		try {
			
			log.fine("Using parser: " + parser.toString());
			
			log.fine("Retrieving list of documents...");
			String[] docIds = repository.getDocumentIds(collectionId);
			
			// Build a compact list of path-like document identifiers: [folder].[filename]			
			Vector<String> documentIds = new Vector<String>(docIds.length/2);
			for (String docId : docIds) {
				// Only identifiers containing a '.' are kept. The text before the first '.' is the
				// folder name, so "news.a1" belongs to folder "news".
				String parts[] = docId.split("\\.");
				String folderName = null;
				if (parts.length > 1) {
					folderName = parts[0];
					if (requiredFolderList == null || requiredFolderList.contains(folderName)) {
						documentIds.add(docId);
					}					
				}				
			}
			if (documentIds.isEmpty()) {
				log.severe("No eligible documents available for specified folders. Aborting experiment.");
				return false;
			}
			
			int sampleCount = options.sampleCount;			
			if (sampleCount > 1) { // apply sampling
				if (sampleCount > documentIds.size()) {
					log.severe("Cannot randomly sample " + sampleCount + " documents from " +
							"collection containing only " + documentIds.size() + " eligible documents.");
					return false;
				}
				Random random = new Random(System.currentTimeMillis());
				log.info("Apply random sampling to select " + sampleCount + "/" + documentIds.size() + " documents");
				// Random elements are removed until sampleCount remain. The seed is the current
				// time, so repeated runs draw different samples.
				while (documentIds.size() > sampleCount) {
					documentIds.removeElementAt(random.nextInt(documentIds.size()));
				}
			}

			log.info("Applying parser to " + documentIds.size() + " documents in collection '"
					+ collectionId + "'...");	
			for (String docId : documentIds) {
				log.finest("Parsing document " + docId);
				parser.parseDocument(docId, repository.readDocument(collectionId, docId));
			}
		
			// Canonical corpus identifier
			String corpusName = collectionId;
			corpusName = corpusName.replace('_', '-'); // replace '_' in corpus name (used as field separator)
			corpusName = corpusName.replace('#', '-'); // replace '#' in corpus name

			// Example: collection "my_docs" with -f ba, -s 100 and suffix "ng3" gives
			// "my-docs_ab_100_ng3".
			if (!StringUtils.isBlank(strRequiredFolders)) {
				corpusName += "_" + strRequiredFolders;  // append code for folders used to build corpus
			}
			if (sampleCount > 1) {
				corpusName += "_" + sampleCount;		
			}
			if (!StringUtils.isBlank(parserSuffix)) {
				corpusName += "_" + parserSuffix;
			}

			log.fine("Building final corpus " + corpusName + "...");
			corpus = parser.buildCorpus(corpusName);
			
			// A corpus with fewer than two documents is reported and never stored.
			if (corpus.size() < 2) {
				log.severe("Invalid corpus size " + corpus.size() + 
						". Corpus should contain at least 2 documents.");
				return false;
			}
			log.info("Constructed corpus " + corpus.toString());
		} catch (IOException e) {
			log.severe("Unable to access repository resource: " + e.getMessage());
			return false;
		} catch (ParsingException e) {
			log.severe("Unable to parse collection '" + collectionId + "': " + e);
			return false;
		}
		
		// Storing is a separate step, so its failures are reported apart from parsing errors.
		try {
			repository.addCorpus(corpus);
			log.info("Added corpus '" + corpus.getDatasetId() + "' to repository");
			if (corpus.hasNaturalClasses()) {
				repository.setClasses(corpus.getNaturalClasses()); // overwrite classes					
				log.info("Added natural classes for corpus '" + corpus.getDatasetId() + 
						"' to repository");
			}
			return true;
		} catch (IOException e) {
			log.severe("Unable to add corpus to repository: "+e);
			return false;
		}
	}
	
	/**
	 * Find root folder codes from specified list of full folder names.
	 * @param folderIds	List of full folder names.
	 * @return	List of root folders with corresponding unique codes.
	 */
	public static Hashtable<Character,String> getRootFolderCodes(String[] folderIds) {
		Hashtable<Character,String> codes = new Hashtable<Character,String>();
		Vector<String> folders = new Vector<String>();
		for (String folderName : folderIds) {			
			if (StringUtils.countOccurrences(folderName, '.') == 0) { // root folder, i.e. no '.' in the name
				String rootName = folderName;
				folderName = folderName.toLowerCase();
				folders.add(folderName);
				int pos = 0;
				char c = folderName.charAt(pos);
				// Non-letter characters are skipped, so a digit or '-' never becomes a code.
				while (codes.containsKey(c) || !Character.isLetter(c)) {
					if (pos == folderName.length()-1) { // pick the first available free letter code
						c = 0;
						for (int i = (int) 'a'; i <= (int) 'z'; i++) { 
							if (!codes.containsKey((char) i)) {
								c = (char) i;
								break;
							}
						}
						if (c == 0) { // still no free char - error!
							throw new IllegalArgumentException("No letters left for code for " 
									+ StringUtils.quote(folderName));
						}
					}
					else {
						c = folderName.charAt(++pos);
					}
				};
				codes.put(c, rootName);
			}
		}		
		return codes;
	}

}
