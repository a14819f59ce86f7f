package text.parsing;

import core.clustering.HardClustering;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.sparse.SparseRowMatrix;

import text.data.Corpus;
import text.parsing.tokenizer.PlainWordTokenizer;

/**
 * Base class for unspervised parsers that produce a term/document matrix
 * for bag-of-words document representations.
 */
public abstract class BagOfWordsParser extends TextParser {
	
	/**
	 * The default threshold value for the minimum number of documents containing
	 * a term in order for it to be included in the feature vocabulary.
	 */
	public static final int DEFAULT_MIN_DOC_FREQUENCY = 3;
	
	/**
	 * The default maximum allowed fraction of documents in which a term may
	 * occur in order for it to be included in the vocabulary.
	 */
	public static final double DEFAULT_MAX_FRAC_DOC_FREQUENCY = 1.0;
	
	/**
	 * The default number of documents.
	 */
	protected static final int DEFAULT_DOC_COUNT = 500;
	
	/**
	 * The default number of features.
	 */
	protected static final int DEFAULT_FEATURE_COUNT = 2500;
	
	/**
	 * The minimum number of documents required to contain a term in order to be
	 * added to the feature vocabulary for the parsed corpus.
	 */
	protected int minDocFrequency = DEFAULT_MIN_DOC_FREQUENCY;

	/**
	 * The maximum allowed fraction of documents in which a term may occur
	 * in order for it to be included in the vocabulary.
	 */
	protected double maxFracDocFrequency = DEFAULT_MAX_FRAC_DOC_FREQUENCY;
	
	/**
	 * Flag indicating whether the default filters have been applied.
	 */
	protected boolean initialized = false;
	
	/**
	 * Vector of text feature terms.
	 */
	protected Vector<String> features;
	
	/**
	 * A vector of string IDs for each of the documents in the corpus and 
	 * calculated during the parsing.
	 */
	protected Vector<String> documentIds;
	
	/**
	 * The list of parsed bag-of-words representations for the documents in
	 * the corpus. 
	 */
	protected Vector<BowDocument> bowDocuments;
	
	/**
	 * The hashtable storing the feature frequencies for the current document
	 * being parsed.
	 */
	protected BowDocument current;
	
	/**
	 * Initializes the parser.
	 */
	public BagOfWordsParser() {
		// The token filter list starts empty; beginDocument fills it when the first document
		// starts.
		super(new PlainWordTokenizer());
		bowDocuments = new Vector<BowDocument>(DEFAULT_DOC_COUNT);
		features = new Vector<String>(DEFAULT_FEATURE_COUNT);					
		documentIds = new Vector<String>(DEFAULT_DOC_COUNT);
	}
	
	/**
	 * Event handler called at the beginning of a new document event.
	 * @param documentId	The document ID that has been assigned to the 
	 * 						beginning document.
	 */
	@Override
	protected void beginDocument(String documentId) {
		// Filters are built once, at the first document, so flag changes that initDefaultFilters
		// reads take no effect after parsing has begun.
		if (!initialized) {
			initDefaultFilters();
			initialized = true;
		}
		// handleToken writes into current, which is null between documents.
		this.current = new BowDocument();
		this.documentIds.add(documentId);
	}
	
	/**
	 * Event handler called at the end of each document.
	 */
	@Override
	protected void endDocument() {
		// Adds a completed BOW document to the collection.
		this.bowDocuments.add(current);
		current = null;
	}
	
