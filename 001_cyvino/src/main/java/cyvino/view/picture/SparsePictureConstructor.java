/*
 * Builds a SparsePicture for a rectangular range of matrix columns and rows by splitting the range
 * into part pictures, one for each pair of column group and row group. Each part gets pixels in
 * proportion to how many positions it covers. zoom stores its arguments in static fields that
 * initSparsePicture and then fillSparsePicture read, so both must run after those fields are set.
 * Filling turns each matrix cell of a row object into a SparsePixel over its column and row
 * rectangle, merging cells that land on the same pixel, and can also build column color pixels.
 * The reference fields are cleared once the picture is finished.
 */
package cyvino.view.picture;

import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.GUIIMatrix;
import cyvino.view.CyvinoView;
import cyvino.view.grouping.settings.GroupingColoring;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import mro.util.Printer;
import mro.util.TracePrinter;

public class SparsePictureConstructor {
    
    /**
     * Drawing area for the whole picture, with the grid size already taken off width and height in
     * zoom.
     */
    private static Dimension dimension;
    private static CyvinoView view;
    private static GUIIMatrix guimatrix;
    private static IObjectGrouping colGrouping;
    private static IObjectGrouping rowGrouping;
    /**
     * Matrix position range being drawn; spans are taken as To minus From, so the To values act as
     * exclusive ends.
     */
    private static int colFrom;
    private static int colTo;
    private static int rowFrom;
    private static int rowTo;
    /**
     * Passed by value to the TracePrinter when the class loads, so changing it later does not
     * switch tracing on.
     */
    private static boolean traceOn = false;
    private static TracePrinter tp = new TracePrinter(traceOn);    
    /**
     * With kind 0, the color map of row group 0 is afterwards handed to every other row group at
     * the end of fillSparsePicture.
     */
    private static int columnColoringKind = 0; // 0 = column colors of the first row of part pictures are used for all rows, 1 = column colors per part picture
    
    /**
     * Creates a SparsePicture for the given column and row interval,
     * or null if there is no usable grouping.
     */
    public static SparsePicture zoom(CyvinoView view, GUIIMatrix guimatrix, Dimension dimension, int colFrom,
    		int colTo, int rowFrom, int rowTo) {
    	
    	// These are set first because the helper methods take the range, matrix and view from the
    	// static fields rather than from parameters.
    	SparsePictureConstructor.view = view;
    	SparsePictureConstructor.guimatrix = guimatrix;
    	SparsePictureConstructor.colFrom = colFrom;
    	SparsePictureConstructor.colTo = colTo;
    	SparsePictureConstructor.rowFrom = rowFrom;
    	SparsePictureConstructor.rowTo = rowTo;
                
        // The grid size comes off each axis once for the whole picture and again for each part in
        // initSparsePicture; with a grid size of 1, a 401 by 301 area gives 400 by 300.
        SparsePictureConstructor.dimension =  new Dimension((int) dimension.getWidth() - SparsePicture.getGridSize(), 
                (int) dimension.getHeight() - SparsePicture.getGridSize());                
        
        colGrouping = SparsePictureConstructor.guimatrix.getCurrentColumnGrouping();
        rowGrouping = SparsePictureConstructor.guimatrix.getCurrentRowGrouping();
        
        // Om det inte finns någon grouping eller IMatrix...        
        if(colGrouping == null || colGrouping.numberOfIObjects() == 0 || 
                rowGrouping == null || rowGrouping.numberOfIObjects() == 0) {
            // The method returns here before the static fields are cleared, so they keep this
            // call's values.
            tp.println("****** returnerar null *********");
            return null;            
        }
        tp.println("New picture! (SparsePicture)");  
        
        // initSparsePicture attaches the grid of part pictures that fillSparsePicture reads
        // through getPartPictureArray, so these two calls cannot swap.
        SparsePicture picture = initSparsePicture();
        fillSparsePicture(picture);    
        picture.makeCoordToPixelMap();
        picture.makeAverageColor();
                
        // Only the reference fields are cleared; the int range fields keep their values until the
        // next zoom.
        setStaticVariablesTonull();
    	return picture;
    }    
    
