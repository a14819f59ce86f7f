package cyvino.vectorspace;

import cyvino.io.IMatrixIO;
import cyvino.io.IObjectGroupingIO;
import cyvino.vectorspace.vector.IVector;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Vector;

import mro.util.Round;
import mro.util.doublehashmap.DoubleHashMap;

/**
 * Sparse matrix of IObjects: cells are kept in a DoubleHashMap keyed by row object, then column
 * object, and each object's global weight is kept apart from the cells.
 */
public class IMatrix
{
	private IObjectSet rows;
	private IObjectSet cols;
	
	private DoubleHashMap cellMap;
	
	private HashMap<IObject, Float>rowIObjectGlobalWeightMap;
	private HashMap<IObject, Float>colIObjectGlobalWeightMap;
	
	
	// Constructors =====================================================================================================
	
	
	public IMatrix(String name1, String name2)
	{
		// The first name goes to the column set and the second to the row set.
		this.rows = new IObjectSet (name2);
		this.cols = new IObjectSet (name1);
		
		this.cellMap = new DoubleHashMap();
		
		rowIObjectGlobalWeightMap = new HashMap<IObject, Float>();
		colIObjectGlobalWeightMap = new HashMap<IObject, Float>();
		
	} // IMatrix()
	
	
	public IMatrix (IMatrix copyFrom)
	{
		// The sets are built before the cells because addCell resolves each cell's objects by ID
		// in these sets. Two separate sets are created even when the source's rows and columns are
		// one object.
		this.rows = new IObjectSet (copyFrom.getRowIObjectSet());
		this.cols = new IObjectSet (copyFrom.getColumnIObjectSet());
		
		this.cellMap = new DoubleHashMap();
		
		this.rowIObjectGlobalWeightMap = new HashMap<IObject, Float>();
		this.colIObjectGlobalWeightMap = new HashMap<IObject, Float>();
		
		// Copy each cell so that the new matrix doesn't share cells with the original
		Vector<IMatrixCell>imcv = copyFrom.getAllCells();
		for (int a = 0; a < imcv.size(); a++)
			this.addCell(new IMatrixCell(imcv.elementAt(a)));
		
		// The global weights keep the source's IObject instances as keys.
		Iterator<Entry<IObject, Float>>ditr = copyFrom.rowIObjectGlobalWeightMap.entrySet().iterator();
		while (ditr.hasNext())
		{
			Entry<IObject, Float>entry = ditr.next();
			this.setRowIObjectGlobalWeight (entry.getKey(), entry.getValue());
		} // while
		
		ditr = copyFrom.colIObjectGlobalWeightMap.entrySet().iterator();
		while (ditr.hasNext())
		{
			Entry<IObject, Float>entry = ditr.next();
			this.setColumnIObjectGlobalWeight (entry.getKey(), entry.getValue());
		} // while
		
	} // IMatrix (copy constructor)

	
	
