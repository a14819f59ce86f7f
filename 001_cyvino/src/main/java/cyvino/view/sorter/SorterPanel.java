/*
 * A Swing panel that lets the user pick a grouping of the model's rows or columns. It computes a
 * per-group measure (Purity, Entropy or Part Purity) against a chosen reference grouping, lists
 * each group with its value, and sorts the grouping by those values. SorterPanel is the single
 * listener for the inner panels' buttons and combo boxes, and it observes the model; each handler
 * replaces the affected sub-panel fields and then calls putAll to rebuild the children from those
 * fields. The state shared between steps is currentIoging (the grouping shown), groupMeasureMap
 * and measuredIoging. Calculate sets the last two, and the Sort button in Ordering reads them, so
 * Calculate has to run before Sort.
 */
package cyvino.view.sorter;

import cyvino.evaluation.ExtrinsicGroupEvaluation;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.vectorspace.MeasureSorter;
import cyvino.view.GUIGroupingsForGroup;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import mro.util.Round;
import mro.util.measures.Measure;
import mro.util.measures.MultiMeasure;

public class SorterPanel extends JPanel implements Observer, ActionListener {

  private CyvinoModel model;
  private CyvinoView view;
  /**
   * Grouping whose groups are listed; null means putAll should take the model's current grouping
   * for the axis on its next run.
   */
  private IObjectGrouping currentIoging;
  /**
   * Grouping the last Calculate measured; Ordering sorts this one, even after Apply has switched
   * the displayed grouping.
   */
  private IObjectGrouping measuredIoging;
  /**
   * True while the panel works on row groupings, false for columns; the Rows/Columns button flips
   * it.
   */
  private boolean rowPanel;
  private JTextField groupingNameTextField;
  private GridBagConstraints gbc;
  private ChangeGroupingPanel changeGroupingPanel;
  private GroupingInfo ginfo;
  private SortingChoicePanel sortingChoicePanel;
  private SorterMethodPanel sorterMethodPanel;
  private GroupsHeader gheader;
  private Groups groups;
  private Ordering ordering;
  /**
   * Group-to-measure map from the last Calculate, null before the first one; Groups adds value
   * rows only when it is non-null.
   */
  private HashMap<IObjectGroup, Measure> groupMeasureMap;
  private static int textHeight = 20;
  /**
   * Shared size; sub-panels take their width from it so they line up in the column.
   */
  private static Dimension panelDimension = new Dimension(300, 500);


  /**
   * The sorting choice panel is created before the sorter method panel because the latter takes
   * its initial measure name from sortingChoicePanel.getSelected(). That is "Purity", the first
   * option, which a new combo box selects. The header starts with null, so it shows labels without
   * values.
   */
  public SorterPanel(CyvinoModel model, CyvinoView view, boolean rowPanel) {
    this.model = model;
    this.view = view;
    this.rowPanel = rowPanel;
    gheader = new GroupsHeader(null);
    changeGroupingPanel = new ChangeGroupingPanel(this, model, rowPanel ? "Rows" : "Columns");
    // Registering before putAll means any later model.update() rebuilds this panel through
    // update().
    model.addObserver(this);
    this.setPreferredSize(panelDimension);
    sortingChoicePanel = new SortingChoicePanel(this);
    sorterMethodPanel = new ExtrinsicGroupMeasureSorterPanel(this, model, rowPanel, sortingChoicePanel.getSelected());
    ordering = new Ordering(model, view, this);
    this.putAll();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
  }

