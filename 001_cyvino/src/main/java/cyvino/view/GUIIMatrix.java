/*
 * Pairs a matrix with two grouping sets, one built from its row objects and one from its column
 * objects, each starting with an initial grouping. Whole-matrix changes go to the matrix first,
 * and the grouping sets are then brought in line. Purging cuts the matrix to the current groupings
 * and then trims every stored grouping. Inverting swaps the two sets along with the matrix.
 * Removal, resorting and size queries act only on the current groupings.
 */
package cyvino.view;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.Stoplist;

import java.awt.Dimension;

/**
 * This class acts as a container for an IMatrix
 * and its IObjectGroupings.
 */
public class GUIIMatrix
{
  private IMatrix matrix;
  private GUIGroupingsForGroup rowGroupings;
  private GUIGroupingsForGroup colGroupings;    

  /**
   * The matrix is dereferenced here to build both grouping sets, so a loaded matrix is required.
   */
  public GUIIMatrix(IMatrix matrix) {
    this.matrix = matrix;
    rowGroupings = new GUIGroupingsForGroup(matrix.getRowIObjectSet());
    colGroupings = new GUIGroupingsForGroup(matrix.getColumnIObjectSet());
  }
  
  public void printGroupings()
    {
      System.out.println("GUIIMatrix - groupings");
      System.out.println("rowGroupings: " + rowGroupings.getGroupings().size());
      System.out.println("colGroupings: " + colGroupings.getGroupings().size());
    }

  public IMatrix getIMatrix() {
    return matrix;
  }
  
  public GUIGroupingsForGroup getRowGroupings() {
    return rowGroupings;
  }
  
  public GUIGroupingsForGroup getColumnGroupings() {
    return colGroupings;
  }
  
  /**
   * Returns column or rows groupings depending on isRow.
   */
  public GUIGroupingsForGroup getGroupings(boolean isRow) {
    if(isRow)
      return getRowGroupings();
    else
      return getColumnGroupings();
  }
  
  public IObjectGrouping getCurrentRowGrouping() {
    return rowGroupings.getCurrentGrouping();
  }
  
  public IObjectGrouping getCurrentColumnGrouping() {
    return colGroupings.getCurrentGrouping();
  }
  
  /**
   * Returns the current row grouping if isRow = true
   * else the current column grouping is returned
   */
  public IObjectGrouping getCurrentGrouping(boolean isRow) {
    if(isRow)
      return rowGroupings.getCurrentGrouping();
    else
      return colGroupings.getCurrentGrouping();
  }
    
  public void purgeMatrixToCurrentGroupings() {
    matrix.purgeMatrixToGroups(rowGroupings.getCurrentGrouping(), 
                             colGroupings.getCurrentGrouping());
    
    // Runs after the matrix purge so every stored grouping is cut down to the reduced row and
    // column sets.
    rowGroupings.purgeGroupingsToGroup();
    colGroupings.purgeGroupingsToGroup();
  }
  
  public void invertMatrix() {
    matrix.invertMatrix();
    
    // After inversion the former column groupings describe the rows, so the two sets are swapped
    // to match.
    GUIGroupingsForGroup temp = rowGroupings;
    rowGroupings = colGroupings;
    colGroupings = temp;
  }

  public void resort()
    {
      rowGroupings.getCurrentGrouping().sort();
      colGroupings.getCurrentGrouping().sort();
    }
  
  public void removeColumns(int start, int end) {
    getCurrentColumnGrouping().remove(start, end);
  }

  public void removeRows(int start, int end) {
    getCurrentRowGrouping().remove(start, end);
  }

  public void removeStopIObjects(Stoplist stoplist,
      boolean isRow) {
    
    // The stoplist changes the matrix's row or column set; only that side's groupings are then
    // trimmed to it.
    stoplist.removeStopIObjects(matrix, isRow);
    
    if(isRow)
      rowGroupings.purgeGroupingsToGroup();
    else
      colGroupings.purgeGroupingsToGroup();
  }

  public Dimension getCurrentSize()
    {
      // Width is the column count and height the row count of the current groupings; for example,
      // 300 columns and 50 rows gives 300x50.
      return new Dimension(getCurrentColumnGrouping().numberOfIObjects(),
                        getCurrentRowGrouping().numberOfIObjects());
    }
}
