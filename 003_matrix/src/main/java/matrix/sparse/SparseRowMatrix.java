/*
 * Stores a rows-by-columns matrix in row-major compressed form: each row owns a contiguous slice
 * of the parallel data and columnIndex arrays, starting at rowPointer[row]. The slice has room for
 * rowPointer[row + 1] - rowPointer[row] entries, of which the first used[row] are live and kept
 * sorted by column. Constructors reserve per-row room up front through construct, and reads
 * binary-search the live slice, returning 0 for absent columns. Writes go through getIndex, which
 * inserts a missing column in sorted position and, when the row is full, reallocates data and
 * columnIndex and shifts every later rowPointer. compact later drops stored zeros and spare room.
 */
package matrix.sparse;

import java.util.Arrays;

import matrix.AbstractArrayMatrix;
import matrix.DoubleMatrix;
import matrix.util.MatrixFunction;
import matrix.util.MatrixVisitor;

import misc.util.IntArrays;

public class SparseRowMatrix extends AbstractArrayMatrix {
    /** Sparse storage:
     * Row major
     * columnIndex[i] is the column index of data[i]
     * rowPointer[i] is the index into data of the first element of row i
     */
    protected int[] columnIndex;
    /**
     * Has rowCount + 1 entries so that rowPointer[row + 1] bounds the room of the last row as
     * well.
     */
    protected int[] rowPointer;
    /**
     * Live entry count per row; slots from rowPointer[row] + used[row] up to rowPointer[row + 1]
     * are reserved but hold no entry.
     */
    protected int[] used;
    
    /**
     * Reserves nz[i] slots for row i; nz needs at least rowCount entries.
     */
    public SparseRowMatrix(final int rows, final int cols, final int[] nz) {
        super(rows, cols);
        construct(nz);
    }
    
    public SparseRowMatrix(final int rows, final int cols) {
        this(rows, cols, 0);
    }

    /**
     * Reserves nonZeroes slots for every row; with 0, the two-argument form, each row's first
     * insertion makes getIndex reallocate.
     */
    public SparseRowMatrix(final int rows, final int cols, final int nonZeroes) {
        super(rows, cols);
        construct(nonZeroes);
    }
    
    /**
     * With deep true, the values of A are written into freshly reserved storage; with deep false,
     * A must be a SparseRowMatrix whose arrays are shared rather than copied, and nz is ignored.
     */
    public SparseRowMatrix(final DoubleMatrix A, final int[] nz, final boolean deep) {
        super(A);
        construct(A, nz, deep);
    }
    
    public SparseRowMatrix(final DoubleMatrix A, final boolean deep) {
        this(A, 0, deep);
    }
    
    public SparseRowMatrix(final DoubleMatrix A, final int nz, final boolean deep) {
        super(A);
        construct(A, nz, deep);
    }
    public SparseRowMatrix(final DoubleMatrix A, final int[] nz) {
        this(A, nz, true);
    }
    
    public SparseRowMatrix(final DoubleMatrix A, final int nz) {
        this(A, nz, true);
    }
    
    public SparseRowMatrix(final DoubleMatrix A) {
        this(A, 0, true);
    }
    
    /**
     * Copies each of the four arrays, so the clone and other share no storage.
     */
    public SparseRowMatrix(final SparseRowMatrix other) {
        super(other.rows(), other.columns());
        
        data = new double[other.data.length];
        System.arraycopy(other.data, 0, data, 0, data.length);
        
        columnIndex = new int[other.columnIndex.length];
        System.arraycopy(other.columnIndex, 0, columnIndex, 0, columnIndex.length);
        
        rowPointer = new int[other.rowPointer.length];
        System.arraycopy(other.rowPointer, 0, rowPointer, 0, rowPointer.length);
        
        used = new int[other.used.length];
        System.arraycopy(other.used, 0, used, 0, used.length);
    }
    
    @Override
    public void set(final int row, final int column, final double value) {
        check(row, column);
        // getIndex creates the slot when column is not yet stored, so setting 0 still adds a
        // stored entry; compact removes such entries.
        final int index = getIndex(column, row);
        data[index] = value;
    }
    