  /**
   * Clears all children and re-adds the sub-panels held in the fields, so a panel that a handler
   * has replaced with a new instance only appears on screen here.
   */
  public void putAll() {

    this.removeAll();

    // The check uses the model's current grouping, while the list below shows currentIoging, which
    // Apply may have set to a different grouping of the same axis.
    if (model.getGUIIMatrix().getCurrentGrouping(rowPanel) == null) {
      this.add(new Label("No Grouping..."));
    } else {
      // With no grouping held yet, take the model's current grouping of this axis.
      if (currentIoging == null) {
        currentIoging = model.getGUIIMatrix().getCurrentGrouping(rowPanel);
        ginfo = new GroupingInfo(currentIoging, model, rowPanel);
        // Before the first Calculate groupMeasureMap is null, so the list starts with no group
        // rows; rows appear only once Calculate fills the map.
        groups = new Groups(currentIoging, rowPanel, groupMeasureMap);
      }
      this.add(changeGroupingPanel);
      this.add(ginfo);
      this.add(sortingChoicePanel);
      this.add(sorterMethodPanel);
      JPanel gbox = new JPanel();
      gbox.setBorder(new LineBorder(Color.BLACK));
      gbox.setLayout(new BoxLayout(gbox, BoxLayout.Y_AXIS));
      gbox.add(gheader);
      gbox.add(groups);
      this.add(gbox);
      this.add(ordering);
    }

    JButton b = new JButton("Hej!");
    Dimension d = new Dimension((int) panelDimension.getWidth(), (int) b.getPreferredSize().getHeight());
    this.revalidate();
    this.repaint();
  }

  /**
   * Dispatches by comparing the event source against the components held in the fields right now.
   */
  public void actionPerformed(ActionEvent e) {

    // Calculate: evaluates currentIoging against the grouping picked in the reference combo,
    // choosing the method by the measure-name string. Those strings are the ones
    // SortingChoicePanel offers; any other name leaves the previous map in place.
    if (e.getSource() == sorterMethodPanel.getCalculationButton()) {

      ExtrinsicGroupMeasureSorterPanel sorterPanel = (ExtrinsicGroupMeasureSorterPanel) sorterMethodPanel;
      IObjectGrouping exGrouping = sorterPanel.getCurrentGrouping();
      if (sorterPanel.getMeasureName().equals("Purity")) {
        ExtrinsicGroupEvaluation ge = new ExtrinsicGroupEvaluation(currentIoging, exGrouping);
        groupMeasureMap = ge.getGroupPurityMap();
      } else if (sorterPanel.getMeasureName().equals("Entropy")) {
        ExtrinsicGroupEvaluation ge = new ExtrinsicGroupEvaluation(currentIoging, exGrouping);
        groupMeasureMap = ge.getGroupEntropyMap();
      } else if (sorterPanel.getMeasureName().equals("Part Purity")) {
        // These five values are passed unchanged to getGroupPartPurityMap together with both
        // groupings.
        float[] a = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
        groupMeasureMap = ExtrinsicGroupEvaluation.getGroupPartPurityMap(currentIoging, exGrouping, a);
      }
      // The map is keyed by the groups of this grouping; Sort sorts it.
      measuredIoging = currentIoging;

      // The header reads the measure name and the reference selection at this moment, so it labels
      // the values just computed.
      gheader = new GroupsHeader(sorterMethodPanel);
      groups = new Groups(currentIoging, rowPanel, groupMeasureMap);
      this.putAll();
    } else if (e.getSource() == changeGroupingPanel.getRowsOrColumnsButton()) {
      JButton button = (JButton) e.getSource();
      if (button.getText().equals("Columns")) {
        button.setText("Rows");
        rowPanel = true;
        changeGroupingPanel = new ChangeGroupingPanel(this, model, "Rows");
        sorterMethodPanel = new ExtrinsicGroupMeasureSorterPanel(this, model, rowPanel, sortingChoicePanel.getSelected());
      } else if (button.getText().equals("Rows")) {
        button.setText("Columns");
        rowPanel = false;
        changeGroupingPanel = new ChangeGroupingPanel(this, model, "Columns");
        sorterMethodPanel = new ExtrinsicGroupMeasureSorterPanel(this, model, rowPanel, sortingChoicePanel.getSelected());
      }
      // putAll takes the current grouping of the new axis.
      currentIoging = null;
      this.putAll();
    } else if (e.getSource() == changeGroupingPanel.getApplyButton()) {
      String groupingName = changeGroupingPanel.getSelected();
      currentIoging = model.getGUIIMatrix().getGroupings(rowPanel).getGroupingWithName(groupingName);
      ginfo = new GroupingInfo(currentIoging, model, rowPanel);
      gheader = new GroupsHeader(sorterMethodPanel);
      groups = new Groups(currentIoging, rowPanel, groupMeasureMap);
      this.putAll();
    } else if (e.getSource() instanceof JComboBox) {
      JComboBox cbox = (JComboBox) e.getSource();
      ExtrinsicGroupMeasureSorterPanel sorterPanel = (ExtrinsicGroupMeasureSorterPanel) sorterMethodPanel;
      if (cbox == sorterPanel.getComboBox()) {
        sorterPanel.setMeasureName(sortingChoicePanel.getSelected());
      } else if (cbox == sortingChoicePanel.getComboBox()) {

        // The old reference selection is carried into the new panel by setting the same name
        // string as its selected item.
        ExtrinsicGroupMeasureSorterPanel oldSorterMethodPanel = (ExtrinsicGroupMeasureSorterPanel) sorterMethodPanel;
        String oldChoice = (String) oldSorterMethodPanel.getComboBox().getSelectedItem();
        sorterMethodPanel = new ExtrinsicGroupMeasureSorterPanel(this, model, rowPanel, sortingChoicePanel.getSelected());
        ExtrinsicGroupMeasureSorterPanel newSorterPanel = (ExtrinsicGroupMeasureSorterPanel) sorterMethodPanel;

        newSorterPanel.getComboBox().setSelectedItem(oldChoice);
        newSorterPanel.setMeasureName(sortingChoicePanel.getSelected());
      } else if (cbox == changeGroupingPanel.getChoiceComboBox()) {

      }
      this.putAll();
    }


  }

