/*
 * Holds one drawn rectangle of the sparse picture and every matrix cell that landed on it, with
 * the summed cell weight, a summed color and an opacity. Pixels grow through accumulate, which
 * merges another pixel's cells, weight and color into this one. makeAverageColor then divides the
 * color by the cell count, linearScaleOpacity sets the opacity from the weight, and recolor
 * rebuilds the color from the cells using a grouping coloring.
 */
package cyvino.view.picture;

import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.view.grouping.settings.GroupingColoring;

import java.awt.Color;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

public class SparsePixel {
	
	private int x;
	private int y;
        private int xLast = -1;
        private int yLast = -1;
	private float[] rgb;
	private float opacity = 0.0f;
	private float weight = 0.0f;
	/**
	 * The comparator orders cells by descending weight, then by row object, then by column object;
	 * two cells equal on all three count as one, so only one of them is kept.
	 */
	private TreeSet<IMatrixCell> matrixCells; // MatrixCells are sorted by weight, highest first

        /**
         * Static, so one value is shared by all pixels; both stay 1 until their setters are
         * called.
         */
        private static double numberOfIMatrixColumns = 1;
        private static double numberOfIMatrixRows = 1;
        
        	/**
	 * 
	 * @param x        int x-coordinate for left-most x-intervall
	 * @param y        int y-coordinate for top y-intervall
	 * @param xLast    x-coordinate for right-most x-intervall
	 * @param yLast    y-coordinate for bottom y-intervall
	 * @param color
         * @param cell
	 */
        public SparsePixel(int x, int y, int xLast, int yLast, Color color, IMatrixCell cell) {
	    this.x = x;
	    this.y = y;
            this.xLast = xLast;
            this.yLast = yLast;
	    // Without a color, rgb stays null and accumulate will adopt the first color that arrives;
	    // the weight still comes from the cell if there is one.
	    if(color == null) {
	    	this.rgb = null;
                if(cell == null) {
                    this.weight = 0;
                }
                else {
                    this.weight = cell.getWeight();
                }
            }
	    else {
	    	// This branch reads cell.getWeight(), so a color must come with a cell.
	    	this.rgb = color.getRGBColorComponents(null);
                this.weight = cell.getWeight();
            }
            matrixCells = new TreeSet<IMatrixCell>(new IMatrixCellWeightComparator());
            if(cell != null) matrixCells.add(cell);
	}

        public static void setNumberOfIMatrixColumns(double numberOfIMatrixColumns) {
            SparsePixel.numberOfIMatrixColumns = numberOfIMatrixColumns;
        }
        
        public static void setNumberOfIMatrixRows(double numberOfIMatrixRows) {
            SparsePixel.numberOfIMatrixRows = numberOfIMatrixRows;
        }

	public void accumulate(SparsePixel newSparsePixel) {
		// Cells are merged here, so getNumberOfIMatrixCells afterwards counts both pixels' cells;
		// that count is the divisor makeAverageColor uses.
		weight +=  newSparsePixel.getWeight();
                matrixCells.addAll(newSparsePixel.matrixCells);
		
		// Colors add component by component and are averaged only later; a colorless side leaves
		// the sum unchanged, and a colorless pixel adopts the other pixel's array as it is.
		if(rgb != null) {
		    float[] newRGB = newSparsePixel.getRGB();
		    
		    if(newRGB != null) {
		        rgb = addRGBs(rgb, newRGB);
		    }
		}
		else {
		    rgb = newSparsePixel.getRGB();
		}
	}
	
	//if rowColoring is true, recolors with the row color else recolors with the column color.
	public void recolor(boolean rowColoring, GroupingColoring colors) {
	    // Starts from zero, sums one color per cell and averages; a red and a blue object give
	    // (1,0,1)/2 = (0.5,0,0.5).
	    rgb = new float[3];
	    Vector<IMatrixCell> cells = new Vector<IMatrixCell>(matrixCells);
	    for ( int i=0; i<cells.size(); i++ ) {
	        IMatrixCell cell = cells.elementAt(i);
	        IObject obj = cell.getColumnIObject();
	        if ( rowColoring )
	        	obj=cell.getRowIObject();
	        // getRGBComponents returns four values including alpha, but addRGBs reads only the
	        // first three.
	        float[] newRGB = colors.getColorForObject(obj).getRGBComponents(null);
	        rgb = addRGBs(rgb, newRGB);
	    }
	    makeAverageColor();
	}

