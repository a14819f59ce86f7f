package cyvino.view.tools;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.Stoplist;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorString;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.util.AlternatingButton;
import cyvino.view.vector.IVectorPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.properties.dialog.PropertiesPanel;

/**
 * Frame for editing a Stoplist both as a list of strings and as a list of IObjects, and for
 * removing its stop IObjects from the rows or columns of the model's GUI matrix.
 */
public class StoplistFrame extends JFrame implements ActionListener{

	//--------------------------------------------------------------------------
	// INSTANCE VARIABLES
	//--------------------------------------------------------------------------
	
	public Dimension STOPLISTPANELS_PREFERRED_SIZE = new Dimension(350, 600);
	public Dimension STOPLISTFRAME_PREFERRED_SIZE = new Dimension(1050, 600);
	
	// the stoplist
	private Stoplist stoplist;
	
	// the stoplist panel
	private JPanel stoplistPanel;
	
	// components of the stoplist layout: the property panel and the main panel
	private PropertiesPanel propertiesPanel;
	
	private CyvinoModel model;
	private CyvinoView view;
	
	// apply stoplist to rows or columns
	private AlternatingButton rowsOrColumns;
	
	// buttons
	private SmallButton apply;
	private SmallButton cancel;
	private SmallButton load;
	private SmallButton save;
	private SmallButton fromIOToStrings;
	private SmallButton fromStringsToIO;
	private SmallButton stoplistToIO;
	
	// IVectorPanel for the string list
	IVectorPanel<IVectorString> stringsPanel;
	
	// IVectorPanel for the IO list
	IVectorPanel<IObject> iobjectsPanel;
	
	// filechooser
	private JFileChooser fileChooser;
	private String fileChooserPath = "";
	
	//--------------------------------------------------------------------------
	// CONSTRUCTOR
	//--------------------------------------------------------------------------
	
	public StoplistFrame(CyvinoModel model, CyvinoView view){
		
		// construct JFrame
		super("Stoplist");
		
		// remember model and view
		this.model=model;
		this.view=view;
		
		// validate state of model and view
		if (view==null || model==null || model.getIMatrix()==null){
			// Without a view, model or matrix the frame is disposed before any panel, button or
			// stoplist is built, so those fields stay null.
			this.dispose();
			return;
		}
		
		// construct AlternatingButton
		String[] rowsOrColumnsStrings = new String[2];
		// The order matters: the AlternatingButton constructor presses once, so the button starts
		// on "Columns" and row() starts out false.
		rowsOrColumnsStrings[0]="Columns";
		rowsOrColumnsStrings[1]="Rows";
		rowsOrColumns = new AlternatingButton(rowsOrColumnsStrings);
		
		// construct the file chooser
		setFileChooser();
		
		// set properties of the frame
		setVisible(true);
		setPreferredSize(STOPLISTFRAME_PREFERRED_SIZE);
		
		// construct stoplist
		stoplist=new Stoplist();
		
		// construct stoplist panel
		stoplistPanel = new JPanel();
		stoplistPanel.setPreferredSize(STOPLISTFRAME_PREFERRED_SIZE);
		// The stoplist is created above before putAll, because the left and middle panels bind to
		// it and the right panel reads its stop IObject vector.
		add(stoplistPanel);
	
		// construct the layout
		putAll();
		
		// pack the frame
		pack();
	}
	
	private void setFileChooser(){
		
		// set path of filechooser to Result path
		fileChooserPath=(String)model.getPropertyValue("Result Path");
		
		// construct FileChooser
		fileChooser = new JFileChooser(fileChooserPath);
		
		// set filefilter of fileChooser such that only file with .txt extension are shown
		fileChooser.setFileFilter(new FileFilter(){
			public String getDescription(){
				return "txt files";
			}
			public boolean accept(File f){
				if (f.isDirectory()){
					return true;
				}
				// Accepts only names ending in the lower-case ".txt": for "a.txt", p1 = 1 = 5 - 4.
				// For "a.txt.txt" the last match is at 5 = 9 - 4, so it is accepted.
				// "A.TXT" is rejected.
				int p1 = f.getName().lastIndexOf(".txt");
				int p2 = f.getName().length();
				
				return (p1!=-1 && p1 == p2-4);
			}
		});
	}
	
