package cyvino.view.similarity;

import cyvino.vectorspace.similarity.SparseCartesianSimilarity;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.similarity.SparseOverlapSimilarity;
import cyvino.view.CyvinoModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import mro.util.properties.dialog.PropertiesPanel;

/**
 * Combo box and property editor for the similarity of one dimension, either rows or columns.
 */
public class SimilarityPanel extends JPanel implements ActionListener {
	
	private CyvinoModel model;
	private boolean row;

	/**
	 * The Similarity functions
	 */
	private SimilarityManager similarityManager;
	
	/**
	 * Panel to edit the Properties
	 */
	private PropertiesPanel propertiesPanel;

	/**
	 * The ComboBox to which all Similarity methods are added
	 */
	private JComboBox cBox;
	
	/**
	 * The Name of the selected Similarity method
	 */
	private String selected;

	/**
	 * The list of names of all similarity implementations
	 */
	private Vector<String> simNames = null;

	/**
	 * Map the names of all Similarity implementation to an instance
	 * of them.
	 */
	private HashMap<String, SparseISimilarity> nameSimMap = null;
	
	public SimilarityPanel(SimilarityManager similarityManager, CyvinoModel model, boolean row) {
		super();
		this.similarityManager = similarityManager;
		this.model = model;
		this.row = row;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Must come first: resetSimilarities() reads the name map and the current selection that
		// this call fills in.
		initSimilarities();
		resetSimilarities();
		putAll();
	}

	public void putAll() {
		this.removeAll();
		// Without a matrix the panel stays empty, so no combo box is shown.
		if (model.getIMatrix() != null) {
			// Re-registers the current choice, which notifies the manager's observers on every
			// rebuild.
			resetSimilarities();
			add(cBox);
			String propPath = (String) model.getPropertyValue("Result Path");
			// Edits the instance held in nameSimMap, which the manager also stores, so changes
			// reach every copy it makes later.
			propertiesPanel = new PropertiesPanel(getSelectedSimilarity(),
					propPath);
			add(propertiesPanel);
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Init the control (combo box) to access all similarities
	 */
	private void initSimilarities() {

		simNames = new Vector<String>();
		nameSimMap = new HashMap<String, SparseISimilarity>();

		SparseISimilarity dotSim = new SparseDotSimilarity();
		// Names serve as map keys. A duplicate name would replace the earlier entry in the map
		// while the list still shows both.
		nameSimMap.put(dotSim.getName(), dotSim);
		simNames.add(dotSim.getName());
		
		SparseISimilarity overlapSim = new SparseOverlapSimilarity();
		nameSimMap.put(overlapSim.getName(), overlapSim);
		simNames.add(overlapSim.getName());
		
		SparseISimilarity cartSim = new SparseCartesianSimilarity();
		nameSimMap.put(cartSim.getName(), cartSim);
		simNames.add(cartSim.getName());
		
		// The first listed similarity is the default. One that the manager already holds for
		// this dimension, as after invert, stays selected with its properties.
		selected = simNames.get(0);
		SparseISimilarity current = similarityManager.getSimilarity(row);
		if (current != null) {
			nameSimMap.put(current.getName(), current);
			selected = current.getName();
		}
		cBox = new JComboBox(simNames);
		cBox.setSelectedItem(selected);
		// putAll() removes this again with removeAll() and re-adds the box only when a matrix
		// exists.
		add(cBox);

		cBox.addActionListener(this);

	}
	
	protected void resetSimilarities() {
		similarityManager.setSimilarity(getSelectedSimilarity(), row);
	}

	private boolean actionLeadToChange() {
		String selected = (String) cBox.getSelectedItem();
		if (!this.selected.equals(selected)) {
			this.selected = selected;
			return true;
		}
		return false;
	}

	protected SparseISimilarity getSelectedSimilarity() {
		return nameSimMap.get(selected);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() instanceof JComboBox) {
			// The result is ignored. The call is kept for its side effect of updating selected,
			// and putAll() runs either way.
			actionLeadToChange();
			putAll();
		}
	}
	

}
