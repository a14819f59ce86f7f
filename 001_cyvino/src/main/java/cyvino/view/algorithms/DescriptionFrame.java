/*
 * Builds a Swing window where the user picks rows or columns, a describer, and whether to run a
 * reducer and a relative reducer, then regroups the matrix on Apply. The constructor creates the
 * toggle buttons and algorithm objects once, and putAll rebuilds the panel contents around them,
 * including property tabs for the describer, reducer and relative reducer; setDescriber swaps the
 * describer and rebuilds. On Apply, actionPerformed describes the current grouping of the chosen
 * dimension, turns the descriptions into a grouping through DescriptionGrouper, optionally reduces
 * it, sorts it and installs it on the other dimension in both model and view before refreshing
 * them. Apply acts only when the similarity for the chosen dimension is a SparseISimilarity.
 */
package cyvino.view.algorithms;

import cyvino.algorithms.description.Describer;
import cyvino.algorithms.description.DescriptionGrouper;
import cyvino.algorithms.reduction.Reducer;
import cyvino.algorithms.reduction.RelativeReducer;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.util.AlternatingButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mro.util.properties.dialog.PropertiesPanel;

/**
 * Frame that lets one choose between describing rows or columns, select a
 * describer and optionally a reducer and a relative reducer. The groups of the
 * current grouping are described and the other dimension is grouped by the
 * descriptions.
 */

public class DescriptionFrame extends JFrame implements ActionListener{
	
	/**
	 * Shared by the frame and the inner panel so both ask for the same size.
	 */
	public Dimension DESCRIPTIONFRAME_PREFERRED_SIZE = new Dimension(350, 600);	
	private JPanel generalReducerPanel;	
	private DescriberSelectionPanel describerSelectionPanel;
	private DescriptionGrouper descriptionGrouper;
	/**
	 * Holds the describer whose properties are shown in the Describer tab; Apply asks
	 * describerSelectionPanel for its selected describer rather than reading this field.
	 */
	private Describer describer;
	private Reducer reducer;
	private RelativeReducer relativeReducer;	
	private CyvinoModel model;	
	private CyvinoView view;
	/**
	 * Toggle buttons that are flipped with press(); Apply decides what to do only by comparing
	 * their current text.
	 */
	private AlternatingButton rowsOrColumns;
	private AlternatingButton useReducerB,useRelativeReducerB;
	private JButton apply,cancel;
	
	public DescriptionFrame(CyvinoModel model,CyvinoView view){
		
		super("Description");		
		this.model = model;
		this.view = view;
		
		// With no model, view or matrix the frame is disposed before any control is built, so
		// every field stays null and putAll must not be called on such a frame.
		if(model == null || view == null || model.getIMatrix() == null){
			dispose();
		}else{
			descriptionGrouper = new DescriptionGrouper();
			describerSelectionPanel = new DescriberSelectionPanel(this);
			describer = describerSelectionPanel.getSelectedDescriber();
			String[] switchers1 = {"Rows","Columns"};
			rowsOrColumns = new AlternatingButton(switchers1);
			rowsOrColumns.addActionListener(this);
			String[] switchers2 = {"True","False"};
			useReducerB = new AlternatingButton(switchers2);
			useReducerB.addActionListener(this);
			useRelativeReducerB = new AlternatingButton(switchers2);
			useRelativeReducerB.addActionListener(this);			
			// The frame is made visible before its content exists; the pack() at the end of the
			// constructor sizes it once putAll has filled the panel.
			setVisible(true);
			setPreferredSize(DESCRIPTIONFRAME_PREFERRED_SIZE);
			reducer = new Reducer();
			relativeReducer = new RelativeReducer();
			
			generalReducerPanel = new JPanel();
			generalReducerPanel.setPreferredSize(DESCRIPTIONFRAME_PREFERRED_SIZE);
			generalReducerPanel.setLayout(new BoxLayout(generalReducerPanel, BoxLayout.Y_AXIS));
			// putAll must run after reducer and relativeReducer are created, because it builds
			// property panels from them.
			putAll();			
			this.add(generalReducerPanel);			
			pack();			
		}
	}
	
