package text.data.io;

import core.data.ColDataset;
import core.data.Dataset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import matrix.io.MatrixMarketStorage;

import misc.util.StringUtils;

import text.data.Corpus;

/**
 * Storage class for reading and writing corpora and other text-related data to and from.
 * Storage options of corpus data include using term lists and document lists, or simply
 * just corpus data without identifiers.
 */
public class CorpusStorage {
    /**
     * With this precision, values are written with two decimals, as in the "1.00" entries of the
     * example below.
     */
    protected static final int DEFAULT_DATA_PRECISION = 2;
    
    /**
     * Storage instance used to store/load corpus as a sparse matrix.
     */
    protected MatrixMarketStorage sparseMatrixStorage;
    
    public CorpusStorage() {
        sparseMatrixStorage = new MatrixMarketStorage(true, DEFAULT_DATA_PRECISION);
    }
    
    /**
     * Write the corpus data to the specified stream.<br/>
     * <br/>
     * Example:
     * <pre>
     * %%MatrixMarket matrix coordinate real general
     * 4 3 7
     * 1 1 1.00
     * 2 2 1.00
     * 3 1 1.00
     * 3 2 1.00
     * 4 1 1.00
     * 4 2 1.00
     * 4 3 1.00
     * </pre>
     * @param writer
     * @param dataset
     * @throws IOException
     */
    public void writeData(Writer writer, Dataset dataset) throws IOException {
        /* Store the feature x object matrix */
        this.sparseMatrixStorage.write(writer, dataset.getFeatureObjectMatrix());
    }
    
    /**
     * Write a list of the terms found in the corpus to the stream. The term list will be
     * written one term per line in index order.
     * 
     * @param writer
     * @param corpus
     * @throws IOException 
     */
    public void writeTermList(Writer writer, Corpus corpus) throws IOException {
        // The writer is not closed here. The caller owns it.
        PrintWriter out = new PrintWriter(writer);
        int m = corpus.features();
        for (int termIndex = 0; termIndex < m; termIndex++) out.println(
            corpus.getFeatureId(termIndex));        
        if (out.checkError()) throw new IOException("Error writing term list");
    }
    
    /**
     * Write a list of the documents found in the corpus to the stream. The document list 
     * will be written one document per line in index order.
     * 
     * @param writer
     * @param corpus
     * @throws IOException 
     */    
    public void writeDocumentList(Writer writer, Corpus corpus) throws IOException {
        PrintWriter out = new PrintWriter(writer);
        int n = corpus.size();
        for (int docIndex = 0; docIndex < n; docIndex++) out.println(
            corpus.getObjectId(docIndex));        
        if (out.checkError()) throw new IOException("Error writing document list");
    }

    /**
     * Read in corpus data from the specified stream. The form of the content of the stream 
     * must conform to the requirements of this class. 
     * 
     * @param reader
     * @param datasetId The identifier for the newly created corpus.
     * @return The corpus containing the term-document frequency information loaded from the
     *   stream. 
     */
    public ColDataset readData(Reader reader, String datasetId) throws IOException {
        // The matrix read here is in the same feature x object orientation that writeData stores.
        return new ColDataset(datasetId, this.sparseMatrixStorage.read(reader));
    }
    
    /**
     * Read the matrix header from the stream and return the number of documents and the
     * number of terms, in that order.
     */
    public int[] readDimensions(Reader reader) throws IOException {
        // The matrix rows are terms and the columns are documents, so the first two values are
        // swapped. For example, the header "4 3 7" gives { 3, 4 }.
        int[] details = this.sparseMatrixStorage.readDetails(reader);
        int documents = details[1];
        int terms = details[0];
        return new int[] { documents, terms };
    }
    
    /**
     * Read a list of terms from stream, stopping at the first blank line.
     * @param reader
     * @return The list of read in terms.    
     */
    public String[] readTermList(Reader reader) throws IOException {
        Vector<String> termList = new Vector<String>();
        // The BufferedReader may read ahead past the blank line that ends the list, so further
        // reads from the same reader can miss data.
        BufferedReader in = new BufferedReader(reader);
        String line;
        while (!StringUtils.isBlank(line = in.readLine())) termList.add(line.trim());
        // The result keeps the order of the lines, which is the term index order that
        // writeTermList uses.
        String[] array = new String[termList.size()];
        return termList.toArray(array);
    }
    
    /**
     * Read a list of documents from a stream and return an array containing the list of 
     * documents read from the stream in the order given, stopping at the first blank line.
     * 
     * @param reader    The reader to read the document list from.
     * @return The read document list.
     */    
    public String[] readDocumentList(Reader reader) throws IOException {
        Vector<String> docList = new Vector<String>();
        // As with the term list, buffering may consume input past the ending blank line.
        BufferedReader in = new BufferedReader(reader);
        String line;
        while (!StringUtils.isBlank(line = in.readLine())) docList.add(line.trim());
        String[] array = new String[docList.size()];
        return docList.toArray(array);
    }
}
