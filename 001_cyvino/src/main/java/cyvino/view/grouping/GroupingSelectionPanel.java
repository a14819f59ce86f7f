/*
 * Provides one selector in the grouping bar: a label, a combo box of grouping names for one axis,
 * and an edit button. A "Shown" selector sets the axis's active grouping and resorts the matrix. A
 * "Color" selector sets the current coloring and lists "None" as an extra first entry.
 * makeComboBox creates the box and button and sets the initial choice from model or view state, so
 * it has to run before any event. After that, the selected field tracks the last chosen name
 * across events.
 */
package cyvino.view.grouping;

import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.view.GUIGroupingsForGroup;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.grouping.settings.GroupingColoring;
import cyvino.view.grouping.settings.GroupingSettingsPanel;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GroupingSelectionPanel extends JPanel implements ActionListener{
  /**
   * This sentinel entry is listed first in color selectors, and getSelectedGrouping maps it to
   * null.
   */
  private static String none = "None";
  
  private CyvinoModel model;
  private CyvinoView view;
  private IObjectSet ios;
  
  private boolean colorPanel, rowPanel;
  private JComboBox cBox;
  private JButton button;
  /**
   * Holds the name of the last chosen grouping. It starts as "None" and is overwritten by
   * makeComboBox and actionLeadToChange.
   */
  private String selected;
  
  private JFrame settingsFrame = null;
  
  public GroupingSelectionPanel(CyvinoModel mdel, CyvinoView vw, boolean row, boolean col) {
    model = mdel;
    view = vw;
    rowPanel = row;
    colorPanel = col;
    selected = none;
  }
  
  /**
   * Copies the combo box item into selected as a side effect, so callers must call this before
   * reading selected for the new choice.
   */
  public boolean actionLeadToChange() {
    String newSelected = (String)cBox.getSelectedItem();
    System.out.println("newSelected: " + newSelected);
    if (selected != newSelected) {
      selected = newSelected;
      return true;
    }
    return false;
  }
  
  /**
   * Looks the name up among the axis's groupings, so the result depends on names being unique.
   */
  public IObjectGrouping getSelectedGrouping() {
    if (selected.equals(none))
      return null;
    
    return model.getGUIIMatrix().getGroupings(rowPanel).getGroupingWithName(selected);
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
  }
  
  public void makeComboBox(IObjectSet mm) {
    if (mm == null)
      return;
    
    ios = mm;
    // Clears the previous label, box and button so that repeated calls don't stack controls.
    removeAll();
    GUIGroupingsForGroup gs = model.getGUIIMatrix().getGroupings(rowPanel);
    Vector v = gs.getGroupings();
    // When the axis has no groupings, no new combo box is built in this call.
    if ( (v != null) && (v.size() > 0)) {
      Vector stringVec = new Vector();
      for (int i = 0; i < v.size(); i++) 
        stringVec.add(((IObjectGrouping)v.elementAt(i)).getName());
      
      if (colorPanel) {
        // Puts "None" at index 0, so a color selector over three groupings lists four entries with
        // "None" first.
        stringVec.insertElementAt(none, 0);
        
        GroupingColoring co = view.getGroupingManager(rowPanel).getCurrentColoring();
        if (co == null)
          selected = none;
        else {
          IObjectGrouping cog = co.getIObjectGrouping();
          if (selected != null)
            selected = cog.getName();
          else
            selected = none;
        }
      }
      else {
        // Show selectors take the model's current grouping for this axis and fall back to "None"
        // when there is none.
        IObjectGrouping grouping = model.getGUIIMatrix().getCurrentGrouping(rowPanel);
        if (grouping != null)
          selected = grouping.getName();
        else
          selected = none;
      }
      cBox = new JComboBox(stringVec);
        
      cBox.setSelectedItem(selected); 
    }
    String showColor = "Shown";
    if (colorPanel)
      showColor = "Color   ";
    
    JLabel lbl = new JLabel(showColor);
    button = new JButton("E");
    
    // The prototype text fixes the box width to that string rather than to the longest grouping
    // name.
    cBox.setPrototypeDisplayValue("Clustering of some things");
    add(lbl);
    add(cBox);
    add(button);
    // Listeners are attached after setSelectedItem, so setting the initial selection fires no
    // action.
    cBox.addActionListener(this);
    button.addActionListener(this);
    revalidate();
    repaint();
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JComboBox) {
      // Reacts only when the name differs from the last one, so reselecting the current entry does
      // nothing.
      if (actionLeadToChange()) {
        if (colorPanel) {
          IObjectGrouping grouping = model.getGUIIMatrix().getGroupings(rowPanel).getGroupingWithName(selected);
          view.getGroupingManager(rowPanel).setCurrentColoringByGrouping(grouping);
          view.forceChange();
          // A coloring change only needs a redraw, and the matrix order is left as it is.
          model.update();
        }
        else
        {
          // A new shown grouping changes the order, so the cached image is reset and the matrix
          // resorted.
          GUIGroupingsForGroup groupings = model.getGUIIMatrix().getGroupings(rowPanel);
          groupings.setGrouping(groupings.getGroupingWithName(selected));
          view.resetImage();
          view.forceChange();          
        
          model.resortIMatrix();
        }
        // After either kind of change, group frames opened for the old choice are closed.
        view.getGroupFrameManager().disposeAll();
      }
    }
    else if (e.getSource() instanceof JButton) {
      // The button toggles: a second press closes the open editor, while a press after the editor
      // was closed opens a new one.
      if ((settingsFrame != null) && (settingsFrame.isShowing())) {
        settingsFrame.dispose();
        settingsFrame = null;
      }
      else {
        // Builds a title such as "Row Color Edit" or "Column Show Edit".
        String name = "Column";
        if (rowPanel)
          name = "Row";
        
        String mstr;
        if (colorPanel)
          mstr = name + " Color";
        else
          mstr = name + " Show";
        mstr += " Edit";
        
        settingsFrame = new JFrame(mstr);
        
        settingsFrame.getContentPane().add(new GroupingSettingsPanel(model, view, rowPanel, colorPanel));
        settingsFrame.pack();
        settingsFrame.setVisible(true);
      }
    }
  }
  
  public JComboBox getComboBox() {
    return cBox;
  }
  
  public JButton getButton() {
    return button;
  }
  
}