	/**
	 * Builds the corpus collection for the bag-of-words parser.
	 * @return	The corpus for the parsed documents.
	 */
	@Override
	public Corpus buildCorpus(String corpusId) throws ParsingException {
		// Remove too rare or too frequent terms.
		if (minDocFrequency > 1 || maxFracDocFrequency < 1.0) {
			trimFeatures();
		}
		
		features.trimToSize();
		documentIds.trimToSize();
		this.bowDocuments.trimToSize();
		
		// Trimming must come first, because m and the term arrays come from the trimmed
		// vocabulary.
		int n = bowDocuments.size();
		int m = features.size();
		
		// Create document ID and feature term arrays and deallocate the
		// underlying vector instances.
		String arrayTerms[] = new String[m];
		features.toArray(arrayTerms);
		String arrayDocumentIds[] = new String[n];
		documentIds.toArray(arrayDocumentIds);
		// Once these vectors are nulled, this parser can no longer parse documents or build
		// another corpus.
		documentIds = null;
		features = null;
		System.gc();
		
		// Calculate the number of non-zero values for each term index in the
		// document frequency vectors.
		int nz[] = new int[m];
		for (int docIndex=0; docIndex<n; docIndex++) {
			BowDocument bowDoc = bowDocuments.get(docIndex);
			for (int termIndex=0; termIndex<m; termIndex++) {
				Integer freq = bowDoc.get(arrayTerms[termIndex]);
				if (freq != null && freq > 0) {
					nz[termIndex]++;
				}
			}
		}

		// Init the sparse-row term-document matrix with the expected number
		// of non-zero vector values.
		SparseRowMatrix A = new SparseRowMatrix(m, n, nz);

		// Fill the A matrix with frequency values indexed by document and term
		// IDs.
		for (int docIndex=0; docIndex<n; docIndex++) {
			BowDocument bowDoc = bowDocuments.get(docIndex);
			for (int termIndex=0; termIndex<m; termIndex++) {
				Integer freq = bowDoc.get(arrayTerms[termIndex]);
				// Stored counts are always at least 1, because increment starts a term at 1.
				if (freq != null) {
					A.setQuick(termIndex, docIndex, freq);
				}
			}
		}
		
		// Create and return the parsed corpus collection.
		Corpus corpus = new Corpus(corpusId, A, 
								   arrayDocumentIds, arrayTerms);
		
		// If set, build the natural class hard clustering based on the class
		// information that is encoded in the class names in the document IDs.
		// A class ID is the part of a document ID before its first period.
		if (buildNaturalClasses) {
			int membership[] = new int[n];
			Vector<String> clusterNames = new Vector<String>(5);
			int k = 0;
			for (int docIndex=0; docIndex<n; docIndex++) {
				String documentId = corpus.getObjectId(docIndex);
				// split takes a regular expression, so the period is escaped; "sport.12.txt" gives
				// the class "sport".
				String parts[] = documentId.split("\\.");
				if (parts.length > 1) {
					int clusterIndex = clusterNames.indexOf(parts[0]);
					if (clusterIndex == -1) {
						clusterNames.add(parts[0].trim());
						membership[docIndex] = k;
						k++;
					} else {
						membership[docIndex] = clusterIndex;
					}
				}
			}
			
			// Create natural classes for the corpus if more than one label
			// were found.
			if (k > 1) {
				HardClustering naturalClasses = 
						new HardClustering(corpus, k, membership);
				naturalClasses.setName(NATURAL_CLASSES_ID);
				for (int clusterIndex=0; clusterIndex<k; clusterIndex++) {
					naturalClasses.setClusterName(clusterIndex, clusterNames.get(clusterIndex));
				}
				corpus.setNaturalClasses(naturalClasses);
				return corpus;
			}
		}
		return corpus;
	}
	
	
	/**
	 * Initializes the default token filters for the BOW parser. 
	 */
	protected void initDefaultFilters() {
		tokenFilters.clear();
	}

	
	/**
	 * Removes all feature terms from the vocabulary that occur in fewer than
	 * the minimum number of documents or in more than the maximum fraction of
	 * documents of the parsed corpus. 
	 * @return	The number of feature terms removed from the vocabulary.
	 */
	protected int trimFeatures() {
		int m = features.size();
		int n = bowDocuments.size();
		
		// Truncated toward zero: n=7 with a fraction of 0.5 allows 3 documents, so a term in 4
		// documents is removed. The default 1.0 allows all n.
		int maxDocFrequency = (int)(n * maxFracDocFrequency);
		Vector<String> removals = new Vector<String>();
		for (int termIndex=0; termIndex<m; termIndex++) {
			String term = features.get(termIndex);
			
			// Calc corpus-wide document frequency.
			int docFreq = 0;
			for (int docIndex=0; docIndex<n; docIndex++) {
				if (this.bowDocuments.get(docIndex).containsKey(term)) {
					docFreq++;
				}
			}
			
			// If below threshold, add term to removal list.
			if (docFreq < minDocFrequency) {
				removals.add(term);
			}
			// If above max frequency threshold, add term to removal list.
			else if (docFreq > maxDocFrequency) {
				// A term that fails both thresholds is listed only once.
				removals.add(term);
			}
		}
		
		// Remove the collected terms from the feature vocabulary list as well
		// as from the hashtables in bowDocuments.
		Enumeration<String> en = removals.elements();
		while (en.hasMoreElements()) {
			String term = en.nextElement();
			// Removes the first match; handleToken keeps each term in features only once.
			features.remove(term);
			
			for (int docIndex=0; docIndex<n; docIndex++) {
				this.bowDocuments.get(docIndex).remove(term);
			}
		}
		
		int removed = removals.size();
		removals = null;
		return removed;
	}

	
	/**
	 * Returns a string describing the parser configuration.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() +
			" (minDocFreq=" + minDocFrequency + ")"; 
	}

	
	/**
	 * Returns the minimum document frequency threshold that must be met for a
	 * term to be included in the term vectors for each document.
	 * @return	The minimum corpus-wide required document frequency threshold.
	 */
	public int getMinDocFrequency() {
		return minDocFrequency;
	}
	

