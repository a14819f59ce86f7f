package text.data.io;

import core.clustering.Clustering;
import core.clustering.HardBiclustering;
import core.clustering.HardClustering;
import core.clustering.SoftBiclustering;
import core.clustering.SoftClustering;
import core.clustering.util.ClusterUtils;
import core.data.Dataset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

import matrix.DoubleMatrix;
import matrix.io.MatrixFormatter;

import misc.util.StringUtils;

/**
 * Utility class for storing hard and soft clustering assignments for datasets to/from
 * streams. The clustering type is given on a header line starting with "%%". The
 * clustering name, the number of clusters with optional cluster names, and the start of
 * the object and feature data are given on lines starting with "%". If soft clustering,
 * the weights of each object in every cluster are written out. For hard clustering, only
 * the cluster membership is written for each object to save space. If the clustering
 * refers to a biclustering, the feature information is stored after a line containing
 * "%Features". <br/>
 * <br/>
 * Example of soft clustering file: <br/>
 * <pre>
 * %%Clustering soft
 * %Name A small soft clustering example
 * %Clusters 2 sports,computing
 * %Objects
 * 0 0.002 0.2
 * 1 0.4 0.096
 * </pre>
 * 
 * This form is interpreted as follows: <br/>
 * %%Clustering soft - Initialise a soft clustering. If a hard clustering has to be saved,
 * replace soft with hard. If the clustering refers to a biclustering, append the tag
 * "biclustering" after the initial tag. For example: <br/>
 * %%Clustering soft biclustering<br/>
 * %Name A small soft clustering example - Optional line. If present, its data is
 * stored as the name of the clustering.<br/>
 * %Clusters 2 sports,computing - Initialise a clustering with two clusters. The 
 * optional comma delimited list of cluster names specify a name to each cluster in order of
 * ascending index. <br/>
 * %Objects - Start data storage. Following lines of space separated values hold the
 * object index followed by its weight in each cluster. 
 * 
 * Hard clusterings are stored more compactly with the entries specifying the object
 * index and the cluster index instead of the cluster weights: <br/>
 * 0 1 <br/>
 * 1 1 <br/>
 * 
 * In the soft example above, object 0 has weight 0.002 in cluster "sports" and weight 0.2
 * in cluster "computing". In the hard example, objects 0 and 1 are assigned to the cluster
 * with index 1. 
 */
public class ClusterStorage {    
    protected static final String HEADER_INIT = "%%Clustering";
    protected static final String HEADER_SOFT_CLUSTERING = "soft";
    protected static final String HEADER_HARD_CLUSTERING = "hard";
    protected static final String HEADER_BICLUSTERING = "biclustering";
    protected static final String HEADER_CLUSTERING_NAME = "%Name";
    protected static final String HEADER_CLUSTERS = "%Clusters";
    protected static final String HEADER_OBJECTS = "%Objects";
    protected static final String HEADER_FEATURES = "%Features";
    protected static final String DEFAULT_CLUSTERING_NAME = "Untitled";
                   
