/*
 * Swing row that shows one entry of a vector index: its number, then a clickable location button,
 * a bordered matrix-cell box or a plain label, optionally the value, and optionally a checkbox.
 * The constructor and setShowValue both rebuild the row through putAll from the stored fields.
 * putAll also records a minimum row height that callers read through getSmallestHeight. Clicking
 * the location button opens the referenced file in a FileViewer held in a static field.
 */
package cyvino.view.vector;

import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.vector.IVectorIndex;
import cyvino.view.CyvinoModel;
import cyvino.view.util.FileViewer;
import cyvino.view.util.SmallButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class IVectorIndexPanel<T extends IVectorIndex> extends JPanel implements ActionListener{
	
	private int number;
	private T index;
	private float value;
	private boolean selectable;
	
	private boolean showValue = true;
	
	private CyvinoModel model;
	
	/**
	 * Set by whichever branch of putAll runs; stays 0 until putAll has run.
	 */
	private int smallestHeight = 0;

	private JCheckBox cb;
	private SmallButton locationB;
	
	private static JTextField dummyTextField = new JTextField("Tg");
	/**
	 * Preferred height of a one-line text field, measured once for the class and used as the unit
	 * for smallestHeight.
	 */
	private static int textFieldHeight = 
		(int) (new JTextField("Tg")).getPreferredSize().getHeight();
	
	// document viewer reference shared by all panels
	private static FileViewer fw;
	
	public IVectorIndexPanel(int number, T index, float value, boolean selectable, CyvinoModel model) {
		super();
		this.number = number;
		this.index = index;
		this.value = value;
		this.selectable = selectable;
		this.model = model;
		putAll();
	}
	
	public void setShowValue (boolean showValue) {
		this.showValue = showValue;
		putAll();
	}
	
	private void putAll() {
		// Clearing first lets putAll run again, as setShowValue does, without stacking a second
		// row of components.
		this.removeAll();
		
		JPanel panel = new JPanel();
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		String s = number + ". ";
		JLabel label = new JLabel(s);
		panel.add(label);
		
		panel.getPreferredSize();
		int panelHeight = (int) panel.getPreferredSize().getHeight();
		
		// The button branch needs both a location and a model; otherwise a matrix cell gets the
		// box and any other index a plain label.
		if(index.getLocation() != null && model != null) {
			s = index.getString();
			locationB = new SmallButton(s);
			locationB.addActionListener(this);
			panel.add(locationB);
			
			// With a text field height of 20 this gives 24.
			smallestHeight = textFieldHeight + 4;
			
			if(showValue){
				s = ", " + value;
				label = new JLabel(s);
				panel.add(label);
			}
		} else if (index instanceof IMatrixCell) {
			IMatrixCell matrixCell = (IMatrixCell) index;
			JPanel panelMatrixCell = new JPanel();
			panelMatrixCell.setBorder(new LineBorder(Color.BLACK));
			panelMatrixCell.setLayout(new BoxLayout(panelMatrixCell, BoxLayout.Y_AXIS));
			panelMatrixCell.add(new JLabel("w: " + matrixCell.getWeight()));
			panelMatrixCell.add(new JLabel("r: " + matrixCell.getRowIObject().getString()));
			panelMatrixCell.add(new JLabel("c: " + matrixCell.getColumnIObject().getString()));
			panel.add(panelMatrixCell);
			
			// The box stacks three labels, so with a text field height of 20 this gives 58.
			smallestHeight = 3 * textFieldHeight - 2;			
		} else {
			s = index.getString();
			label = new JLabel(s);
			panel.add(label);
			
			smallestHeight = textFieldHeight + 2;
			
			if(showValue){
				s = ", " + value;
				label = new JLabel(s);
				panel.add(label);
			}
		}
		
		if(selectable) {
			cb = new JCheckBox();
			panel.add(cb);
		} else {
			// A null checkbox makes isSelected return false and setSelected do nothing.
			cb = null;
		}
		
		this.add(panel);
		
		// Needed because components change after the panel may already be on screen.
		this.revalidate();
		this.repaint();
	}
	
	public boolean isSelected () {
		if (cb != null) return cb.isSelected();
		else return false;
	}
	
	public void setSelected(boolean selected) {
		if(cb != null) cb.setSelected(selected);
	}
	
	public T getIVectorIndex() {
		return index;
	}
	
	public int getSmallestHeight(){
		return smallestHeight;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		if((evt.getSource() instanceof JButton) && (JButton) evt.getSource() == locationB) {
			try {
				File dokument = new File(index.getLocation());
				// The canonical path resolves the location first; if that throws an IOException,
				// no viewer opens and a message is printed. Each click replaces the shared viewer
				// reference.
				fw = new FileViewer(dokument.getCanonicalPath());
				fw.setDefaultCloseOperation(FileViewer.DISPOSE_ON_CLOSE);
			} catch (IOException e) {
				System.out.println("Unable to open viewer!");
				System.out.println();
			}
		}
	}

}
