/*
 * Opens a window that runs either plain or relative reduction on the row or column grouping of the
 * model's matrix. Two AlternatingButtons hold the choices as their text: the reduction type, whose
 * change rebuilds the content through putAll, and the dimension, which is read only when Apply is
 * pressed. Apply reduces the current grouping with the similarity of the same dimension, drops
 * empty groups, stores the result in the model's groupings and the view's grouping manager, and
 * then refreshes the borders, views and model.
 */
package cyvino.view.algorithms;

import cyvino.algorithms.reduction.Reducer;
import cyvino.algorithms.reduction.RelativeReducer;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.ProgressFrame;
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
 * Frame to apply reduction algorithm to IMatrix
 */
public class ReductionFrame extends JFrame implements ActionListener
{
	/**
	 * Dimension of window
	 */
	public Dimension REDUCTIONFRAME_PREFERRED_SIZE = new Dimension(350,600);
	
	private JPanel generalReducerPanel;
	private Reducer reducer;
	/**
	 * Both reducers live as long as the frame, so switching the type back and forth keeps showing
	 * the same instance in the properties panel.
	 */
	private RelativeReducer relativeReducer;
	private PropertiesPanel propertiesPanel;
	private CyvinoModel model;
	private CyvinoView view;
	private AlternatingButton reductionChoiceB, rowsOrColumns;
	private JButton apply, cancel;
	
	/**
	 * Constructor
	 * @param model CyvinoModel
	 * @param view CyvinoView
	 */
	public ReductionFrame(CyvinoModel model, CyvinoView view)
	{
		super("Reduction");
		this.model = model;
		this.view = view;
		if(model.getIMatrix()==null || view==null || model==null)
		{
			this.dispose();
			return;
		}
		
		String[] choicestringsRedcution={"Reduction","Relative Reduction"};
		reductionChoiceB = new AlternatingButton(choicestringsRedcution);
		reductionChoiceB.addActionListener(this);
		String[] choicestringsRowsOrColumns={"Rows","Columns"};
		rowsOrColumns = new AlternatingButton(choicestringsRowsOrColumns);
		rowsOrColumns.addActionListener(this);
		
		this.setVisible(true);
		this.setPreferredSize(REDUCTIONFRAME_PREFERRED_SIZE);
		reducer = new Reducer();
		relativeReducer= new RelativeReducer();
		
		generalReducerPanel = new JPanel();
		generalReducerPanel.setPreferredSize(REDUCTIONFRAME_PREFERRED_SIZE);
		
		generalReducerPanel.setLayout(new BoxLayout(generalReducerPanel, BoxLayout.Y_AXIS));
		
		this.putAll();
		
		this.add(generalReducerPanel);
		this.pack();
		
	}
	
