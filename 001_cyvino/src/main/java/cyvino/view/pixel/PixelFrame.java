/*
 * Shows a "Pixels" window that lays out up to three pixel views side by side (the current item, a
 * selection and a gathered set) and adds an optional column of extra tools. Four boolean flags
 * decide which columns exist; each toggle flips one flag and calls putAll, which rebuilds the
 * whole layout from those flags. Four inner panels turn button clicks into calls on the outer
 * frame. Those calls copy data from the selected view into the gathered view or back, score
 * gathered rows or columns by similarity to the selection, or remove gathered items from the
 * model's matrix and groupings and then refresh the view and model. The selection mode and the
 * cells/rows/columns choice are only stored here, for callers to read through their getters.
 */
package cyvino.view.pixel;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.picture.SparsePixel;
import cyvino.view.util.AlternatingButton;
import cyvino.view.util.SmallButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A single frame owns the six child panels for its whole life; putAll only rebuilds the wrapper
 * panels around them, so pixel data held by the pixel panels survives layout changes.
 */
public class PixelFrame extends JFrame {
	/**
	 * One of the SELECTION_STATE_ constants, set from the "Select" panel's alternating button and
	 * read back through getSelectionState; this class does not act on it itself.
	 */
	private int selectionState = SELECTION_STATE_SINGLE;
	public static final int SELECTION_STATE_SINGLE = 0;
	public static final int SELECTION_STATE_AREA = 1;
	/**
	 * One of the SELECT_WHAT_ constants, set from the "View:" button in the control panel; like
	 * selectionState, it is only stored here.
	 */
	private int selectWhat = SELECT_WHAT_CELLS;
	public static final int SELECT_WHAT_CELLS = 0;
	public static final int SELECT_WHAT_ROWS = 1;
	public static final int SELECT_WHAT_COLUMNS = 2;
	/**
	 * Mirrors the frame's shown state and gates almost every update method, so updates sent while
	 * the frame is hidden are dropped rather than queued.
	 */
	private boolean visible = true;
	private Container container;		// container of frame
	private JPanel containerPanel;		// container for subpanels
	private CyvinoModel model;
	private CyvinoView view;
	private JPanel leftPanel;	// placed in containerPanel
	private JPanel middlePanel;	// placed in containerPanel
	private JPanel rightPanel;	// placed in containerPanel
	private ControlPanel controlPanel;	// placed in leftPanel
	private SelectionPanel selectionPanel;	// placed in middlePanel
	private GatherPanel gatherPanel;	// placed in rightPanel
	private PixelPanel currentPixelPanel;	// placed in leftPanel
	private PixelPanel selectedPixelPanel;	// placed in middlePanel
	private PixelPanel gatheredPixelPanel;	// placed in rightPanel
	private RemovePanel removePanel;
	/**
	 * Column flags read by putAll; the remove/tools column needs both viewRemove and viewGathered,
	 * so turning gathering off also hides the tools even though viewRemove keeps its value.
	 */
	private boolean viewSelected = false;
	private boolean viewGathered = false;
	private boolean viewRemove = false;
	/**
	 * Size of one pixel column; putAll adds one of these widths for each extra column, keeping the
	 * height at 400.
	 */
	public static final Dimension PIXELPANEL_PREFERRED_SIZE = new Dimension(330,400);

	/**
	 * Builds all child panels once, with the selected and gathered pixel panels created with the
	 * opposite boolean flags from the current one, then lays them out through putAll.
	 */
	public PixelFrame(CyvinoModel model, CyvinoView view) {
		super("Pixels");
		this.model = model;
		this.view = view;
		// visible is already true when the body runs, so the frame is shown straight away; putAll
		// and pack afterwards fill and size it.
		setVisible(visible);
		container = getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
		containerPanel = new JPanel();
		container.add(containerPanel);
		// The control, selection, gather and remove panels all keep a reference to this frame and
		// call back into its public methods.
		controlPanel = new ControlPanel(this);
 		currentPixelPanel = new PixelPanel(model, view, false, false, false);
		selectionPanel = new SelectionPanel(this);
		selectedPixelPanel = new PixelPanel(model, view, true, true, true);
		gatherPanel = new GatherPanel(this);
		gatheredPixelPanel = new PixelPanel(model, view, true, true, true);
		removePanel = new RemovePanel(this);
		// putAll has to run before pack so that pack measures the populated layout.
		putAll();
		pack();
	}

