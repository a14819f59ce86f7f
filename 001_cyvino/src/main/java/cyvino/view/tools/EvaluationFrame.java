/*
 * Opens a window that evaluates one grouping of the matrix's rows or columns, optionally against a
 * second grouping, and shows the resulting measures. The inner panel holds the shared state: the
 * orientation button, the fit toggle, two grouping selectors and the current measures panel.
 * Pressing "Evaluate" builds an Evaluation from the model's matrix, the selected groupings and the
 * model's similarity for the chosen orientation. It then swaps in a new MeasuresPanel and rebuilds
 * the layout through putAll.
 */
package cyvino.view.tools;

import cyvino.evaluation.Evaluation;
import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.CyvinoModel;
import cyvino.view.evaluation.EvaluationSelectionPanel;
import cyvino.view.util.AlternatingButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.measures.dialog.MeasuresPanel;

public class EvaluationFrame extends JFrame {

	/**
	 * Public and mutable; its width also sets the width of both grouping selectors inside the
	 * panel.
	 */
	public Dimension ALGORITHMFRAME_PREFERRED_SIZE = new Dimension(300,800); 

	public EvaluationFrame(CyvinoModel model) {
		super("Evaluation");
		// Without a matrix only an information dialog is shown, and the frame is never made
		// visible.
		if (model.getIMatrix() != null) {
			Container con = getContentPane();
			con.setLayout(new BoxLayout(con,BoxLayout.Y_AXIS));
			con.add(new EvaluationPanel(model));

			// The frame is shown before the preferred size is set, and pack then resizes it to
			// that size.
			setVisible(true);
			setPreferredSize(ALGORITHMFRAME_PREFERRED_SIZE);
			pack();
		} else JOptionPane.showMessageDialog(this, "Nothing to evaluate!", "Evaluation", JOptionPane.INFORMATION_MESSAGE);
	}

	private class EvaluationPanel extends JPanel implements ActionListener {
		
		private CyvinoModel model;
		private JPanel infoAndButtons;
		private JButton rowsOrColumns;
		private AlternatingButton fitGroupingsB;
		private JButton apply; 
		private EvaluationSelectionPanel evaluationSelectionPanel1;
		private EvaluationSelectionPanel evaluationSelectionPanel2;
		private MeasuresPanel measuresPanel;

		public EvaluationPanel(CyvinoModel model) {
			super();
			this.model = model;
			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

			{
				boolean T = true;

				JLabel label;

				JLabel evalLabel = new JLabel("Choose grouping to evaluate:");
				evalLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				evaluationSelectionPanel1 = new EvaluationSelectionPanel(model,"Choose grouping to evaluate:");
				evaluationSelectionPanel1.makeComboBox(T);
				evaluationSelectionPanel1.setAlignmentX(Component.LEFT_ALIGNMENT);
				// Selector size: the width comes from the frame constant (300) and the height from
				// the first selector's own preferred height, so both selectors line up.
				int x = (int) ALGORITHMFRAME_PREFERRED_SIZE.getWidth();
				int y = (int) evaluationSelectionPanel1.getPreferredSize().getHeight();
				Dimension rally = new Dimension(x,y);
				evaluationSelectionPanel1.setPreferredSize(rally);

				JLabel refLabel = new JLabel("Choose reference grouping:");
				refLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				evaluationSelectionPanel2 = new EvaluationSelectionPanel(model,"Choose reference grouping:");
				evaluationSelectionPanel2.makeComboBox(T);
				evaluationSelectionPanel2.setAlignmentX(Component.LEFT_ALIGNMENT);
				evaluationSelectionPanel2.setPreferredSize(rally);

				// The first MeasuresPanel has no measures and only carries the model's "Result
				// Path"; later evaluations replace it.
				String path = (String) model.getPropertyValue("Result Path");
				measuresPanel = new MeasuresPanel(path);
				measuresPanel.setFileable(T);
				measuresPanel.setAlignmentX(LEFT_ALIGNMENT);

				// The text field and button are never added to the layout; they only supply a
				// height and width used to size the small buttons alike.
				JTextField tf = new JTextField("Apply");
				JButton cancel = new JButton("Cancel");

				int y2 = (int) tf.getPreferredSize().getHeight();
				int x2 = (int) cancel.getPreferredSize().getWidth();
				rally = new Dimension(x2,y2);

				JPanel pane = new JPanel();
				pane.setLayout(new BoxLayout(pane,BoxLayout.X_AXIS));
				label = new JLabel("Choose rows or columns: ");
				rowsOrColumns = new JButton("Rows");
				rowsOrColumns.setPreferredSize(rally);
				rowsOrColumns.addActionListener(this);
				
				pane.add(label);
				pane.add(rowsOrColumns);
				pane.setAlignmentX(Component.LEFT_ALIGNMENT);
				
				JPanel pane2 = new JPanel();
				pane2.setLayout(new BoxLayout(pane2,BoxLayout.X_AXIS));
				label = new JLabel("Fit groupings to each other: ");
				String[] strs = {"True","False"};
				fitGroupingsB = new AlternatingButton(strs);
				fitGroupingsB.setPreferredSize(rally);
				fitGroupingsB.addActionListener(this);
				
				pane2.add(label);
				pane2.add(fitGroupingsB);
				pane2.setAlignmentX(Component.LEFT_ALIGNMENT);

				infoAndButtons = new JPanel();
				infoAndButtons.setLayout(new BoxLayout(infoAndButtons,BoxLayout.Y_AXIS));

				JPanel buttonPane = new JPanel();
				buttonPane.add(pane);
				buttonPane.add(pane2);
				buttonPane.add(evalLabel);
				buttonPane.add(evaluationSelectionPanel1);
				buttonPane.add(refLabel);
				buttonPane.add(evaluationSelectionPanel2);
				buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.Y_AXIS));

