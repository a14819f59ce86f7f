/*
 * Provides a window for editing one group of a grouping: a header with the group's name, its count
 * of rows or columns and a rename field, plus an orderable list of the group's vector. "Apply List
 * Order" writes the list's order back into the group and re-sorts the grouping. The frame observes
 * both the model and the similarity manager; model changes rebuild all content through putAll,
 * while similarity changes only refresh the list's similarity. Cancel and window closing go
 * through the view's GroupFrameManager so the manager's map entry is removed along with the
 * window. Because putAll recreates every component, the ivectorPanel and groupInfo fields always
 * point at the latest build.
 */
package cyvino.view.group;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.vector.IVector;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.similarity.SimilarityManager;
import cyvino.view.util.SmallButton;
import cyvino.view.vector.IVectorPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class GroupFrame extends JFrame implements ActionListener, Observer,
		WindowListener {

	private IObjectGroup group;
	private IObjectGrouping grouping;
	private boolean row;

	private CyvinoModel model;
	private CyvinoView view;

	private IVectorPanel ivectorPanel;
	private JPanel containerPanel;
	private SmallButton apply;
	private SmallButton cancel;

	private GroupInfo groupInfo;

	/**
	 * Serves as both the preferred and the initial size; putAll takes its width for the scroll
	 * pane.
	 */
	public static final Dimension GROUPPANEL_PREFERRED_SIZE = new Dimension(
			310, 600);

	public GroupFrame(IObjectGroup group, IObjectGrouping grouping,
			boolean row, CyvinoModel model, CyvinoView view) {

		super("Group Edit");
		this.group = group;
		this.grouping = grouping;
		this.row = row;
		this.model = model;
		this.view = view;

		// Registered with both sources so update can tell a model change from a similarity change.
		model.addObserver(this);
		model.getSimilarityManager().addObserver(this);

		Container container = getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

		containerPanel = new JPanel();
		containerPanel.setLayout(new BoxLayout(containerPanel,
				BoxLayout.Y_AXIS));
		container.add(containerPanel);
		// Replaces the BoxLayout set above with a 1x1 grid, so containerPanel fills the whole
		// content pane.
		container.setLayout(new GridLayout(1, 1));

		setPreferredSize(GROUPPANEL_PREFERRED_SIZE);
		setSize(GROUPPANEL_PREFERRED_SIZE);

		// The buttons are created once and re-added to a fresh button panel on each putAll, so
		// their listeners are registered only once.
		apply = new SmallButton("Apply List Order");
		apply.addActionListener(this);

		cancel = new SmallButton("Cancel");
		cancel.addActionListener(this);

		setVisible(true);
		addWindowListener(this);

		putAll();
		pack();
	}

	/**
	 * Toggles between rows and columns and rebuilds, so the list takes the similarity of the new
	 * axis.
	 */
	public void invert() {
		row = !row;
		putAll();
	}

	/**
	 * Rebuilds the whole content: header in a scroll pane, the button panel, then the list panel.
	 */
	public void putAll() {
		containerPanel.removeAll();

		groupInfo = new GroupInfo(group, grouping, row, model);
		Dimension dim = groupInfo.getPreferredSize();
		JScrollPane pane = new JScrollPane();
		pane.setViewportView(groupInfo);

		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		containerPanel.add(pane);
		dim = groupInfo.getPreferredSize();

		Dimension scrollBarSize = pane.getHorizontalScrollBar()
				.getPreferredSize();

		Dimension parentSize = getPreferredSize();

		// Pins the scroll pane to the frame's preferred width and to the header height plus the
		// horizontal scrollbar plus 2 pixels; for example an 80 pixel header and a 17 pixel
		// scrollbar give 99. Equal minimum and maximum keep the BoxLayout from stretching it.
		Dimension scrollDim = new Dimension((int) parentSize.getWidth(),
				(int) (dim.getHeight() + scrollBarSize.getHeight() + 2));
		pane.setPreferredSize(scrollDim);
		pane.setMinimumSize(scrollDim);
		pane.setMaximumSize(scrollDim);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new TitledBorder("Main"));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(apply);
		buttonPanel.add(cancel);
		containerPanel.add(buttonPanel);

		// Equal minimum and maximum keep the button panel at its preferred size.
		buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
		buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());

		JPanel listPanel = new JPanel();
		listPanel.setBorder(new TitledBorder("List"));
		listPanel.setLayout(new GridLayout(1, 1));
		IVector ivector = group.getIVector();
		// A new list panel is built on each rebuild, so reordering that has not been applied is
		// lost when the model changes.
		ivectorPanel = new IVectorPanel(model, true, group);
		ivectorPanel.setOrderable(true);
		ivectorPanel.setIVector(ivector);
		ivectorPanel.setSimilarity(model.getISimilarity(row));
		listPanel.add(ivectorPanel);
		containerPanel.add(listPanel);

		// Glue takes the leftover height so the panels above stay compact.
		containerPanel.add(Box.createVerticalGlue());

		containerPanel.revalidate();
		repaint();
	}

	public IObjectGroup getGroup() {
		return group;
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JButton) {
			JButton button = (JButton) e.getSource();
			if (button == apply) {
				// The count taken before sorting lets the view reset its image when the grouping
				// ends up holding fewer objects.
				int oldIndexesCount = grouping.numberOfIObjects();
				IVector ivector = ivectorPanel.getIVector();
				// Writes the panel's reordered vector into the group, re-sorts the grouping, then
				// reloads the list from that vector.
				group.setIVector(ivector);
				grouping.sort();
				ivectorPanel.setIVector(ivector);
				if (oldIndexesCount > grouping.numberOfIObjects())
					view.resetImage();
				view.forceChange();
				view.getOverview().forceChange();
				// Notifies model observers, including this frame, which then rebuilds through
				// putAll.
				model.update();
			} else if (button == cancel) {
				view.getGroupFrameManager().dispose(this);
			}
		}

	}

	public void update(Observable o, Object a) {

		if (o instanceof CyvinoModel)
			putAll();
		else if (o instanceof SimilarityManager) {
			ivectorPanel.setSimilarity(model.getISimilarity(row));
		}

	}

	/**
	 * Header panel showing the group's name in a larger font, its size on the current axis and a
	 * field that renames it.
	 */
	private class GroupInfo extends JPanel implements ActionListener {
		private IObjectGroup group;
		private IObjectGrouping grouping;
		private boolean row;
		private CyvinoModel model;

		private JTextField groupingNameTextField;

		public GroupInfo(IObjectGroup group, IObjectGrouping grouping,
				boolean row, CyvinoModel model) {

			this.group = group;
			this.grouping = grouping;
			this.row = row;
			this.model = model;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			putAll();
		}

		public void putAll() {

			removeAll();

			String columnsRows = "columns";
			if (row)
				columnsRows = "rows";

			JPanel nameP = new JPanel();
			nameP.setLayout(new GridLayout(1, 1));

			JLabel nameL = new JLabel(group.getName());
			Font f = nameL.getFont();

			// The name label uses the current font enlarged by 5 points.
			nameL.setFont(new Font(f.getFontName(), f.getStyle(),
					f.getSize() + 5));
			nameL.setHorizontalAlignment(SwingConstants.LEFT);
			nameP.add(nameL);
			add(nameP);

			JPanel dataPanel = new JPanel();
			dataPanel.setLayout(new GridLayout(2, 1));
			dataPanel.add(new JLabel("Number of " + columnsRows + ": "
					+ group.numberOfIObjects()));

			JPanel namePanel = new JPanel();
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			namePanel.add(new JLabel("Change Name:"));
			groupingNameTextField = new JTextField(20);
			groupingNameTextField.setText(group.getName());
			groupingNameTextField.addActionListener(this);
			namePanel.add(groupingNameTextField);
			dataPanel.add(namePanel);
			add(dataPanel);

			revalidate();
			repaint();
		}

		/**
		 * Pressing Enter in the name field sets the group's name and updates the model, then the
		 * header rebuilds its own components.
		 */
		public void actionPerformed(ActionEvent e) {

			if (e.getSource() instanceof JTextField) {
				JTextField textField = (JTextField) e.getSource();
				group.getName();
				if (textField == groupingNameTextField) {
					String newName = textField.getText();
					group.setName(newName);
					model.update();
				}
				putAll();
			}

		}
	}

	public void windowActivated(WindowEvent arg0) {
	}

	public void windowClosed(WindowEvent arg0) {
	}

	/**
	 * Closing goes through the manager rather than plain disposal, so the frame's map entry is
	 * removed too.
	 */
	public void windowClosing(WindowEvent arg0) {
		view.getGroupFrameManager().dispose(this);
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowOpened(WindowEvent arg0) {
	}

}