	/**
	 * Sets the minimum number of documents (given in
	 * <code>minDocFrequency</code>) that must contain a particular term for
	 * the term to be entered into the vectors that represent documents. 
	 * @param minDocFrequency	The new minimum number of documents required 
	 * 						to add a term to the feature vocabularty.
	 */
	public void setMinDocFrequency(int minDocFrequency) {
		this.minDocFrequency = minDocFrequency;
	}
	
	
	/**
	 * Returns the maximum allowed fraction of documents in which a term
	 * may occur in the overall corpus without prohibiting it to be used for
	 * the representation of the parsed document vectors.
	 * @return	The maximum allowed fraction of documents in wich a term may
	 * 			occur in order to be included in the feature vocabulary.
	 */
	public double getMaxFracDocFrequency() {
		return maxFracDocFrequency;
	}

	/**
	 * Sets the maximum allowed fraction of documents in which a term
	 * may occur in the overall corpus without prohibiting it to be used for
	 * the representation of the parsed document vectors.
	 * @param maxFracDocFrequency	The maximum allowed fraction of documents in wich a term may
	 * 								occur in order to be included in the feature vocabulary.
	 */
	public void setMaxFracDocFrequency(double maxFracDocFrequency) {
		// The fraction must lie in (0, 1]. The minimum document frequency has no such check.
		if (maxFracDocFrequency <= 0 || maxFracDocFrequency > 1) {
			throw new IllegalArgumentException("Invalidation fraction: " + 
											   maxFracDocFrequency);
		}
		this.maxFracDocFrequency = maxFracDocFrequency;
	}
	
	/**
	 * Simple hashtable-based bag-of-words document representation.
	 */
	class BowDocument extends Hashtable<String, Integer> {
		
		/**
		 * Serialization ID.
		 */
		private static final long serialVersionUID = -5013232761289353187L;

		/**
		 * Increments the frequency for the specified term.
		 * @param feature	The feature label whose occurrence is to be
		 * 					added to the document frequency table. 
		 */
		public void increment(String feature) {
			// A term seen for the first time starts at 1, so stored counts are never 0.
			Integer current = this.get(feature);
			if (current == null) {
				this.put(feature, 1);
			} else {
				this.put(feature, current + 1);
			}
		}
		
	}
	

	
}