  /**
   * Returns the model's current grouping for the axis, which can differ from currentIoging after
   * Apply.
   */
  public IObjectGrouping getCurrentGrouping() {
    return model.getGUIIMatrix().getCurrentGrouping(rowPanel);
  }

  public HashMap<IObjectGroup, Measure> getGroupMeasureMap() {
    return groupMeasureMap;
  }

  /**
   * Called on every model.update(), including the ones this panel's own handlers trigger. While a
   * new matrix is being loaded the model holds none, and the panel waits for the next update.
   */
  public void update(Observable o, Object arg) {
    if (!model.hasIMatrix()) return;

    this.putAll();
    this.revalidate();
    this.repaint();
  }

  /**
   * Shows the Rows/Columns toggle, a combo of grouping names for the axis and an Apply button. The
   * panel is fixed at the panel width and four text heights tall.
   */
  private class ChangeGroupingPanel extends JPanel {

    protected JButton rowsOrColumns;
    protected JButton apply;
    protected JLabel groupChoice;
    protected CyvinoModel model;
    protected JComboBox cBox;


    public ChangeGroupingPanel(SorterPanel listener, CyvinoModel model, String buttonText) {
      this.model = model;
      this.setBorder(new LineBorder(Color.BLACK));
      groupChoice = new JLabel("Change group: ");
      groupChoice.setAlignmentX(CENTER_ALIGNMENT);

      // This local height, measured from a text field's preferred height, sizes both buttons and
      // the combo to one text line.
      int textHeight = (int) (new JTextField("Columns").getPreferredSize().getHeight());
      JButton b = new JButton("Columns");
      int panelHeight = (int) getPreferredSize().getHeight();
      int panelWidth = 300;
      Dimension d = new Dimension((int) panelDimension.getWidth(), textHeight * 4);

      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

      JLabel label = new JLabel("Choose new grouping to sort:");
      this.add(label);

      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      rowsOrColumns = new JButton(buttonText);
      panel.add(rowsOrColumns);
      // Both buttons take the width of a "Columns" button, so the toggle keeps its size whichever
      // axis label it shows.
      int w = (int) b.getPreferredSize().getWidth();
      rowsOrColumns.setPreferredSize(new Dimension(w, textHeight));
      rowsOrColumns.addActionListener(listener);

      // The axis is read back from the button text: "Columns" means column groupings, and any
      // other text means rows.
      boolean rows = true;
      if (rowsOrColumns.getText().equals("Columns")) rows = false;

      Vector allRowGroupings = model.getGUIIMatrix().getGroupings(rows).getGroupings();
      // When the axis has no groupings no combo is created, and cBox stays null.
      if (allRowGroupings != null && allRowGroupings.size() > 0) {

        Vector groupingNameVector = new Vector();
        for (int i = 0; i < allRowGroupings.size(); i++) {
          String groupingName = ((IObjectGrouping) (allRowGroupings.elementAt(i))).getName();
          groupingNameVector.add(groupingName);
        }

        cBox = new JComboBox(groupingNameVector);


        // The combo width is taken from a text field sized to a sample string, so long grouping
        // names fit.
        int textw = (int) (new JTextField("Initial Grouping for Documents")).getPreferredSize().getWidth();
        Dimension d2 = new Dimension(textw, textHeight);
        cBox.setPreferredSize(d2);
        cBox.setMinimumSize(d2);
        cBox.setMaximumSize(d2);
        panel.add(cBox);
      }

      add(panel);


      apply = new JButton("Apply");
      apply.setPreferredSize(new Dimension(w, textHeight));
      apply.addActionListener(listener);

      this.add(apply);
    }

