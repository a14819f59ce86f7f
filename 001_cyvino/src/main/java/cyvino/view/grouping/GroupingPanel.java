/*
 * Builds the grouping bar: a fixed-height strip split into a row side on the left and a column
 * side on the right. Each side holds a "Shown" selector above a "Color" selector. putAll discards
 * and recreates every child panel, fills their combo boxes from the model's row and column object
 * sets when a matrix is loaded, and titles each side with the dimension name. As an Observer,
 * every model notification reruns putAll, so the bar is rebuilt from the current groupings instead
 * of patching old widgets.
 */
package cyvino.view.grouping;

import cyvino.vectorspace.IObjectSet;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupingPanel extends JPanel implements Observer {
  private CyvinoModel model;
  private CyvinoView view;
  
  /**
   * These fields are reassigned on each putAll call, and references from earlier builds are
   * dropped.
   */
  private JPanel colPanel, rowPanel;
  private GroupingSelectionPanel colShowPanel, rowShowPanel, colColorPanel, rowColorPanel;
  
  
  public static final int GROUPING_PANEL_HEIGHT = 60;
  
  public GroupingPanel(CyvinoModel md, CyvinoView vw) {
    model = md;
    view = vw;

    putAll();
  }
  
  public void putAll() {
    this.removeAll();
    setLayout(new GridLayout(1, 2));
    // Before the panel has been laid out, getSize usually gives width 0, so only the fixed
    // GROUPING_PANEL_HEIGHT reliably constrains the preferred size.
    Dimension d = getSize();
    Dimension panelByHeight = new Dimension((int)d.getWidth(), GROUPING_PANEL_HEIGHT );
    setPreferredSize(panelByHeight);
    
    //----RowGroupingPanel
    rowPanel = new JPanel();
    rowPanel.setLayout(new GridLayout(2, 1));
    // The third argument picks the row axis and the fourth picks the color selector, so (true,
    // false) is the row "Shown" selector.
    rowShowPanel = new GroupingSelectionPanel(model, view, true, false);
    rowShowPanel.setPreferredSize(panelByHeight);
    rowShowPanel.setMinimumSize(panelByHeight);
    rowShowPanel.setMaximumSize(panelByHeight);
    rowShowPanel.setLayout(new BoxLayout(rowShowPanel, BoxLayout.X_AXIS));
    rowPanel.add(rowShowPanel);
    
    rowColorPanel = new GroupingSelectionPanel(model, view, true, true);
    rowColorPanel.setLayout(new BoxLayout(rowColorPanel, BoxLayout.X_AXIS));
    rowPanel.add(rowColorPanel);
    
    add(rowPanel);
    
    //----ColumnGroupingPanel
    colPanel = new JPanel();
    colPanel.setLayout(new GridLayout(2, 1));
    colShowPanel = new GroupingSelectionPanel(model, view, false, false);
    colShowPanel.setPreferredSize(panelByHeight);
    colShowPanel.setMinimumSize(panelByHeight);
    colShowPanel.setMaximumSize(panelByHeight);
    colShowPanel.setLayout(new BoxLayout(colShowPanel,BoxLayout.X_AXIS));
    colPanel.add(colShowPanel);
    
    colColorPanel =  new GroupingSelectionPanel(model, view, false, true);
    colColorPanel.setLayout(new BoxLayout(colColorPanel,BoxLayout.X_AXIS));
    colPanel.add(colColorPanel);
    
    add(colPanel);
    
    // Titles are built even without a matrix, so view must be non-null here while model may be
    // null.
    String rowDim = view.getRowDimensionName() + " Groupings"; 
    String colDim = view.getColumnDimensionName() + " Groupings";
    // Without a loaded matrix the selectors stay empty and the titles get no suffix. With one, a
    // row name X becomes "X Groupings (" plus the row set's string plus ")".
    if ((model != null) && (model.getIMatrix() != null)) {
      IObjectSet ios = model.getIMatrix().getRowIObjectSet();
      rowShowPanel.makeComboBox(ios);
      rowColorPanel.makeComboBox(ios);
      rowDim += " (" + ios.getString() + ")";
      
      ios = model.getIMatrix().getColumnIObjectSet();
      colShowPanel.makeComboBox(ios);
      colColorPanel.makeComboBox(ios);
      colDim += " (" + ios.getString() + ")";
    }
    
    rowPanel.setBorder(new TitledBorder(rowDim));
    colPanel.setBorder(new TitledBorder(colDim));
    
    // removeAll and add invalidate the layout, so revalidate and repaint are needed to show the
    // rebuilt children.
    revalidate();
    repaint();
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
  }
  
  /**
   * The observable and argument are ignored, and any notification triggers a full rebuild.
   */
  public void update(Observable o, Object arg) {
    putAll();
  }
}