	/**
	 * Columns and rows must be added before the cells, since addCell drops any cell whose row or
	 * column ID is not in the new sets.
	 */
	public IMatrix subMatrix(IObjectGroup r, IObjectGroup c)
	{
		IMatrix returner = new IMatrix (this.cols.getName(), this.rows.getName());
		
		Vector<IObject>s1 = c.getOrdered();
		
		for (int a = 0; a < s1.size(); a++)
			returner.addColumnIObject (s1.elementAt(a));
		
		Vector<IObject>s2 = r.getOrdered();
		
		for (int a = 0; a < s2.size(); a++)
			returner.addRowIObject (s2.elementAt(a));
		
		// add all the cells
		for (int a = 0; a < s2.size(); a++)
		{
			// This takes cells with the row object on either side; addCell rejects the cells whose
			// orientation doesn't fit the new sets.
			Vector<IMatrixCell>aiObject = this.getCellsWithIObjectRestrictedToGroup (s2.elementAt(a), c);
			
			for (int b = 0; b < aiObject.size(); b++)
				returner.addCell (new IMatrixCell (aiObject.elementAt(b)));
			
		} // for
		
		// Copy the global weights
		Iterator<Entry<IObject, Float>>ditr = rowIObjectGlobalWeightMap.entrySet().iterator();
		while (ditr.hasNext())
		{
			Entry<IObject, Float>entry = ditr.next();
			returner.setRowIObjectGlobalWeight (entry.getKey(), entry.getValue());
		} // while
		
		ditr = colIObjectGlobalWeightMap.entrySet().iterator();
		while (ditr.hasNext())
		{
			Entry<IObject, Float>entry = ditr.next();
			returner.setColumnIObjectGlobalWeight (entry.getKey(), entry.getValue());
		} // while
		
		return returner;
		
	} // subMatrix()
	
	
	public void addColumnIObject(IObject newCol)
	{
		this.cols.add (newCol);
		
	} // addColumnIObject()
	
	
	public void addRowIObject(IObject newRow)
	{
		this.rows.add (newRow);
		
	} // addRowIObject()
	
	
	/**
	 * Stores the cell under this matrix's own objects with the same IDs, not under the cell's
	 * objects; returns false and stores nothing if either ID is absent.
	 */
	public boolean addCell(IMatrixCell ic)
	{
		IObject actualInMatrixRow = rows.getIObjectWithId (ic.getRowIObject().getID());
		IObject actualInMatrixCol = cols.getIObjectWithId (ic.getColumnIObject().getID());
		
		if (actualInMatrixRow == null || actualInMatrixCol == null)
			return false;
		
		this.cellMap.put (actualInMatrixRow, actualInMatrixCol, ic);
		
		return true;
		
	} // addCell()
	
	
	public boolean addCell (int iObjectRow, int iObjectColumn, float weight)
	{
		IObject r = this.rows.getIObjectWithId (iObjectRow);
		IObject c = this.cols.getIObjectWithId (iObjectColumn);
		
		if (r == null || c == null)
			return false;
		
		if (this.addCell (new IMatrixCell (r, c, weight)) == false)
			return false;
		
		return true;
		
	} // addCell (float weight)
	
	
	public boolean addCell (int iObjectRow, int iObjectColumn, float localCount, float associatedWeight)
	{
		IObject r = this.rows.getIObjectWithId (iObjectRow);
		IObject c = this.cols.getIObjectWithId (iObjectColumn);
		
		if (r == null || c == null)
			return false;
		
		if (this.addCell (new IMatrixCell (r, c, localCount, associatedWeight)) == false)
			return false;
		
		return true;
		
	} // addCell (float localCount, float associatedWeight)
	
	
	/**
	 * Both ints are looked up as object IDs, as in the other overloads.
	 */
	public boolean addCell (int iObjectRowPosition, int iObjectColumnPosition, float localCount, float associatedWeight, float weight)
	{
		IObject r = this.rows.getIObjectWithId (iObjectRowPosition);
		IObject c = this.cols.getIObjectWithId (iObjectColumnPosition);
		
		if (r == null || c == null)
			return false;
		
		if (this.addCell (new IMatrixCell (r, c, localCount, associatedWeight, weight)) == false)
			return false;
		
		return true;
		
	} // addCell (float localCount, float associatedWeight, float weight)
	
	
	/**
	 * Collects every object that shares a cell with a member, on either side; duplicates collapse,
	 * and the result's order follows HashSet iteration. Example: member a with cells (a,x) and
	 * (y,a) gives {x, y}.
	 */
	public IObjectGroup constructCorrespondingGroup(IObjectGroup aGroup)
	{
		Vector<IObject>g = aGroup.getOrdered();
		
		HashSet<IObject>retainerSet = new HashSet<IObject>();
		
		int a = 0;
		while (a < g.size())
		{
			IObject rce = g.elementAt(a);
			
			Vector<IMatrixCell>gme = this.getCellsWith (rce);
			
			for (int b = 0; b < gme.size(); b++)
				retainerSet.add (gme.elementAt(b).getOtherIObject (rce));
			
			a++;
		} // while
		
		IObjectGroup returner = new IObjectGroup ("Corresponding Group to " + aGroup.getName());
		
		Iterator<IObject> itr = retainerSet.iterator();
		
		while (itr.hasNext())
			returner.add (itr.next());
		
		return returner;
		
	} // constructCorrespondingGroup()
	
	
	/**
	 * This is the union of the cells where the object is the row and those where it is the column,
	 * so a diagonal cell appears once. The order is not defined.
	 */
	public Vector<IMatrixCell>getCellsWith(IObject iObject)
	{
		HashSet<IMatrixCell>hash = new HashSet<IMatrixCell>();
		
		Vector<IMatrixCell>aFirstIndexVector = this.cellMap.valuesForFirstIndex (iObject);
		Vector<IMatrixCell>aSecondIndexVector = this.cellMap.valuesForSecondIndex (iObject);
		
		hash.addAll (aFirstIndexVector);
		hash.addAll (aSecondIndexVector);
		
		Vector<IMatrixCell>returner = new Vector<IMatrixCell>(hash);
		
		return returner;
		
	} // getCellsWith()
	
	
	public String getNumberOfRowsColumnsCellsString()
	{
		String returner = "";
		
		returner += "rows=" + this.rows.numberOfIObjects() + "";
		returner += ",columns=" + this.cols.numberOfIObjects() + "";
		returner += ",cells=" + this.cellMap.size();
		
		return returner;
		
	} // getNumberOfRowsColumnsCellsString()
	
	
	// Is this object one of our row IObjectSets?
	public boolean rowIObjectSet(IObjectSet v)
	{
		if (v == this.rows)
			return true;
		else
			return false;
		
	} // rowIObjectSet()
	
	
	// Is this object one of our column IObjectSets?
	public boolean columnIObjectSet(IObjectSet v)
	{
		if (v == this.cols)
			return true;
		else
			return false;
		
	} // columnIObjectSet()
	
	
	// Returns a map from each IObject to the summed weight of its cells with the chosen side of the matrix.
	// True = from rows, False = from columns
	// True = local, False = global
	public HashMap<IObject, Float>getTotalWeight(boolean rowOrColumns, boolean localOrGlobal)
	{
		HashMap<IObject, Float>totalWeights = new HashMap<IObject, Float>();
		
		Vector<IObject>sect = this.cols.getOrdered();
		
		if (rowOrColumns == true)
			sect = this.rows.getOrdered();
		
		// For each object on the chosen side
		
		for (int a = 0; a < sect.size(); a++)
		{
			// Get all cells relating to this object
			Vector<IMatrixCell>vimc = this.getCellsWith (sect.elementAt(a));
			
			for (int b = 0; b < vimc.size(); b++)
			{
				float weightToUse = 0;
				
				IMatrixCell imc = vimc.elementAt(b);
				
				if (localOrGlobal == false)
					weightToUse = imc.getWeight();
				else
					weightToUse = imc.getLocalWeight();
				
				// Keys are the objects on the other side. Example: rows r1 and r2 with cells to c1
				// of weight 2 and 3 give c1 -> 5.
				IObject otherOne = imc.getOtherIObject (sect.elementAt(a));
				
				Float old = totalWeights.get (otherOne);
				
				if (old != null)
					totalWeights.put (otherOne, old + weightToUse);
				else
					totalWeights.put (otherOne, weightToUse);
				
			} // for
			
		} // for
		
		return totalWeights;
		
	} // getTotalWeight()
	
	
	/**
	 * Cell removal process:
	 *   - Remove every cell whose row IObject isn't in the row group or whose
	 *     column IObject isn't in the column group.
	 *   - Remove the row IObjects not in the row group and the column IObjects
	 *     not in the column group, together with their global weights.
	 */
	public void purgeMatrixToGroups(IObjectGroup rowIObjectGroup, IObjectGroup columnIObjectGroup)
	{
		HashSet<IObject>okRows = new HashSet<IObject>(rows.getOrdered());
		HashSet<IObject>okCols = new HashSet<IObject>(cols.getOrdered());
		
		// Cells are removed before the objects, so no cell is left pointing at a removed row or
		// column.
		Vector<IMatrixCell>allCells = getAllCells();
		
		for (int a = 0; a < allCells.size(); a++)
		{
			IMatrixCell imc = allCells.elementAt(a);
			
			if (rowIObjectGroup.contains (imc.getRowIObject()) == false ||
					columnIObjectGroup.contains (imc.getColumnIObject()) == false)
				this.removeCell (imc);
			
		} // for
		
		Vector<IObject>removedRows;
		Vector<IObject>removedCols;
		
		if (this.rows != null)
		{
			removedRows = this.rows.removeObjectsNotIn (rowIObjectGroup);
			
			for (int a = 0; a < removedRows.size(); a++)
				this.removeRowIObjectGlobalWeight (removedRows.get (a));
			
		} // if
		
		if (this.cols != null)
		{
			removedCols = this.cols.removeObjectsNotIn (columnIObjectGroup);
			
			for (int a = 0; a < removedCols.size(); a++)
				this.removeColumnIObjectGlobalWeight (removedCols.get (a));
			
		} // if
		
	} // purgeMatrixToGroups()
	
	
	// Invert the matrix (change rows to columns [as well as row sets to column sets] and vice versa)
	public void invertMatrix()
	{
		IObjectSet tmp = this.rows;
		this.rows = this.cols;
		this.cols = tmp;
		
		HashMap<IObject, Float>tmpWeights = this.rowIObjectGlobalWeightMap;
		this.rowIObjectGlobalWeightMap = this.colIObjectGlobalWeightMap;
		this.colIObjectGlobalWeightMap = tmpWeights;
		
		// The map keys, the sets and every cell's own row and column are swapped together, so
		// getCell and removeCell keep finding cells in their new orientation.
		this.cellMap.invert();
		
		Vector<IMatrixCell>allCells = getAllCells();
		
		for (int a = 0; a < allCells.size(); a++)
		{
			IMatrixCell imc = allCells.elementAt(a);
			imc.invert();
		} // for
		
	} // invertMatrix()
	
	
	// The setters replace the row or column set without touching the cells; keep a reference
	// to the old set if it is still needed.
	
