/*
 * Shows where the mouse pointer is in two side-by-side bordered boxes: one for picture pixel
 * coordinates and one for matrix row and column indexes with optional names. Numbers are
 * left-padded with spaces to the digit count of a fixed maximum, so the labels keep a steady width
 * as values change. The outer panel only forwards its setters to the two inner panels. The show
 * flag is flipped by toggle and reported by display, but it does not affect drawing here.
 */
package cyvino.view.info;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MousePointerInfoPanel extends JPanel {
	private PixelPanel pixelPanel;

	/**
	 * Only the digit counts of these maxima matter: "10000" gives a padding width of 5 and
	 * "1000000" gives 7.
	 */
	public static int MONITORSIZEMAXIMUM = 10000;
	public static int MATRIXSIZEMAXIMUM = 1000000;
	private RowColumnPanel rowColumnPanel;

	private boolean show;

	public MousePointerInfoPanel() {
    	show = true;
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		pixelPanel = new PixelPanel();
		rowColumnPanel = new RowColumnPanel();

		// The picture box is widened 50 pixels past its natural width. Its preferred, minimum and
		// maximum sizes are all fixed to that size so the horizontal BoxLayout neither stretches
		// nor squeezes it.
		Dimension d = pixelPanel.getPreferredSize();
		d = new Dimension((int)d.getWidth() + 50, (int)d.getHeight());

		pixelPanel.setPreferredSize(d);
		pixelPanel.setMinimumSize(d);
		pixelPanel.setMaximumSize(d);

		putAll();
		repaint();
	}

	public void putAll() {
		this.removeAll();

		this.add(pixelPanel);
		this.add(rowColumnPanel);

		// Revalidate after re-adding children so the layout is recomputed before the repaint.
		this.revalidate();
		this.repaint();
	}

	public boolean display() {
		return show;
	}

	public void toggle() {
		if (show == true)
			show = false;
		else
			show = true;
	}

	public void paintComponent(Graphics g) {
	    super.paintComponent(g);

	}

	public void setPixel(int r, int c) {
		pixelPanel.setPixel(r, c);
	}
	
	public void setRowColumn(int r, String rs, int c, String cs) {
		rowColumnPanel.setRowColumn(r, rs, c, cs);
	}
	
	public void setNoInfoPixel() {
		pixelPanel.setNoInfo();
	}

	public void setNoInfoRowColumn() {
		rowColumnPanel.setNoInfo();
	}
	
	private class PixelPanel extends JPanel {
		private JLabel rowLabel;
		private JLabel colLabel;
		private String noText;
		private int maxLength;
		
		public PixelPanel() {
			noText = "";
			TitledBorder t = new TitledBorder("Picture");
			setBorder(t);
			// Here maxLength is 5, and noText becomes five spaces, so the blank state is as wide
			// as a padded number.
			maxLength = (MONITORSIZEMAXIMUM + "").length();

			for (int i=0; i<maxLength; i++)
				noText += " ";

			this.setLayout(new GridLayout(2,1));
			this.removeAll();

			rowLabel = new JLabel(noText);
			colLabel = new JLabel(noText);
			setNoInfo();
			
			this.add(rowLabel);
			this.add(colLabel);
		}
		
		public void setNoInfo() {
			rowLabel.setText(" Row:        " + noText);
			colLabel.setText(" Column:  " + noText);
			repaint();
		}
		
		public void setPixel(int r, int c) {
			String r2 = r + "";
			// Left-pads each number to maxLength, e.g. r=42 becomes "   42". A number longer than
			// maxLength is left as it is, not cut.
			for (int i=r2.length(); i<maxLength; i++)
				r2 = " " + r2;
			String c2 = c + "";
			for (int i=c2.length(); i<maxLength; i++)
				c2 = " " + c2;
			rowLabel.setText(" Row:        " + r2);
			colLabel.setText(" Column:  " + c2);
			repaint();
		}
		
		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		}
	}

	private class RowColumnPanel extends JPanel {
		private JLabel rowLabel;
		private JLabel colLabel;
		private String noText;
		private int maxLength;
		
		public RowColumnPanel() {
			// Starting from one space makes noText one character longer than maxLength, i.e. eight
			// spaces.
			noText = " ";
			TitledBorder t = new TitledBorder("Matrix");
			setBorder(t);
			maxLength = (MATRIXSIZEMAXIMUM + "").length();

			for (int i=0; i<maxLength; i++)
				noText += " ";

			this.setLayout(new GridLayout(2,1));

			rowLabel = new JLabel(noText);
			colLabel = new JLabel(noText);
			setNoInfo();

			this.add(rowLabel);
			this.add(colLabel);
		}
		
		public void setNoInfo() {
			rowLabel.setText("Row:        " + noText);
			colLabel.setText("Column:  " + noText);
			repaint();
		}

		public void setRowColumn(String rows, String cols) {
			rowLabel.setText("Row:         " + rows);
			colLabel.setText("Column: " + cols);
			
			repaint();
		}

		/**
		 * A null name blanks that line whatever the index is. Otherwise the index is padded to
		 * seven characters and followed by the name, e.g. r=3, rs="a" gives six spaces, "3, a".
		 */
		public void setRowColumn(int r, String rs, int c, String cs) {
			if (rs != null) {
				String r2 = r + "";
				for (int i=r2.length(); i<maxLength; i++)
					r2 = " " + r2;
				rowLabel.setText("Row:        " + r2 + ", " + rs);
			}
			else {
				rowLabel.setText("Row:        " + noText);
			}

			if (cs != null) {
				String c2 = c + "";
				for (int i=c2.length(); i<maxLength; i++)
					c2 = " " + c2;
				colLabel.setText("Column:  " + c2 + ", " + cs);
			}
			else {
				colLabel.setText("Column:  " + noText);
			}
			
			repaint();
		}

		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		}

	}
}
