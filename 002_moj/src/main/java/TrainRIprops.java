/*
 * Loads the training settings from a properties file on top of the base RIprops settings, and
 * writes them back out in the same key form. The constructor lets the superclass read the file
 * first, then reads the same file again into its own Properties and fills each public field from
 * its key, or from the matching static default when the key is absent. writeProperties emits the
 * superclass settings and then one "key = value" line per field, using the keys the constructor
 * reads, so the output can be loaded again.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import moj.ri.RIprops;

public class TrainRIprops extends RIprops {
    /**
     * Defaults are kept as strings so they pass through the same parsing as values read from the
     * file.
     */
    private static final String _save_compressed = "True";
    private static final String _restrict_extension = ".txt";
    private static final String _discourse_marker = "";
    private static final String _strip_html = "False";
    private static final String _granska = "off";
    private static final String _save_preprocessed_text = "False";
    private static final String _vocabulary_file = "";
    private static final String _start_new_index = "False";
    /**
     * Evaluated once when the class is initialised, so the default thread count is the processor
     * count seen at that moment, e.g. 8 on an eight-core machine.
     */
    private static final String _number_of_threads = new Integer(Runtime.getRuntime().availableProcessors()).toString();
    private static final String _retries = "5";
    private static final String _log = "false";
    private static final String _lower_case = "true";
    private static final String _purge_on_save = "false";
    private static final String _preprocessed_savedir = "preprocessedtext";

    public boolean saveCompressed;
    public String restrictExtension;
    public String discourseMarker;
    public boolean stripHTML;
    public String granska;
    public boolean savePreprocessedText;
    public String vocabularyFile;
    public boolean startNewIndex;
    public int numberOfThreads;
    public int retries;
    public boolean log;
    public boolean lowercase;
    public boolean purgeOnSave;
    public String preprocessedSaveDir;

    /**
     * The superclass constructor runs first and handles its own keys from the same path.
     */
    public TrainRIprops(String propsfile) {
        super(propsfile);
        try {
            Properties props = new Properties();
            // A missing file is not an error: props stays empty and every field takes its default.
            if( new File(propsfile).exists() ) {
                FileInputStream in = new FileInputStream( propsfile );
                try {
                    props.load( in );
                } finally {
                    // Closed in finally so the stream is released even when load throws.
                    in.close();
                }
            }
	    // Boolean.valueOf ignores case, so the default "True" gives true, while any text other
	    // than "true" in any case, such as "yes" or "1", gives false.
	    saveCompressed = Boolean.valueOf( props.getProperty("save_compressed", _save_compressed) );
            restrictExtension  = props.getProperty("restrict_extension",_restrict_extension);
            discourseMarker  = props.getProperty("discourse_marker",_discourse_marker);
            stripHTML = Boolean.valueOf( props.getProperty("strip_html", _strip_html) );
            granska  = props.getProperty("granska",_granska);
            savePreprocessedText = Boolean.valueOf( props.getProperty("save_preprocessed_text",_save_preprocessed_text) );
            vocabularyFile  = props.getProperty("vocabulary_file",_vocabulary_file);
            startNewIndex = Boolean.valueOf( props.getProperty("start_new_index",_start_new_index) );
            // A non-numeric value throws here, and construction fails with an unchecked exception,
            // as in RIprops.
            numberOfThreads = Integer.valueOf( props.getProperty("number_of_threads",_number_of_threads) );
            // Parsed like number_of_threads, so a non-numeric retries value also fails
            // construction.
            retries =Integer.valueOf( props.getProperty("retries",_retries) );
            log =Boolean.valueOf( props.getProperty("log",_log) );
            lowercase = Boolean.valueOf( props.getProperty("lower_case",_lower_case) );
            purgeOnSave = Boolean.valueOf( props.getProperty("purge_on_save",_purge_on_save) );
            preprocessedSaveDir = props.getProperty("preprocessed_savedir", _preprocessed_savedir );
        }catch( Exception ex) {
            // Wrapped as unchecked, so callers see a read or parse failure as a RuntimeException
            // with the original as its cause.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void writeProperties(OutputStreamWriter osw) {
        // Superclass lines come first, so the output is one file with the base keys ahead of
        // these.
        super.writeProperties(osw);
        try {
            osw.write("save_compressed = " + saveCompressed + "\n");
            osw.write("restrict_extension = " + restrictExtension + "\n");
            osw.write("discourse_marker = " + discourseMarker + "\n");
            osw.write("strip_html = " + stripHTML + "\n");
            osw.write("granska = " + granska + "\n");
            osw.write("save_preprocessed_text = " + savePreprocessedText + "\n");
            osw.write("vocabulary_file = " + vocabularyFile + "\n");
            osw.write("start_new_index = " + startNewIndex + "\n");
            osw.write("number_of_threads = " + numberOfThreads + "\n");
            osw.write("retries = " + retries + "\n");
            osw.write("log = " + log + "\n");
            osw.write("lower_case = " + lowercase + "\n");
            osw.write("purge_on_save = " + purgeOnSave + "\n");
            osw.write("preprocessed_savedir = " + preprocessedSaveDir + "\n");
            // The blank line ends this block of settings.
            osw.write("\n");
            // Flushed but not closed: the caller owns the writer and must close it.
            osw.flush();
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