	public IObjectSet getRowIObjectSet()
	{
		return this.rows;
		
	} // getRowIObjectSet()
	
	
	public IObjectSet getColumnIObjectSet()
	{
		return this.cols;
		
	} // getColumnIObjectSet()
	
	
	public void setRowIObjectSet (IObjectSet set)
	{
		this.rows = set;
		
	} // setRowIObjectSet()
	
	
	public void setColumnIObjectSet (IObjectSet set)
	{
		this.cols = set;
		
	} // setColumnIObjectSet()
	
	
	public IVector<IMatrixCell>getIVectorOfElements()
	{
		IVector<IMatrixCell> returner = new IVector<IMatrixCell>();
		
		Vector<IMatrixCell>all = this.getAllCells();
		
		for (int a = 0; a < all.size(); a++)
		{
			IMatrixCell imc = all.get (a);
			// Each element is weighted by the cell's weight, not by its local weight.
			returner.add (imc, imc.getWeight());
		} // for
		
		return returner;
		
	} // getIVectorOfElements()
	
	
	public DoubleHashMap getCellMap()
	{
		// Returns the map itself, so changes to it change this matrix.
		return cellMap;
		
	} // getCellMap()
	
	
	public Vector<IMatrixCell>getAllCells()
	{
		return this.cellMap.values();
		
	} // getAllCells()
	
	
	public IMatrixCell getCell (IObject iObjectRow, IObject iObjectColumn)
	{
		return (IMatrixCell)this.cellMap.get (iObjectRow, iObjectColumn);
		
	} // getCell()
	
	
	public void removeCell (IMatrixCell ic)
	{
		this.cellMap.remove (ic.getRowIObject(), ic.getColumnIObject());
		
	} // removeCell()
	
	
	public void removeCells (IVector<IMatrixCell> localElements)
	{
		Vector<IMatrixCell> all = localElements.getUnorderedVector();
		
		for (int a = 0; a < all.size(); a++)
			this.removeCell (all.get (a));
		
	} // removeCells()
	
	
	public void removeAllCells()
	{
		// Objects and global weights are kept.
		this.cellMap = new DoubleHashMap();
		
	} // removeAllCells()
	
	
	public java.awt.Dimension getSize()
	{
		// The width is the column count and the height is the row count.
		return new Dimension (this.cols.numberOfIObjects(), this.rows.numberOfIObjects());
		
	} // getSize()
	
	
	public Vector<IMatrixCell> getCellsWithIObjectRestrictedToGroup (IObject io, IObjectGroup ig)
	{
		Vector<IMatrixCell>gceItself = getCellsWith (io);
		Vector<IMatrixCell>returner = new Vector<IMatrixCell>();
		
		for (int a = 0; a < gceItself.size(); a++)
		{
			IMatrixCell imc = gceItself.elementAt(a);
			
			if (ig.contains (imc.getOtherIObject (io)))
				returner.add (imc);
			
		} // for
		
		return returner;
		
	} // getCellsWithIObjectRestrictedToGroup()
	
	
	/**
	 * Returns the cells in the column of a particular column IObject.
	 */
	public HashSet getRowIMatrixCellsForColumnObject(IObject colObje)
	{
		return new HashSet (this.cellMap.valuesForSecondIndex (colObje));
		
	} // getRowIMatrixCellsForColumnObject()
	
	
	/**
	 * Returns the cells in the row of a particular row IObject.
	 */
	public HashSet getColumnIMatrixCellsForRowObject(IObject rowObje)
	{
		// Returns null when the map has no entry for the row object.
		Vector<IMatrixCell>vrowObje = this.cellMap.valuesForFirstIndex (rowObje);
		
		if (vrowObje == null)
			return null;
		
		return new HashSet (vrowObje);
		
	} // getColumnIMatrixCellsForRowObject()
	
	
	// Note: Instead of collecting IObjects, should I collect IObjectValueHolders?
	public HashSet<IObject>getOtherIObjectsForIObject(IObject ic)
	{
		HashSet<IObject>hsio = new HashSet<IObject>();
		
		Vector<IMatrixCell>vimc = getCellsWith (ic);
		
		for (int a = 0; a < vimc.size(); a++)
			hsio.add (vimc.elementAt(a).getOtherIObject(ic));
		
		return hsio;
		
	} // getOtherIObjectsForIObject()
	
	
	public void saveIMatrix (File file)
	{
		IMatrixIO imio = new IMatrixIO();
		imio.save (this, file);
		
	} // saveIMatrix()
	
	
	public void saveIObjectGroupingFile(IObjectGrouping ig, File file)
	{
		IObjectGroupingIO igio = new IObjectGroupingIO();
		igio.save (ig, this, file);
		
	} // saveIObjectGroupingFile()
	
	
	public double avgColsInRows()
	{
		Vector<IObject>rows = this.rows.getOrdered();
		int total = 0;
		
		// For each row ...
		for (int a = 0; a < rows.size(); a++)
		{
			// Get all the cells
			Vector<IMatrixCell>vimc = this.cellMap.valuesForFirstIndex (rows.get (a));
			total += vimc.size();
			
		} // for
		
		// Example: three rows with 2, 0 and 4 cells give 6 / 3 = 2.0, rounded to four decimals.
		// With no rows the division is 0.0 / 0, which is NaN.
		return Round.roundDecimals(((double)total) / this.rows.numberOfIObjects(), 4);
		
	} // avgColsInRows()
	
	
	public double avgRowsInCols()
	{
		Vector<IObject>cols = this.cols.getOrdered();
		int total = 0;
		
		// For each column ...
		for (int a = 0; a < cols.size(); a++)
		{
			// Get all the cells
			Vector<IMatrixCell>vimc = this.cellMap.valuesForSecondIndex (cols.get (a));
			total += vimc.size();
			
		} // for
		
		return Round.roundDecimals(((double)total) / this.cols.numberOfIObjects(), 4);
		
	} // avgRowsInCols()
	
	
	// Common weights
	
	
	public void setRowIObjectGlobalWeight (IObject io, float weight)
	{
		rowIObjectGlobalWeightMap.put (io, weight);
		
	} // setRowIObjectGlobalWeight()
	
	
	public void setColumnIObjectGlobalWeight (IObject io, float weight)
	{
		colIObjectGlobalWeightMap.put (io, weight);
		
	} // setColumnIObjectGlobalWeight()
	
	
	public void removeRowIObjectGlobalWeight (IObject io)
	{
		rowIObjectGlobalWeightMap.remove (io);
		
	} // removeRowIObjectGlobalWeight()
	
	
	public void removeColumnIObjectGlobalWeight (IObject io)
	{
		colIObjectGlobalWeightMap.remove (io);
		
	} // removeColumnIObjectGlobalWeight()
	
	
	public float getRowIObjectGlobalWeight (IObject io)
	{
		// A missing weight reads as 0, which can't be told apart from a stored 0.
		Float result = rowIObjectGlobalWeightMap.get (io);
		
		if (result != null)
		{
			return result.floatValue();
		} // if
		
		return 0;
		
	} // getRowIObjectGlobalWeight()
	
	
	public float getColumnIObjectGlobalWeight (IObject io)
	{
		Float result = colIObjectGlobalWeightMap.get (io);
		
		if (result != null)
		{
			return result.floatValue();
		} // if
		
		return 0;
		
	} // getColumnIObjectGlobalWeight()

	
} // class IMatrix
