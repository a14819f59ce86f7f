/*
 * Shows one rectangle of the matrix as a panel built from a grid of SparsePartPicture objects,
 * which are handed in after construction through addPartPictureArray. makeCoordToPixelMap has to
 * run before any mouse event reaches getPartAt or select, because those read the two lookup arrays
 * it fills. makeImage renders every part and drops the combined image, which getPicture rebuilds
 * on the next paint or save. The inner handler turns panel coordinates into part-local ones by
 * subtracting the part's origin, then passes objects to the guide, the pointer info panel, the
 * pixel frame and the view. Column ranges are read from the first row of parts and row ranges from
 * the first column, so every part in a column is expected to share its column range and every part
 * in a row its row range.
 */
package cyvino.view.picture;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.view.CyvinoOverview;
import cyvino.view.CyvinoView;
import cyvino.view.GUIIMatrix;
import cyvino.view.info.MousePointerInfoPanel;
import cyvino.view.pixel.PixelFrame;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * The picture of the matrix interval colFrom to colTo and rowFrom to rowTo (exclusive upper
 * bounds, positions in the current groupings' order). It holds one SparsePartPicture per column
 * group and row group, paints their images with grid gaps between them, and turns the mouse into
 * pointer info, selections, drags, zooms and removals on the view.
 */
public class SparsePicture extends JPanel {
    /** Gap in pixels between the parts of neighbouring groups */
    private static final int GRID_SIZE = 2;

    /**
     * Supplies the matrix size and the current row and column groupings that part positions index
     * into.
     */
    private GUIIMatrix guimatrix;
    /**
     * Picture size in pixels; it sizes both lookup arrays and the cached picture.
     */
    private Dimension dimension;
    private int colFrom;
    private int colTo;
    private int rowFrom;
    private int rowTo;

    /**
     * Empty until addPartPictureArray is called, so the loops below then do nothing and the
     * coordinate lookups return 0 or -1.
     */
    private SparsePartPicture[][] parts = new SparsePartPicture[0][0];	// [column group][row group]
    /**
     * Filled by makeCoordToPixelMap; stays null until then, and getPartAt and select read its
     * length.
     */
    private int[] columnPartAtX;	// part index for each picture x, -1 in the gaps
    private int[] rowPartAtY;		// part index for each picture y, -1 in the gaps

    private CyvinoView view;
    private Guide guide;
    private boolean overviewPicture = false;
    /**
     * Cleared by makeImage and rebuilt by getPicture, so repeated paints reuse one image until the
     * parts change or the grid setting changes.
     */
    private BufferedImage picture = null;	// all parts and grid lines, made on demand

    /**
     * Recorded by mousePressed and read by select, so that area selection can span from the press
     * point to the release point.
     */
    private int pressX = -1;		// where the mouse was pressed
    private int pressY = -1;

    public SparsePicture(GUIIMatrix guimatrix, Dimension dimension, int colFrom, int colTo, int rowFrom, int rowTo) {
        this.guimatrix = guimatrix;
        this.dimension = dimension;
        this.colFrom = colFrom;
        this.colTo = colTo;
        this.rowFrom = rowFrom;
        this.rowTo = rowTo;
        // These setters are called on the class, so the counts hold for every SparsePixel, not
        // only for this picture's.
        SparsePixel.setNumberOfIMatrixColumns(guimatrix.getCurrentSize().width);
        SparsePixel.setNumberOfIMatrixRows(guimatrix.getCurrentSize().height);
        guide = new Guide(this);

        // One handler serves clicks, motion and the wheel, so they share pressX and pressY and the
        // guide.
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        addMouseWheelListener(handler);
    }

    public static int getGridSize() {
        return GRID_SIZE;
    }

    void addPartPictureArray(SparsePartPicture[][] parts) {
        this.parts = parts;
    }

    SparsePartPicture[][] getPartPictureArray() {
        return parts;
    }

    /**
     * Index of the column part holding the given column position, or -1.
     */
    int getColumnPartPictureNumberForColumnIndex(int col) {
        // Each column part's range comes from its first row part, and colTo is exclusive: with
        // parts over [0,5) and [5,12), column 5 gives 1 and column 12 gives -1.
        for (int i = 0; i < parts.length; i++) {
            if (parts[i][0].getColFrom() <= col && col < parts[i][0].getColTo())
                return i;
        }
        return -1;
    }

    private int getRowPartPictureNumberForRowIndex(int row) {
        // The guard is needed because row ranges are read from parts[0], which does not exist when
        // there are no parts.
        for (int j = 0; parts.length > 0 && j < parts[0].length; j++) {
            if (parts[0][j].getRowFrom() <= row && row < parts[0][j].getRowTo())
                return j;
        }
        return -1;
    }

    void makeAverageColumnColor() {
        for (int i = 0; i < parts.length; i++)
            for (int j = 0; j < parts[i].length; j++)
                parts[i][j].makeAverageColumnColor();
    }

    void makeAverageColor() {
        for (int i = 0; i < parts.length; i++)
            for (int j = 0; j < parts[i].length; j++)
                for (SparsePixel p : parts[i][j].getPixels())
                    p.makeAverageColor();
    }

    public void adjustColumnColorOpacity(float minOpacity, float maxOpacity) {
        adjustOpacity(minOpacity, maxOpacity, true);
    }

    public void adjustOpacity(float minOpacity, float maxOpacity) {
        adjustOpacity(minOpacity, maxOpacity, false);
    }

    /**
     * Scales the opacity of the cell pixels, or of the column colour pixels, linearly from the
     * lowest to the highest weight over all parts.
     */
    private void adjustOpacity(float minOpacity, float maxOpacity, boolean columnColors) {
        // The bounds start inverted so that the first pixel sets both; if there are no pixels at
        // all they stay inverted.
        float minWeight = Float.MAX_VALUE;
        float maxWeight = -Float.MAX_VALUE;
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                // The same pass serves both kinds, taking either the cell pixels or the column
                // colour pixels.
                Vector<SparsePixel> pixels = columnColors ? parts[i][j].getColumnColorPixels() : parts[i][j].getPixels();
                for (SparsePixel p : pixels) {
                    minWeight = Math.min(minWeight, p.getWeight());
                    maxWeight = Math.max(maxWeight, p.getWeight());
                }
            }
        }
        // With no pixels anywhere there is no weight range to scale by, so nothing is changed.
        if (minWeight > maxWeight)
            return;
        // Every part gets the same global range, so a weight gets the same opacity in whichever
        // part it lies.
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                if (columnColors)
                    parts[i][j].adjustColumnColorOpacity(minOpacity, maxOpacity, minWeight, maxWeight);
                else
                    parts[i][j].adjustOpacity(minOpacity, maxOpacity, minWeight, maxWeight);
            }
        }
    }

    /**
     * Maps each picture x and y to the column and row part it falls in.
     */
    void makeCoordToPixelMap() {
        // Negative sizes give empty arrays instead of an exception.
        columnPartAtX = new int[Math.max(dimension.width, 0)];
        rowPartAtY = new int[Math.max(dimension.height, 0)];
        // -1 marks every coordinate that no part covers, such as the gaps between groups.
        Arrays.fill(columnPartAtX, -1);
        Arrays.fill(rowPartAtY, -1);
        for (int i = 0; i < parts.length; i++) {
            SparsePartPicture p = parts[i][0];
            // The loop also stops at the array's end, so a part that reaches past the panel's size
            // writes no index out of range.
            for (int x = p.getOrigoX(); x < p.getOrigoX() + p.getImageWidth() && x < columnPartAtX.length; x++)
                columnPartAtX[x] = i;
        }
        for (int j = 0; parts.length > 0 && j < parts[0].length; j++) {
            SparsePartPicture p = parts[0][j];
            for (int y = p.getOrigoY(); y < p.getOrigoY() + p.getImageHeight() && y < rowPartAtY.length; y++)
                rowPartAtY[y] = j;
        }
    }

    /**
     * The part under picture point (x, y), or null in a gap, outside, or where the part is too
     * small to have an image.
     */
    private SparsePartPicture getPartAt(int x, int y) {
        // Points outside the panel, as in a drag that leaves it, give null instead of an index
        // error.
        if (x < 0 || y < 0 || x >= columnPartAtX.length || y >= rowPartAtY.length)
            return null;
        if (columnPartAtX[x] == -1 || rowPartAtY[y] == -1)
            return null;
        // The column index comes first because parts is ordered column group, then row group.
        SparsePartPicture part = parts[columnPartAtX[x]][rowPartAtY[y]];
        // A part without an image is treated as a gap, so mouse handling ignores it.
        return part.getImage() == null ? null : part;
    }

    /**
     * The parts must be added before this call, since only the parts present now get the toolbar
     * view; view must not be null.
     */
    public void setView(CyvinoView view) {
        this.view = view;
        for (int i = 0; i < parts.length; i++)
            for (int j = 0; j < parts[i].length; j++)
                parts[i][j].setToolbarView(view.getToolbarView());
    }

    public CyvinoView getView() {
        return view;
    }

    /**
     * An overview picture draws the main view's interval as a rectangle and only passes drags and
     * zoom areas on to the view.
     */
    public void setOverviewPicture(boolean overviewPicture) {
        this.overviewPicture = overviewPicture;
    }

    public void makeImage() {
        for (int i = 0; i < parts.length; i++)
            for (int j = 0; j < parts[i].length; j++)
                parts[i][j].makeImage();
        // Dropping the cache makes the next paint compose the newly made part images.
        picture = null;
        repaint();
    }

    /**
     * The parts' images at their origins, with grid lines between all columns and rows when the
     * view asks for them. Remade after makeImage and when the view's grid changed.
     */
    private BufferedImage getPicture() {
        // Only the main picture reads and clears the view's grid flag; the overview ignores it.
        boolean gridChanged = !overviewPicture && view != null && view.getGridChanged();
        if (picture != null && !gridChanged)
            return picture;
        // Clearing the flag here lets later paints reuse the image until the grid setting changes
        // again.
        if (gridChanged)
            view.setGridChanged(false);
        // BufferedImage refuses a zero width or height, so an empty dimension still gets a 1 by 1
        // image.
        picture = new BufferedImage(Math.max(dimension.width, 1), Math.max(dimension.height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = picture.createGraphics();
        // The background fill is what shows in the gaps, since parts are drawn only at their own
        // origins.
        g2.setColor(getBackground());
        g2.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                SparsePartPicture p = parts[i][j];
                if (p.getImage() == null)
                    continue;
                int x = p.getOrigoX();
                int y = p.getOrigoY();
                g2.drawImage(p.getImage(), x, y, null);
                g2.setColor(p.getBorderColor());
                if (!overviewPicture && view != null && view.getColumnGrid()) {
                    // Lines are drawn only inside a part, at boundaries 1 to n-1: a part of 4
                    // columns gets 3 lines and its outer edges stay clear.
                    for (int c = 1; c < p.getIMatrixPartWidth(); c++) {
                        int cx = x + p.getClosestXPixelForColumn(c);
                        g2.drawLine(cx, y, cx, y + p.getImageHeight() - 1);
                    }
                }
                if (!overviewPicture && view != null && view.getRowGrid()) {
                    for (int r = 1; r < p.getIMatrixPartHeight(); r++) {
                        int ry = y + p.getClosestYPixelForRow(r);
                        g2.drawLine(x, ry, x + p.getImageWidth() - 1, ry);
                    }
                }
            }
        }
        g2.dispose();
        return picture;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(getPicture(), 0, 0, null);
        // The overview outlines the main view's interval; colTo and rowTo are exclusive, so they
        // give the right and bottom edges.
        if (overviewPicture && view != null) {
            int x1 = getXForColumn(view.getColFrom());
            int x2 = getXForColumn(view.getColTo());
            int y1 = getYForRow(view.getRowFrom());
            int y2 = getYForRow(view.getRowTo());
            g.setColor(CyvinoOverview.ZOOMRECT_COLOR);
            // drawRect covers width plus one pixel, so one is taken off; the clamp keeps an empty
            // interval from giving a negative size.
            g.drawRect(x1, y1, Math.max(x2 - x1 - 1, 0), Math.max(y2 - y1 - 1, 0));
        }
    }

    /**
     * Start of a column or row inside a part of the given size, as the constructor lays them out:
     * index 3 of 10 in 300 pixels starts at 90.
     */
    private static int getCoord(int index, int size, int count) {
        // The result is truncated: index 1 of 3 in 100 pixels gives 33.
        return (int) (index * ((double) size / count));
    }

    /** Picture x where the column at the given position starts; colTo gives the right edge. */
    private int getXForColumn(int col) {
        // Without parts there is no layout, so every column maps to 0.
        if (parts.length == 0)
            return 0;
        int i = getColumnPartPictureNumberForColumnIndex(col);
        // A position that no part holds, such as colTo past the last column, gives the right edge
        // of the last part.
        if (i == -1) {
            SparsePartPicture last = parts[parts.length - 1][0];
            return last.getOrigoX() + last.getImageWidth();
        }
        SparsePartPicture p = parts[i][0];
        // For a part at x 50 starting at column 10, with 20 columns over 200 pixels, column 15
        // gives 50 + 5 * 10 = 100.
        return p.getOrigoX() + getCoord(col - p.getColFrom(), p.getImageWidth(), p.getIMatrixPartWidth());
    }

    /** Picture y where the row at the given position starts; rowTo gives the bottom edge. */
    private int getYForRow(int row) {
        // Both checks are needed, since the rows are read from parts[0].
        if (parts.length == 0 || parts[0].length == 0)
            return 0;
        int j = getRowPartPictureNumberForRowIndex(row);
        if (j == -1) {
            SparsePartPicture last = parts[0][parts[0].length - 1];
            return last.getOrigoY() + last.getImageHeight();
        }
        SparsePartPicture p = parts[0][j];
        return p.getOrigoY() + getCoord(row - p.getRowFrom(), p.getImageHeight(), p.getIMatrixPartHeight());
    }

    public int getRowFrom() {
        return rowFrom;
    }

    public int getRowTo() {
        return rowTo;
    }

    public int getColFrom() {
        return colFrom;
    }

    public int getColTo() {
        return colTo;
    }

    public Guide getGuide() {
        return guide;
    }

    /** The whole current row grouping; parts index it by position. */
    IObjectGroup getRowGroup() {
        return guimatrix.getCurrentRowGrouping();
    }

    IObjectGroup getColumnGroup() {
        return guimatrix.getCurrentColumnGrouping();
    }

    /**
     * Writes the picture as it is shown, as a PNG file.
     */
    public void saveIMatrixPicture(File file) {
        // The picture is built first if it is not cached, so the file holds the same grid lines
        // the screen shows; write errors are only printed.
        try {
            ImageIO.write(getPicture(), "png", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pixel that holds the cell of the given row and column, or null when the cell is not in
     * this picture.
     */
    public SparsePixel getPixelForObjects(IObject row, IObject col) {
        // Both objects are turned into positions in the current groupings, and the positions into
        // the part that holds them.
        int r = getRowGroup().getIObjectOrderIndex(row);
        int c = getColumnGroup().getIObjectOrderIndex(col);
        int i = getColumnPartPictureNumberForColumnIndex(c);
        int j = getRowPartPictureNumberForRowIndex(r);
        if (i == -1 || j == -1)
            return null;
        SparsePartPicture p = parts[i][j];
        // getPixel takes part-local coordinates, found with the same getCoord layout used for
        // drawing, so they point at the cell's first pixel.
        return p.getPixel(getCoord(c - p.getColFrom(), p.getImageWidth(), p.getIMatrixPartWidth()),
                getCoord(r - p.getRowFrom(), p.getImageHeight(), p.getIMatrixPartHeight()));
    }

    /**
     * Turns mouse events into guide drawing, pointer info, selection and the view's drag, zoom
     * and removal gestures.
     */
    private class MouseHandler extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            guide.enter();
        }

        public void mouseExited(MouseEvent e) {
            guide.exit();
            // The view must be set before the mouse can leave the panel; only the main picture
            // clears the pointer info.
            MousePointerInfoPanel info = view.getCyvinoModel().getMousePointerInfoPanel();
            if (info != null && !overviewPicture) {
                info.setNoInfoPixel();
                info.setNoInfoRowColumn();
            }
        }

        public void mouseMoved(MouseEvent e) {
            // The guide follows the pointer in both pictures, while the info below comes only from
            // the main picture.
            guide.draw(e.getX(), e.getY());
            if (overviewPicture)
                return;
            SparsePartPicture part = getPartAt(e.getX(), e.getY());
            MousePointerInfoPanel info = view.getCyvinoModel().getMousePointerInfoPanel();
            if (info != null) {
                // setPixel takes y before x; the pixel is reported even over a gap, where the row
                // and column are cleared.
                info.setPixel(e.getY(), e.getX());
                if (part == null) {
                    info.setNoInfoRowColumn();
                } else {
                    IObject row = part.getClosestRowIObject(e.getY() - part.getOrigoY());
                    IObject col = part.getClosestColumnIObject(e.getX() - part.getOrigoX());
                    // The order indices are positions in the current groupings; a null object is
                    // shown with a null name.
                    info.setRowColumn(getRowGroup().getIObjectOrderIndex(row), row == null ? null : row.getString(),
                            getColumnGroup().getIObjectOrderIndex(col), col == null ? null : col.getString());
                }
            }
            PixelFrame pixelFrame = view.getCyvinoModel().getPixelFrame();
            if (pixelFrame != null && part != null) {
                int x = e.getX() - part.getOrigoX();
                int y = e.getY() - part.getOrigoY();
                // The pixel frame's mode decides what it shows: all rows at this y, all columns at
                // this x, or the single pixel.
                if (pixelFrame.getSelectWhat() == PixelFrame.SELECT_WHAT_ROWS)
                    pixelFrame.setCurrentInfo(part.getRowIObjects(y), true);
                else if (pixelFrame.getSelectWhat() == PixelFrame.SELECT_WHAT_COLUMNS)
                    pixelFrame.setCurrentInfo(part.getColumnIObjects(x), false);
                else
                    pixelFrame.setCurrentInfo(part.getPixel(x, y));
            }
        }

        public void mousePressed(MouseEvent e) {
            pressX = e.getX();
            pressY = e.getY();
            // The overview reacts only to the drag and zoom-area states; every other press there
            // is ignored.
            int state = view.getMouseState();
            if (overviewPicture && state != CyvinoView.MOUSE_CHANGE_STATE_DRAG && state != CyvinoView.MOUSE_CHANGE_STATE_ZOOMAREA)
                return;
            // Zoom area and area selection draw a rectangle, while the removal states draw a band
            // of columns or rows.
            if (state == CyvinoView.MOUSE_CHANGE_STATE_ZOOMAREA || (state == CyvinoView.MOUSE_SELECT_PIXEL
                    && view.getCyvinoModel().getPixelFrame() != null
                    && view.getCyvinoModel().getPixelFrame().getSelectionState() == PixelFrame.SELECTION_STATE_AREA))
                guide.setRect(e.getX(), e.getY());
            else if (state == CyvinoView.MOUSE_REMOVE_COLUMNS)
                guide.setCols(e.getX(), e.getY());
            else if (state == CyvinoView.MOUSE_REMOVE_ROWS)
                guide.setRows(e.getX(), e.getY());
            // Any press that gets past the overview check over an imaged part records the drag
            // start, whatever the state.
            SparsePartPicture part = getPartAt(e.getX(), e.getY());
            if (part != null)
                view.setDragStart(part.getClosestColumnIObject(e.getX() - part.getOrigoX()),
                        part.getClosestRowIObject(e.getY() - part.getOrigoY()));
        }

        public void mouseDragged(MouseEvent e) {
            guide.draw(e.getX(), e.getY());
        }

        public void mouseReleased(MouseEvent e) {
            // All three guide shapes are cleared, since the release does not know which one the
            // press began.
            guide.noRect(e.getX(), e.getY());
            guide.noCols(e.getX(), e.getY());
            guide.noRows(e.getX(), e.getY());
            int state = view.getMouseState();
            if (overviewPicture && state != CyvinoView.MOUSE_CHANGE_STATE_DRAG && state != CyvinoView.MOUSE_CHANGE_STATE_ZOOMAREA)
                return;
            // Selection runs before view.dragged, which is called in every state that gets past
            // the overview check.
            if (state == CyvinoView.MOUSE_SELECT_PIXEL)
                select(e.getX(), e.getY());
            SparsePartPicture part = getPartAt(e.getX(), e.getY());
            IObject col = null;
            IObject row = null;
            if (part != null) {
                // The release uses the Last object lookups, where the press used the Closest ones;
                // outside a part both stay null.
                col = part.getLastColumnIObject(e.getX() - part.getOrigoX());
                row = part.getLastRowIObject(e.getY() - part.getOrigoY());
            }
            // In the overview the main view's frame follows the mouse.
            view.dragged(col, row, overviewPicture);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            SparsePartPicture part = getPartAt(e.getX(), e.getY());
            // The wheel does nothing in the overview or over a gap.
            if (overviewPicture || part == null)
                return;
            IObject col = part.getClosestColumnIObject(e.getX() - part.getOrigoX());
            IObject row = part.getClosestRowIObject(e.getY() - part.getOrigoY());
            // The wheel rotation goes to the view unchanged, so its sign picks the direction of
            // the zoom.
            if (col != null && row != null)
                view.zoom(col, row, e.getWheelRotation());
        }

        /**
         * Selects in the pixel frame what lies under the release point, or, in area selection,
         * what lies between the press and the release point.
         */
        private void select(int x, int y) {
            PixelFrame pixelFrame = view.getCyvinoModel().getPixelFrame();
            if (pixelFrame == null)
                return;
            int what = pixelFrame.getSelectWhat();
            if (pixelFrame.getSelectionState() == PixelFrame.SELECTION_STATE_AREA) {
                // The rectangle is clamped to the panel, since a drag may end outside it.
                int minX = Math.max(Math.min(pressX, x), 0);
                int maxX = Math.min(Math.max(pressX, x), columnPartAtX.length - 1);
                int minY = Math.max(Math.min(pressY, y), 0);
                int maxY = Math.min(Math.max(pressY, y), rowPartAtY.length - 1);
                if (what == PixelFrame.SELECT_WHAT_CELLS) {
                    Vector cells = new Vector();
                    for (int i = 0; i < parts.length; i++) {
                        for (int j = 0; j < parts[i].length; j++) {
                            SparsePartPicture p = parts[i][j];
                            for (SparsePixel pixel : p.getPixels()) {
                                // A pixel spans from x up to xLast, but at least one pixel, so
                                // with x 10 and xLast 10 it covers [10, 11) and is picked when
                                // minX is at most 10 and maxX at least 10.
                                int px = p.getOrigoX() + pixel.getX();
                                int py = p.getOrigoY() + pixel.getY();
                                if (px <= maxX && p.getOrigoX() + Math.max(pixel.getXLast(), pixel.getX() + 1) > minX
                                        && py <= maxY && p.getOrigoY() + Math.max(pixel.getYLast(), pixel.getY() + 1) > minY)
                                    cells.addAll(pixel.getAllIMatrixCells());
                            }
                        }
                    }
                    pixelFrame.select(cells);
                } else {
                    boolean rows = what == PixelFrame.SELECT_WHAT_ROWS;
                    // The rectangle's corners must both lie on imaged parts; a corner in a gap
                    // selects nothing.
                    SparsePartPicture first = getPartAt(minX, minY);
                    SparsePartPicture last = getPartAt(maxX, maxY);
                    if (first != null && last != null) {
                        IObjectGroup group = rows ? getRowGroup() : getColumnGroup();
                        // The subgroup runs from the object at the first corner to the last object
                        // at the far corner, taken from the whole grouping.
                        pixelFrame.selectCurrent(rows
                                ? group.subGroup(first.getClosestRowIObject(minY - first.getOrigoY()), last.getLastRowIObject(maxY - last.getOrigoY()))
                                : group.subGroup(first.getClosestColumnIObject(minX - first.getOrigoX()), last.getLastColumnIObject(maxX - last.getOrigoX())), rows);
                    }
                }
                // Area selection ends here; a plain click goes on to select what lies under the
                // release point.
                return;
            }
            SparsePartPicture part = getPartAt(x, y);
            if (part == null)
                return;
            if (what == PixelFrame.SELECT_WHAT_ROWS)
                pixelFrame.selectCurrent(part.getRowIObjects(y - part.getOrigoY()), true);
            else if (what == PixelFrame.SELECT_WHAT_COLUMNS)
                pixelFrame.selectCurrent(part.getColumnIObjects(x - part.getOrigoX()), false);
            else
                pixelFrame.selectCurrent(part.getPixel(x - part.getOrigoX(), y - part.getOrigoY()));
        }
    }
}

