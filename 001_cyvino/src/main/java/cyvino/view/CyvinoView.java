package cyvino.view;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.group.GroupFrameManager;
import cyvino.view.grouping.settings.GroupingColoring;
import cyvino.view.grouping.settings.GroupingSettings;
import cyvino.view.grouping.settings.GroupingSettingsManager;
import cyvino.view.menu.ToolbarView;
import cyvino.view.picture.SparsePicture;
import cyvino.view.picture.SparsePictureConstructor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

/**
   GUI component which displays the matrix as a picture.
   Also handles resizing of the view window and stores zoom factors.
*/
public class CyvinoView extends JPanel implements Observer, ComponentListener {
	/**
	Picture representing the whole matrix, or a zoomed part of the matrix, drawn sparse.
	Will be null as long as no matrix is loaded into the model.
	*/
	private SparsePicture sparsePicture = null;
	
	/** Indicates whether a vertical grid should be drawn between all columns. */
	boolean columnGrid=false;
	
	/** Indicates whether a horizontal grid should be drawn between all rows. */
	boolean rowGrid=false;
	/**
	 * Only ever set to true inside this class; clearing it is left to callers of setGridChanged.
	 */
	boolean gridChanged=false; //obs det är sant om grid ändrats
	
	private GridLayout gridLayout;
	
	/** Boolean set to true if the view should be forced to change content.*/
	boolean forceChange=false;
	
	/** Holds row grouping settings for all row groupings. */
	private GroupingSettingsManager rowGroupingManager;
	
	/** Holds column grouping settings for all column groupings. */
	private GroupingSettingsManager colGroupingManager;
	
	/** Holds all currently open GroupFrames, and is consulted when collapsing/expandingGroups.*/
	private GroupFrameManager groupFrameManager;
	
	/**
	 * The shown part is two half-open intervals of positions in the current grouping order, so
	 * rowTo-rowFrom is the number of rows shown.
	 */
	private int rowFrom; // inclusive [ ]
	private int rowTo; // EXCLUSIVE [ )
	private int colFrom; // inclusive [ ]
	private int colTo; // exclusive [ )
	
	/** Size of the panel displaying the main picture */
	private int WIDTH;
	private int HEIGHT;
	
	/**
	 * Size at the previous check. parametersChanged compares against these and then overwrites
	 * them, so a size change is reported only once.
	 */
	private int oldWIDTH;
	private int oldHEIGHT;
	
	/** Opacity to use when displaying the matrix. */
	private float opacity=0.5f;
	private float oldOpacity, minOpacity, oldMinOpacity, maxOpacity, oldMaxOpacity;
	
	/** Holds data about matrix and groupings. */
	private CyvinoModel model;
	
	/** A small smaller windows showing a overview of the whole matrix. */
	private CyvinoOverview overview;
	
	public static final String ROW_DIMENSION_NAME = "Row";
	public static final String COLUMN_DIMENSION_NAME = "Column";
	
	/** No mouse functionality selected. */
	public static final int MOUSE_CHANGE_STATE_NONE=0;
	/** Drag a part of the picture. */
	public static final int MOUSE_CHANGE_STATE_DRAG=1;
	/** Drag to zoom. */
	public static final int MOUSE_CHANGE_STATE_ZOOMAREA=2;
	/** Click and zoom in. Drag and zoom to area. */
	public static final int MOUSE_CHANGE_STATE_ZOOM=3;
	/** Removes columns from the picture. */
	public static final int MOUSE_REMOVE_COLUMNS=4;
	/** Removes rows from the picture.*/
	public static final int MOUSE_REMOVE_ROWS=5;
	/** Mouse clicking selects one pixel. */
	public static final int MOUSE_SELECT_PIXEL=6;

	/**
	 * One of the MOUSE_ constants. dragged has no branch for NONE or SELECT_PIXEL, so a drag in
	 * those states does nothing.
	 */
	private int mouseState;
	
	/**
	 * Set on mouse press and cleared by every call to dragged that passes its first check, so each
	 * press gives at most one drag, zoom or removal.
	 */
	IObject dragStartColObject=null;
	IObject dragStartRowObject=null;
	
	/** Default zoom factor when zooming in. 0.877 => 87.7% of current size. */
	public static final double ZOOM_IN_FACTOR=0.877;
	
