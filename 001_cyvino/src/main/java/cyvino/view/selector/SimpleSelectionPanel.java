/*
 * A row of a label and three checkboxes that act as a one-of-three choice. A click on any box
 * clears the others and re-checks the clicked one. A separate flag, cleared by setUnselected,
 * records whether the panel counts as selected, and any click sets it again.
 */
package cyvino.view.selector;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleSelectionPanel extends JPanel implements ActionListener {
	
	/**
	 * Kept apart from the boxes, so the panel can be unselected while its boxes are cleared.
	 */
	private boolean selected = true;
	/**
	 * Checked at start, so a new panel defaults to the All choice.
	 */
	private JCheckBox all = new JCheckBox("All", true);
	private JCheckBox overview = new JCheckBox("Overview");
	private JCheckBox mainview = new JCheckBox("Main View");
	
	public SimpleSelectionPanel(String headline) {
		super();
		setLayout(new GridLayout(1,4));
		add(new JLabel(headline));
		add(all);
		add(overview);
		add(mainview);
		all.addActionListener(this);
		overview.addActionListener(this);
		mainview.addActionListener(this);
	}
	
	public void setUnselected() {
		selected = false;
		deSelectAll();
		repaint();
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	private void deSelectAll() {
		all.setSelected(false);
		mainview.setSelected(false);
		overview.setSelected(false);
	}
	
	public boolean all() {
		return all.isSelected();
	}
	
	public boolean overview() {
		return overview.isSelected();
	}
	
	public boolean mainview() {
		return mainview.isSelected();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JCheckBox) {
			// This local shadows the field, which is why the flag is reached as this.selected.
			JCheckBox selected = (JCheckBox) o;
			if (!this.selected) {
				this.selected = true;
			}
			// Swing toggles a box before firing, so clicking an already checked All unchecks it;
			// it is then checked again here, leaving exactly one box checked.
			if (selected == all) {
				deSelectAll();
				all.setSelected(true);
				repaint();
			} else if (selected == overview) {
				deSelectAll();
				overview.setSelected(true);
				repaint();
			} else if (selected == mainview) {
				deSelectAll();
				mainview.setSelected(true);
				repaint();
			}
		}
	}

	
	
	
}
