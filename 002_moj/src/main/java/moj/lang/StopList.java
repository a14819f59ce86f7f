package moj.lang;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

import moj.util.ArrayTools;
import moj.util.FileTools;

/**
 * Removes stopwords and words of unwanted length from text.
 */
public class StopList {

    private HashSet<String> _stopwords;
    private SLprops _props;

    /**
     * New StopList object, sets properties to default <code>StopList.properties</code>.
     */
    public StopList() {
        // _props must be set before readStopList runs, because that method reads
        // _props.stoplistFile itself. The list is loaded only here, so changing stoplistFile later
        // has no effect.
        _props = new SLprops("StopList.properties");
        _stopwords = readStopList(_props.stoplistFile);
    }

    /**
     * New StopList object, using the given properties.
     *
     * @param props 
     * new SLprops object
     */
    public StopList(SLprops props) {
        _props = props;
        _stopwords = readStopList(_props.stoplistFile);
    }

    /**
     *
     * @param properties
     * property file name
     */
    public StopList(String properties) {
        _props = new SLprops(properties);
        _stopwords = readStopList(_props.stoplistFile);
    }

    public SLprops getProperties() {
        return _props;
    }

    /**
     *
     * @return
     * the amount of words in current instance stopword list
     */
    @Deprecated public int getNrOfStopWords() {
        return _stopwords.size();
    }

    /**
     * 
     * @param stopwords
     * set stoplist to given list
     *
     * @return
     * old stoplist
     */
    public Set setStopWords(HashSet<String> stopwords) {
        // The given set is stored as it is, so later changes to it act on this instance.
        Set tempsw = _stopwords;
        _stopwords = stopwords;
        return tempsw;
    }

    /**
     *
     * @return
     * current list of stopwords
     */
    public Set getStopWords() {
        return _stopwords;
    }

    /**
     * Add stopword to already existing list.
     * @param stopword
     * stopword to be added
     */
    public void addStopWord(String stopword) {
        // Matching in removeStopWords is exact and case-sensitive.
        _stopwords.add(stopword);
    }

    /**
     * @param stopwords
     * stopwords in text to be added to internal stopwords list
     */
    public void addStopWords(String[] stopwords) {
        for (int i = 0; i < stopwords.length; i++) {
            _stopwords.add(stopwords[i]);
        }
    }

    public String removeStopWords(String text) {
        return removeStopWords(text,false);
    }

    /**
     * Remove stopwords from given text, given that text is space separated as returned by GenericTokenizer
     * @param text
     * @param verbose
     * @return
     * String without stopwords
     */
    public String removeStopWords(String text,boolean verbose) {
      // Whitespace runs are collapsed first, so consecutive spaces give no empty tokens. Leading
      // whitespace still yields an empty first token.
      return ArrayTools.join(removeStopWords(text.replaceAll("\\s+"," ").split("\\s"),verbose)," ");
    }

    /**
     *
     * @param text
     * an array of words/tokens
     * @return
     * a string array without stopwords
     */
    public String[] removeStopWords(String[] text) {
        return removeStopWords(text,false);
    }

    /**
     * Returns an array of words/tokens without stopwords or words without certain length (given by <code>_props</code>).
     * @param text
     * an array of words/tokens
     * @param verbose
     * print the number of removed words
     * @return
     * a string array without stopwords
     */
    public String[] removeStopWords(String[] text,boolean verbose) {
        int wordsRemoved = 0;
        // With no stopwords and all limits at 0, the input array itself is returned.
        if ((_stopwords.size() > 0) || (_props.shortestWord != 0) || (_props.longestWord != 0) || (_props.minimumWordsPerFile != 0)) {
            boolean save;
            int wordCount = 0;
            String[] newText = new String[text.length];
            for (int i = 0; i < text.length; i++) {
                save = true;
                if (_stopwords.contains(text[i])) {
                    save = false;
                }
                // The bound is inclusive: shortestWord 2 removes "of" but keeps "the". The
                // longestWord test below is inclusive as well.
                if ((_props.shortestWord != 0) && (text[i].length() <= _props.shortestWord)) {
                    save = false;
                }
                if ((_props.longestWord != 0) && (text[i].length() >= _props.longestWord)) {
                    save = false;
                }
                if (save) { //if not stopword, too short or too long
                    newText[wordCount] = text[i];
                    wordCount++;
                } else {
                    wordsRemoved++;
                }
            }
            // Unless more than minimumWordsPerFile words survive, the original array is returned
            // with nothing removed. A minimum of 5 with exactly 5 survivors keeps the input.
            if (wordCount > _props.minimumWordsPerFile) {
                Class arrayClass = newText.getClass().getComponentType();
                String[] nv = (String[]) Array.newInstance(arrayClass,wordCount);
                // wordCount never exceeds text.length, so exactly wordCount words are copied.
                System.arraycopy(newText,0,nv,0,(wordCount>newText.length?newText.length:wordCount));
                text = nv;
            } //else return same, too few words
        }
        if (verbose) {
            // The count includes removals that were discarded by the minimum-words rule.
            System.out.print(wordsRemoved + " tokens stopped ");
        }
        return text;
    }

    /**
     *
     * @param stopList
     * file name, one stopword per line (only the first tab separated column is used)
     *
     * @return
     * a Set of stopwords
     */
    private HashSet<String> readStopList(String stopList) {
        HashSet<String> stopSet = new HashSet<String>();
        // An empty file name gives an empty stoplist without opening anything.
        if (_props.stoplistFile.length() > 0) { //if we have a file
            try {
                BufferedReader fr = new BufferedReader(new FileReader(stopList));
                String word = fr.readLine();
                // Only the text before the first tab is used. A line starting with a tab is kept
                // whole because indexOf must be above 0.
                if ((word != null) && (word.indexOf("\t") > 0)) {
                    word = word.split("\t")[0];
                }
                while (word != null) {
                    // Lines starting with "#" are not added.
                    if (!word.startsWith("#")) { //ignore commented lines
                        stopSet.add(word); //adds to stop word list
                    }
                    word = fr.readLine(); //read next stopword
                    if ((word != null) && (word.indexOf("\t") > 0)) {
                        word = word.split("\t")[0];
                    }
                }
                fr.close();
                return stopSet;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return stopSet;
    }

    /**
     * My main method.
     * @param args
     * <ul>
     * <li>file - file to remove stopwords from
     * <li>(property file)
     * </ul>
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("*** StopList ***");
            System.out.println("Usage: moj.lang.StopList < file> (<properties>)");
            System.out.println("< file> : file to remove stopwords from");
            System.out.println("<properties> : properties file");
            System.exit(0);
        }

        StopList sl;
        if (args.length > 1) { //if property file given
            sl = new StopList(args[1]); //select property file
        } else {
            sl = new StopList(); //default property
        }
        GenericTokenizer gt = new GenericTokenizer();
        // Output is wrapped to 80 columns.
        String[] tokens = gt.wrapText(sl.removeStopWords(FileTools.readFile2String(args[0])),80);
        for (int i = 0; i < tokens.length; i++) {
            System.out.println(tokens[i]);
        }
    }
}