	/** Default zoom factor when zooming out (1.1 -> 110% of current size)*/
	public static final double ZOOM_OUT_FACTOR=1.1;
	
	/**
	Toolbar for all zoom, frame and grouping buttons etc.
	Only set at end of initialization to avoid NullPointerExceptions and still possible to
	get it with an accessor.
	*/
	private ToolbarView toolbarView;
	
	/**
	 * WIDTH and HEIGHT start at 0, so update builds no picture until the first resize event
	 * reports a size. The overview is built last, while toolbarView is still null.
	 */
	public CyvinoView (CyvinoModel model) {
		this.model=model;
		this.model.setView(this);
		gridLayout=new GridLayout(1,1);
		setLayout(gridLayout);
		setPreferredSize(new Dimension(700,70));
		rowGroupingManager=new GroupingSettingsManager(this,model,true);
		colGroupingManager=new GroupingSettingsManager(this,model,false);
		groupFrameManager=new GroupFrameManager();
		HEIGHT=0;
		WIDTH=0;
		this.addComponentListener(this);
		mouseState=MOUSE_CHANGE_STATE_NONE;
		overview=new CyvinoOverview("Cyvino - Overview",model,this,toolbarView);
		overview.setVisible(true);
	}
	
	/** Only to be used internally, do NOT use this reference to add or remove GroupFrames.*/
	public GroupFrameManager getGroupFrameManager() {
		return groupFrameManager;
	}
	
	/** Saves information whether the matrix picture should be redrawn (with or without grid lines).*/
	public void setGridChanged(boolean gridChanged) {
		this.gridChanged = gridChanged;
	}
	
	/** Indicates whether the grid status has changed since last update. Used by SparsePicture to determine when it should be redrawn.*/
	public boolean getGridChanged() {
		return gridChanged;
	}
	
	/**
	 * Flips only when a picture exists. Returns the state after the call.
	 */
	public boolean toggleColumnGrid(boolean s) {
		if(sparsePicture != null) {
			columnGrid = !columnGrid;
			setGridChanged(true);
			model.update();
		}
		return columnGrid;
	}
	
	/**
	 * Flips only when s is true. Either way returns the state after the call.
	 */
	public boolean toggleRowGrid(boolean s) {
		if (s) {
			rowGrid = !rowGrid;
			setGridChanged(true);
			model.update();
		}
		return rowGrid;
	}
	
	public void toggleGuide(){
		if(sparsePicture != null) {
			sparsePicture.getGuide().toggleDraw();
		}
	}
	public void toggleOverview() {
		overview.setVisible(!overview.getVisible());
		
		// On showing, the overview pictures are rebuilt and a model update follows so it reflects
		// the current matrix.
		if(overview.getVisible() == true){
			overview.changePartPictures();
			model.update();
		}
	}
	
	public void setToolbarView(ToolbarView toolbarView) {
		this.toolbarView = toolbarView;
	}
	
	public ToolbarView getToolbarView() {
		return toolbarView;
	}
	
	/** Sets which functionality the mouse should have. See MOUSE_CHANGE_STATE_ definitions. */
	public void setMouseState(int mouseState) {
		this.mouseState=mouseState;
		
		if (mouseState==MOUSE_REMOVE_ROWS) {
			System.out.println("state=MOUSE_REMOVE_ROWS");
		}
		
		if (mouseState==MOUSE_REMOVE_COLUMNS) {
			System.out.println("state=MOUSE_REMOVE_COLUMNS");
		}
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
	}
	
	private void printIMatrixBoundaries() {
		System.out.println("rowFrom: "+rowFrom+", rowTo: "+rowTo);
		System.out.println("colFrom: "+colFrom+", colTo: "+colTo);
	}
	