    @Override
    public double get(final int row, final int column) {
        check(row, column);
        // Searches only the live slice of the row; a negative result means the column is not
        // stored, so the entry reads as 0.
        final int index = IntArrays.binarySearch(columnIndex, column, rowPointer[row], rowPointer[row] + used[row]);
        if (index >= 0) {
            return data[index];
        }
        return 0;
    }
    
    @Override
    public double getQuick(final int row, final int column) {
        // Same lookup as get without the check call.
        final int index = IntArrays.binarySearch(columnIndex, column, rowPointer[row], rowPointer[row] + used[row]);
        if (index >= 0) {
            return data[index];
        }
        return 0;
    }
    
    @Override
    public void setQuick(final int row, final int column, final double value) {
        // Skips the check call; row and column go straight to getIndex.
        final int index = getIndex(column, row);
        data[index] = value;
    }
    
    @Override
    public SparseRowMatrix clone() {
        return new SparseRowMatrix(this);
    }
    
    @Override
    public void assign(final MatrixFunction function) {
        int curLoc, stopLoc;
        for (int row = 0; row < rowCount; row++) {
            // Walks each row's live entries from last to first, so the function sees stored
            // entries only, including stored zeros, and never implicit zeros; returning 0 keeps
            // the entry stored.
            for (curLoc = rowPointer[row], stopLoc = rowPointer[row] + used[row]; --stopLoc >= curLoc;) {
                data[stopLoc] = function.apply(row, columnIndex[stopLoc], data[stopLoc]);
            }
        }
    }
    
    @Override
    public void accept(final MatrixVisitor visitor) {
        int curLoc, stopLoc;
        for (int row = 0; row < rowCount; row++) {
            for (curLoc = rowPointer[row], stopLoc = rowPointer[row] + used[row]; --stopLoc >= curLoc;) {
                // Same backward traversal as assign; the visitor never sees implicit zeros.
                visitor.visit(row, columnIndex[stopLoc], data[stopLoc]);
            }
        }
    }
    
    @Override
    public DoubleMatrix like() {
        // Returns a matrix of the same shape with no reserved slots.
        return new SparseRowMatrix(rowCount, colCount);
    }
    
    /**
     * Returns the data slot for (row, column), creating it when absent. If the slot found by
     * binarySearchGreater already holds column, it is returned; otherwise that position is the
     * sorted insertion point, the live entries from it to the row's end shift right by one, and
     * the new slot gets column and value 0. An insert may replace data and columnIndex with new
     * arrays, so callers must read those fields again afterwards.
     */
    private int getIndex(final int column, final int row) {
        int index;
        final int begin = rowPointer[row];
        final int end = begin + used[row];
        
        index = IntArrays.binarySearchGreater(columnIndex, column, begin, end);
        if (index < end && columnIndex[index] == column) {
            return index;
        }
        
        int finalIndex;
        int[] newColumnIndex = columnIndex;
        double[] newData = data;
        
        // The row is full when its live end reaches the next row's start; its room then grows to
        // twice used[row], or to 1 for an empty row. Example: used 3 in 3 slots gives increase 3,
        // so every later rowPointer moves up by 3 and both arrays grow by 3.
        if (end >= rowPointer[row + 1]) {
            int rowLength = used[row] != 0 ? used[row] << 1 : 1;
            
            int oldRowPointer = rowPointer[row + 1];
            
            int increase = rowLength - used[row];
            
            // Shifting rowPointer[row + 1] through rowPointer[rowCount] matches the copy below,
            // which moves later rows to their new starts.
            for (int i = row + 1; i <= rowCount; i++) {
                rowPointer[i] += increase;
            }
            
            int totalLength = data.length + increase;
                     
            newColumnIndex = new int[totalLength];
            newData = new double[totalLength];
    
            // Copies everything before the insertion point unchanged, then places all later rows
            // at their shifted starts; the gap between them receives this row's tail and its new
            // free slots.
            System.arraycopy(columnIndex, 0, newColumnIndex, 0, index);
            System.arraycopy(columnIndex, oldRowPointer, newColumnIndex, rowPointer[row + 1], data.length - oldRowPointer);
    
            System.arraycopy(data, 0, newData, 0, index);
            System.arraycopy(data, oldRowPointer, newData, rowPointer[row + 1], data.length - oldRowPointer);
            
            finalIndex = index;
        } else {
            finalIndex = index;
        }
        
        // Number of live entries from index to the row's end. Without growth, source and
        // destination are the same array, and System.arraycopy handles the overlapping move.
        int length = used[row] - index + begin;
        
        System.arraycopy(columnIndex, index, newColumnIndex, index + 1, length);
        System.arraycopy(data, index, newData, index + 1, length);
        
        used[row]++;
        newColumnIndex[finalIndex] = column;
        // A new entry starts at 0; set and setQuick then overwrite it.
        newData[finalIndex] = 0;
        
        columnIndex = newColumnIndex;
        data = newData;
        return finalIndex;
    }
    
