/*
 * Shows a read-only summary of the model's matrix in two scrollable PartInfo panels: one for rows,
 * labelled documents, and one for columns, labelled words. Each panel shows the total object count
 * and the matrix's average count for that axis. It then lists every grouping after the first in
 * the model's GUI matrix, with each group's size and its share of the total.
 */
package cyvino.view.tools;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.IObjectSet;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class MatrixSummaryFrame extends JFrame {

	public Dimension ALGORITHMFRAME_PREFERRED_SIZE = new Dimension(300,500); 
	private CyvinoModel model;
	private CyvinoView view;
	private JButton rowsOrColumns;
	private JButton apply; 
	private JButton cancel;

	public MatrixSummaryFrame(CyvinoModel model, CyvinoView view) {
		super("Matrix Summary");

		this.model = model;
		this.view = view;
		
		// A missing view, model or matrix disposes the frame without showing anything.
		if (view == null || model == null || model.getIMatrix() == null)
			this.dispose();
		else {
			Container con = getContentPane();
			con.setLayout(new BoxLayout(con, BoxLayout.Y_AXIS));

			JTextField tf = new JTextField("Apply");
			JButton cancel = new JButton("Cancel");

			int y2 = (int) tf.getPreferredSize().getHeight();
			int x2 = (int) cancel.getPreferredSize().getWidth();
			Dimension rally = new Dimension(x2,y2);

			PartInfo partInfo = new PartInfo(model,true);
			partInfo.setBorder(new TitledBorder("Rows"));
			// Half of the frame's preferred size is taken at this point, before the fixed 300x500
			// size is set further down.
			partInfo.setPreferredSize(new Dimension((int) getPreferredSize().getWidth(),(int) (getPreferredSize().getHeight()/2.0)));
			
			con.add(partInfo);
		
			partInfo = new PartInfo(model,false);
			partInfo.setBorder(new TitledBorder("Columns"));
			partInfo.setPreferredSize(new Dimension((int) getPreferredSize().getWidth(),(int) (getPreferredSize().getHeight()/2.0)));
			con.add(partInfo);

			setVisible(true);
			setPreferredSize(ALGORITHMFRAME_PREFERRED_SIZE);
			pack();
		}
	}
	
	
	private class PartInfo extends JScrollPane {
		
		private boolean row;
		private IObjectSet objectSet; 
		private String rowString;
		private JPanel content;
		
		public PartInfo(CyvinoModel model, boolean row) {
			super();
			
			this.row = row;
			IMatrix im = model.getIMatrix();
			content = new JPanel();
			
			int x = 0;
			int y = 0;

			JTextField tf = new JTextField("Apply");
			JButton cancel = new JButton("Cancel");

			int y2 = (int) tf.getPreferredSize().getHeight();
			int x2 = (int) cancel.getPreferredSize().getWidth();
			Dimension rally = new Dimension(x2,y2);

			JPanel generalInfo = new JPanel();
			JPanel pane = new JPanel();

			generalInfo.setLayout(new GridLayout(2,1));
			
			// The row flag selects the object set, the unit word and which matrix average is
			// shown.
			if (!row) {
				rowString = "words";
				objectSet = im.getColumnIObjectSet();
				generalInfo.add(new JLabel("Total: " + objectSet.numberOfIObjects() + " " + rowString));
				generalInfo.add(new JLabel("Average number of texts that each word occurs in: " + im.avgRowsInCols()));
			}
			else {
				rowString = "documents";
				objectSet = im.getRowIObjectSet();
				generalInfo.add(new JLabel("Total: " + objectSet.numberOfIObjects() + " " + rowString));

				generalInfo.add(new JLabel("Average number of words in texts: " + im.avgColsInRows()));
			}
			content.add(generalInfo);

			Vector groupings = model.getGUIIMatrix().getGroupings(row).getGroupings();
			// The entry at index 0 is never listed, so a list with one entry shows "No groupings".
			if (groupings.size() == 1) {
				JPanel panel1 = new JPanel();
				panel1.setLayout(new GridLayout(1,1));
				panel1.add(new JLabel("No groupings"));
				pane.add(panel1);
				x++;
			}
			else {

				for (int j = 1; j < groupings.size(); j++) {
					
					x++;
					JPanel panel1 = new JPanel();
					panel1.setBorder(new LineBorder(Color.BLACK));
					IObjectGrouping grouping = (IObjectGrouping) groupings.get(j);
					panel1.add(new JLabel("*** " + grouping.getName()));
					Vector groups = grouping.getGroups();
					
					for (int k = 0; k < groups.size(); k++) {
						// One row is added per group, showing its name, size and rounded
						// percentage of all objects on this axis.
						y++;

						JPanel panel2 = new JPanel();
						panel2.setLayout(new GridLayout(1,1));
						panel2.setBorder(new LineBorder(Color.BLACK));
						IObjectGroup group = (IObjectGroup) groups.get(k);
						String name = group.getName();
						int iobs = group.numberOfIObjects();
						JLabel label1;
						// Float division keeps the fraction before rounding. For example, 25 of 80
						// objects gives 31.25, which is shown as 31%.
						label1 = new JLabel(name + ": " + iobs + " " + rowString + " (" + 
								Math.round(((float)iobs) / objectSet.numberOfIObjects() * 100f) + "%)");
						panel2.add(label1);
						panel1.add(panel2);
						
					}
					// The grid is set after filling: one row for the grouping's title label plus
					// one per group.
					panel1.setLayout(new GridLayout(groups.size()+1,1));
					pane.add(panel1);
				
					
				}
			}
			pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
			content.add(pane);

			content.setLayout(new BoxLayout(content,BoxLayout.Y_AXIS));
			add(content);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			// The content becomes the viewport view, so it scrolls with a vertical bar that is
			// always shown.
			setViewportView(content);
			
			repaint();
		
		}
	}
}
