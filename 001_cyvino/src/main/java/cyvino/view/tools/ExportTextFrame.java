/*
 * Exports the current row or column grouping of the matrix to a text result file. The constructor
 * builds a file chooser, two toggle buttons whose labels hold their state, and a PropertiesPanel
 * that edits the same IObjectGroupingTextResult later used for saving. On "Apply" the user picks a
 * file, and save receives the matrix, the current grouping, an optional map of group descriptions
 * and a dot-product similarity for the chosen orientation.
 */
package cyvino.view.tools;

import cyvino.io.textresult.IObjectGroupingTextResult;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.SparseDotSimilarity;
import cyvino.view.CyvinoModel;
import cyvino.view.MainWindow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.properties.dialog.PropertiesPanel;

public class ExportTextFrame extends JFrame implements ActionListener {

	public Dimension ALGORITHMFRAME_PREFERRED_SIZE = new Dimension(300,500); 
	private CyvinoModel cyvinoModel;
	private MainWindow mainWindow;
	private JButton rowsOrColumns;
	private JButton useRelative;
	private JButton apply; 
	private JButton cancel;
	private JFileChooser fileChooser;
	/**
	 * Shared between the PropertiesPanel that edits its settings and the save call, so any
	 * property changes apply to the next export.
	 */
	private IObjectGroupingTextResult gtio = new IObjectGroupingTextResult();
	
	
	public ExportTextFrame(CyvinoModel cyvinoModel, MainWindow mainWindow) {
		super("Export to Text");
		
		this.cyvinoModel = cyvinoModel;
		this.mainWindow = mainWindow;
		
		// Without a matrix the frame is disposed and no chooser or buttons are built, with no
		// message to the user.
		if (cyvinoModel.getIMatrix() == null){
			dispose();
			return;
		}
		
		// Use the result path property for the filechooser.
		
		String path = (String) cyvinoModel.getPropertyValue("Result Path");
		fileChooser = new JFileChooser(path);
		fileChooser.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "XML files";
			}