    /**
     * Builds rowPointer as prefix sums of nz: nz {2, 0, 3} gives rowPointer {0, 2, 2, 5} and
     * arrays of length 5, with every used count 0.
     */
    private void construct(final int[] nz) {
        int nnz = 0;
        for (int i = 0; i < nz.length; i++) {
            nnz += nz[i];
        }
        rowPointer = new int[rowCount + 1];
        
        columnIndex = new int[nnz];
        data = new double[nnz];
        
        used = new int[rowCount];
        
        for (int i = 1; i <= rowCount; i++) {
            rowPointer[i] = nz[i - 1] + rowPointer[i - 1];
        }
    }
    
    private void construct(final int nz) {
        int[] nza = new int[rowCount];
        Arrays.fill(nza, nz);
        construct(nza);
    }
    
    private void construct(final DoubleMatrix A, final int[] nz, final boolean deep) {
        if (deep) {
            construct(nz);
            assign(A);
        } else {
            // The cast throws for any other matrix type; with shared arrays, a write into an
            // existing slot of either matrix shows in both.
            SparseRowMatrix Ac = (SparseRowMatrix) A;
            columnIndex = Ac.getColumnIndices();
            rowPointer = Ac.getRowPointers();
            data = Ac.getData();
            used = Ac.getUsed();
        }
    }
    
    private void construct(final DoubleMatrix A, final int nz, final boolean deep) {
        int[] nza = new int[rowCount];
        Arrays.fill(nza, nz);
        construct(A, nza, deep);
    }
    
    public int[] getColumnIndices() {
        return columnIndex;
    }
    
    public int[] getRowPointers() {
        return rowPointer;
    }
    
    public int[] getUsed() {
        return used;
    }
    
    /**
     * Rebuilds storage when nonZeros() is below the allocated length. Each row keeps its live
     * entries whose value is not 0, in order, packed back to back with no spare room, and used is
     * updated in place. Example: a row with live values {4, 0, 7} ends with used 2 holding {4, 7}.
     */
    public void compact() {
        int nz = nonZeros();
        if (nz < data.length) {
            int[] newRowPointer = new int[rowCount + 1];
            int[] newColumnIndex = new int[nz];
            double[] newData = new double[nz];
            newRowPointer[0] = rowPointer[0];
            int curLoc, stopLoc;
            for (int row = 0; row < rowCount; row++) {
                int newUsed = 0;
                int j = newRowPointer[row];
                // The loop bounds are fixed before used[row] is overwritten below, so the old live
                // count still drives the copy.
                for (curLoc = rowPointer[row], stopLoc = rowPointer[row] + used[row]; curLoc < stopLoc; curLoc++) {
                    if (data[curLoc] != 0) {
                        newData[j] = data[curLoc];
                        newColumnIndex[j] = columnIndex[curLoc];
                        newUsed++; j++;
                    }
                }
                used[row] = newUsed;
                newRowPointer[row + 1] = newRowPointer[row] + used[row];
            }
            rowPointer = newRowPointer;
            columnIndex = newColumnIndex;
            data = newData;
        }
    }
}