    public JButton getRowsOrColumnsButton() {
      return rowsOrColumns;
    }

    public JButton getApplyButton() {
      return apply;
    }

    public JComboBox getChoiceComboBox() {
      return cBox;
    }

    public String getSelected() {
      return (String) cBox.getSelectedItem();
    }

    /**
     * Builds the name list the same way as the constructor and stores the new combo in cBox; the
     * iSet argument is not read.
     */
    public void setNewGroupsInComboBox(IObjectSet iSet) {
      boolean rows = true;
      if (this.rowsOrColumns.getText().equals("Columns")) rows = false;

      Vector allRowGroupings = model.getGUIIMatrix().getGroupings(rows).getGroupings();
      if (allRowGroupings != null && allRowGroupings.size() > 0) {

        Vector groupingNameVector = new Vector();
        for (int i = 0; i < allRowGroupings.size(); i++) {
          String groupingName = ((IObjectGrouping) (allRowGroupings.elementAt(i))).getName();
          groupingNameVector.add(groupingName);
        }

        cBox = new JComboBox(groupingNameVector);
      }
    }
  }

  /**
   * Shows the grouping's name as a heading, with the panel's height fixed to that label's height.
   */
  private class GroupingInfo extends JPanel implements ActionListener {

    private CyvinoModel model;
    private IObjectGrouping grouping;
    private boolean row;
    private JTextField groupingNameTextField;

    public GroupingInfo(IObjectGrouping grouping, CyvinoModel model, boolean row) {
      super(new GridLayout(2, 1));
      this.model = model;
      this.grouping = grouping;
      this.row = row;
      putAll();
    }

    public void putAll() {
      this.removeAll();

      // The label uses HTML so the name renders as a heading.
      String labelText = "<html><h2>" + grouping.getName() + "</h2></html>";
      JLabel label = new JLabel(labelText);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      this.add(label);

      int textHeight = (int) (label.getPreferredSize().getHeight());
      int panelWidth = (int) this.getPreferredSize().getWidth();
      Dimension d = new Dimension(panelWidth, textHeight);

      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

      this.revalidate();
      this.repaint();
    }

