/*
 * Lets the user pick a grouping algorithm, edit its properties and run it on the rows or columns
 * of the model's IMatrix, then installs the resulting grouping in the model and the view. The
 * constructor builds an AlgorithmSelectionPanel, takes its initially selected algorithm, and lays
 * everything out through putAll. When the panel's combo box changes, the panel calls setAlgorithm,
 * which swaps the algorithm and rebuilds the layout. On Apply, actionPerformed feeds the algorithm
 * only the inputs its marker interfaces ask for, runs cluster on the group selected in the
 * SelectorFrame, publishes a non-null result and then clears those inputs again.
 */
package cyvino.view.algorithms;

import cyvino.algorithms.grouping.GroupingAlgorithm;
import cyvino.algorithms.grouping.NeedsIMatrix;
import cyvino.algorithms.grouping.NeedsIMatrixDimension;
import cyvino.algorithms.grouping.NeedsISimilarity;
import cyvino.algorithms.grouping.NeedsOtherIObjectGrouping;
import cyvino.algorithms.grouping.NeedsSparseISimilarity;
import cyvino.algorithms.grouping.RelativeClusterer;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.ProgressFrame;
import cyvino.view.selector.SelectorFrame;
import cyvino.view.util.AlternatingButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mro.util.properties.dialog.PropertiesPanel;

/**
 * <p>
 * Frame for the algorithm tool.
 * </p>
 * 
 * <p>
 * Contains method for calculating.
 * </p>
 * 
 * @see cyvino.algorithms.grouping.GroupingAlgorithm
 * 
 */
public class AlgorithmFrame extends JFrame implements ActionListener {

	private JPanel algorithmPanel;
	private AlgorithmSelectionPanel algorithmSelectionPanel;
	private PropertiesPanel algPropertiesPanel;

	/**
	 * The current algorithm. This object comes from the selection panel's static map, so the same
	 * instance is reused by every run and by every frame.
	 */
	private GroupingAlgorithm algorithm;

	private CyvinoModel model;
	private CyvinoView view;

	private AlternatingButton rowsOrColumns;
	private JButton apply;
	private JButton cancel;

	/**
	 * <p>
	 * Creates an AlgorithmFrame.
	 * </p>
	 * 
	 * 
	 * @param model
	 * @param view
	 */
	public AlgorithmFrame(CyvinoModel model, CyvinoView view){
		super("Clustering Algorithm");

		this.model = model;
		this.view = view;

		// Without an IMatrix there is nothing to cluster, so the frame is disposed and the rest of
		// setup is skipped; every field other than model and view then stays null.
		if((model.getIMatrix()==null) || 
				(view == null) ||
				(model == null)){
			dispose();
			return;
		}

		algorithmSelectionPanel = new AlgorithmSelectionPanel(this);
		algorithm = algorithmSelectionPanel.getSelectedAlgorithm();

		String[] options = {"Rows","Columns"};
		rowsOrColumns = new AlternatingButton(options);
		rowsOrColumns.addActionListener(this);

		setVisible(true);
		setPreferredSize(ALGORITHMFRAME_PREFERRED_SIZE);

		algorithmPanel = new JPanel();
		algorithmPanel.setPreferredSize(ALGORITHMFRAME_PREFERRED_SIZE);
		algorithmPanel.setLayout(new BoxLayout(algorithmPanel,BoxLayout.Y_AXIS));

		putAll();

		add(algorithmPanel);
		pack();
	}


	/**
	 * 
	 * <p>
	 * Add all components to <code>algorithmPanel</code> and revalidate.
	 * </p>
	 * 
	 */
	public void putAll(){
		// The panel is cleared first because putAll runs again on every algorithm change. The
		// buttons and the properties panel are rebuilt each time, while rowsOrColumns and the
		// selection panel are the same objects added again.
		algorithmPanel.removeAll();

		getContentPane();

		// Dimensions for buttons
		JTextField lblAplly = new JTextField("Apply");
		JButton lblCancel = new JButton("Cancel");
		// All three buttons share one size, taking the height of a text field and the width of a
		// button labelled Cancel, so that Apply, Cancel and the rows/columns button line up.
		int height = (int)(lblAplly.getPreferredSize().getHeight());
		int width = (int)(lblCancel.getPreferredSize().getWidth());
		Dimension d = new Dimension(width, height);

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridLayout(3,1));