	/** Detects changes since last update and redraws the sparsePicture accordingly.*/
	public void update(Observable o, Object arg) {
		System.out.println("************ update - CyvinoView");
		
		// Picture only needs to be corrected if the view is visible.
		if (HEIGHT!=0 && WIDTH!=0 && model.hasIMatrix()) {
			//View is visible and a matrix is loaded. The picture needs to be remade if anything has changed since last update.
			
			if (sparsePicture==null) {
				//A matrix has been loaded into the model, or resized. Do a full update.
				// Initiate values for rowFrom etc.
		
				Dimension d = model.getGUIIMatrix().getCurrentSize();
				
				// A newly built picture always starts from the whole matrix. changePartPictures
				// then reads the bounds back from the picture.
				rowFrom=0;
				rowTo=d.height;
				colFrom=0;
				colTo=d.width;
				
				changePartPictures();
				overview.changePartPictures();
			}
			else if (sparsePicture!=null) {
				// A new interval, a new size or a forced change needs a full rebuild. Otherwise
				// only the opacities are reapplied to the existing image.
				if (parametersChanged()) {
					System.out.println("parametersChanged: "+parametersChanged());
					changePartPictures();
					overview.changePartPictures();
				} else {
					boolean makeImage=false;
					
					if (opacityChanged()) {
						// update mainpicture
						changeOpacity();
						makeImage=true;
					}
					
					if (columnOpacityChanged()) {
						// update mainpicture
						changeColumnOpacity();
						makeImage=true;
					}
					
					if (makeImage) {
						// update mainimage if opacity for rows or columns has changed
						sparsePicture.makeImage();
						overview.makeImage();
					}
				}
			}
		} else {
			// No matrix is loaded. Do nothing except remove the picture if a matrix was previously shown in the view.
			sparsePicture=null;
			// Dropping the picture means the next update that has a matrix and a nonzero size
			// rebuilds from the whole matrix.
			removeAll();
		}
		// Repaints on every update, whether or not anything was rebuilt.
		overview.repaint();
		revalidate();
		repaint();
	}
	
	/** Returns true if changes has been made to opacity which were not displayed before.*/
	private boolean opacityChanged() {
		boolean changed=false;
		
		// Only the current row grouping is checked here. Column opacity is checked by
		// columnOpacityChanged.
		IObjectGrouping rowGrouping=model.getGUIIMatrix().getCurrentRowGrouping();
		GroupingSettings gs=rowGroupingManager.getSettingsForGrouping(rowGrouping);
		
		if (gs.opacityChanged()) changed=true;
		System.out.println("opacityChanged() - "+changed);
		return changed;
	}
	
	private void changeOpacity() {
		
		IObjectGrouping rowGrouping=model.getGUIIMatrix().getCurrentRowGrouping();
		GroupingSettings gs=rowGroupingManager.getSettingsForGrouping(rowGrouping);
		// The overview picture may not exist yet, so only the main picture is always adjusted.
		sparsePicture.adjustOpacity(gs.getMinOpacity(), gs.getMaxOpacity());
		SparsePicture overviewpicture = overview.getSparsePicture();
		if (overviewpicture != null) {
			overviewpicture.adjustOpacity(gs.getMinOpacity(), gs.getMaxOpacity());
		}
		gs.setOpacity();
	}
	
	/** Returns true if changes has been made to columnOpacity which were not displayed before.*/
	private boolean columnOpacityChanged() {
		boolean changed=false;
		GroupingSettingsManager colGroupingManager=getGroupingManager(false);
		GroupingColoring colColoring=colGroupingManager.getCurrentColoring();
		// With no column coloring selected there is no column opacity to track.
		if(colColoring != null) {
			IObjectGrouping colGrouping=colColoring.getIObjectGrouping();
			GroupingSettings gs=colGroupingManager.getSettingsForGrouping(colGrouping);
			if (gs.opacityChanged()) changed=true;
		}
		return changed;
	}
	
	private void changeColumnOpacity() {
		GroupingSettingsManager colGroupingManager=getGroupingManager(false);
		GroupingColoring colColoring=colGroupingManager.getCurrentColoring();
		if(colColoring != null) {
			IObjectGrouping colGrouping=colColoring.getIObjectGrouping();
			GroupingSettings gs=colGroupingManager.getSettingsForGrouping(colGrouping);
			sparsePicture.adjustColumnColorOpacity(gs.getMinOpacity(), gs.getMaxOpacity());
			SparsePicture overviewpicture = overview.getSparsePicture();
			if (overviewpicture != null) {
				overviewpicture.adjustColumnColorOpacity(gs.getMinOpacity(), gs.getMaxOpacity());
			}
			gs.setOpacity();
		}
	}
	