    /**
     * Write the given clustering to the specified stream in a format resembling the Matrix
     * Market format. See the class description for more details on the exact file format.
     * @param writer
     * @param clustering
     * @throws IOException 
     */
    public void write(Writer writer, Clustering clustering) throws IOException {
        // These two flags pick both the header tags and the body layout, and read() needs the same
        // tags to build a clustering of the matching type.
        boolean isSoft = ClusterUtils.isSoft(clustering);
        boolean isBiclustering = ClusterUtils.isBiclustering(clustering);
        // The writer is not closed here, so the caller still owns it.
        PrintWriter out = new PrintWriter(writer);
        int n = clustering.getDataset().size();
        int m = clustering.getDataset().features();
        int k = clustering.size();
        // For example, a hard biclustering gets the header "%%Clustering hard biclustering".
        String idString = (isSoft ? HEADER_SOFT_CLUSTERING : HEADER_HARD_CLUSTERING);
        if (isBiclustering) idString += " " + HEADER_BICLUSTERING;
        out.println(HEADER_INIT + " " + idString);
        String clusteringName = clustering.getName();
        // A blank name is left out, so reading the file back gives the name "Untitled".
        if (!StringUtils.isBlank(clusteringName)) out.println(HEADER_CLUSTERING_NAME + " " + 
            clusteringName.trim());
        // Commas are replaced by spaces because the names are written as one comma-delimited list.
        // Blank names become "C" plus the index, and the list is written only if at least one real
        // name exists. For example, with k=3 and only cluster 1 named "x", the line is "%Clusters
        // 3 C0,x,C2".
        boolean foundNames = false;
        String[] clusterNames = new String[k];
        for (int clusterIndex = 0; clusterIndex < k; clusterIndex++) {
            clusterNames[clusterIndex] = clustering.getClusterName(clusterIndex);
            if (!StringUtils.isBlank(clusterNames[clusterIndex])) {
                clusterNames[clusterIndex] = clusterNames[clusterIndex].replace(',', ' ').
                    trim();
                foundNames = true;
            } else clusterNames[clusterIndex] = "C" + clusterIndex;
        }
        out.printf("%s %d%s\n", HEADER_CLUSTERS, k, (foundNames ? " " + StringUtils.join(
            clusterNames, ',') : ""));
        out.println(HEADER_OBJECTS);
        if (!isSoft) {
            int[] elementMembership = ClusterUtils.getObjectMembership(clustering);
            // The membership array must have one entry per dataset object, because object indices
            // are written as positions in it.
            if (elementMembership.length != n) throw new IllegalArgumentException("Number " +
                "of elements in clustering does not correspond to size of dataset.");
            for (int obIndex = 0; obIndex < n; obIndex++) {
                // Negative entries are skipped, so those objects get no data line.
                if (elementMembership[obIndex] >= 0) out.printf("%d %d\n", obIndex, elementMembership[
                    obIndex]);
            }
            if (isBiclustering) {
                out.println(HEADER_FEATURES);
                int[] featureMembership = ClusterUtils.getFeatureMembership(clustering);
                if (featureMembership.length != m) throw new IllegalArgumentException("Number " +
                    "of features in clustering does not correspond to size of dataset.");
                for (int featureIndex = 0; featureIndex < m; featureIndex++)
                    if (featureMembership[featureIndex] >= 0) out.printf("%d %d\n", featureIndex, 
                    featureMembership[featureIndex]);
            }
        } else {
            // Each soft row must come out as an index followed by k space-separated weights, since
            // that is the layout read() parses.
            writeWeights(out, ClusterUtils.getObjectWeights(clustering));
            if (isBiclustering) {
                out.println(HEADER_FEATURES);
                writeWeights(out, ClusterUtils.getFeatureWeights(
                    clustering));
            }
        }
        if (out.checkError()) throw new IOException("Error writing clustering");
            
    }
    
    private void writeWeights(PrintWriter out, DoubleMatrix weights) throws IOException {
        for (int row = 0; row < weights.rows(); row++) {
            out.print(row + " ");
            MatrixFormatter.instance().writeData(out, weights.viewRow(row));
        }
    }
    
