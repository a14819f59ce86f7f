package cyvino.view.picture;

import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.view.CyvinoView;
import cyvino.view.grouping.settings.GroupingColoring;
import cyvino.view.menu.ToolbarView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.border.MatteBorder;

import mro.util.doublehashmap.DoubleHashMap;

/**
 * One rectangular part of the sparse picture, covering matrix rows rowFrom to rowTo and columns
 * colFrom to colTo with exclusive upper bounds. It keeps the cell pixels, a coordinate lookup and
 * per-column color pixels, and renders them into its own image.
 */
public class SparsePartPicture {
    /** The vectors */
    private SparsePicture sparsePicture;	// parent

    /** Settings */
    private boolean toSmall = false;		// the size of the view is to small
    private BufferedImage image = null;		// image produced with chosen color scale and background
    private Dimension imageDimension;	// the size of the view and thus the image
    private Color borderColor = Color.BLACK;	// Border color
    private MatteBorder border = null;		// Border of a selected part

    /**
     * These flags are read when pixels are added, so set them before any add. Otherwise pixelMap
     * and the image disagree.
     */
    private boolean largeImageRow = false;	// true if pixel yLast > y+1
    private boolean largeImageCol = false;	// true if pixel xLast > x+1

    private int origoX = 0;			// possible origo shift
    private int origoY = 0;

    private int gridX = 0;			// possible grid line space
    private int gridY = 0;

    private int offsetX = 0;			// possible grid line offset
    private int offsetY = 0;

    private Vector<SparsePixel> sparsePixels;
    private DoubleHashMap pixelMap;

    /**
     * Keyed by pixel x, so a second pixel with the same x replaces the first.
     */
    private HashMap<Integer, SparsePixel> columnColorMap;

    /* Matrix coord section this part has */
    private int rowFrom;
    private int rowTo;
    private int colFrom;
    private int colTo;

    private IObjectGroup columnGroup;
    private IObjectGroup rowGroup;

    private ToolbarView toolbarView = null;

    /**
     * Constructor.
     */
    public SparsePartPicture(Dimension imageDimension, int inColFrom, int inColTo,
                             int inRowFrom, int inRowTo, IObjectGroup theColumnGroup, IObjectGroup theRowGroup) {
        sparsePixels = new Vector<SparsePixel>();
        pixelMap = new DoubleHashMap();

        this.imageDimension = imageDimension;
        rowFrom = inRowFrom;
        rowTo = inRowTo;
        colFrom = inColFrom;
        colTo = inColTo;

        columnGroup = theColumnGroup;
        rowGroup = theRowGroup;

        columnColorMap = new HashMap<Integer, SparsePixel>();
    }

    protected void putColumnColorPixel(SparsePixel pixel) {
        columnColorMap.put(pixel.getX(), pixel);
    }

    protected SparsePixel getColumnColorPixel(int coord) {
        return columnColorMap.get(coord);
    }

    /**
     * Returns the live map, so changes to it affect this part.
     */
    protected HashMap<Integer, SparsePixel> getColumnColorMap() {
        return columnColorMap;
    }

    protected void setColumnColorMap(HashMap<Integer, SparsePixel> columnColorMap) {
        this.columnColorMap = columnColorMap;
    }

    /**
     * A new Vector on each call, but the pixels in it are shared with the map.
     */
    protected Vector<SparsePixel> getColumnColorPixels() {
        return new Vector<SparsePixel>(columnColorMap.values());
    }

    protected void setSparsePicture(SparsePicture theSparsePicture) {
        sparsePicture = theSparsePicture;
    }

    protected void setToolbarView(ToolbarView toolbarView) {
        this.toolbarView = toolbarView;
    }

    protected void setOrigo(int x, int y) {
        origoX = x;
        origoY = y;
    }

    protected void setGridXY(int x, int y) {
        gridX = x;
        gridY = y;
    }

