package moj.ri;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Utility class for managing random indexing (RI) properties.
 */
public class RIprops
{
    private static final String _dimensionality="1800";
    private static final String _random_degree="8";
    private static final String _seed="710225";
    private static final String _left_window_size = "4";
    private static final String _right_window_size = "4";
    private static final String _weighting_scheme = "moj.ri.weighting.MangesWS";
    private static final String _document_labels = "False";
    private static final String _unary_labels = "False";

    public int dimensionality;
    public int randomDegree;
    public int seed;
    public int leftWindowSize;
    public int rightWindowSize;
    public String weightingScheme;
    public boolean documentLabels;
    public boolean unaryLabels;

    /**
     * Constructor.
     * Loads properties from the given file, falling back to defaults for missing entries.
     *
     * @param propsfile - String representing the properties file to load
     */
    public RIprops(String propsfile)
    {
    	try
    	{
    		Properties props = new Properties();
    		// A missing file leaves props empty, so every field takes its default below.
    		if(new File(propsfile).exists())
    		{
    			try(FileInputStream in = new FileInputStream(propsfile))
    			{
    				props.load(in);
    			}
    		}

    		// Fields are set in this order; if one value fails to parse, construction fails with
    		// an unchecked exception.
    		this.dimensionality = Integer.parseInt(props.getProperty("dimensionality", _dimensionality));
    		this.randomDegree = Integer.parseInt(props.getProperty("random_degree", _random_degree));
    		this.seed = Integer.parseInt(props.getProperty("seed", _seed));
    		this.leftWindowSize = Integer.parseInt(props.getProperty("left_window_size", _left_window_size));
    		this.rightWindowSize = Integer.parseInt(props.getProperty("right_window_size", _right_window_size));
	   		this.weightingScheme = props.getProperty("weighting_scheme",_weighting_scheme);
	   		// Boolean.valueOf gives true only for "true" in any case; any other text, including
	   		// the "False" default, gives false.
	   		this.documentLabels = Boolean.valueOf(props.getProperty("document_labels", _document_labels));
	   		this.unaryLabels = Boolean.valueOf(props.getProperty("unary_labels", _unary_labels));
    	}
        catch(Exception ex)
        {
        	throw new RuntimeException(ex);
        }
    }
    
    /**
     * Writes current random indexing (RI) properties to the given property writer.
     *
     * @param osw OutputStreamWriter that represents properties writer
     */
    public void writeProperties(final OutputStreamWriter osw)
    {
        try
        {
            // The keys match those read in the constructor, so this output can be loaded back
            // through the same constructor.
            osw.write("dimensionality = " + dimensionality + "\n");
            osw.write("random_degree = " + randomDegree + "\n");
            osw.write("seed = " + seed + "\n");
            osw.write("left_window_size = " + leftWindowSize + "\n");
            osw.write("right_window_size = " + rightWindowSize + "\n");
            osw.write("weighting_scheme = " + weightingScheme + "\n");
            osw.write("document_labels = " + documentLabels + "\n");
            osw.write("unary_labels = " + unaryLabels + "\n");
            // The writer is flushed but not closed; the caller keeps ownership of it.
            osw.flush();
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