	/**
	 * Method to arrange all components
	 */
	public void putAll()
	{
		// The whole panel is rebuilt on every call, including new Apply and Cancel buttons that
		// replace the fields; actionPerformed compares against those current objects.
		generalReducerPanel.removeAll();
		getContentPane();
		
		JTextField tf = new JTextField ("Apply");
		JButton button = new JButton ("Cancel");
		int h = (int) tf.getPreferredSize ().getHeight ();
		int w = (int) button.getPreferredSize ().getWidth ();
		// Sizes the choice and action buttons uniformly: the height of a text field and the width
		// of a "Cancel" button.
		Dimension newDimension = new Dimension (w, h);
		
		JPanel reductionTypePanel = new JPanel();
		reductionTypePanel.setLayout(new BoxLayout(reductionTypePanel,BoxLayout.Y_AXIS));
		
		JPanel reductionChoicePanel = new JPanel();
		reductionChoicePanel.setLayout(new BoxLayout(reductionChoicePanel,BoxLayout.X_AXIS));
		JLabel reductionChoiceL = new JLabel("Choose reduction typ: ");
		reductionChoicePanel.add(reductionChoiceL);
		reductionChoiceB.setPreferredSize(newDimension);
		reductionChoicePanel.add(reductionChoiceB);
		reductionTypePanel.add(reductionChoicePanel);
		generalReducerPanel.add(reductionTypePanel);
		
		// The current type label drives both the border title and which reducer the properties
		// panel edits.
		String selectedReduction=reductionChoiceB.getText();
		
		JPanel vSP = new JPanel();
		vSP.setLayout(new GridLayout(3,1));
		JLabel alter = new JLabel("Alter properties below and press \"Apply\"");
		vSP.add(alter);
		
		JPanel rowsCols = new JPanel();
		rowsCols.setLayout(new BoxLayout(rowsCols,BoxLayout.X_AXIS));
		JLabel choiceL = new JLabel("Choose rows or columns: ");
		rowsCols.add(choiceL);
		rowsOrColumns.setPreferredSize(newDimension);
		rowsCols.add(rowsOrColumns);
		vSP.add(rowsCols);
		
		JPanel hSP = new JPanel();
		hSP.setLayout(new BoxLayout(hSP,BoxLayout.X_AXIS));
		apply = new JButton ("Apply");
		apply.setPreferredSize(newDimension);
		apply.addActionListener(this);
		hSP.add(apply);
		cancel =  new JButton ("Cancel");
		cancel.setPreferredSize(newDimension);
		cancel.addActionListener(this);
		hSP.add(cancel);
		vSP.add(hSP);
		vSP.setBorder(new TitledBorder(selectedReduction));
		generalReducerPanel.add(vSP);
		
		String resultPath = (String)model.getPropertyValue("Result Path");
		//Construct PropertiesPanel for Reducer or relativeReducer
		if(selectedReduction.equals("Reduction"))
		{
			propertiesPanel = new PropertiesPanel(reducer,resultPath);
		}
		else if(selectedReduction.equals("Relative Reduction"))
		{
			propertiesPanel = new PropertiesPanel(relativeReducer, resultPath);
		}
		generalReducerPanel.add(propertiesPanel);	

		generalReducerPanel.revalidate();
		generalReducerPanel.repaint();
		this.repaint();						
	}	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() instanceof JButton)
		{
			JButton jb = (JButton) e.getSource();
			if(jb==rowsOrColumns)
			{
				// Only the button text changes, and apply reads that text later, so no rebuild is
				// needed.
				rowsOrColumns.press();
				
				generalReducerPanel.repaint();
				this.repaint();
			}
			else if(jb==reductionChoiceB)
			{
				reductionChoiceB.press();

				// A rebuild is needed because the border title and the properties panel depend on
				// the reduction type.
				this.putAll();
			}
			else if(jb==apply)
			{
				boolean dimensionIsRows = true;
				String dimensionname = rowsOrColumns.getText();
				// Any text other than "Columns" counts as rows.
				if(dimensionname.equals("Columns")) dimensionIsRows=false;
				String selectedReduction=reductionChoiceB.getText();
				
				if(selectedReduction.equals("Reduction"))
				{
					ProgressFrame progressFrame= new ProgressFrame("Reduction");
					IObjectGrouping g=model.getGUIIMatrix().getCurrentGrouping(dimensionIsRows);
					SparseISimilarity similarity=model.getSimilarityManager().getSimilarity(dimensionIsRows);
					IObjectGrouping reducedGrouping = reducer.reduceGrouping(similarity, g);
					// Groups left without members are removed before the grouping is stored and
					// shown.
					reducedGrouping.removeEmptyGroups();
					model.getGUIIMatrix().getGroupings(dimensionIsRows).setGrouping(reducedGrouping);
					view.getGroupingManager(dimensionIsRows).putNewGrouping(reducedGrouping);
					// The borders are validated after the new grouping is in place and before the
					// views redraw, so they match the new group boundaries.
					view.validateIMatrixBorders();
					view.forceChange();
					view.getOverview().forceChange();
					model.update();
					progressFrame.dispose();
				}
				else if(selectedReduction.equals("Relative Reduction"))
				{
					ProgressFrame progressFrame= new ProgressFrame("Relative Reduction");
					IObjectGrouping g = model.getGUIIMatrix().getCurrentGrouping(dimensionIsRows);
					// The grouping of the other dimension serves as the fixed reference for the
					// relative reduction.
					IObjectGrouping gStatic = model.getGUIIMatrix().getCurrentGrouping(!dimensionIsRows);
					// For example, rows in 5 groups against columns in 3 groups prints the message
					// and returns without touching the grouping or the views.
					if(g.numberOfIObjectGroups()!=gStatic.numberOfIObjectGroups())
					{
						progressFrame.dispose();
						System.out.println("Relative Reduction: Not the same number of groups in groupings!");
						return;
					}
					SparseISimilarity similarity=model.getSimilarityManager().getSimilarity(dimensionIsRows);
					IObjectGrouping reducedGrouping = relativeReducer.reduceGrouping(similarity,g,gStatic);
					reducedGrouping.removeEmptyGroups();
					model.getGUIIMatrix().getGroupings(dimensionIsRows).setGrouping(reducedGrouping);
					view.getGroupingManager(dimensionIsRows).putNewGrouping(reducedGrouping);
					view.validateIMatrixBorders();
					view.forceChange();
					view.getOverview().forceChange();
					model.update();
					progressFrame.dispose();
				}
			}
			else if(jb==cancel)
			{
				// Only hides the window; the frame and its reducers stay in memory.
				this.setVisible(false);
			}
		}
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
	}

}