	/** Changes the part pictures shown in view (mainPicture and overview), usually after zoom or drag to move frame*/
	protected void changePartPictures() {
		System.out.println("------------  changePartPictures");
		
		if (model==null || model.getIMatrix()==null) {
			removeAll();
			return;
		}
		
		// The old picture is emptied and dropped before the new one is built.
		if (sparsePicture!=null) {
			sparsePicture.removeAll();
			sparsePicture=null;
		}
		
		sparsePicture=SparsePictureConstructor.zoom(this,model.getGUIIMatrix(),getSize(),colFrom,colTo,rowFrom,rowTo);
		
		// The constructor may return null. The panel is then left empty and the bounds keep their
		// requested values.
		if (sparsePicture==null) {
			removeAll();
			return;
		}
		
		oldWIDTH=WIDTH;
		oldHEIGHT=HEIGHT;
		WIDTH=getSize().width;
		HEIGHT=getSize().height;
		
		sparsePicture.setView(this);
		// Opacities are applied before makeImage so the first image already uses the current
		// grouping opacities.
		changeOpacity();
		changeColumnOpacity();
		sparsePicture.makeImage();
		// Original values could have changed due to resizing of window.
		// Labels need to know current size of matrix part shown in view.
		rowFrom=sparsePicture.getRowFrom();
		rowTo=sparsePicture.getRowTo();
		colFrom=sparsePicture.getColFrom();
		colTo=sparsePicture.getColTo();
		
		removeAll();
		add(sparsePicture);
		sparsePicture.setSize(getSize());
		// The overview must rebuild too, since the shown part has changed.
		overview.forceChange();
	}
	
	/** Forces the main picture to be redrawn, even if no parameters have been changed.*/
	public void forceChange() {
		forceChange=true;
	}
	
	/** Returns true if the shown matrix interval or the view size has changed since last update, or a change was forced.*/
	private boolean parametersChanged() {
		
		// This has side effects: it overwrites oldWIDTH and oldHEIGHT and clears forceChange. A
		// second call right after the first is true only if the interval differs. Comparing the
		// picture bounds with the fields catches zoom, drag and removal, which change only the
		// fields.
		boolean changed=false;
		
		if (sparsePicture.getRowFrom()!=rowFrom) changed=true;
		if (sparsePicture.getRowTo()!=rowTo) changed=true;
		if (sparsePicture.getColFrom()!=colFrom) changed=true;
		if (sparsePicture.getColTo()!=colTo) changed=true;
		
		if (WIDTH!=oldWIDTH) changed=true;
		if (HEIGHT!=oldHEIGHT) changed=true;
		oldWIDTH=WIDTH;
		oldHEIGHT=HEIGHT;
		
		if (forceChange) {
			changed=true;
			forceChange=false;
		}
		
		return changed;
	}
	
	/** Sets opacity (with regard to min and max) for sparsePicture.*/
	public void setOpacity(float opacity) {
		this.opacity=opacity;
		model.update();
	}
	
	public void setMinOpacity(float newMinOpacity) {
	}
	public void setMaxOpacity(float newMaxOpacity) {
	}
	
	/**
	 * Returns to the whole matrix. A rebuild is forced only if the interval was not already the
	 * whole matrix. Nothing is redrawn until the next model update.
	 */
	public void resetImage() {
		Dimension d = model.getGUIIMatrix().getCurrentSize();
		boolean reset=false;
		
		if ((rowFrom!=0 || rowTo!=d.height)||((colFrom!=0)||(colTo!=d.width))) {
			reset=true;
		}
		if (reset) {
			rowFrom=0;
			rowTo=d.height;
			colFrom=0;
			colTo=d.width;
			
			forceChange();
		}
	}
	
	/**
	 * Clamps only the outer edges, e.g. with 100 columns a colTo of 104 becomes 100 and a colFrom
	 * of -3 becomes 0.
	 */
	public void validateIMatrixBorders() {
		Dimension d = model.getGUIIMatrix().getCurrentSize();
		
		if (colTo > d.width) colTo=d.width;
		if (colFrom<0) colFrom=0;
		
		if (rowTo > d.height) rowTo=d.height;
		if (rowFrom<0) rowFrom=0;
	}
	
	public int getRowFrom() {return rowFrom;}
	public int getRowTo() {return rowTo;}
	public int getColFrom() {return colFrom;}
	public int getColTo() {return colTo;}
	
	private double getZoomInFactor() {
		return ZOOM_IN_FACTOR;
	}
	
	private double getZoomOutFactor() {
		return ZOOM_OUT_FACTOR;
	}
	
