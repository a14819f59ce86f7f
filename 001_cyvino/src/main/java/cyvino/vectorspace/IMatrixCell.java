package cyvino.vectorspace;

import cyvino.vectorspace.vector.IVectorIndex;

/**
 * Pairs a row object with a column object and holds a count, a local weight and a weight for that
 * pair.
 */
public class IMatrixCell implements IVectorIndex {

  private IObject rowObject;
  private IObject columnObject;
  private float localCount;
  private float localWeight;
  private float weight;
  
  /**
   * With this constructor localWeight keeps its default of 0.
   */
  public IMatrixCell(IObject io1, IObject io2, float lc, float w) {
  	rowObject = io1;
    columnObject = io2;
    localCount = lc;
    weight = w;
  }

  public IMatrixCell(IObject io1, IObject io2, float lc, float lw, float w) {
  	rowObject = io1;
    columnObject = io2;
    localCount = lc;
    localWeight = lw;
    weight = w;
  }

  /**
   * localCount starts at -1 rather than 0, so a later addOneToLocalCount gives 0. localWeight
   * stays 0.
   */
  public IMatrixCell(IObject io1, IObject io2, float w) {
  	rowObject = io1;
    columnObject = io2;
    weight = w;
    localCount = -1;
  }

	/**
	 * The row and column objects are shared with the source cell, not copied.
	 */
	public IMatrixCell(IMatrixCell cell) {
	  rowObject = cell.getRowIObject();
	  columnObject = cell.getColumnIObject();
	  localCount = cell.getLocalCount();
	  localWeight = cell.getLocalWeight();
	  weight = cell.getWeight();
	}

  public float getLocalCount() {
  	return localCount;
  }

  public float getLocalWeight() {
  	return localWeight;
  }

  public float getWeight() {
  	return weight;
  }
  
  /**
   *  For a cell in a row, returns the row object.
   * @return  row object
   */
  public IObject getRowIObject() {
    return rowObject;
  }
  
  /**
   * For a cell in a column, returns the column object.
   * @return  column object
   */
  public IObject getColumnIObject() {
    return columnObject;
  }
  
  /**
   * For a cell in a row, returns the column object.
   * For a cell in a column, returns the row object.
   * @param object row or column object in the cell
   * @return other object in the cell
   */
  public IObject getOtherIObject(IObject object) {
    // This compares by reference, so an object that is not one of the two held yields null.
    if(object == rowObject) {
      return columnObject;
    } else if(object == columnObject) {
      return rowObject;
    } else {
      return null;
    }
  }
  
  public void addToLocalCount(float lc) {
  	localCount += lc;
  }

  public void addOneToLocalCount() {
  	localCount++;
  }

  /**
   * Swaps the roles, so getString and getOtherIObject then report the pair the other way round.
   */
  protected void invert() {
    IObject tmp;
    tmp = rowObject;
    rowObject = columnObject;
    columnObject = tmp;
  }
  
  protected void setRowIObject(IObject rowObject) {
    this.rowObject = rowObject;
  }
  
  protected void setColumnIObject(IObject columnObject) {
    this.columnObject = columnObject;
  }
  
	public void setLocalWeight(float lw) {
	localWeight = lw;
	}

	public void setWeight(float w) {
	weight = w;
	}
  
  public String getString() {
    return  "(" + rowObject.getString() + ", " + columnObject.getString() + ")";
  }

	public String getLocation() {
		return null;
	}

	public int getID() {
		return -1;
	}
}
