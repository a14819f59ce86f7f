package cyvino.view.similarity;

import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.view.CyvinoModel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The GUI for toggling the high-dim similarity comp method
 */
public class SimilarityFrame extends JFrame implements Observer {

	public static Dimension SIMILARITYFRAME_PREFERRED_SIZE = new Dimension(
			700, 600);

	private CyvinoModel model;
	private SimilarityManager similarityManager;
	private JPanel mainPanel;
	private boolean visible = true;
	private SimilarityPanel rowSimPanel;
	private SimilarityPanel colSimPanel;

	/**
	 * Constructor
	 * 
	 * Registers this frame as observer of the model
	 * 
	 */
	public SimilarityFrame(CyvinoModel model) {
		super("Similarity");
		this.model = model;
		// update() dereferences the similarity panels, which exist only once putAll() below has
		// run.
		this.model.addObserver(this);

		// Must exist before putAll(), because each new panel registers its similarity with this
		// manager.
		similarityManager = new SimilarityManager(model);
		setVisible(visible);
		setPreferredSize(SIMILARITYFRAME_PREFERRED_SIZE);
		Container con = getContentPane();
		mainPanel = new JPanel();
		con.add(mainPanel);

		putAll();
		pack();
	}

	/**
	 * This method generates the Gui of the frame
	 */
	public void putAll() {
		mainPanel.removeAll();
		mainPanel.setLayout(new GridLayout(1, 2));
		// Each call builds new panels, and each new panel registers the manager's similarity for
		// its dimension again, or the first-listed one if it has none.
		rowSimPanel = new SimilarityPanel(similarityManager, model, true);
		JPanel rowPan = new JPanel();
		rowPan.add(rowSimPanel);
		rowPan.setBorder(new TitledBorder("Row Similarity"));
		colSimPanel = new SimilarityPanel(similarityManager, model, false);
		JPanel colPan = new JPanel();
		colPan.add(colSimPanel);
		colPan.setBorder(new TitledBorder("Column Similarity"));
		mainPanel.add(rowPan);
		mainPanel.add(colPan);
		mainPanel.revalidate();
		repaint();
	}
	
	/**
	 * Returns a new configured copy on each call, not the instance the panel edits.
	 */
	public SparseISimilarity getISimilarity(boolean row) {
		return similarityManager.getSimilarity(row);
	}
	
	public SimilarityManager getSimilarityManager() {
		return similarityManager;
	}

	public void invert() {
		similarityManager.invert();
		putAll();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		// Each panel rebuild calls setSimilarity, so the manager notifies its own observers on
		// every model change.
		rowSimPanel.putAll();
		colSimPanel.putAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * Shows and hides frame
	 */
	public void toggleVisible() {
		visible = !visible;
		super.setVisible(visible);
	}

}