    /**
     * Renames the model's current grouping for this axis from the text field's text, then rebuilds
     * the heading.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof JTextField) {
        JTextField tf = (JTextField) e.getSource();
        IObjectGrouping g = model.getGUIIMatrix().getCurrentGrouping(row);
        String originalName = g.getName();

        if (tf == groupingNameTextField) {
          String newName = tf.getText();
          Vector allGroupings = model.getGUIIMatrix().getGroupings(row).getGroupings();
          // keep the old name if the new one is already taken
          for (int i = 0; i < allGroupings.size(); i++) {
            if (newName.equals(((IObjectGrouping) (allGroupings.elementAt(i))).getName())) newName = originalName;

          }
          GUIGroupingsForGroup gg = model.getGUIIMatrix().getGroupings(row);
          // The grouping is taken out of the collection before its name changes and set back
          // afterwards.
          gg.removeGrouping(g);
          g.setName(newName);
          gg.setGrouping(g);

          // Notifies observers, including the outer SorterPanel, which rebuilds itself.
          model.update();
        }
        putAll();
      }

    }
  }

  /**
   * Offers the measure names, two text heights tall. The option strings have to match the names
   * compared in the Calculate branch.
   */
  private class SortingChoicePanel extends JPanel {

    private String[] sortingMeasureOptions = { "Purity", "Entropy", "Part Purity" };
    private JComboBox cBox;

    public SortingChoicePanel(SorterPanel listener) {
      this.setBorder(new LineBorder(Color.BLACK));
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setAlignmentX(CENTER_ALIGNMENT);

      int textHeight = (int) (new JTextField("123").getPreferredSize().getHeight());
      int panelHeight = (int) this.getPreferredSize().getHeight();
      int panelWidth = (int) panelDimension.getWidth();
      Dimension d = new Dimension(panelWidth, textHeight * 2);

      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

      JLabel label = new JLabel("Choose base for sorting: ");
      label.setAlignmentX(CENTER_ALIGNMENT);
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      cBox = new JComboBox(sortingMeasureOptions);

      Dimension d2 = new Dimension((int) cBox.getPreferredSize().getWidth(), textHeight);
      cBox.setPreferredSize(d2);
      cBox.setMinimumSize(d2);
      cBox.setMaximumSize(d2);
      // The outer panel listens, and it tells this combo apart from the reference combo by
      // identity.
      cBox.addActionListener(listener);

      this.add(label);
      this.add(cBox);
    }


    public String getSelected() {
      return (String) cBox.getSelectedItem();
    }

    public JComboBox getComboBox() {
      return cBox;
    }


  }

  /**
   * Sort button and a direction toggle. Sorting writes into the grouping that the last Calculate
   * measured.
   */
  private class Ordering extends JPanel implements ActionListener {

    private CyvinoModel model;
    private CyvinoView view;
    private SorterPanel sorterPanel;
    private JButton button;
    private JButton incDecButton;

    public Ordering(CyvinoModel model, CyvinoView view, SorterPanel sorterPanel) {
      this.model = model;
      this.view = view;
      this.sorterPanel = sorterPanel;
      incDecButton = new JButton("Descending");
      incDecButton.addActionListener(this);
      this.add(incDecButton);
      button = new JButton("Sort by value");
      button.addActionListener(this);
      this.add(button);

      // The height comes from a text field, and the toggle takes the width of a "Descending"
      // button so it does not resize when its text becomes "Ascending".
      int hbw = (int) new JTextField("Descending").getPreferredSize().getHeight();
      int bw = (int) new JButton("Descending").getPreferredSize().getWidth();
      button.setPreferredSize(new Dimension((int) button.getPreferredSize().getWidth(), hbw));
      incDecButton.setPreferredSize(new Dimension(bw, hbw));


      // Fixes the panel at the preferred size it has after both buttons are added.
      Dimension d = this.getPreferredSize();
      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof JButton) {
        JButton jb = (JButton) e.getSource();

        if (jb == button) {

          // While the toggle reads "Descending", increasing is passed as true; after one click it
          // reads "Ascending" and false is passed.
          boolean increasing = true;
          if (incDecButton.getText().equals("Ascending")) increasing = false;

          // Sorts by the map from the last Calculate on the grouping that Calculate measured.
          MeasureSorter.sortGroupingByGroupMeasureMap(measuredIoging, sorterPanel.getGroupMeasureMap(),
              increasing);
          measuredIoging.sort();


          IObjectGrouping currentGrouping = currentIoging;
          // Rebuilds the list from currentIoging so it shows the groups in their new order.
          groups = new Groups(currentGrouping, rowPanel, groupMeasureMap);

          // Resets the view's image and forces a change before the model update, so the matrix is
          // drawn with the new order; observers then rebuild, this panel included.
          view.resetImage();
          view.forceChange();

          model.update();
        } else if (jb == incDecButton) {

          if (incDecButton.getText().equals("Descending")) incDecButton.setText("Ascending");
          else if (incDecButton.getText().equals("Ascending")) incDecButton.setText("Descending");

          this.repaint();
        }
      }
    }
  }


