/*
 * Builds a window that applies an IMatrixCellFilter, edited through a properties panel, to the
 * model's matrix. On Apply the filter runs on the model's matrix, the row and column grouping
 * collections are purged, and then the matrix is either reset when it has no cells, rows or
 * columns, or the column coloring is recomputed and the view and overview redrawn. model.update is
 * called in both cases. A file chooser restricted to XML files is also set up from the "Matrix
 * File Path" property.
 */
package cyvino.view.algorithms;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCellFilter;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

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
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.TracePrinter;
import mro.util.properties.dialog.PropertiesPanel;

/**
 * Frame that filters the cells of the current matrix with the
 * properties of an IMatrixCellFilter.
 */

public class MatrixFilterFrame extends JFrame implements ActionListener{
	
	public Dimension MATRIXFILTERFRAME_PREFERRED_SIZE = new Dimension(300, 500);	
	private CyvinoModel model;	
	private CyvinoView view;
	private JButton apply,cancel;
	private JFileChooser fileChooser;
	
	private IMatrixCellFilter matrixCellFilter = new IMatrixCellFilter();
	/**
	 * The flag is read when the TracePrinter is created, so changing it later does not affect that
	 * printer.
	 */
	private boolean printOn = true;
	private TracePrinter tp = new TracePrinter(printOn);
	
	public MatrixFilterFrame(CyvinoModel model,CyvinoView view){
		
		super("Matrix Filter");		
		this.model = model;
		this.view = view;
		
		// The model is assumed non-null; only a missing matrix leads to disposal without building
		// controls.
		if(model.getIMatrix() == null){
			dispose();
		}else{
			
			String path = (String)model.getPropertyValue("Matrix File Path");		
			fileChooser = new JFileChooser(path);
			FileFilter fileFilter = new FileFilter(){										
				
				public String getDescription() {return "XML files";}
										
				public boolean accept(File file) {
					
					if (file.isDirectory()) return true;		
					// Directories always pass; a file passes only if the first ".xml" ends its
					// name, e.g. "data.xml" has it at 4 with length 8 (4 == 8-4, accepted) while
					// "a.xml.bak" has it at 1 with length 9 (rejected); the match is
					// case-sensitive, so "DATA.XML" is rejected.
					int tempExt = file.getName().indexOf(".xml");
					int tempLength = 	file.getName().length();
											
					if(tempExt == -1 || tempExt != tempLength-4){
						return false;
					}
					return true;			
				}					
			};										
										
			fileChooser.setFileFilter(fileFilter);
			
			Container p = getContentPane();
			p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
			
			JTextField applyTemp = new JTextField("Apply");
			JButton cancelTemp = new JButton("Cancel");
			int height = (int) applyTemp.getPreferredSize().getHeight();
			int width = (int) cancelTemp.getPreferredSize().getWidth();
			Dimension dim = new Dimension(width,height);
			
			JPanel choicePanel = new JPanel();
			// Two rows: the instruction and the Apply/Cancel row.
			choicePanel.setLayout(new GridLayout(2,1));
			JLabel instruction = new JLabel("Alter properties below and press \"Apply\"");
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
			choicePanel.add(instruction);
			choicePanel.add(applyCancel);
			choicePanel.setBorder(new TitledBorder("Filter Matrix"));
			p.add(choicePanel);
			
			PropertiesPanel pp = new PropertiesPanel(matrixCellFilter);						
			p.add(pp);			
			
			setVisible(true);			
			setPreferredSize(MATRIXFILTERFRAME_PREFERRED_SIZE);
			pack();
			
		}
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() instanceof JButton){
			
			JButton source = (JButton)e.getSource();
			if(source == apply){
				IMatrix mat = model.getIMatrix();
				// The filter is applied to the model's own matrix object, which is then checked
				// for what remains.
				matrixCellFilter.filter(mat);					
				GUIIMatrix guiim = model.getGUIIMatrix();
				// Both grouping collections are purged before the emptiness check, so this happens
				// even when the matrix is reset afterwards.
				guiim.getRowGroupings().
					purgeGroupingsToGroup();
				guiim.getColumnGroupings().
					purgeGroupingsToGroup();

				System.out.println("Matrix: "+mat.getSize());
				// The matrix counts as empty when it has no cells, no rows or no columns.
				if(mat.getAllCells().size() == 0 || 
						mat.getRowIObjectSet().numberOfIObjects() == 0 ||
						mat.getColumnIObjectSet().numberOfIObjects() == 0
						){
					model.resetIMatrix();
					tp.println("MatrixFilterFrame: no cells in matrix!");
				}else{
				
					IObjectGrouping cGroup = 
						model.getGUIIMatrix().getCurrentColumnGrouping();
					// Only the coloring of the current column grouping is recomputed here.
					view.getColumnGroupingManager().getColoringForGrouping(cGroup).recolor();
					view.validateIMatrixBorders();
					view.forceChange();
					view.getOverview().forceChange();
															
									
				}								
				// Runs after both branches, so observers see either the reset matrix or the
				// filtered one.
				model.update();
				
			}else if(source == cancel){
				// Cancel disposes the frame, discarding the filter settings made in it.
				dispose();
						
								
			}
		}
	}
	
	
}
