/*
 * Builds a window for labeling the current row or column grouping with a CentroidLabeler and for
 * regrouping by those labels. The text of a toggle button selects the dimension; Apply computes
 * and prints a labeling, while Cluster computes a fresh labeling, passes it with the matrix and a
 * SparseDotSimilarity to LabelReducer, and installs the first grouping it returns in the view for
 * the same dimension. After clustering the view and overview are redrawn, model observers are
 * notified and the frame closes. The LabelReducer's properties are edited in a panel inside the
 * frame, so the values set there govern the next Cluster.
 */
package cyvino.view.algorithms;

import cyvino.algorithms.labeling.CentroidLabeler;
import cyvino.algorithms.labeling.LabelReducer;
import cyvino.algorithms.labeling.Labeler;
import cyvino.vectorspace.ILabel;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.ProgressFrame;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mro.util.properties.dialog.PropertiesPanel;

/**
 * Simple frame with buttons that lets one choose between labeling
 * columns or rows, and a button that lets one cluster the current
 * grouping by its labeling.
 */
public class LabelFrame extends JFrame implements ActionListener{
	
	public Dimension LABELFRAME_PREFERRED_SIZE = new Dimension(300, 500);	
	private CyvinoModel model;	
	private CyvinoView view;
	private JButton rowsOrColumns,apply,cancel,clusterApply;
	/**
	 * One labeler and one reducer live as long as the frame, so property edits persist between
	 * button presses.
	 */
	CentroidLabeler labeler = new CentroidLabeler();
	LabelReducer labelReducer = new LabelReducer();
	
	public LabelFrame(CyvinoModel model,CyvinoView view){
		
		super("Centroid Labeler");		
		this.model = model;
		this.view = view;
		
		// With no model, view or matrix the frame is disposed and no controls are created.
		if(view == null || model == null || model.getIMatrix() == null){
			dispose();
		}else{
			Container p = getContentPane();
			p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
			
			JTextField applyTemp = new JTextField("Apply");
			JButton cancelTemp = new JButton("Cancel");
			int height = (int) applyTemp.getPreferredSize().getHeight();
			int width = (int) cancelTemp.getPreferredSize().getWidth();
			// Buttons share the height of a text field and the width of a Cancel button.
			Dimension dim = new Dimension(width,height);
			
			
			JPanel choicePanel = new JPanel();
			choicePanel.setLayout(new GridLayout(2,1));
			JPanel rowOrColumnT = new JPanel();
			rowOrColumnT.setLayout(new BoxLayout(rowOrColumnT,BoxLayout.X_AXIS));
			rowOrColumnT.add(new JLabel("Choose rows or columns: "));
			rowsOrColumns = new JButton("Rows");
			rowsOrColumns.setPreferredSize(dim);
			rowsOrColumns.addActionListener(this);
			rowOrColumnT.add(rowsOrColumns);
			choicePanel.add(rowOrColumnT);		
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
			choicePanel.setBorder(new TitledBorder("Labeling"));
			p.add(choicePanel);
			
			JPanel clusterPanel = new JPanel();
			clusterPanel.setLayout(new BoxLayout(clusterPanel,BoxLayout.Y_AXIS));
			clusterApply = new JButton("Cluster");
			clusterApply.addActionListener(this);
			clusterPanel.add(clusterApply);
			clusterPanel.setBorder(new TitledBorder("Cluster"));
			p.add(clusterPanel);
			
			PropertiesPanel pp = new PropertiesPanel(labelReducer);						
			p.add(pp);			
			
			setVisible(true);			
			setPreferredSize(LABELFRAME_PREFERRED_SIZE);
			pack();
			
		}
		
	}
	
	/**
	 * Reads the toggle text to pick the current row or column grouping, labels its groups through
	 * a similarity built for that dimension, prints the labeling and returns the map from each
	 * group to its label.
	 */
	private HashMap<IObjectGroup,ILabel> makeLabeling(){
		
		GUIIMatrix guiim = model.getGUIIMatrix();
		boolean rowIO = true;
		if(rowsOrColumns.getText().equals("Columns")){
			rowIO = false;
		}
		
		IObjectGrouping labelGrouping = guiim.getCurrentColumnGrouping();
		if(rowIO){
			labelGrouping = guiim.getCurrentRowGrouping();
		}				
		
		// A new similarity object is built on every call from the matrix and the chosen dimension.
		SparseDotSimilarity isim = new SparseDotSimilarity(guiim.getIMatrix(),rowIO);
		HashMap<IObjectGroup, ILabel> hashMap = labeler.labelGrouping(labelGrouping,isim);		
		Labeler.printLabeling(labelGrouping, hashMap);
		
		return hashMap;
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		GUIIMatrix guiim = model.getGUIIMatrix();
		
		if(e.getSource() instanceof JButton){
			
			JButton source = (JButton)e.getSource();
			if(source == apply){
				ProgressFrame pf = new ProgressFrame("Labeling... ");
				// The labeling returned here is discarded; Apply's only effect is the printed
				// output, and the progress frame closes once the work on the event thread is done.
				makeLabeling();
				pf.dispose();
			}else if(source == cancel){
				dispose();
			}else if(source == rowsOrColumns){
				
				// Flips the text between "Rows" and "Columns"; any other text would be left as it
				// is.
				if(rowsOrColumns.getText().equals("Columns")){
					rowsOrColumns.setText("Rows");
				}else if(rowsOrColumns.getText().equals("Rows")){
					rowsOrColumns.setText("Columns");
				}
				
			}else if(source == clusterApply){
			
				ProgressFrame pf = new ProgressFrame("Reducing");

				System.out.println("klustra");
				// Cluster always recomputes the labeling instead of reusing one from an earlier
				// Apply.
				HashMap hashMap = makeLabeling();
				
				boolean rowIO = true;
				if(rowsOrColumns.getText().equals("Columns")){
					rowIO = false;
				}
				
				IObjectGrouping labelGrouping = guiim.getCurrentColumnGrouping();
				if(rowIO){
					labelGrouping = guiim.getCurrentRowGrouping();
				}				
				SparseDotSimilarity isim = new SparseDotSimilarity(guiim.getIMatrix(),rowIO);
				// Only the first grouping in the array returned by the reducer is used.
				IObjectGrouping clustGrouping = labelReducer.reduceGroupingByLabeling(labelGrouping,
													hashMap,guiim.getIMatrix(),isim)[0];
				
				clustGrouping.removeEmptyGroups();
				// The new grouping is handed to the view's grouping manager for the same dimension
				// that was labeled.
				view.getGroupingManager(rowIO).putNewGrouping(clustGrouping);				
				view.resetImage();
				view.forceChange();
				view.getOverview().forceChange();
				model.setChanged();
				model.notifyObservers();				
								
				pf.dispose();
				dispose();
			}
		}
	}
	
	
	
	
}
