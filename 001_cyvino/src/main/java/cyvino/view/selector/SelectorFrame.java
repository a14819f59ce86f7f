/*
 * A frame with two stacked selection panels, one for rows and one for columns, each offering All,
 * Overview or Main View. getSelectedRowGroup and getSelectedColumnGroup turn a panel's choice into
 * an IObjectGroup taken from the model's GUIIMatrix: the full object set, the current grouping, or
 * the part of the current grouping visible in the view's sparse picture. A panel that is not
 * selected yields the full set. The frame registers with the model as an observer, but update does
 * nothing.
 */
package cyvino.view.selector;

import cyvino.vectorspace.IObjectGroup;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.picture.SparsePicture;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The GUI for choosing which rows and columns are selected
 */
public class SelectorFrame extends JFrame implements Observer {

	public static Dimension SELECTORFRAME_PREFERRED_SIZE = new Dimension(700, 600);

	private CyvinoModel model;
	private CyvinoView view;
	private JPanel mainPanel;
	/**
	 * Starts true, so the constructor shows the frame; toggleVisible flips it on each call.
	 */
	private boolean visible = true;
	
	private SimpleSelectionPanel rowAndColPanel;
	private SimpleSelectionPanel rowPanel;
	private SimpleSelectionPanel colPanel;
	
	public SelectorFrame(CyvinoModel model, CyvinoView view) {
		super("Selector");
		this.model = model;
		this.view = view;
		model.addObserver(this);
		// The frame is made visible before the panels are added, so pack() at the end resizes an
		// already shown window.
		setVisible(visible);
		setPreferredSize(SELECTORFRAME_PREFERRED_SIZE);
		Container con = getContentPane();
		mainPanel = new JPanel();
		con.add(mainPanel);
		
		rowPanel = new SimpleSelectionPanel("Rows:");
		colPanel = new SimpleSelectionPanel("Columns:");
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		putAll();
		pack();
	}

	public void putAll() {
		// The same two panel instances are removed and added again, so their checkbox choices
		// survive a rebuild.
		mainPanel.removeAll();
		mainPanel.add(rowPanel);
		mainPanel.add(colPanel);
		mainPanel.revalidate();
		repaint();
	}

	/**
	 * Only rebuilds the layout; the row and column panels are not swapped.
	 */
	public void invert() {
		putAll();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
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
	
/*
 * Which groups are selected in the Selector Frame
 */
	
	public IObjectGroup getSelectedRowGroup() {
		// isSelected is false only after setUnselected and before the next click, and then the
		// full row set is returned below.
		if (rowPanel.isSelected()) {
			GUIIMatrix guiim = model.getGUIIMatrix();
			if (rowPanel.all()) {
				return guiim.getIMatrix().getRowIObjectSet();
			} else if (rowPanel.overview()) {
				return guiim.getCurrentRowGrouping();
			} else if (rowPanel.mainview()) {
				IObjectGroup rowGroups = guiim.getCurrentRowGrouping();
				SparsePicture sp = view.getSparsePicture();
				// The second bound is getRowTo()-1, so a picture with rows from 10 to 20 asks for
				// subGroup(10, 19).
				return rowGroups.subGroup(sp.getRowFrom(), sp.getRowTo()-1);
			}
		} 
		// Reached when the panel is unselected or none of its three boxes is checked.
		return model.getGUIIMatrix().getIMatrix().getRowIObjectSet();
	}

	/**
	 * Mirrors getSelectedRowGroup, using the column panel, the column grouping and the picture's
	 * column bounds.
	 */
	public IObjectGroup getSelectedColumnGroup() {
		if (colPanel.isSelected()) {
			GUIIMatrix guiim = model.getGUIIMatrix();
			if (colPanel.all()) {
				return guiim.getIMatrix().getColumnIObjectSet();
			} else if (colPanel.overview()) {
				return guiim.getCurrentColumnGrouping();
			} else if (colPanel.mainview()) {
				IObjectGroup colGroups = guiim.getCurrentColumnGrouping();
				SparsePicture sp = view.getSparsePicture();
				return colGroups.subGroup(sp.getColFrom(), sp.getColTo()-1);
			}
		}
		return model.getGUIIMatrix().getIMatrix().getColumnIObjectSet();
	}
	
}