			public boolean accept(File f) {
				if (f.isDirectory())
					return true;

				// Accepts a name only if the first ".xml" is at its end. "a.xml" has index 1 and
				// length 5, so 1 == 5 - 4 and it passes; "a.xml.bak" has index 1 but 9 - 4 = 5, so
				// it fails.
				int i1 = f.getName().indexOf(".xml");
				int i2 = f.getName().length();
				if (i1 == -1 || i1 != i2 - 4)
					return false;
				return true;
			}
		});
		
		
		Container con = getContentPane();
		con.setLayout(new BoxLayout(con,BoxLayout.Y_AXIS));

		JLabel label;

		// These two components exist only to measure a shared button size; cancel2 is separate
		// from the cancel field.
		JTextField tf = new JTextField("Apply");
		JButton cancel2 = new JButton("Cancel");

		int y2 = (int) tf.getPreferredSize().getHeight();
		int x2 = (int) cancel2.getPreferredSize().getWidth();
		Dimension rally = new Dimension(x2,y2);
		
		JPanel pane = new JPanel(); 
		pane.setLayout(new GridLayout(4,1));
	
		label = new JLabel("Alter properties below and press \"Apply\"");
		pane.add(label);
		
		JPanel pane2 = new JPanel();
		pane2.setLayout(new BoxLayout(pane2,BoxLayout.X_AXIS));
		label = new JLabel("Choose rows or columns: ");
		rowsOrColumns = new JButton("Rows");
		rowsOrColumns.setPreferredSize(rally);
		rowsOrColumns.addActionListener(this);
		
		pane2.add(label);
		pane2.add(rowsOrColumns);
		pane.add(pane2);
		
		JPanel pane3 = new JPanel();
		pane3.setLayout(new BoxLayout(pane3,BoxLayout.X_AXIS));
		label = new JLabel("Use relative grouping as description: ");
		useRelative = new JButton("False");
		useRelative.setPreferredSize(rally);
		useRelative.addActionListener(this);
		
		pane3.add(label);
		pane3.add(useRelative);
		pane.add(pane3);
		
		JPanel pane4 = new JPanel();
		pane4.setLayout(new BoxLayout(pane4,BoxLayout.X_AXIS));
		
		apply = new JButton("Apply");
		apply.setPreferredSize(rally);
		apply.addActionListener(this);
		pane4.add(apply);
		
		cancel = new JButton("Cancel");
		cancel.setPreferredSize(rally);
		cancel.addActionListener(this);
		
		pane4.add(cancel);
		pane.add(pane4);
		
		pane.setBorder(new TitledBorder("Export to Text"));
		con.add(pane);
		
		String s = (String) cyvinoModel.getPropertyValue("Result Path");
		con.add(new PropertiesPanel(gtio,s));

		setVisible(true);
		setPreferredSize(ALGORITHMFRAME_PREFERRED_SIZE);
		pack();
		
	}
	
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() instanceof JButton) {
		
			IMatrix im = cyvinoModel.getIMatrix();
			JButton source  = (JButton) arg0.getSource();
	
			if (source == apply) {
				System.out.println("Knappen intryckt!!");
				
				// Any label other than "Columns" counts as rows.
				boolean row = true;
				if (rowsOrColumns.getText().equals("Columns"))
					row = false;
				
				// Get the selected grouping.
				final IObjectGrouping cGrouping = cyvinoModel.getGUIIMatrix().getCurrentGrouping(row);
				
				// Fire the filechooser.
				fileChooser.setSelectedFile(new File(""));
				if (fileChooser.showSaveDialog(mainWindow.getSessionPanel()) == JFileChooser.APPROVE_OPTION) {
					
					// Similarity handed to the text result.
					SparseDotSimilarity cos = new SparseDotSimilarity(im,row);
					
					HashMap descriptions = null;
					boolean rel = true;
					if (useRelative.getText().equals("False"))
						rel = false;
					if (rel) {
						// The relative grouping is the current grouping on the other axis. Groups
						// are paired by position, so their counts must match or the export is
						// abandoned with a dialog.
						final IObjectGrouping rGrouping = cyvinoModel.getGUIIMatrix().getCurrentGrouping(!row);
						if (cGrouping.numberOfIObjectGroups() != rGrouping.numberOfIObjectGroups()) {
							JOptionPane.showMessageDialog(this, "Wrong number of groups in relative grouping!", "Export to Text", JOptionPane.INFORMATION_MESSAGE);
							return ;
						}
						descriptions = new HashMap();
						Vector cGroups = cGrouping.getGroups();
						Vector rGroups = rGrouping.getGroups();
						// Each current group maps to the vector of the opposite group at the same
						// index. For example, with three groups on each side, current group 0 is
						// described by opposite group 0's IVector.
						for (int g = 0; g < rGroups.size(); g++) {
							descriptions.put(cGroups.elementAt(g),((IObjectGroup) rGroups.elementAt(g)).getIVector());
						}
					}
					// Without the relative option, descriptions stays null.
					gtio.save(im,cGrouping,descriptions,cos,fileChooser.getSelectedFile());
					System.out.println("Sparat!!!");
				}	
			}
			else if (source == cancel)
				this.dispose();
			
			else if (source == rowsOrColumns) {
				// Each toggle changes its label only if it reads one of its two expected values;
				// any other text is left as it is.
				if (rowsOrColumns.getText().equals("Columns"))
					rowsOrColumns.setText("Rows");
				else if (rowsOrColumns.getText().equals("Rows"))
					rowsOrColumns.setText("Columns");
			}
			else if (source == useRelative) {
				if (useRelative.getText().equals("False"))
					useRelative.setText("True");
				else if (useRelative.getText().equals("True"))
					useRelative.setText("False");
			}
		}
		
		
	}
}