	/**
	 * Rebuilds all three panels from scratch, which replaces the button and IVectorPanel fields
	 * that actionPerformed compares by identity.
	 */
	public void putAll(){
		
		// remove everything
		stoplistPanel.removeAll();
		
		// access the Content Pane
		getContentPane();
		
		// set Layout of stoplistPanel
		stoplistPanel.setLayout(new BoxLayout(stoplistPanel,BoxLayout.X_AXIS));

		//
		// LEFT PANEL - the stoplist
		//
		
		// construct the properties panel
		JPanel leftPanel = constructLeftPanel();
		stoplistPanel.add(leftPanel);
		
		//
		// MIDDLE PANEL - the strings and the operations to transform
		// from IO and strings to Strings
		//
				
		// construct the main panel
		JPanel middlePanel = constructMiddlePanel();
		stoplistPanel.add(middlePanel);
		
		//
		// RIGHT PANEL - the IOs and the operations to transform from
		// strings to IOs and the operation to apply the stoplist

		JPanel rightPanel = constructRightPanel();
		stoplistPanel.add(rightPanel);
		
		//
		// layout stoplist panel and repaint stoplist frame
		//
		
		stoplistPanel.revalidate();
		stoplistPanel.repaint();
		repaint();
	}

	private JPanel constructRightPanel() {
		
		//
		// construct right panel
		//
		JPanel rightPanel = new JPanel();
		rightPanel.setPreferredSize(STOPLISTPANELS_PREFERRED_SIZE);
		rightPanel.setLayout(new BoxLayout(rightPanel,BoxLayout.Y_AXIS));
		
		//
		// operation (from string->IO, stop vector -> IO)
		//
		
		JPanel IOpanel = new JPanel();
		IOpanel.setLayout(new BoxLayout(IOpanel,BoxLayout.Y_AXIS));
		
		JPanel lastRow=new JPanel();
		lastRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		fromStringsToIO = new SmallButton("From Strings to IO");
		stoplistToIO = new SmallButton("Whole Stoplist to IO");
		fromStringsToIO.addActionListener(this);
		stoplistToIO.addActionListener(this);
		lastRow.add(fromStringsToIO);
		lastRow.add(stoplistToIO);
		lastRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		IOpanel.add(lastRow);

		// set panel size
		lastRow.setMinimumSize(lastRow.getPreferredSize());
		// Min and max are pinned to the preferred size so the vertical BoxLayout cannot stretch
		// the button row.
		lastRow.setMaximumSize(lastRow.getPreferredSize());
		
		//
		// the check-list box for IOs
		//
		
		// retrieve Matrix from model
		IMatrix matrix = model.getIMatrix();

		// construct IVector panel for IOs with the same properties as matrix view
		iobjectsPanel = new IVectorPanel<IObject>(model,true,true);
		iobjectsPanel.setFilePath((String)model.getPropertyValue("Result Path"));
		iobjectsPanel.setOrderable(true);
		
		// set the group from which the IOs displayed are
		boolean row = row();
		// Column group by default, and the row group when the button reads "Rows", matching row().
		IObjectSet restrictionGroup = matrix.getColumnIObjectSet();
		if (row){
			restrictionGroup=matrix.getRowIObjectSet();
		}
		iobjectsPanel.setRestrictionGroup(restrictionGroup);
		
		// set stop IOs to be the IO vector of the vector panel
		iobjectsPanel.setIVector(stoplist.getStopIObjectsVector());
		
		// add the stop vector panel for IOs
		IOpanel.add(iobjectsPanel);
		iobjectsPanel.setBorder(new TitledBorder("List"));
		IOpanel.setBorder(new TitledBorder("IObjects"));
		rightPanel.add(IOpanel);
		
		//
		// buttons for rows, apply, cancel of application of stoplist
		//
		
		JPanel applyPanel = new JPanel();
		applyPanel.setLayout(new BoxLayout(applyPanel,BoxLayout.Y_AXIS));
		
		JPanel rowsOrColumnsPanel = new JPanel();
		rowsOrColumnsPanel.setLayout(new BoxLayout(rowsOrColumnsPanel,BoxLayout.X_AXIS));
		rowsOrColumnsPanel.add(new JLabel("Choose rows or columns: "));
		rowsOrColumns.addActionListener(this);
		rowsOrColumnsPanel.add(rowsOrColumns);
		applyPanel.add(rowsOrColumnsPanel);
		rowsOrColumnsPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		JPanel lastRow2=new JPanel();
		lastRow2.setLayout(new BoxLayout(lastRow2,BoxLayout.X_AXIS));
		apply = new SmallButton("Apply");
		apply.addActionListener(this);
		lastRow2.add(apply);
		cancel = new SmallButton("Cancel");
		cancel.addActionListener(this);
		lastRow2.add(cancel);
		applyPanel.add(lastRow2);
		lastRow2.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		applyPanel.setBorder(new TitledBorder("Main"));
		applyPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		rightPanel.add(applyPanel);

		// set panel size
		int width = (int)STOPLISTPANELS_PREFERRED_SIZE.getWidth();
		int height = (int)applyPanel.getPreferredSize().getHeight();
		applyPanel.setPreferredSize(new Dimension(width, height));
		applyPanel.setMinimumSize(applyPanel.getPreferredSize());
		applyPanel.setMaximumSize(applyPanel.getPreferredSize());
		
		return rightPanel;
	}