  /**
   * Base for method panels: it creates the Calculate button, wires it to the outer panel and fixes
   * the size at 300 wide and three button heights tall. The button is added by subclasses.
   */
  private class SorterMethodPanel extends JPanel {

    protected JButton calc;
    protected JLabel groupChoice;

    public SorterMethodPanel(SorterPanel listener) {
      this.setBorder(new LineBorder(Color.BLACK));
      groupChoice = new JLabel("Choose reference group: ");
      groupChoice.setAlignmentX(CENTER_ALIGNMENT);

      int buttonHeight = (int) (new JTextField("Calculate").getPreferredSize().getHeight());
      JButton b = new JButton("Descending");
      int panelHeight = (int) getPreferredSize().getHeight();

      Dimension d = new Dimension(300, buttonHeight * 3);

      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

      calc = new JButton("Calculate");

      // The Calculate button takes the width of a "Descending" button so it matches the Ordering
      // buttons.
      int w = (int) b.getPreferredSize().getWidth();
      calc.setPreferredSize(new Dimension(w, buttonHeight));
      calc.setAlignmentX(CENTER_ALIGNMENT);


      calc.addActionListener(listener);

    }

    public JButton getCalculationButton() {
      return calc;
    }
  }

  /**
   * Holds the chosen measure name and a combo of reference groupings for one axis. The axis is
   * fixed when the panel is built, so a new panel is built on each axis change.
   */
  private class ExtrinsicGroupMeasureSorterPanel extends SorterMethodPanel {

    private String measureName;
    private JComboBox cBox;
    private boolean row;



    public ExtrinsicGroupMeasureSorterPanel(SorterPanel listener, CyvinoModel model, boolean rows, String measureName) {
      super(listener);
      this.measureName = measureName;
      this.row = rows;

      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      Vector allRowGroupings = model.getGUIIMatrix().getGroupings(rows).getGroupings();

      // The label, combo and Calculate button are added only when the axis has groupings.
      if (allRowGroupings != null && allRowGroupings.size() > 0) {

        Vector groupingNameVector = new Vector();
        for (int i = 0; i < allRowGroupings.size(); i++) {
          String groupingName = ((IObjectGrouping) (allRowGroupings.elementAt(i))).getName();
          groupingNameVector.add(groupingName);
        }

        cBox = new JComboBox(groupingNameVector);


        int textHeight = (int) (new JTextField("123").getPreferredSize().getHeight());
        Dimension d = new Dimension((int) cBox.getPreferredSize().getWidth(), textHeight);
        cBox.setPreferredSize(d);
        cBox.setMinimumSize(d);
        cBox.setMaximumSize(d);

        this.add(groupChoice);
        this.add(cBox);
        this.add(calc);
      }

    }



    /**
     * Resolves the selected name to a grouping through the outer panel's model, using this panel's
     * axis.
     */
    public IObjectGrouping getCurrentGrouping() {
      String s = (String) cBox.getSelectedItem();
      return model.getGUIIMatrix().getGroupings(row).getGroupingWithName(s);
    }


    public String getMeasureName() {
      return measureName;
    }