	public void putAll(){
		// Clearing first lets repeated calls, such as from setDescriber, replace the contents
		// instead of stacking a second copy; the toggle buttons are reused while Apply and Cancel
		// are recreated each time.
		generalReducerPanel.removeAll();
		getContentPane();		
		JTextField applyTemp = new JTextField("Apply");
		JButton cancelTemp = new JButton("Cancel");
		// Buttons get the height of a text field and the width of a Cancel button, so every button
		// in the frame has one uniform size.
		int height = (int) applyTemp.getPreferredSize().getHeight();
		int width = (int) cancelTemp.getPreferredSize().getWidth();
		Dimension dim = new Dimension(width,height);
		
		JPanel choicePanel = new JPanel();
		// Five rows: the instruction, the three toggles and the Apply/Cancel row.
		choicePanel.setLayout(new GridLayout(5,1));
		JLabel instruction = new JLabel("Alter properties below and press \"Apply\"");
		choicePanel.add(instruction);
		
		JPanel rowOrColumnT = new JPanel();
		rowOrColumnT.setLayout(new BoxLayout(rowOrColumnT,BoxLayout.X_AXIS));
		rowOrColumnT.add(new JLabel("Description for rows or columns: "));
		rowsOrColumns.setPreferredSize(dim);
		rowOrColumnT.add(rowsOrColumns);
		choicePanel.add(rowOrColumnT);		
		
		JPanel useReducerT = new JPanel();
		useReducerT.setLayout(new BoxLayout(useReducerT,BoxLayout.X_AXIS));
		useReducerT.add(new JLabel("Use Reducer: "));
		useReducerB.setPreferredSize(dim);
		useReducerT.add(useReducerB);
		choicePanel.add(useReducerT);		
		
		JPanel useReducerT2 = new JPanel();
		useReducerT2.setLayout(new BoxLayout(useReducerT2,BoxLayout.X_AXIS));
		useReducerT2.add(new JLabel("Use Relative Reducer: "));
		useRelativeReducerB.setPreferredSize(dim);
		useReducerT2.add(useRelativeReducerB);
		choicePanel.add(useReducerT2);		
		
		JPanel applyCancel = new JPanel();
		applyCancel.setLayout(new BoxLayout(applyCancel,BoxLayout.X_AXIS));		
		apply = new JButton("Apply");
		apply.setPreferredSize(dim);
		apply.addActionListener(this);
		applyCancel.add(apply);
		cancel = new JButton("Cancel");
		cancel.setPreferredSize(dim);
		cancel.addActionListener(this);
		applyCancel.add(cancel);
		choicePanel.add(applyCancel);		
		
		choicePanel.setBorder(new TitledBorder("Description"));
		generalReducerPanel.add(choicePanel);
		
		
		JTabbedPane tabLayout = new JTabbedPane();
		// The "Result Path" model property is passed to every properties panel; the cast requires
		// it to be a String or null.
		String path = (String)model.getPropertyValue("Result Path");		
		JPanel propPanel = new JPanel();
		propPanel.setLayout(new BoxLayout(propPanel,BoxLayout.Y_AXIS));
		propPanel.add(describerSelectionPanel);
		// Built from the describer field, so after setDescriber this tab shows the newly chosen
		// describer.
		propPanel.add(new PropertiesPanel(describer,path));
		tabLayout.add("Describer",propPanel);		
		tabLayout.add("Reducer",new PropertiesPanel(reducer,path));
		tabLayout.add("Relative Reducer",new PropertiesPanel(relativeReducer,path));
		generalReducerPanel.add(tabLayout);
		
		generalReducerPanel.revalidate();
		generalReducerPanel.repaint();
		repaint();
	}	
	
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() instanceof JButton){
			
			JButton source = (JButton)e.getSource();
			// Toggle clicks only flip the button text and repaint; nothing is computed until
			// Apply.
			if(source == rowsOrColumns){
				rowsOrColumns.press();
				generalReducerPanel.repaint();
				repaint();
			}else if(source == useReducerB){
				useReducerB.press();
				generalReducerPanel.repaint();
				repaint();
			}else if(source == useRelativeReducerB){
				useRelativeReducerB.press();
				generalReducerPanel.repaint();
				repaint();
			}else if(source == apply){
			
				boolean rowIO;
				// Any text other than "Columns" is treated as rows.
				if(rowsOrColumns.getText().equals("Columns")){
					rowIO = false;
				}else{
					rowIO = true;
				}
				
				IObjectGrouping currentGrouping = model.getGUIIMatrix().getCurrentGrouping(rowIO);
				ISimilarity isim = model.getISimilarity(rowIO);
				// For any other similarity type Apply leaves the groupings unchanged.
				if(isim instanceof SparseISimilarity){
					SparseISimilarity sparseISimilarity = (SparseISimilarity)isim;	
					HashMap descriptions =
						describerSelectionPanel.getSelectedDescriber().describeGrouping(currentGrouping,sparseISimilarity);
	
					// A null result from the describer aborts before either grouping is touched.
					if(descriptions == null){
						return;
					}
						
					IObjectGrouping descriptionGrouping = descriptionGrouper.groupingFromDescription(currentGrouping,descriptions);
					System.out.println("Clustering: "+descriptionGrouping.numberOfIObjectGroups()+" groups, "+
										descriptionGrouping.numberOfIObjects()+" objects ");
					if(useReducerB.getText().equals("True")){
						model.getSimilarityManager().getSimilarity(rowIO);
						descriptionGrouping = reducer.reduceGrouping(sparseISimilarity,descriptionGrouping);
						//removing empty groups...
						descriptionGrouping.removeEmptyGroups();
					}
					//sorting groups...
					descriptionGrouping.sort();
					
					// Relative reduction needs equal group counts: if the current grouping has 4
					// groups but the description grouping ends up with 3, a message is printed and
					// the method returns, so not even the description grouping is installed.
					if(useRelativeReducerB.getText().equals("True")){
						IObjectGrouping reduceGrouping = descriptionGrouping;
						if(currentGrouping.numberOfIObjectGroups() != reduceGrouping.numberOfIObjectGroups()){
							System.out.println("Relative Reduction: Not the same number of groups in groupings!");
							return;
						}else{
							IObjectGrouping relativeGrouping = 
								relativeReducer.reduceGrouping(sparseISimilarity,currentGrouping,reduceGrouping);						
							relativeGrouping.removeEmptyGroups();
							//sorting groups...
							relativeGrouping.sort();
							// The relative grouping replaces the grouping of the described
							// dimension itself, in the model and in the view.
							model.getGUIIMatrix().getGroupings(rowIO).setGrouping(relativeGrouping);
							view.getGroupingManager(rowIO).putNewGrouping(relativeGrouping);
						}
					}
					
					// The description grouping always goes to the opposite dimension: describing
					// rows regroups the columns, and the reverse.
					model.getGUIIMatrix().getGroupings(!rowIO).setGrouping(descriptionGrouping);
					view.getGroupingManager(!rowIO).putNewGrouping(descriptionGrouping);									
					
					view.validateIMatrixBorders();
					view.forceChange();
					view.getOverview().forceChange();
					model.update();
				}
				
			}else if(source == cancel){
				// Cancel only hides the frame, so its selections and algorithm objects remain for
				// a later showing.
				setVisible(false);
			}
		}
	}
	
	public void setDescriber(Describer describer){
		this.describer = describer;
		putAll();
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	
}
