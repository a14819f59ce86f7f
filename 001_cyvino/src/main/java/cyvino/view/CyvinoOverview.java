/*
 * Shows the whole current matrix as a picture scaled to fit a small frame. Resize events record
 * the new frame size, and parametersChanged decides whether the picture must be rebuilt. A rebuild
 * is triggered by a size change or by a pending forceChange request, and only while a matrix is
 * loaded. changePartPictures then renders the full matrix range into a SparsePicture sized to the
 * panel. It applies opacity ranges from the row grouping settings and from the active column
 * coloring, then swaps the picture into the panel. Rebuilds are skipped while the frame is hidden,
 * which is tracked through the overridden setVisible.
 */
package cyvino.view;

import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.grouping.settings.GroupingColoring;
import cyvino.view.grouping.settings.GroupingSettings;
import cyvino.view.grouping.settings.GroupingSettingsManager;
import cyvino.view.menu.ToolbarView;
import cyvino.view.picture.SparsePicture;
import cyvino.view.picture.SparsePictureConstructor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class CyvinoOverview extends JFrame implements ComponentListener 
{
	private Container container;
	private SparsePicture sparsePicture = null;
	private boolean visible = false;
	private CyvinoModel model;
	private CyvinoView view;
	private ToolbarView toolbarView;
	/**
	 * Latest frame size taken from resize events; oldWIDTH and oldHEIGHT keep the size seen at the
	 * previous parametersChanged call.
	 */
	private int WIDTH;
	private int HEIGHT;
	
	private int oldWIDTH;
	private int oldHEIGHT;
	/**
	 * Makes the next parametersChanged call report a change even when the size is unchanged; it is
	 * cleared once consumed.
	 */
	private boolean forceChange = false;
	private boolean opacityChanged = false;

	private JPanel thePanel;
	public static final Color ZOOMRECT_COLOR = Color.BLACK;
	
	public final static Dimension OVERVIEW_PREFERRED_SIZE = new Dimension(250,250);
	
	public CyvinoOverview(String title, CyvinoModel model, CyvinoView view, ToolbarView toolbarView)
	{
		super(title);
		this.model = model;
		this.view = view;
		this.toolbarView = toolbarView;
		this.setPreferredSize(OVERVIEW_PREFERRED_SIZE);
		this.setSize(OVERVIEW_PREFERRED_SIZE);
		
		container = getContentPane();
		thePanel = new JPanel();
		thePanel.setPreferredSize(OVERVIEW_PREFERRED_SIZE);
		container.add(thePanel);
		
		this.setLayout(new GridLayout(1, 1));
		GridLayout gl = new GridLayout(1,1);
		thePanel.setLayout(gl);
		this.pack();
		// Zeroed after pack so that, with the old sizes also starting at 0, the first resize to a
		// non-zero size counts as a change.
		HEIGHT = 0;
		WIDTH = 0;
		
		this.addComponentListener(this);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// The flag is recorded alongside the frame state so changePartPictures can skip rendering
		// while the frame is hidden.
		super.setVisible(visible);
		this.visible = visible;
	}
	
	public boolean getVisible()
	{
		return this.visible;
	}
	
	/**
	 * Rebuilds the picture only when visible, and sizes it to the panel rather than the frame.
	 * Opacity comes from the row grouping's settings, while column coloring opacity is applied
	 * only when a coloring is selected.
	 */
	protected void changePartPictures()
	{
		if(getVisible())
		{
			System.out.println("Overview - changePartPictures");
			if(model==null)
			{
				this.removeAll();
				return;
			}
			Dimension size = model.getGUIIMatrix().getCurrentSize();
			
			Dimension viewSize = thePanel.getSize();
			
			// the overview always shows the whole matrix
			sparsePicture = SparsePictureConstructor.zoom(view, model.getGUIIMatrix(), 
					viewSize, 0, size.width, 0, size.height);
			if(sparsePicture==null)
			{
				thePanel.removeAll();
			}
			else
			{
				// The opacity adjustments must come before makeImage, which renders the image with
				// them.
				sparsePicture.setView(view);
				IObjectGrouping rowGrouping = model.getGUIIMatrix().getCurrentRowGrouping();
				GroupingSettings gsRow = view.getRowGroupingManager().getSettingsForGrouping(rowGrouping);
				sparsePicture.adjustOpacity(gsRow.getMinOpacity(), gsRow.getMaxOpacity());
				
				GroupingSettingsManager gsmCol = this.view.getGroupingManager(false);
				GroupingColoring gc = gsmCol.getCurrentColoring();
				if(gc!=null)
				{
					GroupingSettings gsColor = gsmCol.getSettingsForGrouping(gc.getIObjectGrouping());
					sparsePicture.adjustColumnColorOpacity(gsColor.getMinOpacity(), gsColor.getMaxOpacity());
				}
				
				sparsePicture.setOverviewPicture(true);
				sparsePicture.makeImage();
				// Clearing first keeps exactly one picture in the panel's single-cell grid.
				thePanel.removeAll();
				thePanel.add(sparsePicture);
				thePanel.revalidate();
			}
		}
	}
	
	
	public void forceChange()
	{
		forceChange = true;
	}
	
	public void setOpacityChanged()
	{
		opacityChanged = true;
	}
	
	protected SparsePicture getSparsePicture()
	{
		return sparsePicture;
	}
	
	/**
	 * Requires that changePartPictures has already produced a picture; until then sparsePicture is
	 * null.
	 */
	protected void makeImage()
	{
		this.sparsePicture.makeImage();
		thePanel.revalidate();		
		repaint();
	}
	
	/**
	 * Stores the current size as the old size on every call, so a change is reported once. For
	 * example, going from 250x250 to 300x250 returns true, and a second call at 300x250 returns
	 * false unless forceChange was set.
	 */
	private boolean parametersChanged()
	{
		boolean changed = false;
		if(WIDTH !=oldWIDTH)	changed = true;
		if(HEIGHT!=oldHEIGHT)	changed = true;
		oldWIDTH  = WIDTH;
		oldHEIGHT = HEIGHT;
		
		if(forceChange)	
		{
			changed = forceChange;
			forceChange = false;
		}
		
		return changed;
	}
	
	/*
	 * component listener
	 */
	@Override
	public void componentHidden(ComponentEvent event) { }
	@Override
	public void componentMoved(ComponentEvent event) { }
	@Override
	public void componentResized(ComponentEvent event)
	{
		Component c = event.getComponent();
		System.out.println("componentResized event from " 
				+ c.getClass().getName() 
				+ "; new size: " + c.getSize().width+", "+c.getSize().height);
		this.WIDTH  = c.getSize().width;
		this.HEIGHT = c.getSize().height;
		// Rebuilds only on a real size change or a forced one, and only when the model has a
		// matrix.
		if(parametersChanged() && model.getIMatrix()!=null)
			changePartPictures();
		
	}
	@Override
	public void componentShown(ComponentEvent event) { }
}