    public void setMeasureName(String measureName) {
      this.measureName = measureName;
    }

    public JComboBox getComboBox() {
      return cBox;
    }
  }

  /**
   * Shows the measure and reference grouping behind the listed values. With null it shows the two
   * captions without values; with an extrinsic method panel it fills them from the outer panel's
   * current sorter method panel.
   */
  private class GroupsHeader extends JPanel {

    private SorterMethodPanel smp;

    public GroupsHeader(SorterMethodPanel smp) {
      this.smp = smp;

      if (smp == null) {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel l = new JLabel("Measure: ");
        this.add(l);
        this.add(new JLabel("Reference Grouping: "));

        int textheight = (int) l.getPreferredSize().getHeight();
        int panelwidth = (int) this.getPreferredSize().getWidth();
        // Fixed to two label heights so the header does not grow in the box layout.
        Dimension d = new Dimension(panelwidth, textheight * 2);

        this.setPreferredSize(d);
        this.setMinimumSize(d);
        this.setMaximumSize(d);
      }

      if (smp instanceof ExtrinsicGroupMeasureSorterPanel) {
        ExtrinsicGroupMeasureSorterPanel egmsp = (ExtrinsicGroupMeasureSorterPanel) sorterMethodPanel;

        this.setLayout(new GridLayout(2, 1));

        IObjectGrouping sortGrouping = egmsp.getCurrentGrouping();

        JLabel l = new JLabel("Measure: " + egmsp.getMeasureName(), SwingConstants.LEFT);
        this.add(l);

        this.add(new JLabel("Reference Grouping: " + sortGrouping.getName(), SwingConstants.LEFT));

        int textheight = (int) l.getPreferredSize().getHeight();
        int panelwidth = (int) this.getPreferredSize().getWidth();
        Dimension d = new Dimension(panelwidth, textheight * 2);

        this.setPreferredSize(d);
        this.setMinimumSize(d);
        this.setMaximumSize(d);
      }
    }

  }

  /**
   * Scrollable list of one GroupInfo row per group, numbered from 1 in the grouping's current
   * order, with the vertical scroll bar always shown.
   */
  private class Groups extends JScrollPane {

    private IObjectGrouping grouping;
    private boolean rowPanel;
    private HashMap<IObjectGroup, Measure> groupMeasureMap;

    public Groups(IObjectGrouping grouping, boolean rowPanel, HashMap<IObjectGroup, Measure> groupMeasureMap) {
      this.grouping = grouping;
      this.rowPanel = rowPanel;

      JPanel groupPanel = new JPanel();
      Vector groups = grouping.getGroups();


      groupPanel.setLayout(new GridLayout(groups.size(), 1));

      int totalHeight = 0;
      int totalWidth = 0;

      // Rows are built only once a map exists; with no map the list is empty and its preferred
      // size is zero.
      if (groupMeasureMap != null) {
        for (int i = 0; i < groups.size(); i++) {
          GroupInfo g = null;
          g = new GroupInfo(i + 1, grouping, (IObjectGroup) groups.elementAt(i), groupMeasureMap, rowPanel);
          // The preferred size is the summed heights and summed widths of the rows.
          totalHeight += g.getPreferredSize().getHeight();
          totalWidth += g.getPreferredSize().getWidth();
          groupPanel.add(g);
        }
      }

      this.setPreferredSize(new Dimension(totalWidth, totalHeight));
      this.setBorder(new LineBorder(Color.BLACK));
      this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      this.setViewportView(groupPanel);

    }

    /**
     * Sets only the field; rows already built keep the map given to the constructor.
     */
    public void setGroupMeasureMap(HashMap<IObjectGroup, Measure> groupMeasureMap) {
      this.groupMeasureMap = groupMeasureMap;
    }
  }


  /**
   * One group row: a line like "3. name (n rows)" followed by the measure value, plus a line of
   * sub-measures for a MultiMeasure.
   */
  private class GroupInfo extends JPanel implements ActionListener {

