/*
 * Prunes an IMatrix in stages driven by five named properties. It first drops cells whose local
 * count is below a threshold, then rows, then columns, then rows again, judging rows and columns
 * by how many cells they hold. After each stage the matrix is purged against the row and column
 * object sets, so the sets and the matrix are kept in step. filter drives the stages.
 * removeColsOrRows serves both axes, with a flag choosing whether the given set is read as columns
 * or as rows. Progress is printed to standard output.
 */
package cyvino.vectorspace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

public class IMatrixCellFilter implements HasProperties {

	Properties properties;
	
	public IMatrixCellFilter() {
		properties = getDefaultProperties();
	}

	public IMatrixCellFilter(Properties properties) {
		this.properties = properties;
	}

  public Properties getDefaultProperties() {
    // With these defaults, cells with a count below 1 are removed, rows and columns with fewer
    // than 2 cells are removed, and rows and columns filling more than half of the other axis are
    // removed. filter reads the first, second and fourth values as Integer and the other two as
    // Double, so values set later must keep those types or the casts fail.
    Properties p = new Properties("IMatrixCell Filter Properties", CurrentClassGetter.getClassName());
    try {
	    p.addProperty(new Property("Remove cells with lesser frequency than", 1,
		    			 								   "Cells with low frequency are removed"));
	    p.addProperty(new Property("Remove rows with fewer elements than", 2,
		    			 								   "Rows with less elements are removed")); 
	    p.addProperty(new Property("Remove rows with higher proportion than", 0.5,
		    			 								   "Rows with higher proportion of possible elements are removed.")); 
      p.addProperty(new Property("Remove columns with fewer elements than", 2,
		    			 								   "columns with less elements are removed")); 
	    p.addProperty(new Property("Remove columns with higher proportion than", 0.5,
		    			 								   "Columns with higher proportion of possible elements are removed.")); 
      
    } catch(PropertyNameConflictException pnce) {
    } // Ignored

    return p;
  }

  public Object getPropertyValue(String propName) {
  	return properties.getPropertyValue(propName);
  }

  public void setProperty(String propName, Object prop)
    throws PropertyNotFoundException {
    properties.setProperty(propName, prop);
  }

  public Properties getProperties() {
  	return properties;
  }

  public void setProperties(Properties p) {
  	properties = p;
  }

  private void info(IMatrix matrix, IObjectSet rowIObjectSet, IObjectSet columnIObjectSet) {
    System.out.println("---");
    System.out.println("Info Matrix: " + matrix.getSize());
    System.out.println("Info rowSet: " + rowIObjectSet.numberOfIObjects());
    System.out.println("Info colSet: " + columnIObjectSet.numberOfIObjects());
  }
  
	/**
	 * Edits the matrix and the row and column sets obtained from it in place; the limits for the
	 * second and later stages are computed from the sizes left by the earlier stages.
	 */
	public void filter(IMatrix matrix) {
	  
	  IObjectSet rowIObjectSet = matrix.getRowIObjectSet();
	  IObjectSet columnIObjectSet = matrix.getColumnIObjectSet();

    System.out.println("Filtering...");

    System.out.println("   before: " + matrix.getNumberOfRowsColumnsCellsString());
    
    // Remove cells based on low frequency
    int threshold = ((Integer)properties.getPropertyValue("Remove cells with lesser frequency than")).intValue();
    
	  // Cells built with the three-argument IMatrixCell constructor have a local count of -1, so
	  // they fall below any threshold of 0 or more. With a threshold of 1, a cell counted 0.5 goes
	  // and a cell counted 1 stays.
	  Vector cells = matrix.getAllCells();
	  Vector removedCells = new Vector();
	  for(int i = 0; i < cells.size(); i++) {
	    IMatrixCell cell = (IMatrixCell)cells.elementAt(i);
	    if(cell.getLocalCount() < threshold) {
	      matrix.removeCell(cell);
	      removedCells.add(cell);
	    }
	  }
	  
    // The emptiness checks run only after all low cells are gone, so a row or column object leaves
    // its set only when none of its cells survived the first pass.
    for(int i = 0; i < removedCells.size(); i++) {
	    IMatrixCell cell = (IMatrixCell)removedCells.elementAt(i);
	    matrix.removeCell(cell);
	    if(matrix.getRowIMatrixCellsForColumnObject(cell.getColumnIObject()).size() == 0) {
	  	  columnIObjectSet.remove(cell.getColumnIObject());
	    }
	    if(matrix.getColumnIMatrixCellsForRowObject(cell.getRowIObject()).size() == 0) {
	      rowIObjectSet.remove(cell.getRowIObject());
	    }
	  }
    // The matrix is purged against the reduced sets before the row limits are computed from the
    // column count.
    matrix.purgeMatrixToGroups(rowIObjectSet, columnIObjectSet);
	  
    System.out.println("   cells removed, matrix: " + matrix.getNumberOfRowsColumnsCellsString());

    // Remove rows and columns based on lenghts and number of elements
    
    // * * * Rows...
    int nrOfColumns = columnIObjectSet.numberOfIObjects();

    // Get the minimum nr of column elements in rows
    int minColumnsInRow = ((Integer)properties.getPropertyValue("Remove rows with fewer elements than")).intValue();
    
    // Get maximum nr of column elements in a row
    double maxColumnsInRowD = ((Double)properties.getPropertyValue("Remove rows with higher proportion than")).doubleValue();
    // The upper limit is a share of the current column count, rounded to the nearest integer. With
    // 0.5 and 7 columns, 3.5 rounds to 4, so a row with 5 cells is removed and a row with 4 is
    // kept.
    int maxColumnsInRow = (int)Math.round(maxColumnsInRowD * nrOfColumns);
    
    // Remove rows
    removeColsOrRows(false, nrOfColumns, minColumnsInRow, maxColumnsInRow, rowIObjectSet, matrix);
    System.out.println("   rows removed, matrix: " + matrix.getNumberOfRowsColumnsCellsString());
    
    // * * * Columns...
    int nrOfRows = rowIObjectSet.numberOfIObjects();
    
    // Get the minimum nr of row elements in columns
    int minRowsInColumn = ((Integer)properties.getPropertyValue("Remove columns with fewer elements than")).intValue();
    
    // Get maximum nr of row elements in a column
    double maxRowsInColumnD = ((Double)properties.getPropertyValue("Remove columns with higher proportion than")).doubleValue();
	  // Uses the row count left after row removal, so with 0.5 and 10 remaining rows, a column
	  // with more than 5 cells goes.
	  int maxRowsInColumn = (int)Math.round(maxRowsInColumnD * nrOfRows);
    
    // Remove columns
    removeColsOrRows(true, nrOfRows, minRowsInColumn, maxRowsInColumn, columnIObjectSet, matrix);
    // Dropping columns can leave rows with too few cells, so rows are checked once more next. That
    // pass has -1 as its maximum, which removeColsOrRows widens to the current column count, so
    // only the minimum applies.
    System.out.println("   columns removed, matrix: " + matrix.getNumberOfRowsColumnsCellsString());
    
    // Remove rows again, now without any constraint on the maximum
    removeColsOrRows(false, columnIObjectSet.numberOfIObjects(), minColumnsInRow, -1, rowIObjectSet, matrix);
    System.out.println("   rows removed, matrix: " + matrix.getNumberOfRowsColumnsCellsString());
	}
	
