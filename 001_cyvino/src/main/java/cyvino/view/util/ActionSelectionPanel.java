/*
 * Builds one left-aligned row: a label "name: ", a combo box of the given action names and an
 * Apply button. The caller registers a listener with setButtonListener and, when Apply fires,
 * reads the chosen name with getAction.
 */
package cyvino.view.util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ActionSelectionPanel extends JPanel{

	private SmallButton apply;
	private JComboBox cBox;
	private String actionName;
	private Vector<String> actionNames = new Vector<String>();
	private String selected;
	
	private Font font;

	public ActionSelectionPanel(String actionName, String[] actionNames, int selected, Font font){
		
		this.actionName = actionName;
		this.font = font;
		this.apply = new SmallButton("Apply", font.getSize());
		
		for (int k=0; k < actionNames.length; k++){
			this.actionNames.add(actionNames[k]);
		}
		// Only the chosen name is kept, so the index must lie inside the array; an empty array or
		// an index out of range throws here.
		this.selected = actionNames[selected];
			
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		putAll();
	}
	
	public JButton getApplyButton(){
		return apply;
	}
	
	public String getAction(){
		String action = (String) cBox.getSelectedItem();
		return action;
	}
	
	public void setButtonListener(ActionListener al){
		apply.addActionListener(al);
	}
	
	public void putAll(){
		removeAll();
		
		JPanel jp1 = this;
		jp1.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel label = new JLabel(actionName+": ");
		label.setFont(font);
		jp1.add(label);

		// Each putAll call builds a new combo box, so any earlier user choice is reset to the
		// constructor's selection. The same apply button is re-added, so its listeners survive.
		cBox = new JComboBox(actionNames);
		cBox.setSelectedItem(selected);
		cBox.setFont(font);
		jp1.add(cBox);
		
		jp1.add(apply);

		revalidate();
		// Pins the preferred size to the size just computed from the laid-out children.
		setPreferredSize(new Dimension((int)getPreferredSize().getWidth(), (int)getPreferredSize().getHeight()));
		revalidate();
		repaint();
	}
}
