package moj.lang;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * SLprops
 *
 * Use this class to load the language properties from file, or to manipulate 
 * the properties which determine the behaviour of the Stoplist library.
 * 
 * Keys missing from the configuration file, or a missing configuration file,
 * fall back to the defaults (empty file name, zero for the numbers).
 * 
 * - stoplist_file = input file for stoplist with one word per line
 * - shortest_word = shortest number of characters allowed in a word 
 * - longest_word = longest number of characters allowed in a word 
 * - minimum_words_per_file = threshold for minimum number of unique words allowed 
 *
 ******************************************************************************/

public class SLprops {
    // *** Constants ***************************************************
    private static final String stoplist_file = ""; // *** Optional input file for stoplist
    /**
     * Defaults are strings because they pass through getProperty before parsing.
     */
    private static final String shortest_word = "0"; // *** Optional shortest number of characters allowed in a word 
    private static final String longest_word = "0"; // *** Optional longest number of characters allowed in a word  
    private static final String minimum_words_per_file = "0"; // *** Optional threshold for minimum number of unique words allowed 
    // *** Attributes **************************************************
    public String stoplistFile; // *** Optional input file for stoplist
    public int shortestWord; // *** Optional shortest number of characters allowed in a word 
    public int longestWord; // *** Optional longest number of characters allowed in a word  
    public int minimumWordsPerFile; // *** Optional threshold for minimum number of unique words allowed 
    
    /**
     * Loads configuration settings from a file, using defaults for missing keys.
     */
    public SLprops(String propsfile) {
        try {
            Properties props = new Properties();
            // Without the file, the properties stay empty and every field gets its default.
            if (new File(propsfile).exists()) 
                try (FileInputStream fis = new FileInputStream(propsfile)) {
                    props.load(fis);
                }
            stoplistFile = props.getProperty("stoplist_file", stoplist_file);
            // A non-numeric value throws, is caught below, and leaves the later fields at 0. If
            // loading itself fails, stoplistFile stays null rather than empty.
            shortestWord = Integer.parseInt(props.getProperty("shortest_word", shortest_word));
            longestWord = Integer.parseInt(props.getProperty("longest_word", longest_word));            
            minimumWordsPerFile = Integer.parseInt(props.getProperty("minimum_words_per_file", minimum_words_per_file));                           
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
    }
    
    public void writeProperties(OutputStreamWriter osw) {
        try {
            // Writes key = value lines in the form the constructor reads back, ending with "\n" on
            // every OS.
            osw.write("stoplist_file = " + stoplistFile + "\n");
            osw.write("shortest_word = " + shortestWord + "\n");
            osw.write("longest_word = " + longestWord + "\n");
            osw.write("minimum_words_per_file = " + minimumWordsPerFile + "\n");
            // Flushes but leaves the writer open; the caller closes it.
            osw.flush();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

} // END ************************************************************************