	private JPanel constructMiddlePanel() {
		
		JPanel middlePanel = new JPanel();		
		middlePanel.setPreferredSize(STOPLISTPANELS_PREFERRED_SIZE);

		middlePanel.setLayout(new BoxLayout(middlePanel,BoxLayout.Y_AXIS));
		
		JPanel operationButtonPanel = new JPanel();
		operationButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		fromIOToStrings = new SmallButton("From IO to Strings");
		fromIOToStrings.addActionListener(this);
		operationButtonPanel.add(fromIOToStrings);
		operationButtonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		middlePanel.add(operationButtonPanel);
				
		// set panel size
		operationButtonPanel.setMinimumSize(operationButtonPanel.getPreferredSize());
		operationButtonPanel.setMaximumSize(operationButtonPanel.getPreferredSize());
		
		stringsPanel = new IVectorPanel<IVectorString>(model,true,true);
		stringsPanel.setFilePath((String)model.getPropertyValue("Result Path"));
		stringsPanel.setOrderable(true);
		stringsPanel.setShowValues(false);
		stringsPanel.setTXTStopFiles(stoplist);
		
		middlePanel.add(stringsPanel);
		stringsPanel.setBorder(new TitledBorder("List"));
		middlePanel.setBorder(new TitledBorder("Strings"));
		
		return middlePanel;
	}

	private JPanel constructLeftPanel() {
		
		// construct the property panel
		JPanel leftPanel = new JPanel();		
		leftPanel.setPreferredSize(STOPLISTPANELS_PREFERRED_SIZE);
		
		// set the layout for the property panel
		leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
		
		// construct PropertiesPanel
		propertiesPanel = new PropertiesPanel(stoplist);
		leftPanel.add(propertiesPanel);
		return leftPanel;
	}
	
	/**
	 * True unless the button text is exactly "Columns", so any other label counts as rows.
	 */
	private boolean row(){
		
		boolean row = true;
				
		if (rowsOrColumns.getText().equals("Columns")){
			row = false;
		}
		return row;
	}

	//--------------------------------------------------------------------------
	// METHODS
	//--------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent event){
		
