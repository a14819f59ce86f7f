/*
 * Imports a random-indexing context-vector file in XML form into an IMatrix. The matrix columns
 * are the index dimensions and its rows are words. load and loadCompressed open a plain or zipped
 * file and hand an InputSource to the private load. The private load reads the term and document
 * frequency thresholds, creates the matrix and runs a SAX parse with the inner RIHandler. The
 * handler creates one column per dimension when it meets randomlabels. For each rl element it then
 * collects the word, its frequencies and its context vector, and at the element's end it adds a
 * row of cells if both thresholds are met.
 */
package cyvino.bridges.jsdm;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectSet;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class RIIO implements HasProperties {

    Properties properties;

    public RIIO() {
        properties = getDefaultProperties();
    }

    public RIIO(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Properties getDefaultProperties() {
        Properties result = new Properties("Random Indexing Import Properties", CurrentClassGetter.getClassName());

        try {
            // The defaults keep words with a term frequency of at least 10 and any document
            // frequency. The private load casts both values to Integer.
            result.addProperty(new Property("Least Term Frequency", 10, "Minimum Term Frequency to be Imported"));
            result.addProperty(new Property("Least Document Frequency", 0, "Minimum Document Frequency to be Imported"));
        } catch (PropertyNameConflictException e) {
        }

        return result;
    }

    @Override
    public Object getPropertyValue(String propertyName) {
        return properties.getPropertyValue(propertyName);
    }

    @Override
    public void setProperty(String propertyName, Object propertyValue) throws PropertyNotFoundException {
        properties.setProperty(propertyName, propertyValue);
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public void setProperties(Properties props) {
        properties = props;
    }

    /**
     * Returns null only when an IOException occurs while opening or closing the file. Parse errors
     * are handled inside the private load, which still returns its matrix.
     */
    public IMatrix load(File file) {
        System.out.println("************** " + file.getPath());
        try {
            BufferedReader buff = new BufferedReader(new FileReader(file));
            try {
                InputSource is = new InputSource(buff);
                return load(is);
            } finally {
                buff.close();
            }
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return null;
    }

    public IMatrix loadCompressed(File file) {
        try {
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                InputSource is = new InputSource(zin);

                ZipEntry entry;

                // only the first entry is read
                if ((entry = zin.getNextEntry()) != null && !entry.isDirectory()) {
                    return load(is);
                }
            } finally {
                zin.close();
            }
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return null;
    }

    private IMatrix load(InputSource is) {
        // The matrix is created before parsing. An exception thrown during the parse is therefore
        // printed, and the partly filled matrix is returned rather than null.
        IMatrix riio = null;

        try {
            int leastTF = ((Integer) getPropertyValue("Least Term Frequency")).intValue();
            int leastDF = ((Integer) getPropertyValue("Least Document Frequency")).intValue();

            riio = new IMatrix("Dimensions", "Words");
            XMLReader xr = XMLReaderFactory.createXMLReader();
            // External general and parameter entities are not fetched during the parse.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            RIHandler handler = new RIHandler(riio, leastTF, leastDF);

            xr.setContentHandler(handler);

            xr.parse(is);
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }

        return riio;
    }

    public class RIHandler extends DefaultHandler {

        /**
         * Collects words from wd elements only while the parser is inside a vocabulary element.
         */
        public Set<String> vocabulary = new HashSet<String>();
        public int dimensionality = 0;
        public int randomDegree = 0;
        public int randomSeed = 0;
        public int leftWindowSize = 0;
        public int rightWindowSize = 0;
        public String weightingScheme = "";
        public long wordsIndexed = 0;
        public long documentsIndexed = 0;
        public boolean allLowercase = true;
        public boolean unaryLabels = false;
        public boolean documentLabels = false;
        public boolean createAhead = true;
        public boolean purged = false;
        private String _word;
        private String _meta_data;
        private long _termfrequency;
        private int _docfrequency;
        private int[] _negs;
        private int[] _poss;
        private float[] _context;
        private StringBuffer buffer = null;
        private boolean progressIndicator = false;
        private boolean _inVocabulary = false;
        private boolean _foundCV = false; // found contextvector
        /**
         * Sized from the randomness attribute using integer division, so a randomness of 8 gives 4
         * and 7 gives 3. Each neg and pos element must list at most that many comma-separated
         * values, or the array write throws.
         */
        private int no_pos_and_neg; //This is the nonzeros divided by two

        private IMatrix matrix;
        private IObjectSet colSet;
        private IObjectSet rowSet;
        private int leastTF;
        private int leastDF;
        /**
         * One counter numbers both columns and rows. After randomlabels it equals the
         * dimensionality, so with 1000 dimensions the columns get ids 0 to 999 and the first kept
         * word gets id 1000.
         */
        private int id = 0;

        public RIHandler(IMatrix matrix, int leastTF, int leastDF) {
            this.matrix = matrix;
            colSet = matrix.getColumnIObjectSet();
            rowSet = matrix.getColumnIObjectSet();
            this.leastTF = leastTF;
            this.leastDF = leastDF;
        }

        @Override
        public void startElement(String namespaceURI, String localName,
                String qName, Attributes attrs) {
            // Every start tag resets the text buffer, so endElement sees only the text that
            // followed the most recent start tag.
            buffer = new StringBuffer();
            if (qName.equals("randomlabels")) {
                System.out.print("Reading Random Index: .");
                dimensionality = Integer.parseInt(attrs.getValue("dimensionality"));

                // Columns are named ri0, ri1 and so on. They must exist before any rl element
                // ends, because endElement fetches them by position.
                for (id = 0; id < dimensionality; id++) {
                    IObject iobject = new IObject("ri" + id, id);
                    matrix.addColumnIObject(iobject);
                }
                randomDegree = Integer.parseInt(attrs.getValue("randomness"));
                randomSeed = Integer.parseInt(attrs.getValue("seed"));
                leftWindowSize = Integer.parseInt(attrs.getValue("leftWindowSize"));
                rightWindowSize = Integer.parseInt(attrs.getValue("rightWindowSize"));
                weightingScheme = attrs.getValue("weightingScheme");
                documentsIndexed = Long.parseLong(attrs.getValue("documentsIndexed"));
                if (attrs.getValue("allLowercase") != null) {
                    // Each optional flag keeps its field default when its attribute is absent. Any
                    // value other than "true", ignoring case, sets the flag to false.
                    allLowercase = (attrs.getValue("allLowercase").compareToIgnoreCase("true") == 0) ? true : false;
                }
                if (attrs.getValue("unaryLabels") != null) {
                    unaryLabels = (attrs.getValue("unaryLabels").compareToIgnoreCase("true") == 0) ? true : false;
                }
                if (attrs.getValue("documentLabels") != null) {
                    documentLabels = (attrs.getValue("documentLabels").compareToIgnoreCase("true") == 0) ? true : false;
                }
                if (attrs.getValue("createAhead") != null) {
                    createAhead = (attrs.getValue("createAhead").compareToIgnoreCase("true") == 0) ? true : false;
                }
                if (attrs.getValue("purged") != null) {
                    purged = (attrs.getValue("purged").compareToIgnoreCase("true") == 0) ? true : false;
                }

                no_pos_and_neg = Math.round(randomDegree / 2);
            }

            if (qName.equals("rl")) {
                _word = "";
                _meta_data = null;
                _termfrequency = 0;
                _docfrequency = 0;
                // New arrays are made for each rl, so values never carry over between words. A
                // word with no cv element keeps an all-zero context and still gets zero-valued
                // cells if its frequencies pass.
                _negs = new int[no_pos_and_neg];
                _poss = new int[no_pos_and_neg];
                _context = new float[dimensionality];
            }
            //keeping track of if we have progressed to the vocabulary head.
            if (qName.equals("vocabulary")) {
                _inVocabulary = true;
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName,
                String qName) {
            String value = buffer.toString();

            if (qName.equals("vocabulary")) {
                _inVocabulary = false;
            }
            if (qName.equals("wd")) {
                _word = value;
                if (_inVocabulary) {
                    vocabulary.add(_word);
                }
            }
            if (qName.equals("md")) {
                _meta_data = null;
                if (value.length() > 0) {
                    _meta_data = value;
                }
            }
            if (qName.equals("tf")) {
                _termfrequency = Long.parseLong(value);
            }
            if (qName.equals("df")) {
                _docfrequency = Integer.parseInt(value);
            }
            if (qName.equals("neg") && value.length() > 0) {
                String[] negs = value.split(",");
                for (int i = 0; i < negs.length; i++) {
                    _negs[i] = Integer.parseInt(negs[i]);
                }
            }
            if (qName.equals("pos") && value.length() > 0) {
                String[] poss = value.split(",");
                for (int i = 0; i < poss.length; i++) {
                    _poss[i] = Integer.parseInt(poss[i]);
                }
            }
            if (qName.equals("cv") && value.length() > 0) {
                String[] reals = value.split(",");
                for (int i = 0; i < reals.length; i++) {
                    // The cv list fills the context from index 0. It may be shorter than the
                    // dimensionality, which leaves trailing zeros, but it must not be longer.
                    _context[i] = Float.valueOf(reals[i]).floatValue();
                }
                _foundCV = true;
            }
            if (qName.equals("rl")) {
                // Both thresholds are inclusive. With the defaults of 10 and 0, a word with tf 9
                // is skipped, and one with tf 10 and df 0 is kept.
                if ((_termfrequency >= leastTF) && (_docfrequency >= leastDF)) {
                    IObject iobject = new IObject(_word, id);
                    id++;
                    // The id counts from the dimensionality, so with 1000 dimensions the first
                    // progress dot is printed at the 100th kept word.
                    if ((id % 100) == 0) {
                        System.out.print(".");
                    }
                    matrix.addRowIObject(iobject);
                    // Every dimension becomes a cell, zeros included, so each kept word adds as
                    // many cells as there are dimensions.
                    for (int i = 0; i < _context.length; i++) {
                        IObject cols = colSet.getIObjectAt(i);
                        IMatrixCell cell = new IMatrixCell(iobject, cols, _context[i]);
                        matrix.addCell(cell);
                    }
                }
            }
            if (qName.equals("randomlabels")) {
                System.out.println();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text that arrives before the first start tag is ignored, because the buffer is still
            // null at that point.
            if (this.buffer != null) {
                buffer.append(ch, start, length);
            }
        }

        @Override
        public void endDocument() {
            if (progressIndicator) {
                System.out.print("\n");
            }
        }
    }
}
