/*
 * Opens a window that applies a chosen weighting scheme to the model's matrix, changing the matrix
 * in place. The embedded MatrixWeightingSelectionPanel calls setWeighter whenever the combo box
 * pick changes, and setWeighter rebuilds the content through putAll with a properties panel for
 * the new weighter. Pressing Apply first gives the weighter the row similarity, and for the
 * centroid-entropy scheme also the current row grouping, then runs weight, clears those references
 * again and makes the view, overview and model redraw. Without a matrix the constructor disposes
 * the frame and returns before building anything.
 */
package cyvino.view.algorithms;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.weighting.CentroidEntropyWeighter;
import cyvino.vectorspace.weighting.SubtractionWeighter;
import cyvino.vectorspace.weighting.Weighter;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.util.SmallButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.TracePrinter;
import mro.util.properties.dialog.PropertiesPanel;

/**
 * Frame to apply a given weighting scheme to matrix
 */
public class MatrixWeightingFrame extends JFrame implements ActionListener
{
	/**
	 * Default window size
	 */
	public Dimension MATRIXWEIGHTINGFRAME_PREFERRED_SIZE = new Dimension(300,500);
	
	private CyvinoModel model;
	private CyvinoView view;
	private SmallButton apply;
	private SmallButton cancel;
	private JFileChooser fileChooser;
	private Weighter weighter;
	private JPanel mainPanel;
	private JPanel infoAndButtons;
	private MatrixWeightingSelectionPanel matrixWeightingSelectionPanel;
	
	/**
	 * Passed to the TracePrinter below.
	 */
	private boolean printOn=true;
	private TracePrinter tp = new TracePrinter(printOn);
	
	/**
	 * Constructor
	 * @param model CyvinoModel
	 * @param view CyvinoView
	 */
	public MatrixWeightingFrame(CyvinoModel model, CyvinoView view)
	{
		super("Matrix Weighting");
		
		this.model = model;
		this.view = view;
		// Stops construction early, leaving every component field null, so the frame must not be
		// shown or used after this branch.
		if(model.getIMatrix()==null)
		{
			this.dispose();
			return;
		}
		
		String matrixPath = (String)model.getPropertyValue("Matrix File Path");
		fileChooser = new JFileChooser(matrixPath);
		FileFilter filter = new FileFilter()
		{
				public String getDescription()
				{
					return "XML files";
				}
				
				public boolean accept(File file)
				{
					// Directories pass so the user can still browse into them.
					if(file.isDirectory()) return true;
					int index = file.getName().indexOf(".xml");
					int length = file.getName().length();
					if(index == -1) return false; 
					// The name passes only when its first ".xml" is also its last four characters:
					// "a.xml" gives index 1 and length 5, so 1 == 5-4 passes, while "b.xmlx" gives
					// 1 against 6-4 and is rejected.
					if(index==length-4) return true;
					return false;
				}
		};
		fileChooser.setFileFilter(filter);
		
		//Construct content of frame
		Container content = this.getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		
		infoAndButtons = new JPanel();
		infoAndButtons.setLayout(new GridLayout(2, 1));
		JLabel alter = new JLabel("Alter properties below and press \"Apply\"");
		infoAndButtons.add(alter);
		matrixWeightingSelectionPanel=new MatrixWeightingSelectionPanel(this);
		// Takes the panel's initial pick, the first registered weighter, so putAll has a weighter
		// to show before the user changes anything.
		weighter=matrixWeightingSelectionPanel.getSelectedWeighter();
		
		//Construct Button Panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		apply = new SmallButton("Apply");
		apply.addActionListener(this);
		buttonPanel.add(apply);
		
		cancel = new SmallButton("Cancel");
		cancel.addActionListener(this);
		buttonPanel.add(cancel);
		infoAndButtons.add(buttonPanel);
		infoAndButtons.setBorder(new TitledBorder("Weight Matrix"));
	
	
		
			
		this.setVisible(true);
		this.setPreferredSize(MATRIXWEIGHTINGFRAME_PREFERRED_SIZE);
		mainPanel = new JPanel();
		mainPanel.setPreferredSize(MATRIXWEIGHTINGFRAME_PREFERRED_SIZE);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		// Needs mainPanel, infoAndButtons and the selection panel created above, since it adds all
		// three to the rebuilt content.
		putAll();
		
		this.add(mainPanel);	
		this.pack();
	}
	
	/**
	 * Method called internally only
	 */
	public void putAll(){
	
		// Clearing first keeps repeated calls from stacking a second set of panels below the old
		// ones.
		mainPanel.removeAll();
		mainPanel.add(infoAndButtons);
		mainPanel.add(matrixWeightingSelectionPanel);
		
		// A fresh properties panel is built on each call, so it always edits the weighter
		// currently held in the field.
		PropertiesPanel propertiesPanel=new PropertiesPanel(weighter);
		mainPanel.add(propertiesPanel);
				
		mainPanel.revalidate();
		mainPanel.repaint();
		this.repaint();
		
	}
	
	/**
	 * Method to change weighter in outer frame
	 * @param newWeighter selected weighter
	 */
	public void setWeighter(Weighter newWeighter){
		weighter=newWeighter;
		putAll();
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Fetched before the button check, so the matrix that is weighted is whatever the model
		// holds at the moment Apply is pressed.
		IMatrix imatrix = model.getIMatrix();
		if(e.getSource() instanceof JButton)
		{
			JButton jb = (JButton) e.getSource();
			if(jb==apply)
			{
				if(weighter instanceof CentroidEntropyWeighter)
				{
					boolean dimensionIsRows = true;
					// Rows are always used here; the rows/columns choice offered in ReductionFrame
					// does not exist in this frame.
					SparseISimilarity rowSim = model.getSimilarityManager().getSimilarity(dimensionIsRows);
					IObjectGrouping iogRows = model.getCurrentGrouping(dimensionIsRows);
					
					((CentroidEntropyWeighter)weighter).setRowIObjectGrouping(iogRows);
					((CentroidEntropyWeighter)weighter).setRowISimilarity(rowSim);
				}
				else if(weighter instanceof SubtractionWeighter)
				{
					SparseISimilarity rowSim = model.getSimilarityManager().getSimilarity(true);

					((SubtractionWeighter)weighter).setRowISimilarity(rowSim);
				}
				
				//Change weights
				weighter.weight(imatrix);			//weighter modifies imatrix in place
				
				// The weighter objects are static entries of MatrixWeightingSelectionPanel shared
				// by every frame, so the references are cleared to keep them from holding this
				// model's similarity and grouping after the weighting is done.
				if(weighter instanceof CentroidEntropyWeighter)
				{
					((CentroidEntropyWeighter)weighter).setRowIObjectGrouping(null);
					((CentroidEntropyWeighter)weighter).setRowISimilarity(null);
				}
				else if(weighter instanceof SubtractionWeighter)
				{
					((SubtractionWeighter)weighter).setRowISimilarity(null);
				}
				
				//Force change in GUI, views should redisplay
				view.forceChange();
				// Both views must redraw, and model.update comes last so listeners see the already
				// weighted matrix.
				view.getOverview().forceChange();
				model.update();
				
			}
			else if(jb==cancel)
			{
				this.dispose();
			}
		}
	}	
}
