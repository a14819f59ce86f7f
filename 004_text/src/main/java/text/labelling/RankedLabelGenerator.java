package text.labelling;

import core.clustering.Clustering;
import core.validation.Objective;

import java.util.Vector;

import matrix.DoubleVector;
import matrix.dense.DenseMatrix;
import matrix.util.VectorUtils;

import text.data.Corpus;

/**
 * Standard implementation for ranked feature term labels for text clusters.
 * Each cluster is described by a list of the top <code>k</code> ranked
 * terms.
 */
public abstract class RankedLabelGenerator implements ClusterLabelGenerator {

	/**
	 * The default number of terms per cluster term vector.
	 */
	public static final int DEFAULT_TERM_COUNT = 10;
	
	/**
	 * The default optimization objective. The top-ranked terms are selected
	 * to either minimize or maximize the ranking function weights.
	 */
	public static final Objective DEFAULT_OBJECTIVE = Objective.MAXIMIZE;
	
	/**
	 * The number of terms to search for each cluster.
	 */
	protected int termCount;

	/**
	 * An objective defining whether to minimize or maximize the selection of
	 * cluster descriptors.
	 */
	protected Objective objective = DEFAULT_OBJECTIVE;
	
	/**
	 * A weight matrix that is calculated during the excecution of the
	 * generator.
	 */
	protected DenseMatrix W;
	
	/**
	 * The top-ranked term IDs for each cluster.
	 */
	protected int topTermIndices[][];

	/**
	 * Initializes the generator with the specified number of top-ranked
	 * terms for each cluster.  
	 * @param labelTermCount	The number of terms to search per cluster.
	 */
	public RankedLabelGenerator(int labelTermCount) {
		this.termCount = labelTermCount;
	}

	
	/**
	 * Initializes the label generator with default parameter values.
	 */
	public RankedLabelGenerator() {
		this(DEFAULT_TERM_COUNT);
	}
	
	
	/**
	 * Generates a list of text feature labels for each cluster in the given 
	 * {@code Clustering}. 
	 * @param clustering	The clustering model for which feature labels are to be produced.
	 * @return				An array of label lists, one list for each cluster.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Vector<String>[] apply(Clustering clustering) {
		// Labels are corpus feature IDs, so only a dataset that is a Corpus can be labelled.
		if (!(clustering.getDataset() instanceof Corpus)) {
			throw new IllegalArgumentException("Labelling may only be applied" + 
											   " to a clustering with corpus" +
											   " term labels.");		
		}
		Corpus corpus = (Corpus)clustering.getDataset();
		int m = corpus.features();
		// Capped at the vocabulary size, so a small corpus yields shorter label lists than
		// requested.
		int actualTermCount = Math.min(m, termCount);
		
		// Calculate the term weights.
		W = calculateWeights(corpus, clustering);
			
		// For each cluster column in &Theta;, find the feature terms with the
		// highest value.
		int k = clustering.size();
		Vector<String> labelLists[] = new Vector[k];
        // One index buffer is reused for all clusters; each sort overwrites it with the term order
        // for that column.
        int[] indices = new int[m];
        // Rebuilt on every call with one row per cluster, aligned with the returned label lists.
        this.topTermIndices = new int[k][actualTermCount];
        
        for (int clusterIndex=0; clusterIndex<k; clusterIndex++) {
            DoubleVector weights = W.viewColumn(clusterIndex);
            // MAXIMIZE sorts the weights in descending order, so the highest-weighted terms come
            // first.
            VectorUtils.sort(weights, objective == Objective.MAXIMIZE,
            				 indices);
            
            labelLists[clusterIndex] = new Vector<String>(actualTermCount);
            for (int topIndex=0; topIndex<actualTermCount; topIndex++) {
                topTermIndices[clusterIndex][topIndex] = indices[topIndex];
                labelLists[clusterIndex].add(
                		corpus.getFeatureId(indices[topIndex]));
            }
        }

		return labelLists;
	}

	/**
	 * Calculates the cluster-specific term weights for the given clustering
	 * model.
	 * @param corpus		The corpus of the clustering.
	 * @param clustering	The input clustering to label.
	 * @return				The matrix of weights.
	 */
	protected abstract DenseMatrix calculateWeights(Corpus corpus, 
													Clustering clustering);
	
	/**
	 * Returns the term count per cluster that defines the cluster label.
	 * @return	The cluster term count.		
	 */
	public int getTermCount() {
		return termCount;
	}

	
	/**
	 * Sets the term count per cluster.
	 * @param labelTermCount	The new value.
	 */
	public void setTermCount(int labelTermCount) {
		// A count below 1 falls back to the default rather than failing; the constructor does no
		// such check.
		if (labelTermCount < 1) {
			this.termCount = RankedLabelGenerator.DEFAULT_TERM_COUNT;
		} else {
			this.termCount = labelTermCount;
		}
	}
	
	/**
	 * Returns the term weight matrix.
	 * @return	The term weight matrix of this generator.
	 */
	public DenseMatrix getTermWeights() {
		return this.W;
	}


	/**
	 * Returns the top term IDs for each cluster.
	 * @return	The top term IDs per cluster.
	 */
	public int[][] getTopTermIndices() {
		// The field itself is returned, so callers see the array from the most recent apply call.
		return topTermIndices;
	}


	/**
	 * Resets the weighting matrix of this generator.
	 */
	public void reset() {
		// Only W is cleared; topTermIndices keeps its values from the last call.
		W = null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() +
			" (termCount=" + termCount+")"; 
	}

}