	/**
	 * Clears containerPanel and adds the columns again in a fixed order (current, selected,
	 * gathered, tools), sizing the frame from the same flags; does nothing while the frame is
	 * hidden.
	 */
	public void putAll() {
		if (visible) {
			containerPanel.removeAll();
			// Width grows by one column width per extra pixel column, for example with selected
			// and gathered both on it becomes 330+330+330 = 990 by 400, with numPanels = 3.
			Dimension frameSize = PixelFrame.PIXELPANEL_PREFERRED_SIZE;
			int numPanels = 1;
			if (viewSelected) {
				frameSize = new Dimension((int)(frameSize.getWidth()+PixelFrame.PIXELPANEL_PREFERRED_SIZE.getWidth()), (int)PixelFrame.PIXELPANEL_PREFERRED_SIZE.getHeight());
				numPanels++;
			}
			if (viewGathered) {
				frameSize = new Dimension((int)(frameSize.getWidth()+PixelFrame.PIXELPANEL_PREFERRED_SIZE.getWidth()), (int)PixelFrame.PIXELPANEL_PREFERRED_SIZE.getHeight());
				numPanels++;
			}
			// The tools column adds the remove panel's own preferred width instead of a full
			// column width, and it counts only when the gathered column is shown as well.
			if (viewRemove && viewGathered) {
				frameSize = new Dimension((int)(frameSize.getWidth()+removePanel.getPreferredSize().getWidth()), (int)PixelFrame.PIXELPANEL_PREFERRED_SIZE.getHeight());
				numPanels++;
			}
			// GridLayout gives each column the same width, whatever width was summed for it above.
			containerPanel.setLayout(new GridLayout(1, numPanels));
			// Setting both the preferred and the actual size makes the frame resize right away
			// when a column is toggled, not only on a later pack.
			setPreferredSize(frameSize);
			setSize(frameSize);
			// control panel
			leftPanel = new JPanel();
			leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
			leftPanel.add(controlPanel);
			// Pinning the minimum and maximum to the preferred size stops the vertical BoxLayout
			// from stretching the control panel; the vertical glue below takes the spare height.
			controlPanel.setMinimumSize(controlPanel.getPreferredSize());
			controlPanel.setMaximumSize(controlPanel.getPreferredSize());
			controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// current pixel panel
			JPanel currentPixelPanelBorder = new JPanel();
			currentPixelPanelBorder.setBorder(new TitledBorder("Current"));
			currentPixelPanelBorder.setLayout(new GridLayout(1,1));
			currentPixelPanelBorder.add(currentPixelPanel);
			currentPixelPanelBorder.setAlignmentX(Component.LEFT_ALIGNMENT);
			leftPanel.add(currentPixelPanelBorder);
			// Glue at the bottom keeps the control and pixel panels at the top of the column.
			leftPanel.add(Box.createVerticalGlue());
			containerPanel.add(leftPanel);
			if (viewSelected) {
				// select panel
				middlePanel = new JPanel();
				middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
				middlePanel.add(selectionPanel);
				selectionPanel.setMinimumSize(selectionPanel.getPreferredSize());
				selectionPanel.setMaximumSize(selectionPanel.getPreferredSize());
				selectionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				// selected pixel panel
				JPanel selectedPixelPanelBorder = new JPanel();
				selectedPixelPanelBorder.setBorder(new TitledBorder("Selected"));
				selectedPixelPanelBorder.setLayout(new GridLayout(1,1));
				selectedPixelPanelBorder.add(selectedPixelPanel);
				middlePanel.add(selectedPixelPanelBorder);
				selectedPixelPanelBorder.setAlignmentX(Component.LEFT_ALIGNMENT);
				middlePanel.add(Box.createVerticalGlue());
				containerPanel.add(middlePanel);
			}
			if (viewGathered) {
				// gather panel
				rightPanel = new JPanel();
				rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
				rightPanel.add(gatherPanel);
				gatherPanel.setMinimumSize(gatherPanel.getPreferredSize());
				gatherPanel.setMaximumSize(gatherPanel.getPreferredSize());
				gatherPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				// gathered pixel panel
				JPanel gatheredPixelPanelBorder = new JPanel();
				gatheredPixelPanelBorder.setBorder(new TitledBorder("Gathered"));
				gatheredPixelPanelBorder.setLayout(new GridLayout(1,1));
				gatheredPixelPanelBorder.add(gatheredPixelPanel);
				rightPanel.add(gatheredPixelPanelBorder);
				gatheredPixelPanelBorder.setAlignmentX(Component.LEFT_ALIGNMENT);
				rightPanel.add(Box.createVerticalGlue());
				containerPanel.add(rightPanel);
			}
			// Must match the condition used for the width above, or the frame size and the column
			// count would not fit the components added.
			if (viewRemove && viewGathered) {
				containerPanel.add(removePanel);
			}
			// revalidate is needed after removeAll and add for the new layout to be computed;
			// repaint then redraws the frame.
			containerPanel.revalidate();
			repaint();
		}
	}