	/**
	Zooms the picture around the given column and row objects.
	The zoom factor used will be getZoomInFactor if zooming in, and getZoomOutFactor if zooming out.
	@param colObject Column object at the center of the new interval.
	@param rowObject Row object at the center of the new interval.
	@param zoom Direction of zoom. If positive, zoom out. If negative, zoom in.
	*/
	public void zoom(IObject colObject, IObject rowObject, int zoom) {
		
		// Without a picture there is no current interval size to scale.
		if (sparsePicture==null) return;
		
		System.out.println("---------------------------");
		System.out.println("zoom - CyvinoView");
		System.out.println(colObject.getString());
		System.out.println(rowObject.getString());
		printIMatrixBoundaries();
		
		int cc = model.getGUIIMatrix().getCurrentColumnGrouping().getIObjectOrderIndex(colObject);
		int rc = model.getGUIIMatrix().getCurrentRowGrouping().getIObjectOrderIndex(rowObject);
		
		
		System.out.println("rowCenter: "+rc);
		System.out.println("colCenter: "+cc);
		
		int newColFrom=cc;
		int newColTo=cc;
		int newRowFrom=rc;
		int newRowTo=rc;
		// Example: 200 columns shown, centre 50, zooming in gives 200*0.877=175.4 columns. The new
		// range is round(50-87.7)=-38 to round(137.7)=138, and -38 is later clamped to 0.
		int currentCols = sparsePicture.getColTo()-sparsePicture.getColFrom();
		int currentRows = sparsePicture.getRowTo()-sparsePicture.getRowFrom();
		
		
		double newCols=0,newRows=0;
		
		if (zoom>0) {
			newCols=currentCols*getZoomOutFactor();
			newRows=currentRows*getZoomOutFactor();
		}
		else if (zoom<0) {
			newCols=currentCols*getZoomInFactor();
			newRows=currentRows*getZoomInFactor();
		} else {
			newCols=currentCols;
			newRows=currentRows;
		}
		newColFrom=(int)Math.round(cc-newCols/2.0);
		newColTo=(int)Math.round(cc+newCols/2.0);
		newRowFrom=(int)Math.round(rc-newRows/2.0);
		newRowTo=(int)Math.round(rc+newRows/2.0);
		
		// An axis whose new span would be under 5 keeps its old interval. If both would, nothing
		// changes, so zooming in stops at 5 rows or columns.
		if ((newColTo-newColFrom)<5 && (newRowTo-newRowFrom)<5) return;
		else if ((newColTo-newColFrom)<5) {
			rowFrom=newRowFrom;
			rowTo=newRowTo;
		} else if ((newRowTo-newRowFrom)<5) {
			colFrom=newColFrom;
			colTo=newColTo;
		}
		else {
			colFrom=newColFrom;
			colTo=newColTo;
			rowFrom=newRowFrom;
			rowTo=newRowTo;
		}
		
		// Centring can push the interval past the matrix edges, so it is clamped before the
		// update.
		validateIMatrixBorders();
		
		model.update();
	}
	
	/**
	Attempts to move current displayed part of the matrix to the specified interval.
	If the interval is out of range, the part will be moved as far as possible within the matrix,
	and the view will not be "force changed".
	@param newColFrom First column of the moved part.
	@param newColTo Column after the last column of the moved part.
	@param newRowFrom First row of the moved part.
	@param newRowTo Row after the last row of the moved part.
	*/
	public void fixMove( int newColFrom, int newColTo, int newRowFrom, int newRowTo)
	{
		// Each axis is handled separately. Past an edge, the interval is pinned to that edge and
		// keeps its current width. Example: 100 columns, 70..90 shown, moved +20: colTo becomes
		// 100 and colFrom 80. With 10..30 shown and moved -20, the result is 0..20. No model
		// update happens here; callers trigger it.
		Dimension d = model.getGUIIMatrix().getCurrentSize();
		
		if (newColTo > d.width) {
			int difference = (d.width-colTo);
			
			this.colTo=d.width;
			this.colFrom=this.colFrom+difference;
		} else if (newColFrom<0) {
			int difference = (0-colFrom);
			
			this.colFrom=0;
			this.colTo=this.colTo+difference;
		} else {
			colTo=newColTo;
			colFrom=newColFrom;
		}
		
		if (newRowTo > d.height) {
			int difference = (d.height-rowTo);
			
			this.rowTo=d.height;
			this.rowFrom=this.rowFrom+difference;
		} else if (newRowFrom<0) {
			int difference = (0-rowFrom);
			this.rowFrom=0;
			this.rowTo=this.rowTo+difference;
		} else {
			rowTo=newRowTo;
			rowFrom=newRowFrom;
		}
	}
	
