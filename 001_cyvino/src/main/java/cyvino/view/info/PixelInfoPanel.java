/*
 * Lists the matrix cells behind one picture pixel, given its row and column objects.
 * setCurrentInfo asks the view's sparse picture for the pixel and hands the result to CellsPanel.
 * CellsPanel rebuilds a scrolled column of CellPanel boxes, each showing a cell's weight, row name
 * and column name. A button in CellsPanel switches between showing every cell of the pixel and
 * only the highest-weighted one, then redraws the remembered pixel.
 */
package cyvino.view.info;

import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;
import cyvino.view.picture.SparsePixel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PixelInfoPanel extends JPanel {
	private CyvinoModel model;
	private CyvinoView view;

	private IObject currentRowObject;
	private IObject currentColObject;
	
	private TitledBorder titleBorder;

	private CellsPanel cellsPanel;

	public PixelInfoPanel(CyvinoModel model, CyvinoView view) {
		this.model = model;
		this.view = view;
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        titleBorder = new TitledBorder("Pixels");
		this.setBorder(titleBorder);

        cellsPanel = new CellsPanel();
        cellsPanel.setLayout(new BoxLayout(cellsPanel, BoxLayout.Y_AXIS));

        putAll();
		repaint();
	}

	public void putAll() {
		this.removeAll();

		this.add(cellsPanel);

		this.revalidate();
		this.repaint();
	}
		
	public void setCurrentInfo(IObject ro, IObject co) {
		this.currentRowObject = ro;
		this.currentColObject = co;

		// A null result is passed on as null, and CellsPanel then shows a single blank cell box.
		SparsePixel sp = view.getSparsePicture().getPixelForObjects(ro, co);

		if (sp != null) {
			cellsPanel.setCurrentInfo(sp);
		} else {
			cellsPanel.setCurrentInfo(null);
		}

		putAll();
	}

    public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	private class CellsPanel extends JPanel implements ActionListener {
		private SparsePixel currentPixel;

		/**
		 * False lists every cell, true lists only the highest-weight cell. The button caption
		 * names the current mode, starting with "All".
		 */
		private boolean one;
		private JButton oneButton;
		private JPanel buttonPanel;

		private JScrollPane cellsScrollPane;
		private JPanel scrollPanel;

		public CellsPanel() {
			one = false;

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			// The button size comes from a text field holding a seven-character sample. Fixing the
			// preferred, minimum and maximum sizes keeps the button the same size under either
			// caption.
			JTextField ot = new JTextField("OneTwoT");
			Dimension d = ot.getPreferredSize();

			oneButton = new JButton("All");
			oneButton.setPreferredSize(d);
			oneButton.setMinimumSize(d);
			oneButton.setMaximumSize(d);
			oneButton.addActionListener(this);


			scrollPanel = new JPanel();
			scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));

			cellsScrollPane = new JScrollPane();
			cellsScrollPane.setBorder(new LineBorder(Color.BLACK));
			// Keeping the vertical scroll bar always shown stops the content width from jumping
			// once the list grows past the viewport.
			cellsScrollPane.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			cellsScrollPane.setViewportView(scrollPanel);

			putAll();
		}

		public void putAll() {
			this.removeAll();

			this.add(oneButton);
			this.add(cellsScrollPane);

			this.revalidate();
			this.repaint();
		}

		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		}

		public void setCurrentInfo(SparsePixel sp) {
			this.currentPixel = sp;
			
			// Old cell boxes are removed before rebuilding, so the list never mixes cells from two
			// pixels.
			scrollPanel.removeAll();
			if (sp != null) {
				if (one) {
					IMatrixCell cd = sp.getIMatrixCellWithHighestWeight();
					scrollPanel.setLayout(new GridLayout(1,1));
					CellPanel cdv = new CellPanel(cd);
					scrollPanel.add(cdv);
				} else {
					Vector v = sp.getAllIMatrixCells();
					// One grid row per cell gives each CellPanel equal height, e.g. a pixel
					// holding 3 cells gets a 3x1 grid.
					scrollPanel.setLayout(new GridLayout(v.size(),1));
					for (int i=0; i<v.size(); i++) {
						CellPanel cdv = new CellPanel((IMatrixCell)v.elementAt(i));
						scrollPanel.add(cdv);
					}
				}
			}
			else {
				scrollPanel.setLayout(new GridLayout(1,1));
				CellPanel cdv = new CellPanel();
				scrollPanel.add(cdv);
			}
			
			putAll();
		}

		/**
		 * Flips the mode, sets the caption to the new mode, and then redraws the remembered pixel
		 * so the change shows without new pointer input.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton)e.getSource();

				if (b == oneButton) {
					if (one)
						one = false;
					else
						one = true;
					
					if (one)
						oneButton.setText("One");
					else
						oneButton.setText("All");
					
					setCurrentInfo(currentPixel);
				}
			}
		}
	}

	private class CellPanel extends JPanel {
		private JLabel weightLabel;
		private JLabel rowLabel;
		private JLabel colLabel;
		
		/**
		 * The blank variant uses single-space labels so the empty box is as tall as a filled one.
		 */
		public CellPanel() {
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.setBorder(BorderFactory.createLineBorder(Color.black));

			weightLabel = new JLabel(" ");
			rowLabel = new JLabel(" ");
			colLabel = new JLabel(" ");

			this.add(weightLabel);
			this.add(rowLabel);
			this.add(colLabel);
			
			this.revalidate();
			this.repaint();
		}

		/**
		 * Expects cd and both of its objects to be non-null, because their strings are read
		 * straight away.
		 */
		public CellPanel(IMatrixCell cd) {
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.setBorder(BorderFactory.createLineBorder(Color.black));
			
			weightLabel = new JLabel(
					"w: " + cd.getWeight());
			rowLabel = new JLabel("r:   " 
					+ cd.getRowIObject().getString());
			colLabel = new JLabel("c:  "
					+ cd.getColumnIObject().getString());

			this.add(weightLabel);
			this.add(rowLabel);
			this.add(colLabel);

			this.revalidate();
			this.repaint();
		}

		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		}
	}
}