		// if source is a JButton...
		if (event.getSource() instanceof JButton){
			
			// ...recast.
			JButton button = (JButton)event.getSource();
			
			// get IMatrix
			IMatrix matrix=model.getIMatrix();
			
			// APPLY
			if (button==apply){
				
				boolean row = row();
				
				// remove stoplist
				model.getGUIIMatrix().removeStopIObjects(stoplist,row);
				
				// validate IMatrix Borders
				this.view.validateIMatrixBorders();
				
				// force change of IMatrixView
				this.view.forceChange();
				this.view.getOverview().forceChange();
				
				// set changed state of the model to true and notify all Observers (i.e. all Views)
				this.model.setChanged();
				this.model.notifyObservers();
			
			// FROM STRINGS TO IO
			}else if (button==fromStringsToIO){
			
				boolean row = row();
				
				// construct IO vector
				IVector<IObject> iobjectsVector = stopIObjectsFromStrings();
				
				// set IO vector of IO panel
				iobjectsPanel.setIVector(iobjectsVector);
				
				// set IOs of stoplist
				stoplist.setStopIObjectsVector(iobjectsVector);
				
				// repaint panel
				stoplistPanel.repaint();
				repaint();
			
			// STOPLIST TO IOS
			}else if (button==stoplistToIO){
	
				boolean row = row();
				
				// Built against getIMatrix() and the current row or column choice, then shown in
				// the IObject panel.
				stoplist.constructStopIObjectsFromStopStrings(matrix,row);
				iobjectsPanel.setIVector(stoplist.getStopIObjectsVector());
				stoplistPanel.repaint();
				repaint();
							
			// FROM IOS TO STRINGS
			}else if (button==fromIOToStrings){
				stoplist.constructStopStringsFromStopIObjects();
				stringsPanel.setIVector(stoplist.getStopStringsVector());
				stoplistPanel.repaint();
				repaint();
			
			// CANCEL
			}else if (button==cancel){
				
				
				setVisible(false);
			
			// ROWS OR COLUMNS
			}else if (button==rowsOrColumns){
				
				// press button
				rowsOrColumns.press();
				boolean row = row();
				IObjectSet restrictionGroup = matrix.getColumnIObjectSet();
				if (row){
					restrictionGroup=matrix.getRowIObjectSet();
				}
				// Only the restriction group changes. The stop IObject vector already shown and
				// held by the stoplist is left as it was.
				iobjectsPanel.setRestrictionGroup(restrictionGroup);
				stoplistPanel.repaint();
				repaint();
			}
		}		
	}
	
	/**
	 * Matches the strings panel entries against getAmbiguousString() of the IObjects in the
	 * current row or column group. Duplicate strings collapse in the set, and an empty string list
	 * yields an empty vector.
	 */
	private IVector<IObject> stopIObjectsFromStrings() {
		
		// construct IVector from strings stop list
		IVector<IVectorString> stringsVector = stringsPanel.getIVector();
		
		// construct Set with strings which are to be found in IMatrix
		HashSet<String> hashSet = new HashSet<String>();
		Vector<IVectorString> stringsVectorList = stringsVector.getUnorderedVector();
		for (int k=0; k < stringsVectorList.size(); k++){
			hashSet.add(stringsVectorList.get(k).getString());
		}
		
		// get IMatrix
		IMatrix matrix = model.getIMatrix();
		
		// get the Ordered Vector of the restriction group of IO stop list
		// which is the row or column group
		boolean row = row();
		IObjectSet restrictionGroup = matrix.getColumnIObjectSet();
		if (row){
			restrictionGroup = matrix.getRowIObjectSet();
		}
		Vector<IObject> iobjects = restrictionGroup.getOrdered();
		
		// initial value for rank
		float n = (float)restrictionGroup.numberOfIObjects();
		
		// vector with IOs
		IVector<IObject> iobjectsVector = new IVector<IObject>();
		
		// fill vector with appropriate IOs, setting rank of stop IOs to position in overall order
		for (int k=0; k < iobjects.size(); k++){
			IObject iobject = iobjects.elementAt(k);
			if (hashSet.contains(iobject.getAmbiguousString())){
				// Earlier positions get higher ranks. With n = 10, the first object gets 10 and
				// the fifth gets 2. k + 1 is never zero.
				float rank = n/(float)(k+1); // rank -> position in overall order
				iobjectsVector.add(iobject,rank);
			}
		}
		
		// rank IOs
		iobjectsVector.sortLiteral();

		// return IO vector
		return iobjectsVector;
	}
	
	private void showMessage(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void paint(Graphics g){
		super.paint(g);
		
	}
	
	/**
	 * In this file SmallButton means this inner class, not cyvino.view.util.SmallButton. Its
	 * height is that of a text field with the same label, and its width that of a plain button.
	 */
	private class SmallButton extends JButton{

		public SmallButton(String s){
			super(s);
			JTextField textField = new JTextField(s);
			JButton button = new JButton(s);

			int height = (int)textField.getPreferredSize().getHeight();
			int width = (int)button.getPreferredSize().getWidth();
			Dimension dimension = new Dimension(width, height);
			
			this.setPreferredSize(dimension);
			this.setMaximumSize(dimension);
		}
	}
}
