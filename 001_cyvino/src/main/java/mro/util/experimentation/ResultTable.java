/*
 * Builds a grid of experiment results from a ResultTableStructure and a ResultPool, then writes it
 * as a LaTeX table, a Matlab matrix file or a CSV file. The constructor calls construct(). For
 * each path-table cell, construct() prefixes each listed path with the common path, fetches that
 * path's result from the pool, and folds later paths into the first to form averages. When the
 * structure has a relative table, constructRelative() unpacks the result and title maps into
 * vectors, inserts derived relative rows and columns, and rebuilds the maps. The output methods
 * then resolve each cell's Measure through constructMeasureMap() and format it with that cell's
 * round string.
 */
package mro.util.experimentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import mro.util.LatexHelper;
import mro.util.MatlabHelper;
import mro.util.Round;
import mro.util.doublehashmap.GenericOrderedDoubleHashMap;
import mro.util.measures.AverageMeasure;
import mro.util.measures.Measure;
import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;

/**
 * The shown class has no setters, so the grid and titles are fixed once the constructor returns,
 * and each output method reads the same state.
 */
public class ResultTable
//
// vector path is used to retrieve Result objects from the Result Pool
// this is combined with a measure and round information from the rts
// into a result object 
//
// different vector paths consist of a "common path" for the
// rts file to a result file or folder
// multiple path specifications give average measures.
{
    /**
     * Supplies the title tables, path table, relative table, measure abbreviation table and
     * caption; construct() reads it first, and the output methods read it again.
     */
    private ResultTableStructure rts;
    private ResultPool resultPool;
    
    // informations from rts
    GenericOrderedDoubleHashMap<Integer, Integer, String> columnTitleMap = null;
    /**
     * Both title maps stay null when rts has no such titles, and every later use tests for null
     * first. constructRelative may replace them with rebuilt maps whose keys are plain 0-based
     * positions.
     */
    GenericOrderedDoubleHashMap<Integer, Integer, String> rowTitleMap = null;    
    
    /**
     * First key is the row and second key the column, copied from the path table's index order. A
     * cell with an empty path list holds null. After relative insertion the map is rebuilt, so its
     * keys become consecutive positions.
     */
    private GenericOrderedDoubleHashMap<Integer, Integer, Result> resultMap 
        = new GenericOrderedDoubleHashMap<Integer, Integer, Result>();

    /**
     * All construction happens here. MeasureNameConflictException is passed on from construct(),
     * so a caller gets no half-built table.
     */
    public ResultTable(ResultTableStructure rts, 
                       ResultPool resultPool)
        throws MeasureNameConflictException
    {
        this.rts = rts;
        this.resultPool = resultPool;
        construct();
    }
    
    private void construct() 
        throws MeasureNameConflictException
    {
        // Each title table is optional; without it the matching map stays null, and the LaTeX
        // output changes its column count accordingly.
        Table columnTitles = rts.getColumnTitles();
        if (columnTitles != null)
        {
            columnTitleMap = columnTitles.getGenericOrderedDoubleHashMap();
        }
        Table rowTitles = rts.getRowTitles();
        if (rowTitles != null)
        {
            rowTitleMap = rowTitles.getGenericOrderedDoubleHashMap();
        }

        
        // The path table fixes the grid shape: every (first, second) index pair in its order
        // vectors becomes one resultMap cell.
        PathTable pathTable = rts.getPathTable();
        String commonPath = pathTable.getCommonPath();
        GenericOrderedDoubleHashMap pathGODHM = 
            pathTable.getGenericOrderedDoubleHashMap();
        Vector<Integer> firstIndexOrderV = pathGODHM.getFirstIndexOrderVector();
        Vector<Integer> secondIndexOrderV = pathGODHM.getSecondIndexOrderVector();
        
        // Iterating the order vectors, not raw integers, keeps resultMap in the path table's
        // order. getVectorVector later relies on that order to turn the map into rows or columns.
        for (int i=0; i<firstIndexOrderV.size(); i++)
        {
            for (int j=0; j<secondIndexOrderV.size(); j++)
	    {
                // Every grid position is expected to hold a PathEntry, because the cast and
                // getPaths() run without a null test.
                Object  vPathObj = pathGODHM.get(firstIndexOrderV.elementAt(i),
                                                 secondIndexOrderV.elementAt(j));
		PathEntry pathEntry = (PathEntry) vPathObj;
                Vector paths = pathEntry.getPaths();
                // combine multiple paths to one Result object using AverageMeasures
                Result pathResult = null;
                // Trace output only: the paths of this cell are printed to standard output as one
                // comma-separated line.
                printStringVector(paths);
                for (int k=0; k<paths.size(); k++)
                    // build full path + get Result
                {
                    // Example: with common path "exp" and path "run1", the full path is "exp" +
                    // File.separator + "run1". With an empty common path it is just "run1", so no
                    // leading separator appears.
                    String fullPath = "";
                    if (!commonPath.equals(""))
                    {
                        fullPath += commonPath + File.separator;
                    }
                    fullPath += (String) paths.elementAt(k);
                    
                    // All paths of one cell share the PathEntry's measure abbreviation and round
                    // string, which is what lets add() merge them into one averaged Result.
                    Result edgePathResult = 
                        new Result(resultPool.getResultForPath(fullPath),
                                   pathEntry.getMeasureAbbreviation(),
                                   pathEntry.getRoundString());
                    // The first path's Result is the base, and later paths are added into it to
                    // form the averaged result. With an empty path list, null is stored for this
                    // cell, and constructMeasureMap skips it.
                    if (k == 0)
                    {
                        pathResult = edgePathResult;
                    }
                    else 
                    {
                        pathResult.add(edgePathResult);                        
                    }
                }
                // Stored even when pathResult is null, so the cell still exists in the grid and
                // keeps row and column positions aligned.
                resultMap.put(firstIndexOrderV.elementAt(i),
                              secondIndexOrderV.elementAt(j),
                              pathResult);
	    }
        } 
        // The relative table is optional; without it the grid and titles stay exactly as the path
        // and title tables defined them.
        RelativeTable relativeTable = rts.getRelativeTable();
        if (relativeTable != null)
        {
            constructRelative(relativeTable);
        }
    }

    /**
     * Flattens a double map into a vector of vectors. With byRow true, each inner vector is one
     * first index, read in second-index order. With byRow false, each inner vector is one second
     * index, that is, a column. Example: a 2-by-3 map gives two vectors of 3 by row, or three
     * vectors of 2 by column. Absent entries come back as null elements, so every inner vector has
     * the same length.
     */
    private static <T> Vector<Vector<T>> 
	getVectorVector(boolean byRow, 
                        GenericOrderedDoubleHashMap<Integer, Integer, T> map)
    {
        Vector<Integer> firstV = map.getFirstIndexOrderVector();
        Vector<Integer> secondV = map.getSecondIndexOrderVector(); 

        Vector vv = new Vector();
        if (byRow)
        {
            for(int i=0;i<firstV.size();i++)
            {       
                Vector v = new Vector();
                for(int j=0; j<secondV.size(); j++)
                {
                    T entry = 
			map.get(firstV.elementAt(i),secondV.elementAt(j));
                    v.add(entry);
                }
                vv.add(v);
            }              
        }
        else
        {
            for(int j=0; j<secondV.size();j++)
            {
                Vector v = new Vector();
                for(int i=0; i<firstV.size();i++)
                {
                    T entry = 
			map.get(firstV.elementAt(i),secondV.elementAt(j));
                    v.add(entry);
                }
                vv.add(v);
            }
        } 
        return vv;
    }

    /**
     * Inverse of getVectorVector, except that keys become positions in vv rather than the original
     * indexes. Example: column vectors [[a,b],[c,d]] with byRow false give (0,0)=a, (1,0)=b,
     * (0,1)=c and (1,1)=d.
     */
    private static <T> GenericOrderedDoubleHashMap<Integer, Integer, T> 
	getGenericOrderedDoubleHashMap(boolean byRow, Vector<Vector<T>> vv)
    {
        GenericOrderedDoubleHashMap<Integer, Integer, T> map = 
            new GenericOrderedDoubleHashMap();
        if (byRow)
        {
            for (int i=0; i<vv.size(); i++)
            {
                Vector<T> v = vv.elementAt(i);
                for (int j=0; j<v.size(); j++)
                {
                    map.put(i,j,v.elementAt(j));
                }
            }
        }
        else
        {
            for (int i=0; i<vv.size(); i++)
            {
                Vector<T> v = vv.elementAt(i);
                for (int j=0; j<v.size(); j++)
                {
                    map.put(j,i,v.elementAt(j));
                }
            }
        }
        return map;
    }
    

    /**
     * For each entry, builds a new vector whose element j is element j of vector getNumber() made
     * relative to element j of vector getRelativeNumber(). It then inserts that vector right after
     * its absolute vector. vv is changed in place, and both numbers must be valid positions in vv
     * before any insertion.
     */
    private void insertRelativeInVecVec(Vector<Vector<Result>> vv, 
                                        Vector<RelativeEntry> relativeV)
    {
        // Sorts the caller's vector in place. The caller passes the same, now sorted, vector to
        // insertRelativeTitlesInVecVec, so title insertions follow the same order as the result
        // insertions.
        Collections.sort(relativeV);
        HashMap<RelativeEntry,Vector<Result>> insertMap = 
            new HashMap<RelativeEntry,Vector<Result>>();
        // All relative vectors are computed before any insertion, so absNum and relNum always
        // refer to the original, unshifted positions in vv.
        for (int i=0; i<relativeV.size(); i++)
        {
            RelativeEntry relativeEntry =  relativeV.elementAt(i);
            int absNum = relativeEntry.getNumber();
            int relNum = relativeEntry.getRelativeNumber();
            Vector<Result> vAbs = vv.elementAt(absNum);
            Vector<Result> vRel = vv.elementAt(relNum);
            Vector<Result> vRelSet = new Vector<Result>();
            for (int j=0; j<vAbs.size(); j++)
            {
                Result resAbs = vAbs.elementAt(j);
                Result resRel = vRel.elementAt(j);
		long currentTime = System.currentTimeMillis();
                // The relative vector must be at least as long as the absolute one, because it is
                // indexed with the same j.
                Result resRelSet = resAbs.relative(resRel, "2d");
                Result resSmartRelSet = resRelSet;
                vRelSet.add(resSmartRelSet);  
            }
	    insertMap.put(relativeEntry, vRelSet);
        }
        // insert behind the vv
        for (int i=0; i<relativeV.size(); i++)
        {
            RelativeEntry relativeEntry =  relativeV.elementAt(i);
            // The offset i counts the insertions already made. In sorted order with numbers 0 then
            // 2, the first vector goes to position 1 and pushes old vector 2 to position 3. The
            // second goes to 2+1+1=4, directly after that old vector.
            int indx = relativeEntry.getNumber()+i+1;
            vv.insertElementAt(insertMap.get(relativeEntry), indx);
        }
    }
    
    /**
     * Copies the outer and inner vectors, so insertions into the copy leave the original
     * untouched. The elements themselves are shared, not copied.
     */
    private static <T> Vector<Vector<T>> 
	copyVectorVector(Vector<Vector<T>> vv)
    {
        Vector<Vector<T>> vvCopy = new Vector<Vector<T>>();
        for (int i=0; i<vv.size(); i++)
        {
            vvCopy.add(new Vector<T>(vv.elementAt(i)));
        }
        return vvCopy;
    }

    /**
     * Returns a new vector of title vectors and leaves the argument unchanged. Each inserted
     * vector is a copy of the absolute title vector with only its last title rewritten. Kinds 0
     * and 1 append " rel " plus the relative's matching title, so "A" against "B" becomes "A rel
     * B". Kinds 2 and 3 give "rel (A)". Other kinds keep the title unchanged. indxShift is added
     * to both entry numbers; inserts go to absIndx+i+1 in the copy, matching the result
     * insertions.
     */
    private Vector<Vector<String>> 
	insertRelativeTitlesInVecVec(Vector<Vector<String>> vv,
                                     Vector<RelativeEntry> relativeV,
                                     int indxShift)
    // copy since titles not only for columns or for rows
    // (see constructRelative() call)
    {
        Vector<Vector<String>> vvCopy = copyVectorVector(vv); 
        for (int i=0; i<relativeV.size(); i++)
        {
            RelativeEntry relativeEntry =  relativeV.elementAt(i);
            int absIndx = relativeEntry.getNumber()+indxShift;
            // Titles are read from the unmodified vv, so entry numbers always point at original
            // positions even after earlier inserts into the copy.
            Vector<String> vTitles = new Vector<String>(vv.elementAt(absIndx));
            Vector<String> vRelTitles = vv.elementAt(relativeEntry.getRelativeNumber()+indxShift);
            int relKind = relativeEntry.getRelativeKind();
            if ((relKind == 0) || (relKind == 1))
            {
                vTitles.set(vTitles.size()-1, vTitles.elementAt(vTitles.size()-1) + " rel " + vRelTitles.elementAt(vTitles.size()-1));
            }
            else if ((relKind == 2)||
                     (relKind == 3))
            {
                vTitles.set(vTitles.size()-1, "rel (" + vTitles.elementAt(vTitles.size()-1) +")");
            }
            vvCopy.insertElementAt(vTitles, absIndx+i+1);
        }
        return vvCopy;
    }
    
    /**
     * Runs four passes in a fixed order: row relatives, column relatives, self-relatives inside
     * columns, then self-relatives inside rows. Each pass re-reads resultMap, so later passes also
     * see the rows and columns inserted by earlier ones. Row titles are unpacked by row and column
     * titles by column, so each title vector lines up with one result row or one result column.
     */
    private void constructRelative(RelativeTable relativeTable)
    {
        System.out.println("constructRelative()");
        boolean fRow = true;
        Vector rowTitlesVV = null;
        if (rowTitleMap != null)
        {
            rowTitlesVV = getVectorVector(fRow, rowTitleMap);
        }
        boolean fColumn = false;
        Vector columnTitlesVV = null;
        if (columnTitleMap != null)
        {
            columnTitlesVV = getVectorVector(fColumn, columnTitleMap);
        }

        // insert rows

        fRow = true;
        // Despite its name, relativeColumnV holds the row relatives, and relativeRowV further down
        // holds the column ones.
        Vector<Vector<Result>> pathResultsRowsVV =
            getVectorVector(fRow, resultMap);
        // Row-wise vectors let insertRelativeInVecVec add whole rows. resultMap and rowTitleMap
        // are rebuilt only when relatives exist.
        Vector<RelativeEntry> relativeColumnV = 
            relativeTable.getRowRelativeVector();
        if (relativeColumnV != null)
        {
            insertRelativeInVecVec(pathResultsRowsVV, relativeColumnV);
            resultMap = 
                getGenericOrderedDoubleHashMap(fRow, pathResultsRowsVV);
            // get RowVVCopy, except same row title for each additional row
            if (rowTitlesVV != null)
            {
            rowTitlesVV = 
                insertRelativeTitlesInVecVec(rowTitlesVV, relativeColumnV,0);
            rowTitleMap = getGenericOrderedDoubleHashMap(fRow, rowTitlesVV);
            }
        }

        // insert columns

        fColumn = false;
        // Re-reads resultMap column-wise, so any rows inserted above are included. Each inserted
        // vector then becomes a new column.
        Vector<Vector<Result>> pathResultsColumnsVV =
            getVectorVector(fColumn, resultMap);
        Vector<RelativeEntry> relativeRowV =
            relativeTable.getColumnRelativeVector();
        if (relativeRowV != null)
        {
            insertRelativeInVecVec(pathResultsColumnsVV,
                                   relativeRowV);
            resultMap =
		getGenericOrderedDoubleHashMap(fColumn, pathResultsColumnsVV);
            // get ColumnVVCopy, except same row title for each additional row
            int indexShift; 
            // Column title vectors also span the leading row-title columns, so entry numbers are
            // shifted by the number of row-title columns. Example: with 2 row-title columns,
            // result column 1 maps to title column 3.
            if ((rowTitlesVV != null) && (columnTitlesVV != null))
	    {
                indexShift = ((Vector) rowTitlesVV.elementAt(0)).size();
            }
            else
            {
                indexShift = 0;
            }
            if (columnTitlesVV != null)
            {
            columnTitlesVV = 
		insertRelativeTitlesInVecVec(columnTitlesVV,
                                             relativeRowV,
                                             indexShift);
            columnTitleMap = 
                getGenericOrderedDoubleHashMap(fColumn, columnTitlesVV);
            }
        }

        // first insert rows in columns to be compared

        fColumn = false;
        // Same-column self-relatives: inside each column vector, every cell is made relative to
        // that column's cell at getRelativeNumber(). The new column goes right after column
        // getNumber().
        Vector<Vector<Result>> columnRowsVV =
            getVectorVector(fColumn, resultMap);
        Vector<RelativeEntry> relativeColumnRowV =
	    relativeTable.getColumnRowRelativeVector();
        if (relativeColumnRowV != null)
        {
            insertSelfRelativeInVecVec(columnRowsVV,
                                       relativeColumnRowV);
            resultMap = getGenericOrderedDoubleHashMap(fColumn, columnRowsVV);
            int indexShift;
	    if ((rowTitlesVV != null) && (columnTitlesVV != null))
	    {
                indexShift = ((Vector) rowTitlesVV.elementAt(0)).size();
            }
            else
            {
                indexShift = 0;
            }
            if (columnTitlesVV != null)
            {
            Vector columnRowTitlesVV = 
		insertRelativeTitlesInVecVec(columnTitlesVV,
                                             relativeColumnRowV,
                                             indexShift);
            columnTitleMap =
		getGenericOrderedDoubleHashMap(fColumn, columnRowTitlesVV);
            }
        }

        // first insert columns in columns to be compared

        fRow = true;
        // Same-row self-relatives: inside row getNumber(), every cell is made relative to that
        // row's cell at column getRelativeNumber(). The new row is inserted right after it.
        Vector<Vector<Result>> rowColumnsVV =
            getVectorVector(fRow, resultMap);
        Vector<RelativeEntry> relativeRowColumnV =
	    relativeTable.getRowColumnRelativeVector();
        if (relativeRowColumnV != null)
        {
            insertSelfRelativeInVecVec(rowColumnsVV,
                                       relativeRowColumnV);
            resultMap = getGenericOrderedDoubleHashMap(fRow, rowColumnsVV);
            if (rowTitlesVV != null)
            {
            Vector rowColumnTitlesVV = 
		insertRelativeTitlesInVecVec(rowTitlesVV,
                                             relativeRowColumnV,
                                             0);
            rowTitleMap =
		getGenericOrderedDoubleHashMap(fRow, rowColumnTitlesVV);
            }
        }

    }

    /**
     * Unlike insertRelativeInVecVec, the reference is one cell of the absolute vector itself, so
     * getRelativeNumber() indexes within the vector, not across vv. As there, all vectors are
     * computed first, then inserted at getNumber()+i+1 in the order fixed by the in-place sort.
     */
    private void insertSelfRelativeInVecVec(Vector<Vector<Result>> vv,
                                            Vector<RelativeEntry> relativeV)
    // single relative object for a vector InsertionKind
    {
        Collections.sort(relativeV);
        HashMap<RelativeEntry,Vector<Result>> insertMap = 
            new HashMap<RelativeEntry,Vector<Result>>();
        for (int i=0; i<relativeV.size(); i++)
        {
            RelativeEntry relativeEntry =  relativeV.elementAt(i);
            int absNum = relativeEntry.getNumber();
            int relNum = relativeEntry.getRelativeNumber();
            Vector<Result> vAbs = vv.elementAt(absNum);
            Result relRes = vAbs.elementAt(relNum);
            Vector<Result> vRelSet = new Vector<Result>();
            for (int j=0; j<vAbs.size(); j++)
            {
                Result resAbs = vAbs.elementAt(j);
                Result resRelSet = resAbs.relative(relRes, "2d");
                vRelSet.add(resRelSet);
            }
	    insertMap.put(relativeEntry, vRelSet);
        }
        // insert behind the vv
        for (int i=0; i<relativeV.size(); i++)
        {
            RelativeEntry relativeEntry =  relativeV.elementAt(i);
            int indx = relativeEntry.getNumber()+i+1;
            vv.insertElementAt(insertMap.get(relativeEntry), indx);
        }
    }

    /**
     * Resolves each non-null cell to one Measure. The abbreviation table maps the cell's
     * abbreviation to a name path. With one name, a top-level measure is read. With more, the
     * first name selects a group, middle names select nested groups, and the last names the
     * measure. Example: ["A","B","C"] reads measure C of subgroup B of group A. Null cells are
     * skipped, so they have no entry in the returned map.
     */
    private GenericOrderedDoubleHashMap<Integer, Integer, Measure> 
	constructMeasureMap()
    {
        MeasureAbbreviationTable measureTable = rts.getMeasureAbbreviationTable();

        PathTable pathTable = rts.getPathTable();
        GenericOrderedDoubleHashMap pathGODHM = 
            pathTable.getGenericOrderedDoubleHashMap();
        Vector pathFirstV = pathGODHM.getFirstIndexOrderVector();
        Vector pathSecondV = pathGODHM.getSecondIndexOrderVector(); 
        // Diagnostic output only: prints the path table and the grid sizes before and after
        // relative insertion.
        System.out.println("Path Table: " + pathTable + ", (" + pathFirstV.size() + ", " + pathSecondV.size() + ")");

        GenericOrderedDoubleHashMap<Integer, Integer, Measure> 
            measureMap = 
            new GenericOrderedDoubleHashMap<Integer, Integer, Measure>();
        Vector<Integer> firstIndexOV = resultMap.getFirstIndexOrderVector();
        Vector<Integer> secondIndexOV = resultMap.getSecondIndexOrderVector();
        System.out.println("Result Map: (" + firstIndexOV.size() + ", " + secondIndexOV.size() + ")");
        
        for (int i=0; i<firstIndexOV.size(); i++)
        {
            for (int j=0; j<secondIndexOV.size(); j++)
	    {
                // measure map fill
                Result result = resultMap.get(firstIndexOV.elementAt(i),
                                              secondIndexOV.elementAt(j));
                if (result == null)
                {
                    continue;
                }
                Measures measures = result.measures;
                Vector measureV = 
                    measureTable.get(result.measureAbbreviation);
                String measureName = (String) measureV.elementAt(0);
                if (measureV.size() == 1)
                {
                    Measure measure = measures.getMeasure(measureName);
                    measureMap.put(firstIndexOV.elementAt(i),
                                   secondIndexOV.elementAt(j),
                                   measure);
                }
                else
                {
                    MeasureGroup mg = measures.getMeasureGroup(measureName);
                    // The loop covers only the middle names; with two names it does not run and
                    // the measure comes straight from the top group.
                    for (int m=1; m<measureV.size()-1; m++)
                    {
                        String subName = (String) measureV.elementAt(m);
                        mg = mg.getMeasureGroup(subName);
                    }
                    String measureNameSubName = 
                        (String) measureV.elementAt(measureV.size()-1);
                    Measure measure = mg.getMeasure(measureNameSubName);
                    measureMap.put(firstIndexOV.elementAt(i),
                                   secondIndexOV.elementAt(j),
                                   measure);
                }
            }
        }
        return measureMap;
    }
    
    /**
     * Wraps the name in a File and delegates to the File overload.
     */
    public void constructLatexTableFile(String outputLatexTableFileName)
        throws IOException
    {
        constructLatexTableFile(new File(outputLatexTableFileName));
    }

    /**
     * The writer is closed in the finally block even when formatting throws, but the completion
     * message is printed only on success.
     */
    public void constructLatexTableFile(File outputLatexTableFile)
        throws IOException
    {
        System.out.println("constructLatexTableFile()");
	PrintWriter outputPW = new PrintWriter(new BufferedWriter(new FileWriter(outputLatexTableFile)));
        try
        {
        // create latex table description head
        LatexHelper.printLatexHead(outputPW);
        // print titles, if any
        int columns = 1;        
        // With column titles, the table width is the number of title columns. Otherwise it is the
        // result columns plus the row-title columns.
        if(columnTitleMap !=null)
        {
            Vector columnTitleFirstV = columnTitleMap.getFirstIndexOrderVector();
            Vector columnTitleSecondV = columnTitleMap.getSecondIndexOrderVector();
            LatexHelper.printTableHead(outputPW, columnTitleSecondV.size(), columns);
            System.out.println("Column titles: ");
            // For each title line, runs of equal neighbouring titles are merged into one
            // multicolumn cell, and a horizontal line range is recorded under each merged run.
            for (int i=0; i<columnTitleFirstV.size(); i++)
            {
                Vector<String> vRow = new Vector<String>();
                Vector<String> vHRangeRow = new Vector<String>();
                for (int j=0; j<columnTitleSecondV.size(); j++)
                {
                    // start title
                    String newTitle = columnTitleMap.get(i, j);
                    boolean fIncluded = false;
                    // test multicolumns combination
                    // until
                    // - maximal number reached
                    // or
                    // - first different new title reached
                    int k = j+1;
                    // Example line "A","A","B": at j=0, k=1 matches but is not the end, and k=2
                    // differs, so "A" becomes multicolumn{2}, range "0-2" is recorded and j moves
                    // to 1, then to 2 for "B". For "B","C","C", j=1 matches up to the last column,
                    // giving multicolumn{2} and range "1-3".
                    for (; k < columnTitleSecondV.size(); k++)
                    {
                        if (columnTitleMap.get(i,k).equals(newTitle))
                        { // same title
                            // if end reached: combine all
                            if (k+1 == columnTitleSecondV.size())
                            {
                                newTitle =
                                    "\\multicolumn{" + (k-j + 1) + "}{c|}{" + newTitle + "}";
                                vHRangeRow.add("" + j + "-" + (k+1));
                                j += (k-j);
                                fIncluded = true;
                                break;
                            }
                            else
                            { // no action continue search
                            }
                        }
                        else
                        { // new title
                            // if k-j-1 > 0 combining needed
                            if (k-1 > j)
                            {
                                newTitle =
                                    "\\multicolumn{" + (k-j) + "}{c|}{" + newTitle + "}";
                                vHRangeRow.add("" + j + "-" + k);
                                j += k-j-1;
                                fIncluded = true;   
                            }
                            break;
                        }
                    }
                    // default treatment
                    if (!fIncluded)
                    { // no multicolumn
                        newTitle = "\\multicolumn{1}{c|}{" + newTitle + "}";
                    }
                    vRow.add(newTitle);
                    System.out.print(newTitle + ", ");
                }
                System.out.println();
                // The title line is written first, then a partial horizontal line for each merged
                // range recorded on that line.
                LatexHelper.printTableRow(outputPW, vRow);
                for (int k=0; k < vHRangeRow.size(); k++)
                {
                    LatexHelper.printTablePartHorizontalLine(outputPW, vHRangeRow.elementAt(k));
                }
            }
        }
        else
        {
            LatexHelper.printTableHead(outputPW, 
                                       resultMap.getSecondIndexOrderVector().size() + (rowTitleMap == null ? 0 : rowTitleMap.getSecondIndexOrderVector().size()),
                                       columns);
        }
        LatexHelper.printHLine(outputPW);
        // print row titles
        // print the abbreviations
        Vector rowTitleSecondV = null;
        if (rowTitleMap != null)
        {
            System.out.println("Rows: ");
            rowTitleSecondV = rowTitleMap.getSecondIndexOrderVector();
            
        }
        // print the measures
        // construct measure map
        GenericOrderedDoubleHashMap<Integer, Integer, Measure>
            measureMap = constructMeasureMap();
        Vector<Integer> mapRowIndexV = measureMap.getFirstIndexOrderVector();
        Vector<Integer> mapColumnIndexV = measureMap.getSecondIndexOrderVector();
        // Iterate and print out
        for (int i=0; i<mapRowIndexV.size(); i++)
        {
            Vector<String> vRowStrings =
                new Vector<String>();
            // row title
            if (rowTitleMap != null)
            {
                for (int j = 0; j < rowTitleSecondV.size(); j++)
                {
                    vRowStrings.add(
                                    rowTitleMap.get(i,j));
                }
            }
            // items
            for (int j=0; j<mapColumnIndexV.size(); j++)
            {
                // get measure out of result map  
                Measure measure = measureMap.get(mapRowIndexV.elementAt(i),
                                                 mapColumnIndexV.elementAt(j));
                // When a cell has no measure, no string is added for it, so that printed row has
                // fewer cells; only a message is written to standard output.
                if (measure != null)
                { 
                    // The round string comes from the Result at the same key, so each cell is
                    // rounded by its own PathEntry's setting.
                    String roundString = 
                        (resultMap.get(mapRowIndexV.elementAt(i),
                                       mapColumnIndexV.elementAt(j))).roundString;
                    // convert in latex string
                    if (measure instanceof AverageMeasure)
                    {
                        AverageMeasure averageMeasure = (AverageMeasure) measure;
                        String value =
                            Round.roundToTrimmedString(averageMeasure.getValue(), roundString);
                        // Only an average of more than one measure shows a deviation. If the
                        // rounded strings are 0.85 and 0.02, the cell becomes "$0.85 \  (0.02)$";
                        // a single measure prints just "$0.85$".
                        if (averageMeasure.getNumberOfMeasures() > 1)
                        {
                            String std = Round.roundToTrimmedString(averageMeasure.getSTD(), roundString);
                            String averagePlusMinusStd = "$" + value + " \\  (" + std + ")$";
                            vRowStrings.add(averagePlusMinusStd);
                        }
                        else 
                        {
                            vRowStrings.add("$" + value + "$");
                        }
                    }
                    else
                    {
                        String value =
                            Round.roundToTrimmedString(measure.getValue(), roundString);
                        vRowStrings.add("$" + value + "$");
                    }
                }
                else
                {
                    System.out.println("Measure == null ");
                }
            }
            // write row
            printStringVector(vRowStrings);
            LatexHelper.printTableRow(outputPW, vRowStrings);
        }
        // table caption
        String name, label;
        // With no caption, both the caption text and the label default to "Table".
        if (rts.getCaption() == null)
        {
            name = "Table";
            label = "Table";
        }
        else
        {
            name = rts.getCaption();
            label = name;
        }
        // create latex table description end
        LatexHelper.printTableEnd(outputPW, name, label, columns);	 
        LatexHelper.printLatexEnd(outputPW);
        }
        finally
        {
            // close file
            outputPW.close();
        }
        System.out.println("constructLatexTableFile: " + outputLatexTableFile.getPath());
    }
    
    /**
     * Trace helper: prints every element followed by ", " on one line of standard output, then
     * ends the line.
     */
    private void printStringVector(Vector<String> v)
    {
        for (int i = 0; i<v.size(); i++)
        {
            System.out.print(v.elementAt(i) + ", ");
        }
        System.out.println();
    }

    public void constructMatlabMatrixFile(String outputMatlabMatrixFileName)
        throws IOException
    {
        constructMatlabMatrixFile(new File(outputMatlabMatrixFileName));
    }
    
    /**
     * Style 0 selects Matlab output in constructMatrixFile.
     */
    public void constructMatlabMatrixFile(File outputMatlabMatrixFile)
        throws IOException
    {
        System.out.println("constructMatlabMatrixFile()");
        constructMatrixFile(outputMatlabMatrixFile, 0);
        System.out.println("constructMatrixFile: " + outputMatlabMatrixFile.getPath());
    }

    public void constructCSVMatrixFile(String outputCSVMatrixFileName)
        throws IOException
    {
        constructCSVMatrixFile(new File(outputCSVMatrixFileName));
    }
    
    /**
     * Style 1 selects CSV output in constructMatrixFile.
     */
    public void constructCSVMatrixFile(File outputCSVMatrixFile)
        throws IOException
    {
        System.out.println("constructCSVMatrixFile()");
        constructMatrixFile(outputCSVMatrixFile, 1);
        System.out.println("constructMatrixFile: " + outputCSVMatrixFile.getPath());
    }

    /**
     * Builds two parallel string matrices, the values and the standard deviations, then writes
     * them in the chosen style. Only AverageMeasure cells add a deviation, even with one measure,
     * so deviation rows can be shorter than value rows. Null cells add to neither. A style other
     * than 0 or 1 writes nothing, but the file is still created or emptied by FileWriter.
     */
    public void constructMatrixFile(File outputMatrixFile, 
                                    int style)
        throws IOException
    {
	PrintWriter outputPW = new PrintWriter(new BufferedWriter(new FileWriter(outputMatrixFile)));
        try
        {
        // iterate over the measure map
        // and fill the Matrix including the standard deviation
        // similar to latex document
        Vector<Vector<String>> matrixVV = 
            new Vector<Vector<String>>();
        Vector<Vector<String>> matrixStdVV = 
            new Vector<Vector<String>>();
        // construct measure map
        GenericOrderedDoubleHashMap<Integer, Integer, Measure>
            measureMap = constructMeasureMap();
        Vector<Integer> mapRowIndexV = measureMap.getFirstIndexOrderVector();
        Vector<Integer> mapColumnIndexV = measureMap.getSecondIndexOrderVector();
        // Iterate and print out
        for (int i=0; i<mapRowIndexV.size(); i++)
        {
            Vector<String> vRowStrings =
                new Vector<String>();
            Vector<String> stdRowStrings =
                new Vector<String>();
            for (int j=0; j<mapColumnIndexV.size(); j++)
            {
                // get measure out of result map  
                Measure measure = measureMap.get(mapRowIndexV.elementAt(i),
                                                 mapColumnIndexV.elementAt(j));
                if (measure != null)
                { 
                    String roundString = 
                        (resultMap.get(mapRowIndexV.elementAt(i),
                                       mapColumnIndexV.elementAt(j))).roundString;
                    // convert to string
                    if (measure instanceof AverageMeasure)
                    {
                        AverageMeasure averageMeasure = (AverageMeasure) measure;
                        String value =
                            Round.roundToTrimmedString(averageMeasure.getValue(), roundString);
                        String std = Round.roundToTrimmedString(averageMeasure.getSTD(), roundString);
                        vRowStrings.add("" + value);
                        stdRowStrings.add("" + std);
                    }
                    else
                    {
                        String value =
                            Round.roundToTrimmedString(measure.getValue(), roundString);
                        vRowStrings.add("" + value);
                    }
                }
                else
                {
                    System.out.println("Measure == null ");
                }
            }
            matrixVV.add(vRowStrings);
            // A row with no average cells still adds an empty deviation row, so both matrices have
            // the same number of rows.
            matrixStdVV.add(stdRowStrings);
        }
        // write Matlab outputPW
        // Matrix name == M
        if (style == 0)
        { // Matlab
            // The value matrix is written under the name "M" and the deviation matrix under
            // "stdM".
            MatlabHelper.printMatrixHead(outputPW, "M");
            // print matrix
            for (int i=0; i<matrixVV.size(); i++)
            {
                MatlabHelper.printMatrixRow(outputPW, matrixVV.elementAt(i));
            }
            // print matrix end
            MatlabHelper.printMatrixEnd(outputPW);
            // print Std head
            MatlabHelper.printMatrixHead(outputPW, "stdM");
            for (int i=0; i<matrixStdVV.size(); i++)
            {
                MatlabHelper.printMatrixRow(outputPW, matrixStdVV.elementAt(i));
            }
            // print std matrix end
            MatlabHelper.printMatrixEnd(outputPW);
        }
        else if (style == 1)
        { // CSV
            // CSV layout: a "Matrix" header, each row's cells followed by "; " (including the
            // last), a blank line, and then the same layout under "Standard Deviation".
            outputPW.println("Matrix");
            for (int i = 0; i < matrixVV.size(); i++)
            {
                Vector<String> vRowStrings = matrixVV.elementAt(i);
                for (int j = 0; j < vRowStrings.size(); j++)
                {
                    outputPW.print(vRowStrings.elementAt(j) + "; ");
                }
                outputPW.println();
            }                
            outputPW.println();
            // same for std.
            outputPW.println("Standard Deviation");
            for (int i = 0; i < matrixStdVV.size(); i++)
            {
                Vector<String> stdRowStrings = matrixStdVV.elementAt(i);
                for (int j = 0; j < stdRowStrings.size(); j++)
                {
                    outputPW.print(stdRowStrings.elementAt(j) + "; ");
                }
                outputPW.println();
            }                
            outputPW.println();
        }                       
        }
        finally
        {
            // close file
            outputPW.close();
        }
    }
}