	/**
	 * Shows a single pixel in the current panel; the overload below shows a whole row or column
	 * group instead, with rows choosing the axis.
	 */
	public void setCurrentInfo(SparsePixel pixel) {
		if (visible)
			currentPixelPanel.set(pixel);
	}
	/**
	 * Selection updates need the selected column to be on; while it is hidden, the pixel is not
	 * stored anywhere.
	 */
	public void selectCurrent(SparsePixel pixel) {
		if (visible && viewSelected)
			selectedPixelPanel.set(pixel);
	}
	public void select(Vector pixels) {
		if (visible && viewSelected)
			selectedPixelPanel.set(pixels);
	}
	/**
	 * Group version of setCurrentInfo: rows tells the pixel panel whether the group holds rows or
	 * columns.
	 */
	public void setCurrentInfo(IObjectGroup group, boolean rows) {
		if (visible)
			currentPixelPanel.set(group, rows);
	}
	public void selectCurrent(IObjectGroup group, boolean rows) {
		if (visible && viewSelected)
			selectedPixelPanel.set(group, rows);
	}
	/**
	 * The set*, add* and put* families below all copy from the selected panel into the gathered
	 * panel and need both columns visible; they differ only in which PixelPanel method is called
	 * and whether all data, cells, rows or columns are taken.
	 */
	public void setAllSelectedToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.setAllFrom(selectedPixelPanel);
	}
	public void setSelectedCellsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.setCellsFrom(selectedPixelPanel);
	}
	public void setSelectedRowsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.setRowsFrom(selectedPixelPanel);
	}
	public void setSelectedColumnsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.setColumnsFrom(selectedPixelPanel);
	}

	/**
	 * Turns the gathered rows and columns into temporary groups that keep each entry's weight,
	 * cuts the model's matrix down to those groups, and makes every cell of that submatrix the
	 * selected elements.
	 */
	public void setSelectedElementsForGatheredRowsAndColumns() {
		if (visible && viewSelected && viewGathered) {
			// build gathered row/col groups
			IObjectGroup rowGroup = new IObjectGroup("tmp rows");
			// Each index in the gathered row vector is cast to IObject so it can join a group; its
			// vector value becomes its weight in the group.
			IVector rows = gatheredPixelPanel.getRows();
			Vector rowVector = rows.getUnorderedVector();
			for (int i=0; i<rowVector.size(); i++) {
				IVectorIndex rowIndex = (IVectorIndex)rowVector.get(i);
				// floatValue is applied to the value returned by getValue, so a missing entry is
				// not expected here.
				rowGroup.add((IObject)rowIndex,rows.getValue(rowIndex).floatValue());
			}
			IObjectGroup columnGroup = new IObjectGroup("tmp cols");
			IVector columns = gatheredPixelPanel.getColumns();
			Vector columnVector = columns.getUnorderedVector();
			for (int i=0; i<columnVector.size(); i++) {
				IVectorIndex columnIndex = (IVectorIndex)columnVector.get(i);
				columnGroup.add((IObject)columnIndex,columns.getValue(columnIndex).floatValue());
			}
			// build gathered element vector from row/col groups
			Vector vectorVector = model.getIMatrix().subMatrix(rowGroup, columnGroup).getAllCells();
			// set selected cells
			selectedPixelPanel.setElements(vectorVector);
		}
	}

	/**
	 * Hands the gathered cells to the selected panel's Vector setter, the same one select uses for
	 * a list of pixels, so the selected rows and columns follow from those cells.
	 */
	public void setSelectedRowsAndColumnsForGatheredElements() {
		if (visible && viewSelected && viewGathered) {
			selectedPixelPanel.set(gatheredPixelPanel.getCells().getUnorderedVector());
		}
	}


	/**
	 * The GatherPanel's "Accumulate" mode calls these add* methods, while its "Add" mode calls the
	 * put* methods below.
	 */
	public void addAllSelectedToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.addAllFrom(selectedPixelPanel);
	}
	public void addSelectedCellsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.addCellsFrom(selectedPixelPanel);
	}
	public void addSelectedRowsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.addRowsFrom(selectedPixelPanel);
	}
	public void addSelectedColumnsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.addColumnsFrom(selectedPixelPanel);
	}

	/**
	 * put* family, called for the "Add" copy mode; the difference from add* lies in PixelPanel.
	 */
	public void putAllSelectedToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.putAllFrom(selectedPixelPanel);
	}
	public void putSelectedCellsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.putCellsFrom(selectedPixelPanel);
	}
	public void putSelectedRowsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.putRowsFrom(selectedPixelPanel);
	}
	public void putSelectedColumnsToGathered() {
		if (visible && viewSelected && viewGathered)
			gatheredPixelPanel.putColumnsFrom(selectedPixelPanel);
	}

	/**
	 * Passes the gathered panel to the selected panel, which works out the rows itself from the
	 * gathered columns; the button for this sits next to the "Sim:" label.
	 */
	public void setSelectedRowsForGatheredColumns() {
		if (visible && viewSelected && viewGathered) {
			selectedPixelPanel.setRowsFromColumns(gatheredPixelPanel);
		}
	}
	
	public void setSelectedColumnsForGatheredRows() {
		if (visible && viewSelected && viewGathered) {
			selectedPixelPanel.setColumnsFromRows(gatheredPixelPanel);
		}
	}

	/**
	 * Removes, in this order, the gathered cells from the matrix, the gathered columns from the
	 * current column grouping and the gathered rows from the current row grouping, then refreshes;
	 * the boolean passed to getCurrentGrouping picks rows when true. Unlike the single-kind
	 * removals below, it checks no visibility flags and recolors no grouping.
	 */
	public void removeAllGathered() {
		// cells
		IVector cells = gatheredPixelPanel.getCells();
		// Removal uses the cells' vector as it is when the button is pressed; the gathered panel
		// itself is not cleared here.
		model.getIMatrix().removeCells(cells);
		// columns
		IVector columns = gatheredPixelPanel.getColumns();
		model.getCurrentGrouping(false).remove(columns);
		// rows
		IVector rows = gatheredPixelPanel.getRows();
		model.getCurrentGrouping(true).remove(rows);
		// Borders are checked again after the groupings change and before the views are forced to
		// redraw; model.update runs last so that listeners see the finished state.
		view.validateIMatrixBorders();
		view.forceChange();
		view.getOverview().forceChange();
		// The model is told last, after the view and overview have been marked changed.
		model.update();
	}

	/**
	 * Only matrix cells change here, so the grouping borders are not validated again and no
	 * grouping is recolored.
	 */
	public void removeGatheredCells() {
		// cells
		IVector cells = gatheredPixelPanel.getCells();
		model.getIMatrix().removeCells(cells);
		view.forceChange();
		view.getOverview().forceChange();
		model.update();
	}

	/**
	 * After columns leave the grouping, the coloring that belongs to the GUI matrix's current
	 * column grouping is recomputed before borders and views are refreshed.
	 */
	public void removeGatheredColumns() {
		// columns
		IVector columns = gatheredPixelPanel.getColumns();
		model.getCurrentGrouping(false).remove(columns);
		// The grouping used for coloring is fetched from the GUI matrix, not from the model
		// grouping edited just above.
		IObjectGrouping columnGrouping = model.getGUIIMatrix().getCurrentColumnGrouping();
		view.getColumnGroupingManager().getColoringForGrouping(columnGrouping).recolor();
		view.validateIMatrixBorders();
		view.forceChange();
		view.getOverview().forceChange();
		model.update();
	}

	/**
	 * Row counterpart of removeGatheredColumns: same order of removing, recoloring, validating
	 * borders, redrawing and updating the model.
	 */
	public void removeGatheredRows() {
		// rows
		IVector rows = gatheredPixelPanel.getRows();
		model.getCurrentGrouping(true).remove(rows);
		IObjectGrouping rowGrouping = model.getGUIIMatrix().getCurrentRowGrouping();
		view.getRowGroupingManager().getColoringForGrouping(rowGrouping).recolor();
		view.validateIMatrixBorders();
		view.forceChange();
		view.getOverview().forceChange();
		model.update();
	}
	
	/**
	 * Flips the stored flag and the real window together, so getVisible keeps matching the frame;
	 * putAll is not called, so the layout is rebuilt only on the next column toggle.
	 */
	public void toggleVisible() {
		visible = !visible;
		super.setVisible(visible);
	}

	public boolean getVisible() {
		return visible;
	}

	/**
	 * Each toggle flips one flag and rebuilds the whole layout, which also resets the frame size.
	 */
	public void toggleShowSelected() {
		viewSelected = !viewSelected;
		putAll();
	}

	public void toggleShowGathered() {
		viewGathered = !viewGathered;		
		putAll();
	}

	public void toggleShowRemove() {
		viewRemove = !viewRemove;		
		putAll();
	}

	/**
	 * No range check: any int is stored, though the buttons only send the SELECTION_STATE_ values.
	 */
	public void setSelectionState(int state) {
		selectionState = state;
	}

	public int getSelectionState() {
		return selectionState;
	}

	/**
	 * No range check: any int is stored, though the control panel only sends the SELECT_WHAT_
	 * values.
	 */
	public void setSelectWhat(int state) {
		selectWhat = state;
	}

	public int getSelectWhat() {
		return selectWhat;
	}

	/**
	 * Copies from gathered back into selected; these four are reached from the tools column and,
	 * unlike the copies the other way, check no visibility flags.
	 */
	public void setAllSelectedFromGathered() {
		selectedPixelPanel.setAllFrom(gatheredPixelPanel);
	}
	public void setCellsSelectedFromGathered() {
		selectedPixelPanel.setCellsFrom(gatheredPixelPanel);
	}
	public void setRowsSelectedFromGathered() {
		selectedPixelPanel.setRowsFrom(gatheredPixelPanel);
	}
	public void setColumnsSelectedFromGathered() {
		selectedPixelPanel.setColumnsFrom(gatheredPixelPanel);
	}

	/**
	 * Same-axis form: gathered rows are scored against selected rows, or gathered columns against
	 * selected columns.
	 */
	public void sortGatheredToSelected(boolean sortGatheredRows) {
		sortGatheredToSelected(sortGatheredRows, sortGatheredRows);
	}

	/**
	 * Gives each gathered row (or column) a score, its similarity to one vector built from the
	 * selected panel's rows or columns, and writes those scores back into the gathered panel. For
	 * example (true, false) from "RowCol" scores gathered rows against selected columns.
	 */
	public void sortGatheredToSelected(boolean sortGatheredRows, boolean sortAgainstSelectedRows) {
		IVector sortVector = selectedPixelPanel.getColumns();
		IVector sortedVector = gatheredPixelPanel.getColumns();
		if (sortGatheredRows)
			sortedVector = gatheredPixelPanel.getRows();
		if (sortAgainstSelectedRows)
			sortVector = selectedPixelPanel.getRows();
		// The similarity is chosen for the axis being scored, so each gathered item's
		// representation and the goal vector come from the same similarity object.
		ISimilarity iSim = model.getISimilarity(sortGatheredRows);
		IVector vec = new IVector();
		// Only sparse similarities are handled; for any other kind vec stays empty and the
		// gathered panel is left as it was.
		if (iSim instanceof SparseISimilarity) {
			SparseISimilarity sparseSim = (SparseISimilarity)iSim;
			Vector v = sortVector.getUnorderedVector();
			IVector groupRepr = null;
			// Same axis: the selected items are put in one group and the similarity builds its
			// group representation from them.
			if (sortGatheredRows == sortAgainstSelectedRows) {
				IObjectGroup tmp = new IObjectGroup("tmp");
				for (int i=0; i<v.size(); i++)
					tmp.add((IObject)v.get(i));
				// compute group representation of goal vector
				groupRepr = sparseSim.getGroupRepresentation(tmp);
			} else {
				// any axis as group/vector representation (in this case "selected" panel axis)
				groupRepr = new IVector();
				for (int i=0; i<v.size(); i++) {
					IObject o = (IObject)v.get(i);
					groupRepr.add(o, sortVector.getValue(o));
				}
				System.out.println("groupRepr: \n"+groupRepr+"\n---");
			}
			// compute similarity to representation for all pixels in set to sort
			v = sortedVector.getUnorderedVector();
			for (int i=0; i<v.size(); i++) {
				IObject o = (IObject)v.get(i);
				// Each gathered item's own representation is compared with the shared goal vector;
				// the float result becomes that item's new value.
				float s = sparseSim.sim(sparseSim.getRepresentation(o), groupRepr);
				vec.add(o, new Float(s));
			}
		}
		// An empty result, whether from a non-sparse similarity or from an empty gathered axis,
		// leaves the gathered panel unchanged.
		if (vec.size() > 0) {
			if (sortGatheredRows)
				gatheredPixelPanel.setRows(vec);
			else
				gatheredPixelPanel.setColumns(vec);
		}
	}

	
	/**
	 * Top-left buttons: "Select", "Gather" and "More" toggle the selected, gathered and tools
	 * columns, and the "View:" button cycles through the three SELECT_WHAT_ choices.
	 */
	private class ControlPanel extends JPanel implements ActionListener {
		private PixelFrame pf;
		private SmallButton selectedB;
		private SmallButton gatheredB;
		private SmallButton removeB;
		private AlternatingButton selectWhatButton;
		private String[] choices = new String[] {"Elements", "Rows", "Columns"};

		public ControlPanel(PixelFrame pf) {
			this.pf = pf;
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel tmpPanel = new JPanel();
			tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectedB = new SmallButton("Select");
			selectedB.addActionListener(this);
			tmpPanel.add(selectedB);
			gatheredB = new SmallButton("Gather");
			gatheredB.addActionListener(this);
			tmpPanel.add(gatheredB);
			removeB = new SmallButton("More");
			removeB.addActionListener(this);
			tmpPanel.add(removeB);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmpPanel = new JPanel();
			tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			tmpPanel.add(new JLabel("View: "));
			selectWhatButton = new AlternatingButton(choices);
			selectWhatButton.addActionListener(this);
			tmpPanel.add(selectWhatButton);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.setBorder(new TitledBorder("Main"));
			this.revalidate();
			this.repaint();
		}
		
		/**
		 * Clicks are told apart by comparing the source with the stored button references.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton)e.getSource();
				if (b == selectWhatButton) {
					int newView = pf.SELECT_WHAT_CELLS;
					// press() is called before getText(), so the mode chosen is whatever text the
					// button shows after the press; an unknown text falls back to
					// SELECT_WHAT_CELLS.
					selectWhatButton.press();
					String showMode = selectWhatButton.getText();
					if (showMode.equals("Elements"))
						newView = pf.SELECT_WHAT_CELLS;
					else if (showMode.equals("Rows"))
						newView = pf.SELECT_WHAT_ROWS;
					else if (showMode.equals("Columns"))
						newView = pf.SELECT_WHAT_COLUMNS;
					pf.setSelectWhat(newView);
				} else if (b == selectedB) {
					pf.toggleShowSelected();
				} else if (b == gatheredB) {
					pf.toggleShowGathered();
				} else if (b == removeB) {
					pf.toggleShowRemove();
				}
			}
		}
	}

	/**
	 * Holds one alternating button that switches between single and area selection and stores the
	 * result in the frame.
	 */
	private class SelectionPanel extends JPanel implements ActionListener {
		private PixelFrame pf;
		private AlternatingButton selectB;
		private String[] selectChoices = new String[] {"Single", "All in area"};

		public SelectionPanel(PixelFrame pf) {
			this.pf = pf;
			this.setBorder(new TitledBorder("Select"));
			this.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.add(new JLabel("What to Select: "));
			selectB = new AlternatingButton(selectChoices);
			selectB.addActionListener(this);
			this.add(selectB);
			this.revalidate();
			this.repaint();
		}
		
		/**
		 * As in ControlPanel, the button is pressed first and its new text is mapped, with
		 * SELECTION_STATE_SINGLE as the fallback.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton)e.getSource();
				if (b == selectB) {
					int newView = pf.SELECTION_STATE_SINGLE;
					selectB.press();
					String showMode = selectB.getText();
					if (showMode.equals("Single"))
						newView = pf.SELECTION_STATE_SINGLE;
					else if (showMode.equals("All in area"))
						newView = pf.SELECTION_STATE_AREA;
					pf.setSelectionState(newView);
				}
			}
		}
	}

	/**
	 * Copies from the selected panel into the gathered panel: the "How:" button picks the copy
	 * mode and the four buttons pick what is copied.
	 */
	private class GatherPanel extends JPanel implements ActionListener {
		private PixelFrame pf;
		private SmallButton allB;
		private SmallButton cellB;
		private SmallButton rowB;
		private SmallButton colB;
		/**
		 * The mode texts are compared as exact strings in actionPerformed, so changing a label
		 * here also needs a change there.
		 */
		private String[] copyMoods = new String[] {"Accumulate", "Add", "Set"};
		private AlternatingButton howCopyB;

		public GatherPanel(PixelFrame pf) {
			this.pf = pf;
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel tmpPanel = new JPanel();
			tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
			JPanel tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			tmp2Panel.add(new JLabel("How: "));
			howCopyB = new AlternatingButton(copyMoods);
			howCopyB.addActionListener(this);
			tmp2Panel.add(howCopyB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			allB = new SmallButton("All");
			allB.addActionListener(this);
			tmp2Panel.add(allB);
			cellB = new SmallButton("Elements");
			cellB.addActionListener(this);
			tmp2Panel.add(cellB);
			rowB = new SmallButton("Rows");
			rowB.addActionListener(this);
			tmp2Panel.add(rowB);
			colB = new SmallButton("Columns");
			colB.addActionListener(this);
			tmp2Panel.add(colB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.setBorder(new TitledBorder("Copy Selected"));
			this.revalidate();
			this.repaint();
		}

		/**
		 * Mode text maps to method family: "Set" goes to set*, "Accumulate" to add*, "Add" to
		 * put*.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton)e.getSource();
				// The mode is read before the branch, so a copy always uses the mode currently
				// shown; a click on howCopyB itself only advances the mode.
				String copyMode = howCopyB.getText();
				if (b == allB) {
					if (copyMode.equals("Set"))
						pf.setAllSelectedToGathered();
					else if (copyMode.equals("Accumulate"))
						pf.addAllSelectedToGathered();
					else if (copyMode.equals("Add"))
						pf.putAllSelectedToGathered();
				} else if (b == cellB) {
					if (copyMode.equals("Set"))
						pf.setSelectedCellsToGathered();
					else if (copyMode.equals("Accumulate"))
						pf.addSelectedCellsToGathered();
					else if (copyMode.equals("Add"))
						pf.putSelectedCellsToGathered();
				} else if (b == rowB) {
					if (copyMode.equals("Set"))
						pf.setSelectedRowsToGathered();
					else if (copyMode.equals("Accumulate"))
						pf.addSelectedRowsToGathered();
					else if (copyMode.equals("Add"))
						pf.putSelectedRowsToGathered();
				} else if (b == colB) {
					if (copyMode.equals("Set"))
						pf.setSelectedColumnsToGathered();
					else if (copyMode.equals("Accumulate"))
						pf.addSelectedColumnsToGathered();
					else if (copyMode.equals("Add"))
						pf.putSelectedColumnsToGathered();
				} else if (b == howCopyB) {
					// Pressing only cycles the mode; nothing is copied.
					howCopyB.press();
				}
			}
		}
	}

	/**
	 * Tools column with three bordered panes: removing gathered items from the model, sorting
	 * gathered items against the selection, and copying or deriving the selection from the
	 * gathered set.
	 */
	private class RemovePanel extends JPanel implements ActionListener {
		private PixelFrame pf;
		private SmallButton allB;
		private SmallButton cellB;
		private SmallButton rowB;
		private SmallButton colB;
		private SmallButton sortRowRowB;
		private SmallButton sortColColB;
		private SmallButton sortRowColB;
		private SmallButton sortColRowB;
		private SmallButton selectAllB;
		private SmallButton selectCellB;
		private SmallButton selectRowB;
		private SmallButton selectColB;
		private SmallButton selectRowForColB;
		private SmallButton selectColForRowB;
		private SmallButton selectElForRowAndColB;
		private SmallButton selectRowAndColForElB;
		
		/**
		 * Each pane and each button row is pinned to its preferred size so the vertical BoxLayout
		 * stacks them without stretching.
		 */
		public RemovePanel(PixelFrame pf) {
			this.pf = pf;
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel tmpPanel = new JPanel();
			tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
			// pane 1: remove gathered (elements, rows, colums)
			JPanel tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			allB = new SmallButton("All");
			allB.setToolTipText("Remove elements from matrix, and rows and columns from groupings");
			allB.addActionListener(this);
			tmp2Panel.add(allB);
			cellB = new SmallButton("Elements");
			cellB.setToolTipText("Remove elements from matrix");
			cellB.addActionListener(this);
			tmp2Panel.add(cellB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			rowB = new SmallButton("Rows");
			rowB.setToolTipText("Remove rows from grouping");
			rowB.addActionListener(this);
			tmp2Panel.add(rowB);
			colB = new SmallButton("Columns");
			colB.setToolTipText("Remove columns from grouping");
			colB.addActionListener(this);
			tmp2Panel.add(colB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmpPanel.setBorder(new TitledBorder("Remove Gathered"));
			tmpPanel.revalidate();
			tmpPanel.repaint();
			// The preferred size is read after the border is set, so the pinned size includes the
			// title border.
			Dimension panelSize = tmpPanel.getPreferredSize();
			tmpPanel.setMinimumSize(panelSize);
			tmpPanel.setMaximumSize(panelSize);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// pane 2: sort gathered to selected
			tmpPanel = new JPanel();
			tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
			tmp2Panel = new JPanel();
			sortRowRowB = new SmallButton("RowRow");
			sortRowRowB.addActionListener(this);
			tmp2Panel.add(sortRowRowB);
			sortRowColB = new SmallButton("RowCol");
			sortRowColB.addActionListener(this);
			tmp2Panel.add(sortRowColB);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmpPanel.add(tmp2Panel);
			tmp2Panel = new JPanel();
			sortColRowB = new SmallButton("ColRow");
			sortColRowB.addActionListener(this);
			tmp2Panel.add(sortColRowB);
			sortColColB = new SmallButton("ColCol");
			sortColColB.addActionListener(this);
			tmp2Panel.add(sortColColB);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmpPanel.add(tmp2Panel);
			tmpPanel.setBorder(new TitledBorder("Sort Gathered to Selected"));
			tmpPanel.revalidate();
			tmpPanel.repaint();
			panelSize = tmpPanel.getPreferredSize();
			tmpPanel.setMinimumSize(panelSize);
			tmpPanel.setMaximumSize(panelSize);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// pane 3: select all/cell/row/col
			tmpPanel = new JPanel();
			tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectAllB = new SmallButton("All");
			selectAllB.addActionListener(this);
			tmp2Panel.add(selectAllB);
			selectCellB = new SmallButton("Elements");
			selectCellB.addActionListener(this);
			tmp2Panel.add(selectCellB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Pinning each row to its preferred size keeps a FlowLayout row on one line instead of
			// letting the BoxLayout widen or wrap it.
			panelSize = tmp2Panel.getPreferredSize();
			tmp2Panel.setMinimumSize(panelSize);
			tmp2Panel.setMaximumSize(panelSize);
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectRowB = new SmallButton("Rows");
			selectRowB.addActionListener(this);
			tmp2Panel.add(selectRowB);
			selectColB = new SmallButton("Columns");
			selectColB.addActionListener(this);
			tmp2Panel.add(selectColB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panelSize = tmp2Panel.getPreferredSize();
			tmp2Panel.setMinimumSize(panelSize);
			tmp2Panel.setMaximumSize(panelSize);
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectElForRowAndColB = new SmallButton("El for RC");
			selectElForRowAndColB.addActionListener(this);
			// A Swing component has only one parent, so adding the button to tmp2Panel a few lines
			// later moves it there; it ends up only in that row.
			this.add(selectElForRowAndColB);
			selectElForRowAndColB.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel.add(selectElForRowAndColB);
			selectRowAndColForElB = new SmallButton("RC for El");
			selectRowAndColForElB.addActionListener(this);
			this.add(selectRowAndColForElB);
			selectRowAndColForElB.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel.add(selectRowAndColForElB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panelSize = tmp2Panel.getPreferredSize();
			tmp2Panel.setMinimumSize(panelSize);
			tmp2Panel.setMaximumSize(panelSize);
			tmp2Panel = new JPanel();
			tmp2Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			tmp2Panel.add(new JLabel("Sim: "));
			selectColForRowB = new SmallButton("C for R");
			selectColForRowB.addActionListener(this);
			this.add(selectColForRowB);
			selectColForRowB.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel.add(selectColForRowB);
			selectRowForColB = new SmallButton("R for C");
			selectRowForColB.addActionListener(this);
			this.add(selectRowForColB);
			selectRowForColB.setAlignmentX(Component.LEFT_ALIGNMENT);
			tmp2Panel.add(selectRowForColB);
			tmpPanel.add(tmp2Panel);
			tmp2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panelSize = tmp2Panel.getPreferredSize();
			tmp2Panel.setMinimumSize(panelSize);
			tmp2Panel.setMaximumSize(panelSize);
			tmpPanel.setBorder(new TitledBorder("Select Gathered"));
			tmpPanel.revalidate();
			tmpPanel.repaint();
			panelSize = tmpPanel.getPreferredSize();
			tmpPanel.setMinimumSize(panelSize);
			tmpPanel.setMaximumSize(panelSize);
			this.add(tmpPanel);
			tmpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.revalidate();
			this.repaint();
		}
		
		/**
		 * Routes each tools button to one frame method; the sort buttons are named gathered axis
		 * then selected axis, so "ColRow" scores gathered columns against selected rows, and in
		 * the "Sim:" row "C for R" derives selected columns from gathered rows.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton)e.getSource();
				if (b == allB)
					pf.removeAllGathered();
				else if (b == cellB)
					pf.removeGatheredCells();
				else if (b == rowB)
					pf.removeGatheredRows();
				else if (b == colB)
					pf.removeGatheredColumns();
				else if (b == sortRowRowB)
					pf.sortGatheredToSelected(true);
				else if (b == sortColColB)
					pf.sortGatheredToSelected(false);
				else if (b == sortRowColB)
					pf.sortGatheredToSelected(true, false);
				else if (b == sortColRowB)
					pf.sortGatheredToSelected(false, true);
				else if (b == selectAllB)
					pf.setAllSelectedFromGathered();
				else if (b == selectCellB)
					pf.setCellsSelectedFromGathered();
				else if (b == selectRowB)
					pf.setRowsSelectedFromGathered();
				else if (b == selectColB)
					pf.setColumnsSelectedFromGathered();
				else if (b == selectElForRowAndColB)
					pf.setSelectedElementsForGatheredRowsAndColumns();
				else if (b == selectRowAndColForElB)
					pf.setSelectedRowsAndColumnsForGatheredElements();
				else if (b == selectRowForColB)
					pf.setSelectedRowsForGatheredColumns();
				else if (b == selectColForRowB)
					pf.setSelectedColumnsForGatheredRows();
			}
		}
	}
}