    protected void setOffsetXY(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    protected void setLargeImageRow(boolean b) {
        largeImageRow = b;
    }

    protected void setLargeImageCol(boolean b) {
        largeImageCol = b;
    }

    private boolean getLargeImageRow() {
        return largeImageRow;
    }

    private boolean getLargeImageCol() {
        return largeImageCol;
    }

    protected Color getBorderColor() {
        return borderColor;
    }

    protected void putPixel(SparsePixel pixel) {
        this.add(pixel);
    }

    /**
     * sparsePixels keeps every pixel added. pixelMap is keyed by screen coordinate, so a later
     * pixel at the same coordinate replaces the earlier entry. With a large flag set, every
     * covered coordinate up to XLast or YLast, exclusive, is mapped: x 4, xLast 7, y 2 with only
     * largeImageCol maps (4,2), (5,2) and (6,2).
     */
    protected void add(SparsePixel pixel) {
        sparsePixels.add(pixel);

        // normal
        if (!this.getLargeImageRow() && !this.getLargeImageCol())
            pixelMap.put(pixel.getX(), pixel.getY(), pixel);
            // both
        else if (this.getLargeImageRow() && this.getLargeImageCol()) {
            for (int x = pixel.getX(); x < pixel.getXLast(); x++) {
                for (int y = pixel.getY(); y < pixel.getYLast(); y++) {
                    pixelMap.put(x, y, pixel);
                }
            }
        }
        // column
        else if (this.getLargeImageRow()) {
            int x = pixel.getX();
            for (int y = pixel.getY(); y < pixel.getYLast(); y++) {
                pixelMap.put(x, y, pixel);
            }
        }
        // row
        else if (this.getLargeImageCol()) {
            int y = pixel.getY();
            for (int x = pixel.getX(); x < pixel.getXLast(); x++) {
                pixelMap.put(x, y, pixel);
            }
        }
        // normal
        else {
            pixelMap.put(pixel.getX(), pixel.getY(), pixel);
        }
    }

    protected void makeAverageColumnColor() {
        Iterator<SparsePixel> iterator = columnColorMap.values().iterator();
        while (iterator.hasNext()) {
            SparsePixel sparsePixel = iterator.next();
            sparsePixel.makeAverageColor();
        }
    }

    protected SparsePixel getPixel(int x, int y) {
        return (SparsePixel) pixelMap.get(x, y);
    }

    protected int getRowFrom() {
        return rowFrom;
    }

    protected int getRowTo() {
        return rowTo;
    }

    protected int getColFrom() {
        return colFrom;
    }

    protected int getColTo() {
        return colTo;
    }

    /**
     * Reads the parent's group, not the one passed to the constructor, so setSparsePicture must be
     * called first.
     */
    protected IObjectGroup getRowGroup() {
        return sparsePicture.getRowGroup();
    }

    protected IObjectGroup getColumnGroup() {
        return sparsePicture.getColumnGroup();
    }

    /**
     * Gets the last IObject of the row group that is pressent at given row position.<br>
     * Returns null if no IObject found.
     */
    protected IObject getLastRowIObject(int row) {
        // Needs the image from makeImage, which stays null before that or when the size is too
        // small. Negative positions, or positions in the bottom band of grid size, give null.
        if (row > (image.getHeight() - SparsePicture.getGridSize()) || (row < 0))
            return null;

        // Screen pixels per matrix row. In the large case, height 300 with 10 rows gives 30, and
        // row 65 gives rowFrom + 2. Otherwise height 100 with 400 rows gives 0.25, and row 10
        // gives rowFrom + 44, clamped to rowTo - 1.
        double rowSpace = (double) image.getHeight() / (rowTo - rowFrom);	// space of a row on screen

        int rowIndex = rowFrom;

        if (largeImageRow)
            rowIndex += (int) ((row + rowSpace) / rowSpace) - 1;
            // row to last possible group row (when hitting end of image)
        else {
            rowIndex += (int) ((row + 1) / rowSpace);
            if (rowIndex > rowTo - 1)
                rowIndex = rowTo - 1;
        }

        return this.getRowGroup().getIObjectAt(rowIndex);
    }

    /**
     * Gets the last IObject of the column group that is pressent at given column position.<br>
     * Returns null if no IObject found.
     */
    protected IObject getLastColumnIObject(int col) {
        if (col > (image.getWidth() - SparsePicture.getGridSize()) || (col < 0))
            return null;

        double colSpace = (double) image.getWidth() / (colTo - colFrom);	// space of a column on screen

        int colIndex = colFrom;

        if (largeImageCol)
            colIndex += (int) ((col + colSpace) / colSpace) - 1;
            // column to last possible group column (when hitting end of image)
        else {
            colIndex += (int) ((col + 1) / colSpace);
            // column to last possible group column
            if (colIndex > colTo - 1)
                colIndex = colTo - 1;
        }

        return getColumnGroup().getIObjectAt(colIndex);
    }


    /**
     * Gets the closest IObject of the row group that is present at given row position.<br>
     * Returns null if no IObject found.
     */
    protected IObject getClosestRowIObject(int row) {
        if (row > (image.getHeight() - SparsePicture.getGridSize()) || (row < 0))
            return null;

        double rowSpace = (double) image.getHeight() / (rowTo - rowFrom);	// space of a row on screen

        int rowIndex = rowFrom;
        // With the same numbers, the small case gives rowFrom + 41 for row 10, so getRowIObjects
        // spans 41 to 44. Row 0 is special-cased to rowFrom instead of rowFrom + 1. The large case
        // gives the same index as getLastRowIObject.
        if (largeImageRow)
            rowIndex += (int) (row / rowSpace);
        else {
            rowIndex += (int) (row / rowSpace) + 1;
            if (row == 0)
                rowIndex = rowFrom + (int) (row / rowSpace);
        }

        return this.getRowGroup().getIObjectAt(rowIndex);
    }

    /**
     * Gets the closest IObject of the column group that is present at given column position.<br>
     * Returns null if no IObject found.
     */
    protected IObject getClosestColumnIObject(int col) {
        if (col > (image.getWidth() - SparsePicture.getGridSize()) || (col < 0))
            return null;

        double colSpace = (double) image.getWidth() / (colTo - colFrom);	// space of a column on screen

        int colIndex = colFrom;
        if (largeImageCol)
            colIndex += (int) (col / colSpace);
        else {
            colIndex += (int) (col / colSpace) + 1;
            if (col == 0)
                colIndex = colFrom + (int) (col / colSpace);
        }

        return getColumnGroup().getIObjectAt(colIndex);
    }

    /**
     * Both ends come from the same pixel column. In the large case they are the same object.
     */
    protected IObjectGroup getColumnIObjects(int col) {
        IObject firstIObject = getClosestColumnIObject(col);
        IObject lastIObject = getLastColumnIObject(col);
        return getColumnGroup().subGroup(firstIObject, lastIObject);
    }

    protected IObjectGroup getRowIObjects(int row) {
        IObject firstIObject = getClosestRowIObject(row);
        IObject lastIObject = getLastRowIObject(row);
        return getRowGroup().subGroup(firstIObject, lastIObject);
    }

    /**
     * Get the pixel line x position of a column number.
     */
    protected int getClosestXPixelForColumn(int column) {
        // column counts from the part's first column. The large case scales by the full width:
        // width 300, 10 columns and column 3 give 90. Otherwise the width less the grid size is
        // used: width 210, grid 10, 400 columns and column 100 give 50.
        if (largeImageCol)
            return (int) (column * ((double) image.getWidth() / (colTo - colFrom)));
        else
            return (int) (((double) column / (colTo - colFrom)) * (image.getWidth() - SparsePicture.getGridSize()));
    }

    /**
     * Get the pixel line y position of a row number.
     */
    protected int getClosestYPixelForRow(int row) {
        if (largeImageRow)
            return (int) (row * ((double) image.getHeight() / (rowTo - rowFrom)));
        else
            return (int) (((double) row / (rowTo - rowFrom)) * (image.getHeight() - SparsePicture.getGridSize()));
    }

    protected Vector<SparsePixel> getPixels() {
        return sparsePixels;
    }

    protected CyvinoView getView() {
        return sparsePicture.getView();
    }

    /**
     * Returns the part width of the matrix.
     */
    protected int getIMatrixPartWidth() {
        return colTo - colFrom;
    }

    /**
     * Returns the part height of the matrix.
     */
    protected int getIMatrixPartHeight() {
        return rowTo - rowFrom;
    }

    /**
     * Returns the part size of the matrix.
     */
    protected Dimension getIMatrixPartSize() {
        return new Dimension(this.getIMatrixPartWidth(), this.getIMatrixPartHeight());
    }

    /**
     * Returns the width of the image.
     */
    protected int getImageWidth() {
        return imageDimension.width;
    }

    /**
     * Returns the height of the image.
     */
    protected int getImageHeight() {
        return imageDimension.height;
    }

    protected int getOrigoX() {
        return origoX;
    }

    protected int getOrigoY() {
        return origoY;
    }

    protected int getGridX() {
        return gridX;
    }

    protected int getGridY() {
        return gridY;
    }

    protected int getOffsetX() {
        return offsetX;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    /**
     * Retrurns the size of the image.
     */
    protected Dimension getImageSize() {
        return imageDimension;
    }

    /**
     * Retrurns the buffered image of the part.
     */
    protected BufferedImage getImage() {
        return image;
    }

    /**
     * Get the current background color of the image.
     */
    protected Color getBackgroundColor() {
        return GroupingColoring.getBackgroundColor();
    }

    /**
     * Tells if the image is to small or not.
     */
    protected boolean toSmall() {
        return toSmall;
    }

    /**
     * Makes the buffered image for this part.
     */
    protected void makeImage() {
        // A zero or negative size leaves image null and sets toSmall. A later successful call does
        // not clear toSmall.
        if ((imageDimension.width > 0) && (imageDimension.height > 0)) {
            image = new BufferedImage(imageDimension.width, imageDimension.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = image.createGraphics();
            g2.setBackground(getBackgroundColor());
            g2.setColor(getBackgroundColor());
            // The background goes first, then column colors, then cells, so each layer paints over
            // the one before.
            g2.fillRect(0, 0, imageDimension.width, imageDimension.height);

            // Set columns
            Vector vector = new Vector(columnColorMap.values());
            if (vector != null) {
                for (int i = 0; i < vector.size(); i++) {
                    SparsePixel p = (SparsePixel) vector.elementAt(i);
                    // special case of black: set to background for visibility
                    Color c = p.getColor(GroupingColoring.getBackgroundColor());
                    // This is an identity test, so only the Color.black constant is replaced, not
                    // an equal color built elsewhere.
                    if (c == Color.black)
                        c = GroupingColoring.getBackgroundColor();
                    g2.setColor(c);
                    // Not large
                    int x = p.getX();
                    int y = p.getY();
                    if (!this.getLargeImageRow() && !this.getLargeImageCol()) {
                        g2.drawLine(x, y, x, imageDimension.height - y);
                    } else {
                        int xLast = p.getXLast();
                        // Hi fill
                        if (this.getLargeImageRow() && this.getLargeImageCol())
                            g2.fillRect(x, y, xLast - x, imageDimension.height - y);
                        else {
                            // Column draw
                            if (this.getLargeImageRow())
                                g2.fillRect(x, y, xLast - x, imageDimension.height - y);
                                // Row draw
                            else
                                g2.fillRect(x, y, xLast - x, imageDimension.height - y);
                        }
                    }
                }
            }
            // Set cells
            Vector v = this.getPixels();
            for (int i = 0; i < v.size(); i++) {
                // get picture sparsePixel
                SparsePixel p = (SparsePixel) v.elementAt(i);
                g2.setColor(p.getColor(GroupingColoring.getForgroundColor()));

                // Not large
                int x = p.getX();
                int y = p.getY();
                if (!this.getLargeImageRow() && !this.getLargeImageCol()) {
                    // Equal end points set a single pixel.
                    g2.drawLine(x, y, x, y);
                } else {
                    // fillRect stops before xLast and yLast, matching the exclusive ranges in add.
                    // drawLine includes its end point, hence the -1.
                    int xLast = p.getXLast();
                    int yLast = p.getYLast();
                    // Hi fill
                    if (this.getLargeImageRow() && this.getLargeImageCol())
                        g2.fillRect(x, y, xLast - x, yLast - y);
                    else {
                        // Column draw
                        if (this.getLargeImageRow())
                            g2.drawLine(x, y, x, yLast - 1);
                            // Row draw
                        else if (this.getLargeImageCol())
                            g2.drawLine(x, y, xLast - 1, y);
                            // Square
                        else
                            g2.drawLine(x, y, x, y);
                    }
                }
            }
            g2.dispose();
        } else {
            toSmall = true;
        }
    }

    /**
     * Uses imageDimension, so it can run before makeImage.
     */
    protected void adjustColumnColorPixelsToHeight() {
        int height = getImageHeight();

        Vector ccSparsePixels = new Vector<SparsePixel>(this.columnColorMap.values());
        for (int i = 0; i < ccSparsePixels.size(); i++) {
            SparsePixel p = (SparsePixel) ccSparsePixels.elementAt(i);
            p.setYLast(height);
        }
    }

    private void adjustOpacity(Vector<SparsePixel> pixels, float a, float b, float opMin, float opMax) {
        for (int i = 0; i < pixels.size(); i++) {
            SparsePixel p = pixels.elementAt(i);
            p.linearScaleOpacity(a, b, opMin, opMax);
        }
    }

    /**
     * Adjusts linearly the opacity of the sparsePixels inside this part.
     */
    protected void adjustOpacity(float a, float b, float opMin, float opMax) {
        // Changes pixel state only. Call makeImage again to see the result.
        adjustOpacity(sparsePixels, a, b, opMin, opMax);
    }

    protected void adjustColumnColorOpacity(float a, float b, float opMin, float opMax) {
        adjustOpacity(new Vector<SparsePixel>(columnColorMap.values()), a, b, opMin, opMax);
    }
}
