/*
 * Builds a settings panel for the current row or column grouping or, in color mode, for the
 * grouping behind the current coloring, and rebuilds its whole contents when the model notifies
 * it. putAll stacks a header with name and size in a scroll pane, a scrolling list of per-group
 * entries, a reorder field, color Apply and Reset buttons in color mode, an opacity panel in two
 * of the four flag combinations, and a file panel. The inner panels change the grouping, its
 * groups or the coloring directly and then call model.update; order and color changes also call
 * view.forceChange first.
 */
package cyvino.view.grouping.settings;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.GUIGroupingsForGroup;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.util.SmallButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class GroupingSettingsPanel extends JPanel implements Observer {

	private CyvinoModel model;
	private CyvinoView view;
	/**
	 * True when the panel shows the row grouping, false for columns; the flag is passed to every
	 * model and view lookup.
	 */
	private boolean rowPanel;
	/**
	 * When true, the grouping comes from the current coloring instead of the matrix's current
	 * grouping, and the color controls are added.
	 */
	private boolean colorPanel;
	
	private JTextField groupingNameTextField;
	private GridBagConstraints gbc;
	
	private static int textHeight = 20;
	/**
	 * Fixed size for the whole panel; its width, and a fifth of its height, also size the opacity
	 * and file panels, e.g. 300 by 100 for the opacity panel.
	 */
	private static Dimension panelDimension = new Dimension(300, 500);
	
	public GroupingSettingsPanel(CyvinoModel model, CyvinoView view, boolean rowPanel, boolean colorPanel) {
		this.model = model;
		this.view = view;
		this.colorPanel = colorPanel;
		this.rowPanel = rowPanel;
		// Registering as an observer makes update, and so a full rebuild, run on each notification
		// from the model.
		model.addObserver(this);
		
		setPreferredSize(this.panelDimension);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		putAll();
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
	public void putAll() {
		// Clearing first lets putAll run repeatedly; each call creates fresh child panels and
		// drops the old ones along with their state.
		removeAll();
		
		IObjectGrouping grouping = model.getGUIIMatrix().getCurrentGrouping(rowPanel);
		// In color mode the matrix's current grouping is replaced by the coloring's own grouping,
		// or by null when no coloring is active, so the two modes can show different groupings.
		if (colorPanel) {
			GroupingColoring coloring = view.getGroupingManager(rowPanel).getCurrentColoring();
			if (coloring == null) {
				grouping = null;
			}
			else {
				grouping = coloring.getIObjectGrouping();
			}
		}
		
		// Without a grouping only this label and the file panel appear, and the file panel then
		// receives null.
		if (grouping == null) {
			add(new Label("No Grouping..."));
		}
		else {
			GroupingInfo groupingInfo = new GroupingInfo(grouping, model, rowPanel);
			Dimension groupingInfoSize = groupingInfo.getPreferredSize();
			// Pinning the info panel to its preferred size keeps BoxLayout from stretching it, so
			// the horizontal scroll bar is what handles a header wider than the panel.
			groupingInfo.setPreferredSize(groupingInfoSize);
			groupingInfo.setMinimumSize(groupingInfoSize);
			groupingInfo.setMaximumSize(groupingInfoSize);
			JScrollPane groupingInfoScrollPane = new JScrollPane();
			groupingInfoScrollPane.setViewportView(groupingInfo);
			groupingInfoScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			add(groupingInfoScrollPane);
			Dimension dimension = groupingInfo.getPreferredSize();
			Dimension ddimension = groupingInfoScrollPane.getHorizontalScrollBar().getPreferredSize();
			// The scroll pane is made just tall enough for the info panel plus the always-visible
			// horizontal bar and two extra pixels, e.g. a 60 pixel panel with a 17 pixel bar gives
			// 79.
			Dimension dddimension = new Dimension((int)dimension.getWidth(), (int)(dimension.getHeight() + ddimension.getHeight() + 2));
			groupingInfoScrollPane.setPreferredSize(dddimension);
			groupingInfoScrollPane.setMinimumSize(dddimension);
			groupingInfoScrollPane.setMaximumSize(dddimension);
			
			add(new Groups(grouping, rowPanel, colorPanel));
			add(new Ordering(model, view, grouping));
			
			if (colorPanel) {
				add(new ColorChanger(view, grouping, rowPanel));
			}
			// Opacity controls appear only for the row grouping panel and the column coloring
			// panel, never for the other two combinations.
			if ((rowPanel && !colorPanel) || (!rowPanel && colorPanel)) {
				GroupingSettings groupingSettings = view.getGroupingManager(rowPanel).getSettingsForGrouping(grouping);
				Dimension opacityPanelDimension = new Dimension((int)panelDimension.getWidth(), (int)panelDimension.getHeight()/5);
				OpacityPanel opacityPanel = new OpacityPanel(model, view, groupingSettings, opacityPanelDimension);
				opacityPanel.setLayout(new BoxLayout(opacityPanel, BoxLayout.Y_AXIS));
				add(opacityPanel);
			}
		}
		
		// This button is never added; it only measures a standard button height, so the file panel
		// is one button tall and as wide as the whole panel.
		JButton dummyButton = new JButton("Hej!");
		Dimension panelDimension2 = new Dimension((int)panelDimension.getWidth(), (int)dummyButton.getPreferredSize().getHeight());
		
		GroupingFilePanel filePanel = new GroupingFilePanel(model, view, grouping, rowPanel, colorPanel, panelDimension2);
		add(filePanel);
		revalidate();
		repaint();
	}
	
	public void update(Observable arg0, Object arg1) {
		if (!model.hasIMatrix()) return; // no matrix while a new one is being loaded
		putAll();
		revalidate();
		repaint();
	}
	
	
	
	/**
	 * Header showing the grouping's name in an enlarged font, its item count and a field for
	 * renaming it; row picks whether the count is worded as rows or columns.
	 */
	private class GroupingInfo extends JPanel implements ActionListener {
		
		private CyvinoModel model;
		
		private boolean row;
		private IObjectGrouping grouping;
		
		private JTextField groupingNameTextField;
		
		public GroupingInfo(IObjectGrouping grouping, CyvinoModel model, boolean row) {
			this.model = model;
			this.row = row;
			this.grouping = grouping;
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			putAll();
		}
		
		public void putAll() {
			removeAll();
			
			String rowNames = "columns";
			if (row) {
				rowNames = "rows";
			}
			
			//--------Grouping name
			JPanel groupingNamePanel = new JPanel();
			groupingNamePanel.setLayout(new GridLayout(1, 1));
			JLabel groupingNameLabel = new JLabel(grouping.getName());
			Font font = groupingNameLabel.getFont();
			// Same face and style as the default label font, five points larger.
			Font bigFont = new Font(font.getFontName(), font.getStyle(), font.getSize()+5);
			groupingNameLabel.setFont(bigFont);
			groupingNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			groupingNamePanel.add(groupingNameLabel);
			add(groupingNamePanel);
			
			//--------Items info
			JPanel itemsInfo = new JPanel();
			itemsInfo.setLayout(new GridLayout(2, 1));
			itemsInfo.add(new JLabel("Number of "+rowNames+": "+grouping.getGroupingVector().size()));
			
			JPanel namePanel = new JPanel();
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			namePanel.add(new JLabel("Change Name:"));
			groupingNameTextField = new JTextField(20);
			groupingNameTextField.setText(grouping.getName());
			groupingNameTextField.addActionListener(this);
			namePanel.add(groupingNameTextField);
			itemsInfo.add(namePanel);
			
			add(itemsInfo);
			
			
			revalidate();
			repaint();
		}
		
		/**
		 * The grouping renamed is the one passed to the constructor, which is the grouping shown.
		 */
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() instanceof JTextField) {
				JTextField tf = (JTextField)ae.getSource();
				// The clash check runs against every grouping of the same direction in the
				// matrix's grouping collection.
				GUIGroupingsForGroup groupings = model.getGUIIMatrix().getGroupings(row);
				String prevname = grouping.getName(); 
				if (tf==groupingNameTextField) {
					String name = tf.getText();
					
					// a name already used by another grouping keeps the previous name
					Vector others = groupings.getGroupings();
					// The grouping itself is in this list, so entering its current name also ends
					// in prevname and changes nothing; a clash with another grouping silently
					// keeps the old name.
					for (int i=0; i<others.size(); i++) {
						if (name.equals(((IObjectGrouping)others.elementAt(i)).getName()))
							name = prevname;
					}
					
					// The grouping is removed before the rename and added back after it, so the
					// collection receives it under its new name.
					groupings.removeGrouping(grouping);
					grouping.setName(name);
					groupings.addGrouping(grouping);
					model.update();
				}
				
				// Rebuilds the header so the label and field show the name actually kept, e.g. the
				// previous one after a clash.
				putAll();
			}
		}
	}
	
	
	
	/**
	 * One row with a text field and an Apply button that reorders the grouping's groups from a
	 * list of one-based positions.
	 */
	private class Ordering extends JPanel implements ActionListener {
		
		private CyvinoModel model;
		private CyvinoView view;
		
		private IObjectGrouping grouping;
		
		private JTextField textField;
		private JButton button;
		
		public Ordering(CyvinoModel model, CyvinoView view, IObjectGrouping grouping) {
			this.model = model;
			this.view = view;
			this.grouping = grouping;
			
			add(new JLabel("Reorder: "));
			
			String orderString0 = getOrderString();
			
			textField = new JTextField(orderString0);
			add(textField);
			
			button = new JButton("Apply");
			button.addActionListener(this);
			add(button);
			
			
			int h0 = (int)textField.getPreferredSize().getHeight();
			// Apply is made exactly as tall as the text field beside it.
			button.setPreferredSize(new Dimension((int)button.getPreferredSize().getWidth(), h0));
			
			// Freezing the size stops the enclosing BoxLayout from stretching this row.
			Dimension d = getPreferredSize();
			setPreferredSize(d);
			setMinimumSize(d);
			setMaximumSize(d);
		}
		
		/**
		 * Returns the identity order as one-based numbers, e.g. "1 2 3" for three groups; with no
		 * groups it still returns "1".
		 */
		private String getOrderString() {
			String orderString = "1";
			for (int i=1; i<grouping.numberOfIObjectGroups(); i++) {
				orderString = orderString+" "+(i+1);
			}
			return orderString;
		}
		
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() instanceof JButton) {
				String inputOrder = textField.getText();
				// Each single non-digit character is a separator, so "3,1 2" gives 3, 1 and 2,
				// while two separators in a row leave an empty entry that parseInt rejects.
				String[] inputOrderArray = inputOrder.split("[\\D]");
				
				// Echoes the split entries to standard output.
				print(inputOrderArray);
				
				int[] orderArray = new int[inputOrderArray.length];
				
				try {
					for (int i=0; i<inputOrderArray.length; i++) {
						// Entries become zero-based indices, e.g. "3 1 2" gives 2, 0, 1; an index
						// outside 0 to numberOfIObjectGroups()-1 goes down the same exception path
						// as unparsable text.
						orderArray[i] = Integer.parseInt(inputOrderArray[i].trim()) - 1;
						
						if (orderArray[i] < 0 || orderArray[i] >= grouping.numberOfIObjectGroups())
							throw new NumberFormatException();
					}
				}
				catch (NumberFormatException nfe) {
					// One bad entry abandons the whole reorder before the grouping is touched.
					System.out.println("Incorrect order input!");
					return;
				}

				// reorder receives the zero-based array and sort runs right after it; the field is
				// then reset to the identity order 1 to n.
				grouping.reorder(orderArray);
				grouping.sort();
				
				String orderString0 = getOrderString();
				textField.setText(orderString0);
				
				view.resetImage();
				view.forceChange();
				model.update();
			}
		}
		
		/**
		 * Prints an array's elements on one line to standard output; only the String overload is
		 * called here.
		 */
		public void print(String[] a) {
			for (int i=0; i<a.length; i++) {
				System.out.print(a[i]+" ");
			}
			System.out.println();
		}
		
		public void print(int[] a) {
			for (int i=0; i<a.length; i++) {
				System.out.print(a[i]+" ");
			}
			System.out.println();
		}
	}
	
	
	
	/**
	 * Scrollable column holding one GroupInfo per group, numbered from 1 in the grouping's group
	 * order; view here is the enclosing panel's field.
	 */
	private class Groups extends JScrollPane {

		private IObjectGrouping grouping;
		private boolean colorPanel;
		private boolean rowPanel;
		
		public Groups(IObjectGrouping grouping, boolean rowPanel, boolean colorPanel) {
			this.grouping = grouping;
			this.rowPanel = rowPanel;
			this.colorPanel = colorPanel;
			
			JPanel jp = new JPanel();
			
			Vector groups = grouping.getGroups();
			// One grid row per group; with zero groups GridLayout(0, 1) is still valid because the
			// column count is nonzero.
			jp.setLayout(new GridLayout(groups.size(), 1));
			int totalHeight = 0;
			int totalWidth = 0;
			
			for (int i=0; i<groups.size(); i++) {
				GroupInfo groupInfo = new GroupInfo(view, i+1, grouping, (IObjectGroup)groups.elementAt(i), rowPanel, colorPanel);
				totalHeight = (int)(totalHeight+groupInfo.getPreferredSize().getHeight());
				totalWidth =  Math.max(totalWidth, (int)groupInfo.getPreferredSize().getWidth());
				jp.add(groupInfo);
			}
			
			// Preferred size is the sum of entry heights by the widest entry, e.g. entries 60, 60
			// and 80 high and at most 240 wide give 240 by 200.
			setPreferredSize(new Dimension(totalWidth, totalHeight));
			
			setBorder(new LineBorder(Color.BLACK));
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			setViewportView(jp);
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
		}
	}
	
	
	
	/**
	 * Entry for one group: its number, an edit button, name and size, then current and pending
	 * colors in color mode, then a rename field; order is the one-based position shown.
	 */
	private class GroupInfo extends JPanel implements ActionListener {
		
		private CyvinoView view;
		private IObjectGrouping grouping;
		private IObjectGroup group;
		private int order;
		private boolean colorPanel;
		private boolean rowPanel;
		
		private JTextField textField;
		private JButton newColorButton;
		private JButton currentColorButton;
		
		private SmallButton groupEditButton;
		
		public GroupInfo(CyvinoView view, int order, IObjectGrouping grouping, IObjectGroup group, boolean rowPanel, boolean colorPanel) {
			this.grouping = grouping;
			this.group = group;
			this.view = view;
			this.order = order;
			this.colorPanel = colorPanel;
			this.rowPanel = rowPanel;

			// The grid's row count must match the rows putAll adds: three with the color row, two
			// without.
			if (colorPanel) {
				setLayout(new GridLayout(3, 1));	
			}
			else {
				setLayout(new GridLayout(2, 1));
			}
			putAll();
			
			setBorder(new LineBorder(Color.BLACK));
				
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
		}
		
		public void putAll() {
			removeAll();

			//-----------------------------------------
			//info row:  1. [E] Group Name (x rows)
			JPanel infoRow = new JPanel();
			infoRow.setLayout(new FlowLayout(FlowLayout.LEFT));
			JLabel indexLabel = new JLabel(String.valueOf(order)+".");
			infoRow.add(indexLabel);
			// E opens the group in its own frame through the view's group frame manager.
			groupEditButton = new SmallButton("E");
			groupEditButton.addActionListener(this);
			infoRow.add(groupEditButton);
			int h = 0;
			JTextField tf = new JTextField("Dummy");
			// This text field is never added; it only measures a standard field height, which the
			// color buttons then use.
			h = (int)tf.getPreferredSize().getHeight();
	        
			String s = group.getName()+"  ("+group.numberOfIObjects();
			if (rowPanel) {
				s = s+" rows)";
			}
			else {
				s = s+" columns)";
			}
			infoRow.add(new JLabel(s));
			
			add(infoRow);
			
			
			//-----------------------------------------
			// indent the following rows past the "n." prefix
			int orderLength = String.valueOf(order).length()+2;
			// The indent is the digit count plus two, e.g. order 12 gives four spaces.
			String space = "";
			for (int i=0; i<orderLength; i++) {
				space = space+" ";
			}
			
			if (colorPanel) {
				//row:   Color:   current  new
				JPanel colorRow = new JPanel();
				colorRow.setLayout(new GridLayout(1, 3));
				colorRow.add(new JLabel(space+"Color:"));
				
				GroupingColoring coloring = view.getGroupingManager(rowPanel).getCurrentColoring();
				// Without an active coloring a label replaces the buttons, so newColorButton stays
				// null and no color action can fire.
				if (coloring == null) {
					colorRow.add(new JLabel("No color"));
				}
				else {
					Color currentColor = coloring.getColorForGroup(group);
					// The Current button has no listener; its background only shows the applied
					// color.
					currentColorButton = new JButton("Current");
					currentColorButton.setBackground(currentColor);
					Dimension currentColorDim = new Dimension((int)currentColorButton.getPreferredSize().getWidth(), h);
					currentColorButton.setPreferredSize(currentColorDim);
					currentColorButton.setMaximumSize(currentColorDim);
					currentColorButton.setMinimumSize(currentColorDim);
					colorRow.add(currentColorButton);
					
					// New shows the pending color, which Apply in ColorChanger makes current.
					Color newColor = coloring.getNewColorForGroup(group);
					newColorButton = new JButton("New");
					newColorButton.setBackground(newColor);
					newColorButton.addActionListener(this);
					Dimension newColorDim = new Dimension((int)newColorButton.getPreferredSize().getWidth(), h);
					newColorButton.setPreferredSize(newColorDim);
					newColorButton.setMaximumSize(newColorDim);
					newColorButton.setMinimumSize(newColorDim);
					colorRow.add(newColorButton);
				}
				add(colorRow);
			}
			
			//-----------------------------------------
			//row:   Change Name:  __________
			JPanel nameRow = new JPanel();
			nameRow.setLayout(new BoxLayout(nameRow, BoxLayout.X_AXIS));
			nameRow.add(new JLabel(space+"Change Name:"));
			textField = new JTextField(10);
			textField.setText(group.getName());
			nameRow.add(textField);
			add(nameRow);
			
			// The size is frozen after every row is added, so the Groups height sum and BoxLayout
			// use the same value.
			Dimension d = getPreferredSize();
			setPreferredSize(d);
			setMinimumSize(d);
			setMaximumSize(d);
			
			textField.addActionListener(this);
			
			revalidate();
			repaint();
		}
		
		public void actionPerformed(ActionEvent ae) {
			// Group names take the typed text directly, without the clash check that the grouping
			// rename applies.
			if (ae.getSource() instanceof JTextField) {
				String s = textField.getText();
				group.setName(s);
			}
			else if (ae.getSource() instanceof JButton) {
				JButton b = (JButton)ae.getSource();
				if (b==newColorButton) {
					GroupingColoring coloring = view.getGroupingManager(rowPanel).getCurrentColoring();
					Color newColor = coloring.getNewColorForGroup(group);
					// The chooser opens on the pending color, and its result is stored as the new
					// pending color, not applied yet.
					Color color = JColorChooser.showDialog(this, "Choose New Color for Group"+group.getName(), newColor);
					coloring.setNewColorForGroup(color, group);
				}
				else if (b==groupEditButton) {
					view.getGroupFrameManager().add(group, grouping, rowPanel, view);
				}
			}
			
			// Every action rebuilds the entry so its label and color buttons match the updated
			// state.
			putAll();
		}
	}
	
	
	/**
	 * Apply and Reset buttons for the current coloring of this direction; model here is the
	 * enclosing panel's field.
	 */
	private class ColorChanger extends JPanel implements ActionListener {
		
		private CyvinoView view;
		private IObjectGrouping grouping;
		private boolean rowPanel;
		
		private JButton applyButton, resetButton;
		
		public ColorChanger(CyvinoView view, IObjectGrouping grouping, boolean rowPanel) {
			this.view = view;
			this.grouping = grouping;
			this.rowPanel = rowPanel;
			
			add(new JLabel("Coloring: "));
			
			applyButton = new JButton("Apply");
			applyButton.addActionListener(this);
			add(applyButton);
			
			resetButton = new JButton("Reset");
			resetButton.addActionListener(this);
			add(resetButton);
			
			// Both buttons are made as tall as a text field, measured on a field that is never
			// added.
			int h0 = (int)new JTextField("Dummy").getPreferredSize().getHeight();
			applyButton.setPreferredSize(new Dimension((int)applyButton.getPreferredSize().getWidth(), h0));
			resetButton.setPreferredSize(new Dimension((int)resetButton.getPreferredSize().getWidth(), h0));
			
			Dimension d = getPreferredSize();
			setPreferredSize(d);
			setMinimumSize(d);
			setMaximumSize(d);
		}
		
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() instanceof JButton) {
				JButton b = (JButton)ae.getSource();
				
				if (b==applyButton) {
					GroupingColoring coloring = view.getGroupingManager(rowPanel).getCurrentColoring();
					// Pending colors become current first, and only then is the coloring
					// recolored.
					coloring.changeToNewColors();
					coloring.recolor();
				}
				else if (b==resetButton) {
					GroupingColoring coloring = view.getGroupingManager(rowPanel).getCurrentColoring();
					coloring.resetColors();
				}
				
				// Both branches end by forcing a view change and then updating the model.
				view.forceChange();
				model.update();
			}
		}
	}



}