    /**
     * See the class description for details on the specific file format.
     * 
     * @param reader
     * @param dataset The dataset that the new clustering will be based on.
     * @return The clustering containing the loaded data.
     * @throws IOException 
     */
    public Clustering read(Reader reader, Dataset dataset) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Clustering clustering = null;
        String clusteringName = DEFAULT_CLUSTERING_NAME;
        boolean isSoft = false;
        boolean isBiclustering = false;
        String line;
        // State -1 expects the "%%Clustering" line, 0 is the header section, 1 is object data and
        // 2 is feature data.
        int state = -1;
        int k = 0;
        int lineNumber = 0;
        while ((line = in.readLine()) != null) {
            // Lines are trimmed and blank lines are skipped anywhere. Tokens are split on single
            // spaces.
            line = line.trim();
            lineNumber++;
            if (line.length() == 0) continue;
            String[] parts = line.split(" ");
            if (state == -1) {
                // Keywords are matched ignoring case, and the first non-blank line must be the
                // header.
                if (!parts[0].equalsIgnoreCase(HEADER_INIT)) 
                    throw new IOException("Stream does not appear to contain clustering data" +
                    " (Missing header on line " + lineNumber + ")");
                // Unknown tags are ignored, and a later hard/soft tag overrides an earlier one.
                // With no tag the clustering is hard.
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].equalsIgnoreCase(HEADER_HARD_CLUSTERING)) isSoft = false;
                    else if (parts[i].equalsIgnoreCase(HEADER_SOFT_CLUSTERING)) isSoft = true;
                    else if (parts[i].equalsIgnoreCase(HEADER_BICLUSTERING)) isBiclustering = true;
                }
                state = 0;
                continue;
            } else if (state == 0) {
                // The name tokens are joined back with single spaces.
                if (parts[0].equalsIgnoreCase(HEADER_CLUSTERING_NAME)) {
                    clusteringName = "";
                    for (int i = 1; i < parts.length; i++) clusteringName += parts[i] + " ";
                    clusteringName = clusteringName.trim();
                    continue;
                } else if (parts[0].equalsIgnoreCase(HEADER_CLUSTERS)) {
                    if (parts.length < 2) throw new IOException("No number of clusters " + 
                        "specified on line " + lineNumber);
                    try {
                        k = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        throw new IOException("Invalid value '" + parts[1] + "' for number " +
                            "of clusters specified on line " + lineNumber);
                    }
                    // The header flags decide the concrete type, and the data branches below cast
                    // to that type.
                    clustering = ClusterUtils.buildClustering(dataset, k, isSoft, isBiclustering);
                    clustering.setName(clusteringName);
                    // Names are read only when the line has at least three tokens. The comma-split
                    // list must then hold k entries, for example "sports,computing" for k=2.
                    if (parts.length >= 3) {
                        String strNames = "";
                        for (int i = 2; i < parts.length; i++) strNames += parts[i] + " ";
                        String[] nameParts = strNames.trim().split(",");
                        if (nameParts.length != k) throw new IOException("Number of cluster names not " + 
                            "equal to number of clusters on line " + lineNumber);
                        for (int clusterIndex = 0; clusterIndex < k; clusterIndex++) {
                            clustering.setClusterName(clusterIndex, nameParts[clusterIndex]);
                        }
                    }
                    continue;
                } else if (parts[0].equalsIgnoreCase(HEADER_OBJECTS)) {
                    // Data sections need a clustering to fill, so "%Clusters" must come first.
                    if (clustering == null) throw new IOException("No number of clusters " + 
                        "specified prior to data on line " + lineNumber);
                    state = 1;
                    continue;
                } else if (parts[0].equalsIgnoreCase(HEADER_FEATURES)) {
                    if (clustering == null) throw new IOException("No number of clusters " + 
                        "specified prior to data on line " + lineNumber);
                    state = 2;
                    continue;
                } else throw new IOException("Unexpected data '" + line + "' on line " + 
                    lineNumber);
            } else if (state == 1) {
                /* We are in element data */
                if (parts[0].equalsIgnoreCase(HEADER_FEATURES)) state = 2;
                else {
                    if (isSoft) {
                        // A soft row has the index plus k weights. For example, with k=2, "0 0.002
                        // 0.2" has 3 tokens.
                        if (parts.length != k + 1) throw new IOException("Incorrect number " + 
                            "of values for element data on line " + lineNumber);
                        try {
                            int obIndex = Integer.parseInt(parts[0]);
                            for (int clusterIndex = 0; clusterIndex < k; clusterIndex++) {
                                ((SoftClustering)clustering).setWeight(obIndex, clusterIndex,
                                    Double.parseDouble(parts[clusterIndex + 1]));
                            }
                        } catch (NumberFormatException e) {
                            throw new IOException("Invalid value '" + parts[1] + "' for " +
                                "soft element membership weight on line " + lineNumber);
                        }
                    } else {
                        // A hard row is exactly "objectIndex clusterIndex".
                        if (parts.length != 2) throw new IOException("Incorrect number " + 
                            "of values for element data on line " + lineNumber);
                        try {
                            ((HardClustering)clustering).assign(Integer.parseInt(parts[0]), 
                                Integer.parseInt(parts[1]));
                        } catch (NumberFormatException e) {
                            throw new IOException("Invalid value '" + parts[1] + "' for " +
                                "element membership index on line " + lineNumber);                         
                        }
                    }
                }
            } else if (state == 2) {
                /* We are in feature data */
                if (parts[0].equalsIgnoreCase(HEADER_OBJECTS)) state = 1;
                else {
                    // Feature rows cast to biclustering types, so they rely on the header having
                    // declared "biclustering".
                    if (isSoft) {
                        if (parts.length != k + 1) throw new IOException("Incorrect number " + 
                            "of values for feature data on line " + lineNumber);
                        try {
                            int featureIndex = Integer.parseInt(parts[0]);
                            for (int clusterIndex = 0; clusterIndex < k; clusterIndex++) {
                                ((SoftBiclustering)clustering).setFeatureWeight(featureIndex, 
                                    clusterIndex, Double.parseDouble(parts[clusterIndex + 1]));
                            }
                        } catch (NumberFormatException e) {
                            throw new IOException("Invalid value '" + parts[1] + "' for " +
                                "soft feature membership on line " + lineNumber);
                        }
                    } else {
                        if (parts.length != 2) throw new IOException("Incorrect number " + 
                            "of values for feature data on line " + lineNumber);
                        try {
                            ((HardBiclustering)clustering).assignFeature(Integer.parseInt(
                                parts[0]), Integer.parseInt(parts[1]));
                        } catch (NumberFormatException e) {
                            throw new IOException("Invalid value '" + parts[1] + "' for " +
                                "feature membership index on line " + lineNumber);                         
                        }                        
                    }                    
                }
            }            
        }
        // A header without a "%Clusters" line is rejected. With "%Clusters" but no rows, an empty
        // clustering is returned.
        if (clustering == null) throw new IOException("Stream does not appear to contain " +
            "clustering data (End of input on line " + lineNumber + ")");
        return clustering;
    }
}