    /**
     * Use when this picture is ready.
     */ 
    private static void setStaticVariablesTonull() {
        dimension = null;
        view = null;
        guimatrix = null;
        colGrouping = null;
        rowGrouping = null;
    }
    
    /**
     * Constructs the SparsePicture by creating an array of SparsePartPictures.
     * Contains the key data construction method.
     * 
     */
        
    private static SparsePicture initSparsePicture() {
        // indata: cols, rows, colGrouping, rowGrouping, storlek på totalbilden (dimension)  
        // indata: colFrom, colTo, rowFrom, rowTo, colGrouping, rowGrouping, guimatrix
        
        int colSpan = colTo - colFrom;
        // The spans are the denominators for getImagePixels, so each part gets its share of the
        // total pixels by how many positions it covers.
        int rowSpan = rowTo - rowFrom;
        // Gives one group per part picture on each axis; group i is read with limits i and i + 1,
        // so each limits vector holds one more entry than there are groups.
        Vector colGroups = colGrouping.getGroupsForIntervall(colFrom, colTo);
        Vector rowGroups = rowGrouping.getGroupsForIntervall(rowFrom, rowTo);
        
        int totalColPixels = (int) dimension.getWidth();
        int totalRowPixels = (int) dimension.getHeight();
        
        Vector colLimits = colGrouping.getGroupLimitsForIntervall(colFrom, colTo);
        Vector rowLimits = rowGrouping.getGroupLimitsForIntervall(rowFrom, rowTo);         
        
        SparsePicture picture = new SparsePicture(guimatrix, dimension, colFrom, colTo, rowFrom, rowTo);

        // Indexed as [column group][row group], the order fillSparsePicture relies on when it
        // walks [i][0] for columns and [0][j] for rows.
        SparsePartPicture[][] pictures = new SparsePartPicture[colGroups.size()][rowGroups.size()];
        // [x][y]
        //          |
        //  *-----+ | *------+
        //  | y3  | | |  y4  |
        //  |     | | |      |
        //  +-----* | *------+
        //   x1   x2   x3    
        //
        //  *------+ ----- +
        //  |  y5  |       |
        //  |      |       |
        //  *------+ ---- -+
        //         x4      x5
                
        // Create the partPictures
        
        int origoY = 0;
        int offsetY = 0;
        
        // Walks the row groups top to bottom; origoY sums the full pixel heights of the groups
        // already placed, and offsetY drops by one per group.
        for(int rgi = 0; rgi < rowGroups.size(); rgi++) {
        	
            IObjectGroup rowGroup = (IObjectGroup) rowGroups.elementAt(rgi);
            // These locals hide the static rowFrom and rowTo inside the loop, so here they are the
            // limits of this row group only.
            int rowFrom = ((Integer) rowLimits.elementAt(rgi)).intValue(); // vet bara positionsnummer
            int rowTo = ((Integer) rowLimits.elementAt(rgi + 1)).intValue(); // vet bara positionsnummer            
            int rowSize = rowTo - rowFrom;

            // gives number of pixels (includes all gridSize-pixels)            
            int partRowPixels = getImagePixels(rowFrom, rowTo, rowSpan, totalRowPixels);
            
            // Column placement restarts at the left for every row group.
            int origoX = 0; 
            int offsetX = 0;

            for(int cgi = 0; cgi < colGroups.size(); cgi++) {
            	
                IObjectGroup colGroup = (IObjectGroup) colGroups.elementAt(cgi);
                int colFrom = ((Integer) colLimits.elementAt(cgi)).intValue(); // vet bara positionsnummer
                int colTo = ((Integer) colLimits.elementAt(cgi + 1)).intValue(); // vet bara positionsnummer            
                int colSize = colTo - colFrom;
                
                // gives number of pixels (includes all gridSize-pixels)
                int partColPixels = getImagePixels(colFrom, colTo, colSpan, totalColPixels);
                                                                                                    
                boolean largeImageCol = false;
                boolean largeImageRow = false;

                // A part counts as large along an axis when it gets more pixels than positions,
                // e.g. 100 pixels for 25 columns; with fewer pixels than positions, several
                // positions share a pixel.
                if(partColPixels > colSize) {
                    largeImageCol = true;
                }

                if(partRowPixels > rowSize) {
                    largeImageRow = true;
                }

                // The part's own drawing area is its pixel share minus the grid size, while the
                // origins still advance by the full share.
                Dimension partDimension = new Dimension(partColPixels - SparsePicture.getGridSize(), 
                        partRowPixels - SparsePicture.getGridSize());
                	                       
            	SparsePartPicture partPicture = new SparsePartPicture(partDimension, colFrom, colTo, rowFrom, rowTo, colGroup, rowGroup);
                
                // collect and store information in SparsePartPicture
                
                partPicture.setOrigo(origoX, origoY);
                partPicture.setOffsetXY(offsetX, offsetY);
                partPicture.setGridXY(cgi, rgi);
                partPicture.setLargeImageRow(largeImageRow);
                partPicture.setLargeImageCol(largeImageCol);
                partPicture.setSparsePicture(picture);
                
                pictures[cgi][rgi] = partPicture;

                tp.print("[col, f: " + colFrom + ", t: " + colTo + "; row, f: " + rowFrom + ", t: " + rowTo + "], ");
                
                origoX = origoX + partColPixels;
                offsetX--;
            } // end loop, columns
            tp.println();
            origoY = origoY + partRowPixels;
            offsetY--;
        }
        
        picture.addPartPictureArray(pictures); // adds the 2D-array of SparsePartPicture:s to the SparsePicture 
        return picture;
    }
    
