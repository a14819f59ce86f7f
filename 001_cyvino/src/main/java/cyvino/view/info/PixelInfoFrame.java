/*
 * A window that stacks a row DimensionInfoPanel, a column DimensionInfoPanel and a PixelInfoPanel
 * vertically, and passes them the row and column objects under the pointer. Two flags gate
 * updates: visible mirrors setVisible, and hold freezes pointer-driven updates. setHoldPixel
 * pushes its objects regardless of either flag.
 */
package cyvino.view.info;

import cyvino.vectorspace.IObject;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PixelInfoFrame extends JFrame {
	private boolean visible;

	private Container container;
	private JPanel containerPanel;

	private CyvinoModel model;
	private CyvinoView view;

	private DimensionInfoPanel rowPanel;
	private DimensionInfoPanel colPanel;
	private PixelInfoPanel pixelInfoPanel;

	private boolean hold;

	public final static Dimension PIXELINFOFRAME_PREFERRED_SIZE
			= new Dimension(300,400);

	public PixelInfoFrame(String s,
			CyvinoModel model, CyvinoView view) {
		super(s);

		visible = true;

		hold = false;

		this.model = model;
		this.view = view;

        setPreferredSize(PIXELINFOFRAME_PREFERRED_SIZE);

        // Frame Container
		container = this.getContentPane();
		// A 1x1 grid makes the single container panel fill the whole content pane.
		container.setLayout(new GridLayout(1,1));

        // PixelInfoFrame panel
		containerPanel = new JPanel();
        containerPanel.setPreferredSize(PIXELINFOFRAME_PREFERRED_SIZE);
		containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.Y_AXIS));
		container.add(containerPanel);

		// Each dimension panel is fixed at 300 wide by 60 tall. Setting the minimum, maximum and
		// preferred sizes stops the vertical BoxLayout from stretching them, so any spare height
		// goes to the pixel panel.
		Dimension d = new Dimension(
				PIXELINFOFRAME_PREFERRED_SIZE.width,
				DimensionInfoPanel.DIMENSIONINFOPANLE_PREFERRED_HEIGHT);

		rowPanel = new DimensionInfoPanel(model, view, true);
		rowPanel.setPreferredSize(d);
		rowPanel.setMinimumSize(d);
		rowPanel.setMaximumSize(d);
		// Replaces the panel's default flow layout so its object and group labels stack
		// vertically.
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.Y_AXIS));

		colPanel = new DimensionInfoPanel(model, view, false);
		colPanel.setPreferredSize(d);
		colPanel.setMinimumSize(d);
		colPanel.setMaximumSize(d);
		colPanel.setLayout(new BoxLayout(colPanel, BoxLayout.Y_AXIS));
       
		pixelInfoPanel = new PixelInfoPanel(model, view);

		putAll();
	}

	public void putAll() {
		// While the frame is hidden, nothing is re-added or packed.
		if (visible) {
	        containerPanel.removeAll();

			containerPanel.add(rowPanel);
			containerPanel.add(colPanel);
			containerPanel.add(pixelInfoPanel);

			this.pack();
		}
	}

	public void setCurrentInfo(IObject ro, IObject co) {
		// Ignored while hidden or held, so the panels keep showing the last pixel that was pushed.
		if (visible && !hold) {
			rowPanel.setCurrentInfo(ro);
			colPanel.setCurrentInfo(co);

            pixelInfoPanel.setCurrentInfo(ro, co);
		}
	}

	/**
	 * Skips both the visible and hold checks, so a chosen pixel can be shown while pointer updates
	 * stay frozen.
	 */
	public void setHoldPixel(IObject ro, IObject co) {
		rowPanel.setCurrentInfo(ro);
		colPanel.setCurrentInfo(co);

        pixelInfoPanel.setCurrentInfo(ro, co);
	}

	/**
	 * Keeps the flag used by putAll and setCurrentInfo in step with the frame's real visibility.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void hold() {
		hold = true;
	}

	public void unHold() {
		hold = false;
	}
}