		topPanel.add(new JLabel("Alter properties below and press \"Apply\""));
		// ROWS - COLUMNS
		JPanel rowsOrColumnsPanel = new JPanel();
		rowsOrColumnsPanel.setLayout(new BoxLayout(rowsOrColumnsPanel, BoxLayout.X_AXIS));
		rowsOrColumnsPanel.add(new JLabel("Choose rows or columns: "));
		rowsOrColumns.setPreferredSize(d);
		rowsOrColumnsPanel.add(rowsOrColumns);
		topPanel.add(rowsOrColumnsPanel);

		// APPLY - CANCEL
		JPanel applyCancelPanel = new JPanel();
		applyCancelPanel.setLayout(new BoxLayout(applyCancelPanel, BoxLayout.X_AXIS));

		apply = new JButton("Apply");
		apply.setPreferredSize(d);
		apply.addActionListener(this);
		applyCancelPanel.add(apply);

		cancel = new JButton("Cancel");
		cancel.setPreferredSize(d);
		cancel.addActionListener(this);
		applyCancelPanel.add(cancel);

		topPanel.add(applyCancelPanel);


		topPanel.setBorder(new TitledBorder("Clustering Algorithm"));
		algorithmPanel.add(topPanel);

		//<-- ALGORITHM SELECTION
		JPanel algSelectionPanel = new JPanel();

		algSelectionPanel.add(algorithmSelectionPanel);

		algSelectionPanel.setBorder(new TitledBorder("Choose algorithm"));
		algorithmPanel.add(algSelectionPanel);
		//-->

		//<-- ALGORITHM PROPERTIES PANEL
		String resultPath = (String)model.getPropertyValue("Result Path");
		algPropertiesPanel = new PropertiesPanel(algorithm,resultPath);
		algorithmPanel.add(algPropertiesPanel);
		//-->

		algorithmPanel.revalidate();
		algorithmPanel.repaint();