    // left limit, right limit, total span, total pixels --> result in pixels
	private static int getImagePixels(int from, int to, int totalSpan, int totalPixels) {
            // Gives a proportional share, truncated: 25 of 100 columns over 400 pixels gives 100,
            // but three groups of 1 in a span of 3 over 100 pixels get 33 each, so the parts can
            // sum to less than the total.
            return (int) ((to - from)/(double) totalSpan * (totalPixels));
	}

    // Fills the part pictures with pixels for the matrix cells and, if there is a column coloring, with column color pixels
	
	private static void fillSparsePicture(SparsePicture picture) {
            
        SparsePartPicture[][] partPictureArray = picture.getPartPictureArray();
        
        // A null row coloring leaves cell pixels colorless, and a null column coloring skips every
        // column color step.
        GroupingColoring rowColoring = view.getRowGroupingManager().getCurrentColoring();
        GroupingColoring colColoring = view.getColumnGroupingManager().getCurrentColoring();
                
        // Column pixel limits depend only on the column group, so they are computed once here and
        // looked up by group index when cells are placed.
        HashMap map  = new HashMap<Integer, int[]>(); // key = column part picture index, value = pixel x limits
        int[] colLimits;
        
        for(int i = 0; i < partPictureArray.length; i++) {
            // Row group 0 can stand for all row groups because every part in a column group gets
            // the same width and column range.
            SparsePartPicture pp = partPictureArray[i][0];
            
            int imageWidth =  pp.getImageWidth();
            int ppColFrom = pp.getColFrom();
            int ppColTo = pp.getColTo();
            // Column k of the group covers x from colLimits[k] up to colLimits[k + 1].
            colLimits = makeLargeImageCoordLimits(imageWidth, ppColTo - ppColFrom);  
            
            map.put(i, colLimits);
            
            if(colColoring != null) {
                // Adds one colorless column color pixel per column and per row group, spanning the
                // full part height; cells later find it again by the same left x.
                for(int xc = 0; xc < colLimits.length - 1; xc++) {
                    for(int rowGroupIndex = 0; rowGroupIndex < partPictureArray[0].length; rowGroupIndex++) {
                        SparsePartPicture pp2 = partPictureArray[i][rowGroupIndex];   
                        pp2.putColumnColorPixel(new SparsePixel(colLimits[xc], 0, 
                            colLimits[xc+1], pp2.getImageHeight(), null, null));
                                               
                tp.print(colLimits[xc] + ", ");
                    }
                }
            tp.println();
            }            
        } 
        
        int objectRow;
        
        // Row limits come from column group 0 because every part in a row group shares the same
        // height and row range.
        for(int rowGroupIndex = 0; rowGroupIndex < partPictureArray[0].length; rowGroupIndex++) {
            SparsePartPicture pp = partPictureArray[0][rowGroupIndex];
                
            int ppRowFrom = pp.getRowFrom();
            int ppRowTo = pp.getRowTo();
            int partImageHeight =  pp.getImageHeight();
            int[] rowLimits = makeLargeImageCoordLimits(partImageHeight, ppRowTo- ppRowFrom);
         
            // Each matrix row maps to the band from rowLimits[r] to rowLimits[r + 1], where r is
            // the row's offset within the group.
            for(objectRow = ppRowFrom; objectRow < ppRowTo; objectRow++) {

                // for each object row in the matrix
                IObject rowObject = rowGrouping.getIObjectAt(objectRow);
                Color color = null;
                int objectColumn;
                int objectColumnGroupIndex;
                
                if(rowColoring != null) {            
                    color = rowColoring.getColorForObject(rowObject);
                }
                // Only cells that exist for this row object are visited, so empty matrix entries
                // make no pixel; a null set skips the row.
                HashSet columnIMatrixCellsForRowObject = guimatrix.getIMatrix().getColumnIMatrixCellsForRowObject(rowObject);
                
                if(columnIMatrixCellsForRowObject != null) {
                    Integer pixelY = (rowLimits[objectRow - ppRowFrom]);
                    Integer pixelYLast = (rowLimits[objectRow - ppRowFrom + 1]);

                    for(Iterator it = columnIMatrixCellsForRowObject.iterator(); it.hasNext();) {
                        IMatrixCell cell = (IMatrixCell) it.next();
                        IObject columnIObject = cell.getColumnIObject();
                        // The column's position in the current grouping decides its column group;
                        // a result of -1 is skipped below, so that cell draws nothing.
                        objectColumn = colGrouping.getIObjectOrderIndex(columnIObject);
                        int objectRowGroupIndex = rowGroupIndex; 
                        objectColumnGroupIndex = picture.getColumnPartPictureNumberForColumnIndex(objectColumn);
                        if(objectColumnGroupIndex == -1 || objectRowGroupIndex == -1) {
                            tp.println("r: " + objectRow);
                            tp.println("c: " + objectColumn);
                            tp.println("rgi: " + objectRowGroupIndex);
                            tp.println("cgi: " + objectColumnGroupIndex);
                        }

                        if(objectColumnGroupIndex != -1) {
                        
                            // The row group comes from the outer loop and the column group from
                            // the cell, so one row's cells can spread over every part in its row
                            // group.
                            SparsePartPicture pp2 = partPictureArray[objectColumnGroupIndex][objectRowGroupIndex];
                            int ppColFrom = pp2.getColFrom();

                            int[] colLimits2 = (int[]) map.get(objectColumnGroupIndex);
                            Integer pixelX = (colLimits2[objectColumn - ppColFrom]);

                                if((objectColumn - ppColFrom + 1) > (colLimits2.length - 1)) {
                                    tp.println(Printer.intArrayToString(colLimits2));
                                    tp.println(Integer.valueOf(objectColumn - ppColFrom + 1));
                                    tp.println(Integer.valueOf(objectColumnGroupIndex));                                
                                }

                            Integer pixelXLast = (colLimits2[objectColumn - ppColFrom + 1]);
                            
                            // When positions share a start pixel (for example, 4 columns on 2
                            // pixels give limits [0, 0, 1, 1, 2]), later cells find the earlier
                            // pixel at the same corner and are merged into it instead of replacing
                            // it.
                            SparsePixel existingPixel = pp2.getPixel(pixelX.intValue(), pixelY.intValue());                
                            SparsePixel newPixel = new SparsePixel(pixelX.intValue(), pixelY.intValue(), pixelXLast.intValue(), pixelYLast.intValue(), color, cell);

                            if(existingPixel != null) {
                                existingPixel.accumulate(newPixel);
                            }
                            else {
                                pp2.putPixel(newPixel);                    
                            }
                                                
                            if(colColoring != null) {
                                SparsePartPicture colorPartPicture = null;
                                // Kind 0 always colors row group 0's part, whose map is later
                                // shared; kind 1 colors the cell's own part.
                                if(columnColoringKind == 0) {
                                    colorPartPicture = partPictureArray[objectColumnGroupIndex][0];
                                }
                                else if (columnColoringKind == 1) {
                                    colorPartPicture = partPictureArray[objectColumnGroupIndex][objectRowGroupIndex];
                                }

                                Color columnColor = colColoring.getColorForObject(columnIObject);   
                                // The pixel made in the first pass is found by the cell's left x
                                // and gets a pixel with the same rectangle that carries the column
                                // color and the cell.
                                SparsePixel columnColorSP = colorPartPicture.getColumnColorPixel(pixelX.intValue());
                                if(columnColorSP != null) {
                                    tp.println("y-pos: " + (objectRow - ppRowFrom) + ", pixY: " + pixelY + ", " +
                                                "sx-pos: " + (objectColumn - ppColFrom) + ", pixX: " + pixelX + ", " + 
                                                "columnColorSP: " + columnColorSP);
                                    columnColorSP.accumulate(new SparsePixel(columnColorSP.getX(), columnColorSP.getY(), 
                                        columnColorSP.getXLast(), columnColorSP.getYLast(), columnColor, cell));
                                }

                            }
                        }
                          
                    } // for cells
  
                } // if
                   
            } // for rows
        }
        

        
        // This runs only after every cell has been added, so the averages cover all contributions.
        if(colColoring != null) {
            picture.makeAverageColumnColor();
            picture.adjustColumnColorOpacity(0.1f, 0.5f);
        }
        
        // sätt samma kolommfärg på alla vågräta grupperingar
        
        if(columnColoringKind == 0 && partPictureArray[0].length > 1) {
            // Row groups from 1 onward take the map of row group 0 in the same column group, so
            // every row band shows the same column colors.
            for(int j = 1; j < partPictureArray[0].length; j++) {
                for(int i = 0; i < partPictureArray.length; i++) {
                    partPictureArray[i][j].setColumnColorMap(partPictureArray[i][0].getColumnColorMap());
                }
            }
        }
        
        
    } // fillSparsePicture
        
    private static int[] makeLargeImageCoordLimits(int imageSize, int partImages) {
        double imageSizeD = (double) imageSize;
        // Holds partImages + 1 boundaries; the first is 0 and the last is exactly imageSize, so
        // truncation in between never leaves a gap at the far edge.
        int[] coordLimits = new int[partImages + 1];

            // For example, imageSize 10 with 3 parts gives an interval of 3.33 and limits [0, 3,
            // 6, 10]; with fewer pixels than parts, some boundaries repeat.
            double intervall = imageSizeD/partImages;
            coordLimits[0] = 0;
            
            for(int i = 1; i < partImages; i++) {
                coordLimits[i] = (int) (i * intervall); 
            }
            coordLimits[partImages] = imageSize;
            
        return coordLimits;
    }

} // class
