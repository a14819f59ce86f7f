/*
 * Shows, for one axis of the model's matrix (rows or columns), a bordered panel with the name of
 * the object under inspection and the group it falls into under the current grouping. The border
 * title joins the view's dimension name with the matrix's object-set string. It is rebuilt
 * whenever the model notifies this observer. putAll creates the two labels, so it must run before
 * setCurrentInfo fills them.
 */
package cyvino.view.info;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectSet;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DimensionInfoPanel extends JPanel implements Observer {
	private CyvinoModel model;
	private CyvinoView view;
	/**
	 * True makes the title and the group lookup use the row dimension; false uses the column
	 * dimension.
	 */
	private boolean row; // row or column

	// <Group
	private static String noGroup = " ";
	private InfoLabel groupLabel;
	// Group>

	// <Object
	private static String noObject = " ";
	private InfoLabel objectLabel;
	// Object>

	private TitledBorder titleBorder;

	public static final int DIMENSIONINFOPANLE_PREFERRED_HEIGHT = 60;

	public DimensionInfoPanel(CyvinoModel model, CyvinoView view, boolean row) {
		this.model = model;
		this.view = view;
		this.row = row;
		// Registering here means every model change reaches update, which rebuilds the border
		// title.
		this.model.addObserver(this);

		titleBorder = new TitledBorder("");
		this.setBorder(titleBorder);
        
		makeTitle();

		putAll();
		repaint();
	}

	/**
	 * The column title is built first and then overwritten when row is set. A row panel with a
	 * matrix shows e.g. "RowName (rowSetString)". With no matrix, only the bare dimension name is
	 * shown.
	 */
	private void makeTitle() {
		String title = view.getColumnDimensionName();
		if (model.getIMatrix() != null) {
			IObjectSet df = model.getIMatrix().getColumnIObjectSet();
			title = title
					+ " (" + df.getString() + ")";
		}

		if (row) {
			title = view.getRowDimensionName();
			if (model.getIMatrix() != null) {
				IObjectSet df = model.getIMatrix().getRowIObjectSet();
				title = title
						+ " (" + df.getString() + ")";
			}
		}

		titleBorder.setTitle(title);
	}

	public void putAll() {
		// Recreates both labels, so any earlier text is lost until setCurrentInfo is called again.
		this.removeAll();

		// <Object
		objectLabel = new InfoLabel("Object");
		this.add(objectLabel);
		// Object>

		// <Group
		groupLabel = new InfoLabel("Group ");
		this.add(groupLabel);
		// Group>
	}

	public void setCurrentInfo(IObject o) {
		// Blanks both labels first, so a null object or an object in no group shows a space rather
		// than stale text.
		objectLabel.setText(noObject);
		groupLabel.setText(noGroup);
		
		if (o != null) {
			objectLabel.setText(o.getString());

			// The group is looked up only when a matrix exists, and the grouping is read from
			// getGUIIMatrix, not getIMatrix.
			if (model.getIMatrix() != null) {
				if (row) {
					IObjectGroup dg = model.getGUIIMatrix().getCurrentRowGrouping().inWhichIObjectGroup(o);
					if (dg != null)
						groupLabel.setText(dg.getString());
				}
				else {
					IObjectGroup dg = model.getGUIIMatrix().getCurrentColumnGrouping().inWhichIObjectGroup(o);
					if (dg != null)
						groupLabel.setText(dg.getString());
				}
			}
		}

		repaint();
	}

	// Observer
	public void update(Observable obj, Object o) {
		makeTitle();
		repaint();
	}

    public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	protected class InfoLabel extends JLabel {
		private String title;

		public InfoLabel(String title) {
			this.title = title;
			setText("");
		}

		/**
		 * Every text gets the label's title as a prefix, e.g. setText("x") on the "Group " label
		 * shows "Group : x".
		 */
		public void setText(String s) {
			super.setText(title + ": " + s);
		}
	}
}