    private IObjectGrouping grouping;
    private IObjectGroup group;
    private HashMap<IObjectGroup, Measure> groupMeasureMap;
    private int order;
    private boolean rowPanel;
    private JTextField textField;

    public GroupInfo(int order, IObjectGrouping grouping, IObjectGroup group,
        HashMap<IObjectGroup, Measure> groupMeasureMap, boolean rowPanel) {
      this.grouping = grouping;
      this.group = group;
      this.groupMeasureMap = groupMeasureMap;
      this.order = order;
      this.rowPanel = rowPanel;

      this.setLayout(new GridLayout(2, 1));
      // A MultiMeasure needs three grid rows (name, value, sub-measures), and other entries need
      // two. The map must be non-null here, which Groups ensures.
      if (groupMeasureMap.get(group) instanceof MultiMeasure) this.setLayout(new GridLayout(3, 1));
      putAll();


      this.setBorder(new LineBorder(Color.BLACK));
    }

    public void putAll() {
      this.removeAll();

      int textHeight = (int) (new JTextField("Dummy").getPreferredSize().getHeight());

      String name = "" + order + ". " + group.getName() + "  (" + group.numberOfIObjects();
      if (rowPanel) name += " rows)";
      else name += " columns)";
      this.add(new JLabel(name));

      // The indent is the width of the order number plus two, matching the ". " after it. For
      // example, order 12 gives 4 spaces, so value lines start under the group name.
      int s = String.valueOf(order).length() + 2;
      String space = "";
      for (int i = 0; i < s; i++)
        space += " ";


      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

      // When the map has no entry for the group, only the name line is shown.
      if (groupMeasureMap != null) {
        Measure meas = groupMeasureMap.get(group);
        if (meas == null) {
          JLabel l = new JLabel(space + "Value: ");
        } else if (meas instanceof MultiMeasure) {
          String s1 = space + meas.getName() + " value: "
              + Round.roundDecimalsToTrimmedString(meas.getValue(), 2);
          if (meas.getRelativeIObjectGroup() != null) s1 += " (" + meas.getRelativeIObjectGroup().getName() + ")";
          p.add(new JLabel(s1));
          this.add(p);

          JPanel pp = new JPanel();
          pp.setLayout(new BoxLayout(pp, BoxLayout.X_AXIS));
          Vector subMeasures = ((MultiMeasure) meas).getMeasures();
          String subString = "";
          // Each sub-measure is written as "name: value" and followed by ", ", including the last
          // one.
          for (int i = 0; i < subMeasures.size(); i++) {
            Measure submeas = (Measure) subMeasures.get(i);
            subString += space + submeas.getName() + ": "
                + Round.roundDecimalsToTrimmedString(submeas.getValue(), 2);
            if (submeas.getRelativeIObjectGroup() != null) subString += " (" + submeas.getRelativeIObjectGroup().getName()
                + ")";
            subString += ", ";
          }
          pp.add(new JLabel(subString));
          this.add(pp);
        } else if (meas instanceof Measure) {
          String s1 = space + meas.getName() + " value: "
              + Round.roundDecimalsToTrimmedString(meas.getValue(), 2);
          if (meas.getRelativeIObjectGroup() != null) s1 += " (" + meas.getRelativeIObjectGroup().getName() + ")";
          p.add(new JLabel(s1));
          this.add(p);
        }
      }


      // Fixes the row at the preferred size it has after its labels are added, so the grid does
      // not stretch it.
      Dimension d = this.getPreferredSize();
      this.setPreferredSize(d);
      this.setMinimumSize(d);
      this.setMaximumSize(d);

      this.revalidate();
      this.repaint();
    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof JTextField) {
        JTextField tf = (JTextField) e.getSource();
        String name = textField.getText();
        group.setName(name);
      } else if (e.getSource() instanceof JButton) {
        JButton b = (JButton) e.getSource();
      }

      // Rebuilding the labels lets the row show the group's new name.
      putAll();
    }
  }
}