	/**
	User has presset mouse button down over object.
	This may be registered as start of a drag or zoom operation.
	@param colObject Column object the cursor was at when button was pressed.
	@param rowObject Row object the cursor was at when button was pressed.
	*/
	public void setDragStart(IObject colObject, IObject rowObject) {
		dragStartColObject = colObject;
		dragStartRowObject = rowObject;
	}
	
	/**
	User has moved the mouse over an object while pressing down a mouse button.
	This may be registered as a drag or zoom operation.
	@param colObject Column object the cursor was at when released, or null if cursor was in no-mans-land.
	@param rowObject Row object the cursor was at when released, or null if cursor was in no-mans-land.
	@param drag If true, the frame is moved along with the mouse, otherwise opposite to it.
	*/
	public void dragged(IObject colObject, IObject rowObject, boolean drag) {
		// A release with no prior press is ignored. A release outside the matrix cancels the
		// pending press.
		if(dragStartColObject==null || dragStartRowObject==null) return;
		else if(colObject == null || rowObject == null) {
			dragStartColObject = null;
			dragStartRowObject = null;
			return;
		}
		
		GUIIMatrix guiIMatrix = model.getGUIIMatrix();
		
		// Indices are positions in the current grouping order, the same space as rowFrom and
		// colFrom.
		int c1 = guiIMatrix.getCurrentColumnGrouping().getIObjectOrderIndex(dragStartColObject);
		int r1 = guiIMatrix.getCurrentRowGrouping().getIObjectOrderIndex(dragStartRowObject);
		int c2 = guiIMatrix.getCurrentColumnGrouping().getIObjectOrderIndex(colObject);
		int r2 = guiIMatrix.getCurrentRowGrouping().getIObjectOrderIndex(rowObject);
		
		int maxCol=Math.max(c1,c2);
		int maxRow=Math.max(r1,r2);
		int minCol=Math.min(c1,c2);
		int minRow=Math.min(r1,r2);
		
		// Cleared before dispatch, so every branch ends the gesture, including the early return in
		// zoom-area.
		dragStartColObject=null;
		dragStartRowObject=null;
		
		if(mouseState==MOUSE_CHANGE_STATE_DRAG) {
			// Move the box frame
			System.out.println("... drag");
			
			// By default the frame moves opposite to the mouse. Dragging 3 columns right with drag
			// false shifts the interval 3 columns left.
			int newColFrom = (colFrom-(c2-c1));
			int newColTo = (colTo-(c2-c1));
			int newRowFrom = (rowFrom-(r2-r1));
			int newRowTo = (rowTo-(r2-r1));
			
			if (drag==true) {
				newColFrom = (colFrom+(c2-c1));
				newColTo = (colTo+(c2-c1));
				newRowFrom = (rowFrom+(r2-r1));
				newRowTo = (rowTo+(r2-r1));
			}
			
			fixMove(newColFrom,newColTo,newRowFrom,newRowTo);
			printIMatrixBoundaries();
			model.update();
		} else if (mouseState==MOUSE_CHANGE_STATE_ZOOMAREA) {
			System.out.println("...till zoomarea ");
			
			// Same rule as zoom: an axis spanning under 5 keeps its interval. maxCol and maxRow
			// become exclusive ends, so the last dragged row or column is not shown.
			if (maxCol-minCol < 5 && maxRow-minRow < 5) return;
			else if ((maxCol-minCol)<5) {
				rowFrom=minRow;
				rowTo=maxRow;
			} else if ((maxRow-minRow)<5) {
				colFrom=minCol;
				colTo=maxCol;
			}
			else {
				colFrom=minCol;
				colTo=maxCol;
				rowFrom=minRow;
				rowTo=maxRow;
			}
			
			System.out.println("Zoom to: ");
			
			printIMatrixBoundaries();
			model.update();
		} else if(mouseState==MOUSE_REMOVE_COLUMNS) {
			System.out.print("...till ta bort kolumner: ");
			System.out.println(minCol+", "+maxCol);
			// Coloring is recomputed after removal. The interval is then clamped and both pictures
			// forced to rebuild, because the matrix shrank even if the interval did not change.
			model.removeColumns(minCol,maxCol);
			IObjectGrouping currentColumnGrouping=model.getGUIIMatrix().getCurrentColumnGrouping();
			getColumnGroupingManager().getColoringForGrouping(currentColumnGrouping).recolor();
			
			validateIMatrixBorders();
			forceChange();
			overview.forceChange();
			model.update();
		} else if(mouseState==MOUSE_REMOVE_ROWS) {
			System.out.print("...till ta bort rader: ");
			System.out.println(minRow+", "+maxRow);
			
			IObjectGrouping currentRowGrouping=model.getGUIIMatrix().getCurrentRowGrouping();
			
			model.removeRows(minRow,maxRow);
			getRowGroupingManager().getColoringForGrouping(currentRowGrouping).recolor();
			
			validateIMatrixBorders();
			forceChange();
			overview.forceChange();
			model.update();
		}
	}
	