		repaint();
	}


	/**
	 * <p>
	 * Implementation of <code>ActionListener</code>.
	 * </p>
	 * 
	 * <p>
	 * Depending on what button is pressed the appropriate action is taken.
	 * </p>
	 */
	public void actionPerformed(ActionEvent event){
		if(event.getSource() instanceof JButton){
			JButton source = (JButton)event.getSource();
			if(source==rowsOrColumns){
				// Pressing the alternating button only changes its state. The chosen dimension is
				// read from its label later, when Apply is pressed.
				rowsOrColumns.press();

				algorithmPanel.repaint();
				repaint();
			}
			else if(source == apply){
				ProgressFrame progressFrame = new ProgressFrame("Clustering - "+algorithm.getAlgorithmName());
				// ROWS - COLUMNS
				boolean rowsOrColumns1 = true;
				if(rowsOrColumns.getText().equals("Columns")){
					rowsOrColumns1 = false;
				}
				// !ROWS - COLUMNS

				// SELECTED ROW/COL - IObjectGroup
				model.getIMatrix().getColumnIObjectSet();
				SelectorFrame selFrame = model.getSelectorFrame();
				// The input to cluster is the group that the SelectorFrame currently has selected
				// in the chosen dimension.
				IObjectGroup selectedGroup = ( rowsOrColumns1 ? 
						selFrame.getSelectedRowGroup() : selFrame.getSelectedColumnGroup() );
				// !SELECTED ROW/COL - IObjectGroup

				// SIMILARITY
				if(algorithm instanceof NeedsISimilarity){
					// Similarity for the chosen dimension. For a RelativeClusterer, setSimilarity
					// is called a second time with the other dimension's similarity, and the
					// algorithm also receives the other dimension's current grouping.
					ISimilarity similarity = model.getISimilarity(rowsOrColumns1);
					((NeedsISimilarity)algorithm).setSimilarity(similarity);

					if(algorithm instanceof RelativeClusterer){
						similarity = model.getISimilarity(!rowsOrColumns1);
						((NeedsISimilarity)algorithm).setSimilarity(similarity);
						
						IObjectGrouping grouping = model.getGUIIMatrix().getCurrentGrouping(!rowsOrColumns1);
						((NeedsOtherIObjectGrouping)algorithm).setOtherIObjectGrouping(grouping);
					}
				}

				if(algorithm instanceof NeedsSparseISimilarity){
					ISimilarity similarity = model.getISimilarity(rowsOrColumns1);
					// A sparse-similarity algorithm receives a similarity only when the model's
					// one is a SparseISimilarity; otherwise none is set here. For a
					// RelativeClusterer, the other dimension's similarity is set the same way,
					// with null when it is not sparse.
					if(similarity instanceof SparseISimilarity){
						SparseISimilarity sparseSimilarity = (SparseISimilarity)similarity;
						((NeedsSparseISimilarity)algorithm).setSimilarity(sparseSimilarity);
						
						if(algorithm instanceof RelativeClusterer){
							similarity = model.getISimilarity(!rowsOrColumns1);
							if(similarity instanceof SparseISimilarity){
								sparseSimilarity = (SparseISimilarity)similarity;
								((NeedsSparseISimilarity)algorithm).setSimilarity(sparseSimilarity);
							} else {
								((NeedsSparseISimilarity)algorithm).setSimilarity(null);
							}
							
							IObjectGrouping grouping = model.getGUIIMatrix().getCurrentGrouping(!rowsOrColumns1);
							((NeedsOtherIObjectGrouping)algorithm).setOtherIObjectGrouping(grouping);
						}
					}
				}
				// !SIMILARITY

				// IMatrix
				if(algorithm instanceof NeedsIMatrix){
					((NeedsIMatrix)algorithm).setIMatrix(model.getIMatrix());
				}

				// IMatrix Dimension
				if(algorithm instanceof NeedsIMatrixDimension){
					((NeedsIMatrixDimension)algorithm).setIMatrixDimension(rowsOrColumns1);
				}
				
				// Other Grouping
				if(algorithm instanceof NeedsOtherIObjectGrouping){
					// Passes the grouping of the opposite dimension, e.g. the current column
					// grouping when clustering rows.
					IObjectGrouping grouping = model.getGUIIMatrix().getCurrentGrouping(!rowsOrColumns1);
					((NeedsOtherIObjectGrouping)algorithm).setOtherIObjectGrouping(grouping);
				}

				IObjectGrouping grouping = algorithm.cluster(selectedGroup);
				// A null result leaves the model and the view unchanged. Otherwise empty groups
				// are dropped, and the grouping replaces the current one for this dimension in the
				// GUI matrix and in the view's grouping manager. Next the view image is reset, the
				// IMatrix borders are validated and the view and its overview are forced to
				// change. model.update() runs last, so observers are notified after all of this.
				if(grouping!=null) {
					grouping.removeEmptyGroups();
					model.getGUIIMatrix().getGroupings(rowsOrColumns1).setGrouping(grouping);
					view.getGroupingManager(rowsOrColumns1).putNewGrouping(grouping);
					view.resetImage();
					view.validateIMatrixBorders();
					view.forceChange();
					view.getOverview().forceChange();
					model.update();
				} else {
					System.out.println("No clustering created.");
				}

				// Emptying instances
				if(algorithm instanceof NeedsISimilarity){
					((NeedsISimilarity)algorithm).setSimilarity(null);
				}
				if(algorithm instanceof NeedsSparseISimilarity){
					((NeedsSparseISimilarity)algorithm).setSimilarity(null);
				}
				if(algorithm instanceof NeedsIMatrix){
					((NeedsIMatrix)algorithm).setIMatrix(null);
				}
				if(algorithm instanceof NeedsOtherIObjectGrouping){
					((NeedsOtherIObjectGrouping)algorithm).setOtherIObjectGrouping(null);
				}
				progressFrame.dispose();
				
				
			}
			else if(source == cancel){
				// Cancel only hides the frame rather than disposing it.
				setVisible(false);
			}
		}
	}

	/**
	 * Sets a new algorithm to be used in the algorithm tool. 
	 * This will make an update in the display.
	 * 
	 * @param algorithm - the Algorithm
	 */
	public void setAlgorithm(GroupingAlgorithm algorithm){
		// The selection panel's combo box calls this when its choice changes; from then on Apply
		// runs the new algorithm.
		this.algorithm = algorithm;

		String resultPath = (String)model.getPropertyValue("Result Path");
		algPropertiesPanel = new PropertiesPanel(algorithm,resultPath);
		putAll();
	}

	// PAINT
	public void paint(Graphics g){
		super.paint(g);
	}
	// !PAINT

	public Dimension ALGORITHMFRAME_PREFERRED_SIZE = new Dimension(350,600);
	
}