				apply = new JButton("Evaluate");
				apply.setPreferredSize(rally);
				apply.addActionListener(this);
				apply.setAlignmentX(Component.LEFT_ALIGNMENT);

				infoAndButtons.add(buttonPane);
				infoAndButtons.setBorder(new TitledBorder("Groupings"));
				infoAndButtons.add(apply);
				infoAndButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
				// Fixing the maximum and minimum at the preferred size stops the vertical
				// BoxLayout from stretching the groupings box when the measures panel grows.
				infoAndButtons.setMaximumSize(infoAndButtons.getPreferredSize());
				infoAndButtons.setMinimumSize(infoAndButtons.getPreferredSize());
			}
			putAll();
		}

		/**
		 * Clears and re-adds both children so that a measuresPanel field replaced in
		 * actionPerformed is the one displayed; revalidate is needed because the child set
		 * changed.
		 */
		private void putAll() {
			removeAll();
			add(infoAndButtons);
			add(measuresPanel);
			revalidate();
			repaint();
		}

		public void paintcomponent(Graphics g) {
			super.paintComponent(g);
		}

		private boolean row() {
			// The button's text is the only record of orientation: "Rows" means rows, and any
			// other text means columns.
			return rowsOrColumns.getText().equals("Rows");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			IMatrix im = model.getIMatrix();

			if (arg0.getSource() instanceof JButton) {
				JButton source  = (JButton) arg0.getSource();
				if (source == apply) {
					long sTime = System.currentTimeMillis();

					// The first selector's grouping becomes ref and the second's becomes sel;
					// nothing is evaluated unless ref is set.
					IObjectGrouping ref = evaluationSelectionPanel1.getCurrentGrouping();
					IObjectGrouping sel = evaluationSelectionPanel2.getCurrentGrouping();

					if (ref != null) {
						if (sel != null) {
							// Purging runs on new IObjectGrouping objects built from sel and ref,
							// in this order. sel is purged against the original ref, then ref
							// against the already purged sel.
							if (fitGroupingsB.getText().equals("True")) {
								sel = new IObjectGrouping(sel);
								sel.purgeGroupingToGroup(ref);
								ref = new IObjectGrouping(ref);
								ref.purgeGroupingToGroup(sel);
							}
							// The start time in milliseconds, turned into a string, is passed to
							// the Evaluation.
							Evaluation ev = new Evaluation(im,ref, sel, model.getISimilarity(row()),""+sTime);
							Measures cr = new Measures("Measures");
							// If a measure-name conflict is thrown, cr stays the empty "Measures"
							// object created above, and the panel still shows it.
							try {
								cr = ev.calculateAllMeasures();
							} catch (MeasureNameConflictException e) {
								System.out.println("Measure Name Conflict! (Evaluation Frame)");
							}
							String path = (String) model.getPropertyValue("Result Path");
							measuresPanel = new MeasuresPanel(cr,path);
							measuresPanel.setFileable(true);
							measuresPanel.setAlignmentX(LEFT_ALIGNMENT);
						} else {
							// With no second grouping, the three-argument Evaluation constructor
							// uses ref alone.
							Evaluation ev = new Evaluation(im,ref,model.getISimilarity(row()),""+sTime);
							Measures cr = new Measures("Measures");
							try {
								cr = ev.calculateAllMeasures();
							} catch (MeasureNameConflictException e) {
								System.out.println("Measure Name Conflict! (Evaluation Frame)");
							}
							String path = (String) model.getPropertyValue("Result Path");
							measuresPanel = new MeasuresPanel(cr,path);
							measuresPanel.setFileable(true);
							measuresPanel.setAlignmentX(LEFT_ALIGNMENT);
						}
						// Only reached when ref was set, so a missing first grouping leaves the
						// display unchanged.
						putAll();
					}
				} else if (source == rowsOrColumns) {
					boolean row = true;
					
					// Pressing flips the label and rebuilds both selectors for the new
					// orientation. For example, "Rows" becomes "Columns" and makeComboBox(false)
					// is called.
					if (rowsOrColumns.getText().equals("Columns")) {
						rowsOrColumns.setText("Rows");
						row = true;
					} else if (rowsOrColumns.getText().equals("Rows")) {
						rowsOrColumns.setText("Columns");
						row = false;
					}
					evaluationSelectionPanel1.makeComboBox(row);
					evaluationSelectionPanel2.makeComboBox(row);
				} else if (source == fitGroupingsB) {
					// The fit setting is read from this button's text at evaluation time; only
					// "True" enables fitting.
					fitGroupingsB.press();
					putAll();
				}
			}
		}
	}
}