	private float[] addRGBs(float[] rgb1, float[] rgb2) {
	    float[] result = new float[3];
	    
	    for ( int i=0; i<result.length; i++ ) {
	        result[i] = rgb1[i] + rgb2[i];
	    }
	    return result;
	}
        
        public void makeAverageColor() {
            divideValuesBy(getNumberOfIMatrixCells());
            
        }
        
        private void divideValuesBy(int n) {
            if(rgb != null) {
                for(int i = 0; i < 3; i++) {
                    // Every cell counts in n, so a red cell and a colorless cell give (1,0,0)/2 =
                    // (0.5,0,0); values over 1 are clamped to 1.
                    rgb[i] = rgb[i]/n;
                    
                    if(rgb[i] > 1) {
                        rgb[i] = 1.0f;
                    }
                }
            }
        }
    
        
    public void linearScaleOpacity(float minOpacity, float maxOpacity, float minWeight, float maxWeight) {
            // Maps the weight linearly from minWeight..maxWeight onto minOpacity..maxOpacity and
            // caps the result at 1; weight 3 in 1..5 with 0.1..0.5 gives 0.5*0.4 + 0.1 = 0.3, and
            // equal weight bounds give maxOpacity.
            if((maxWeight - minWeight)==0) {
                opacity = maxOpacity;
            }
            else {
		opacity = (float) Math.min(1.0, ((weight - minWeight)/(maxWeight - minWeight)) * (maxOpacity-minOpacity) + minOpacity);
            }
            
	}

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getXLast() {
        return xLast;
    }

    public int getYLast() {
        return yLast;
    }

    protected void setYLast(int yLast) {
        this.yLast = yLast;
    }  
        
    public void printColorParamters() {
        System.out.print("C: ");
        for(int i = 0; i < 3; i++) {
            System.out.print(rgb[i] + ", ");
        }
        System.out.print(opacity);
        System.out.println(", number of cells: " + this.getNumberOfIMatrixCells());        
    }

    public Color getColor(Color noInfoColor) {
    	Color aColor = null;
        // A colorless pixel is drawn in the fallback color but keeps its own opacity as alpha.
        if(rgb == null) {
            float[] NO_INFO_RGB = noInfoColor.getRGBColorComponents(null);
            aColor = new Color(NO_INFO_RGB[0], NO_INFO_RGB[1], NO_INFO_RGB[2], getOpacity());             
        }
        else {
            aColor = new Color(rgb[0], rgb[1], rgb[2], getOpacity());
        }
        return aColor;
    }

    public float[] getRGB() {
        return rgb;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getWeight() {
        return weight;
    }
    
    public int getNumberOfIMatrixCells() {
        return matrixCells.size();
    }
    
    public IMatrixCell getIMatrixCellWithHighestWeight() {
        // The comparator puts the highest weight first; on a pixel with no cells, TreeSet.first
        // throws NoSuchElementException.
        return matrixCells.first();
    }
    
    /**
     * Returns a new Vector in weight order, so changing the list does not touch the pixel's set.
     */
    public Vector<IMatrixCell> getAllIMatrixCells() {
        return new Vector<IMatrixCell>(matrixCells);
    }
    
    public String toString() {
        String str = "SparsePixel: [x=" + x + ", y=" + y + ", ";
        
        if(rgb != null) {
            str = str + "rgb=[" + rgb[0] + ", " + rgb[1] + ", " + rgb[2] + "], ";
        }
        
        return str + "o=" + opacity + "]";
    }
    
    private class IMatrixCellWeightComparator implements Comparator {
        public int compare(Object o1, Object o2) {
                IMatrixCell cell1 = (IMatrixCell) o1;
                IMatrixCell cell2 = (IMatrixCell) o2;
                
                // The reversed comparison puts heavier cells first; equal weights fall back to the
                // string order of the row objects and then the column objects.
                if(cell1.getWeight() < cell2.getWeight()) {
                    return 1;
                }
                else if(cell1.getWeight() > cell2.getWeight()) {
                    return -1;
                }
                else {
                    int rc = cell1.getRowIObject().stringCompareTo(cell2.getRowIObject());
                    
                    if(rc != 0) {
                        return rc;
                    }
                    return cell1.getColumnIObject().stringCompareTo(cell2.getColumnIObject());
                }            
        }
    }
}