	public void componentHidden(ComponentEvent e) {
	}
	
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * Only records the size. The rebuild happens in update, which sees WIDTH differ from oldWIDTH.
	 * The first nonzero size also lets update build the first picture.
	 */
	public void componentResized(ComponentEvent e) {
		Component c = e.getComponent();
		System.out.println("componentResized event from "+ c.getClass().getName() + "; new size: " + c.getSize().width + ", " + c.getSize().height);
		
		oldWIDTH=WIDTH;
		oldHEIGHT=HEIGHT;
		WIDTH=c.getSize().width;
		HEIGHT=c.getSize().height;
		
		model.update();
	}
	
	public void componentShown(ComponentEvent e) {
	}
	
	public String getColumnDimensionName() {return COLUMN_DIMENSION_NAME;}
	public String getRowDimensionName() {return ROW_DIMENSION_NAME;}
	
	/** Returns true if a grid between all rows is to be drawn.*/
	public boolean getRowGrid() {
		return rowGrid;
	}
	
	/** Returns true if a grid between all columns is to be drawn.*/
	public boolean getColumnGrid() {
		return columnGrid;
	}
	
	public SparsePicture getSparsePicture() {
		return sparsePicture;
	}
	
	public int getMouseState() {return mouseState;}
	public CyvinoOverview getOverview(){return overview;}
	
	/** Writes a picture of the current view to the specified file. */
	public void saveIMatrixPicture(File file) {
		if (sparsePicture!=null) {
			sparsePicture.saveIMatrixPicture(file);
		}
	}
	
	/** Returns the row grouping manager if getRow is true, otherwise the column grouping manager. */
	public GroupingSettingsManager getGroupingManager(boolean getRow) {
		if(getRow) return this.getRowGroupingManager();
		return this.getColumnGroupingManager();
	}
	
	/** Returns GroupingSettingsManager with all settings for column groupings.*/
	public GroupingSettingsManager getColumnGroupingManager() {
		return colGroupingManager;
	}
	
	/** Returns GroupingSettingsManager with all settings for row groupings.*/
	public GroupingSettingsManager getRowGroupingManager() {
		return rowGroupingManager;
	}
	
	/** Sets GroupingSettingsManager with all settings for all column groupings.*/
	public void setColumnGroupingManager(GroupingSettingsManager csl) {
		this.colGroupingManager=csl;
	}
	
	/** Sets GroupingSettingsManager with all settings for all row groupings.*/
	public void setRowGroupingManager(GroupingSettingsManager rsl) {
		this.rowGroupingManager=rsl;
	}
	
	/**
	 * Row and column roles trade places: the intervals and the two grouping managers are swapped,
	 * and then the new column manager and the group frames are inverted. No model update happens
	 * here.
	 */
	public void invert() {
		
		// colFrom and rowFrom
		int tmp = colFrom;
		int tmp2 = colTo;
		
		colFrom = rowFrom;
		colTo = rowTo;
		rowFrom = tmp;
		rowTo = tmp2;
		
		GroupingSettingsManager groupingmanager = rowGroupingManager;
		
		rowGroupingManager = colGroupingManager;
		colGroupingManager = groupingmanager;
		colGroupingManager.invert(rowGroupingManager);
		getGroupFrameManager().invert();
	}

	/** Returns Model.*/
	public CyvinoModel getCyvinoModel() {
		return model;
	}
}