	/**
	 * The parameter names speak of rows, but when removeCols is true the set holds columns and
	 * each one is judged by its row cells. A maximum of -1 means the axis size and -2 means half
	 * of it with integer division, so 7 gives 3. Candidates are collected in a first pass and
	 * removed in a second, so every object is judged on counts taken before any removal in this
	 * call.
	 */
	private void removeColsOrRows(boolean removeCols, int nrOfColumns, int minColsInRow, int maxColsInRow, 
												 IObjectSet rowIObjectSet, IMatrix matrix) {
												   
		if(maxColsInRow == -1) {
			maxColsInRow = nrOfColumns;
		} else if(maxColsInRow == -2) {
		  maxColsInRow = nrOfColumns/2;
		}
		
		// Collect the objects to remove first, then remove them
		Vector iObjectRemovalVector = new Vector();
		IObject rowIObject;
    Vector rowIObjects = rowIObjectSet.getOrdered();
    HashSet columns = null;
		for(int r = 0; r < rowIObjects.size(); r++) {
		  rowIObject = (IObject)rowIObjects.elementAt(r);
		  columns = null;
		  if(removeCols)
		    columns = matrix.getRowIMatrixCellsForColumnObject(rowIObject);
		  else
		  columns = matrix.getColumnIMatrixCellsForRowObject(rowIObject);
		  // An object is kept only when min <= size <= max; with min 2 and max 4, sizes 1 and 5
		  // are removed. An object with no cell set at all is left alone.
		  if(columns != null
		     && (columns.size() < minColsInRow || columns.size() > maxColsInRow)) {
		    iObjectRemovalVector.add(rowIObject); 
		  }
		}
		// Remove rows and assoc'd cells
		IMatrixCell cell;
    Iterator cellIter;
		for(int r = 0; r < iObjectRemovalVector.size(); r++) {
	    // Removes the object from its set and then every cell it holds from the matrix.
	    rowIObjectSet.remove((IObject)iObjectRemovalVector.elementAt(r));
		  columns = null;
		  if(removeCols)
		    columns = matrix.getRowIMatrixCellsForColumnObject((IObject)iObjectRemovalVector.elementAt(r));
		  else
		    columns = matrix.getColumnIMatrixCellsForRowObject((IObject)iObjectRemovalVector.elementAt(r));
		  if(columns != null) {
        for(cellIter = columns.iterator(); cellIter.hasNext(); ) {
	        cell = (IMatrixCell)cellIter.next();
	        matrix.removeCell(cell);
	      }
		  }
	  }
	  
	  // Purges against the matrix's current sets, not the set passed in.
	  matrix.purgeMatrixToGroups(matrix.getRowIObjectSet(), matrix.getColumnIObjectSet());
		
	}
	
}
