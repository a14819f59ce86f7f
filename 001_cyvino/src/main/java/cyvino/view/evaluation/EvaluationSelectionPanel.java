/*
 * Shows a vertical panel holding one combo box that lists the names of the model matrix's row or
 * column groupings, headed by a "None" entry, and maps the chosen name back to a grouping. The
 * panel observes the model, so every model notification rebuilds the box using the row flag last
 * passed to makeComboBox. The box is only created inside makeComboBox, so that method must run
 * before getComboBox or getCurrentGrouping.
 */
package cyvino.view.evaluation;

import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.CyvinoModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EvaluationSelectionPanel extends JPanel implements
		ActionListener, Observer {

	/**
	 * Sentinel item always listed first; while it is selected, getSelectedGrouping returns null.
	 */
	private static String none = "None";

	private CyvinoModel model;
	/**
	 * Chooses row or column groupings; only makeComboBox sets it, and update reuses it on each
	 * rebuild.
	 */
	private boolean row;

	private JComboBox cBox;
	private JButton button;

	/**
	 * Name of the last accepted choice; it is reapplied to each rebuilt box so a rebuild keeps the
	 * user's choice.
	 */
	private String selected;
	private String groupingSelection;
	@SuppressWarnings("unused")
	private JFrame settingsFrame = null;

	public EvaluationSelectionPanel(CyvinoModel model, String groupingSelection) {

		this.model = model;
		selected = none;
		this.groupingSelection = groupingSelection;
		model.addObserver(this);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	}

	/**
	 * Called from actionPerformed on each box action: stores the box's current item in selected
	 * and returns true when the stored value was replaced, false otherwise.
	 */
	public boolean actionLeadToChange() {

		String newSelected = (String) cBox.getSelectedItem();
		System.out.println("newSelected: " + newSelected);
		if (selected != newSelected) {
			selected = newSelected;
			return true;
		} else
			return false;
	}

	/**
	 * Resolves the stored name among the groupings of the current axis, skipping the lookup for
	 * "None".
	 */
	public IObjectGrouping getSelectedGrouping() {
		if (selected.equals(none))
			return null;
		return model.getGUIIMatrix().getGroupings(row)
				.getGroupingWithName(selected);
	}

	/**
	 * Makes only the first successful build preselect the first grouping instead of "None".
	 */
	private boolean first = true;

	public void makeComboBox(boolean row) {

		this.row = row;

		// Without a matrix the existing box stays as it is.
		if (model.getIMatrix() == null)
			return;

		// Each rebuild discards the old box and adds a new one with its own listener.
		removeAll();

		Vector<IObjectGrouping> groupings = model.getGUIIMatrix()
				.getGroupings(row).getGroupings();

		if (groupings != null && groupings.size() > 0) {
			Vector<String> names = new Vector<String>();
			names.add(none);
			for (int i = 0; i < groupings.size(); i++) {

				String name = groupings.elementAt(i).getName();
				names.add(name);

			}
			cBox = new JComboBox(names);
			// With groupings A and B the items are None, A, B, and the first build selects A.
			if (first) {
				selected = groupings.elementAt(0).getName();
				first = false;
			}
			cBox.setSelectedItem(selected);
		}
		// Fixes the box width from this sample text rather than from the longest name.
		cBox.setPrototypeDisplayValue("Clustering of some things");

		add(cBox);
		cBox.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

		cBox.addActionListener(this);

		revalidate();
		repaint();
	}

	/**
	 * Unlike getSelectedGrouping, reads the live box item and does no "None" check.
	 */
	public IObjectGrouping getCurrentGrouping() {
		String currentG = (String) cBox.getSelectedItem();
		return model.getGUIIMatrix().getGroupings(row)
				.getGroupingWithName(currentG);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComboBox)
			actionLeadToChange();
	}

	public JComboBox getComboBox() {
		return cBox;
	}

	public JButton getButton() {
		return button;
	}

	public void update(Observable arg0, Object arg1) {
		makeComboBox(row);
	}
}
