/*
 * Multiplies matrices, choosing index-level loops when operand types allow it. Dense matrices are
 * handled as column-major double arrays, with entry (r, c) at r + c * rows, so the protected
 * kernels take raw arrays and dimensions, and the working public overloads validate sizes before
 * passing getData() arrays to them. Sparse operands are walked through their rowPointer,
 * columnIndex and data arrays, and diagonal operands through their array of diagonal values. The
 * mult overloads write into C; preMult and postMult write into their matrix argument and return
 * it, dispatching on its runtime type.
 */
package matrix.util;

import java.util.Arrays;

import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;

/**
 * <p>A utility class for matrix multiplication that checks for special-case matrices before calling
 * {@link matrix.DoubleMatrix#mult(matrix.DoubleMatrix, matrix.DoubleMatrix)}</p>
 * 
 * <p>{@code static DoubleMatrix mult(DoubleMatrix A, DoubleMatrix B)} returns {@code A} * {@code B} in a newly
 * allocated dense matrix of the appropriate size. {@code static DoubleMatrix mult(DoubleMatrix A, DoubleMatrix B,
 * DoubleMatrix C)} places {@code A} * {@code B} in {@code C} and returns {@code C}.</p>
 * 
 * <p>If the types of {@code A}, {@code B} and {@code C} are all dense matrices,
 * {@link #mult(DenseMatrix, DenseMatrix, DenseMatrix)} is called to run an optimized version of the algorithm.
 * Otherwise the call is delegated to {@code A.mult(B, C)}.</p>
 * 
 * <p>{@link #mult(DenseMatrix, DoubleMatrix, DenseMatrix)} and {@link #mult(SparseRowMatrix, DenseMatrix, DenseMatrix)}
 * do the expected thing.</p>
 * 
 * <p>{@link #preMult(DiagMatrix, DoubleMatrix)} and {@link #postMult(DoubleMatrix, DiagMatrix)} modify and return
 * {@code B} and {@code A} respectively. They have additional performance optimizations when the other operand is a
 * {@link matrix.dense.DenseMatrix} or a {@link matrix.sparse.SparseRowMatrix}.</p>
 * 
 * @see matrix.sparse.SparseRowMatrix
 * @see matrix.SymMatrix
 * @see matrix.DiagMatrix
 * 
 */
public class MatrixMult {
    /**
     * Not instantiable; every member is static.
     */
    private MatrixMult() {}
    
    /**
     * Allocates a dense A.rows() by B.columns() result and hands it to the three-argument
     * dispatcher.
     */
    public static DoubleMatrix mult(final DoubleMatrix A, final DoubleMatrix B) {
        return mult(A, B, new DenseMatrix(A.rows(), B.columns()));
    }
    
    public static DoubleMatrix mult(final DoubleMatrix A, final DoubleMatrix B, final DoubleMatrix C) {
        // The choice uses runtime types: only when all three are DenseMatrix does the array kernel
        // run; any other mix, including a SparseRowMatrix A, goes to A.mult(B, C).
        final boolean denseA = A instanceof DenseMatrix, denseB = B instanceof DenseMatrix,
                denseC = C instanceof DenseMatrix;
        if (denseA && denseB && denseC) {
            return mult((DenseMatrix) A, (DenseMatrix) B, (DenseMatrix) C);
        }
        
        return A.mult(B, C);
    }
    
    /**
     * Each branch gives checkMatrixMultSize the dimensions of the operands as used; with
     * transposeA, A counts as colsA by rowsA, so a 3x2 A and a 3x4 B fill a 2x4 C.
     */
    public static DoubleMatrix mult(final DenseMatrix A, final DenseMatrix B, final DenseMatrix C, final boolean transposeA, final boolean transposeB) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int rowsB = B.rows(), colsB = B.columns();
        final double[] dataA = A.getData(), dataB = B.getData(), dataC = C.getData();

        if (transposeA && transposeB) {
            checkMatrixMultSize(colsA, rowsA, colsB, rowsB, C.rows(), C.columns());
            transAMultTransB(rowsA, colsA, dataA, rowsB, dataB, dataC);
        } else if (transposeA) {
            checkMatrixMultSize(colsA, rowsA, rowsB, colsB, C.rows(), C.columns());
            transAMultB(rowsA, colsA, dataA, rowsB, colsB, dataB, dataC);
        } else if (transposeB) {
            checkMatrixMultSize(rowsA, colsA, colsB, rowsB, C.rows(), C.columns());
            multTransB(rowsA, colsA, dataA, rowsB, dataB, dataC);
        } else {
            checkMatrixMultSize(rowsA, colsA, rowsB, colsB, C.rows(), C.columns());
            mult(rowsA, colsA, dataA, rowsB, colsB, dataB, dataC);
        }

        return C;
    }
    
    public static DoubleMatrix mult(final DenseMatrix A, final DenseMatrix B, final DenseMatrix C) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int rowsB = B.rows(), colsB = B.columns();
        
        checkMatrixMultSize(rowsA, colsA, rowsB, colsB, C.rows(), C.columns());
        
        final double[] dataA = A.getData(), dataB = B.getData(), dataC = C.getData();
        
        mult(rowsA, colsA, dataA, rowsB, colsB, dataB, dataC);
        
        return C;
    }
    
    /**
     * Column-major kernel: C[j, i] is the dot product of row j of A, with A[j, k] at j + k *
     * rowsA, and column i of B, with B[k, i] at k + i * rowsB. Every entry of dataC is
     * overwritten, so C needs no zeroing first.
     */
    protected static void mult(final int rowsA, final int colsA, final double[] dataA, final int rowsB, final int colsB, final double[] dataB, final double[] dataC) {
        int i, j, k;
        double s;
        
        for (i = colsB; --i >= 0;) {
            for (j = rowsA; --j >= 0;) {
                s = 0;
                for (k = colsA; --k >= 0;) {
                    s += dataA[j + k * rowsA] * dataB[k + i * rowsB];
                }
                dataC[j + i * rowsA] = s;
            }
        }
    }
    
    /**
     * Computes transpose(A) * B: entry (j, i) sums A[k, j] * B[k, i] over the shared row count
     * rowsA, and C has colsA rows, hence the stride colsA.
     */
    protected static void transAMultB(final int rowsA, final int colsA, final double[] dataA, final int rowsB, final int colsB, final double[] dataB, final double[] dataC) {
        int i, j, k;
        double s;
        
        // dataC = colsA x colsB, dataA = rowsA x colsA (used transposed), dataB = rowsB x colsB
        for (i = colsB; --i >= 0;) {
            for (j = colsA; --j >= 0;) {
                s = 0;
                for (k = rowsA; --k >= 0;) {
                    s += dataA[k + j * rowsA] * dataB[k + i * rowsB];
                }
                dataC[j + i * colsA] = s;
            }
        }
    }
    
    /**
     * Computes A * transpose(B): entry (i, j) sums A[i, k] * B[j, k], reading row j of B with
     * stride rowsB; the caller's size check ensures B has colsA columns.
     */
    protected static void multTransB(final int rowsA, final int colsA, final double[] dataA, final int rowsB, final double[] dataB, final double[] dataC) {
        int i, j, k;
        double s;
        
        // dataC = rowsA x rowsB, dataA = rowsA x colsA, dataB = rowsB x colsB (used transposed)
        for (j = rowsB; --j >= 0;) {
            for (i = rowsA; --i >= 0;) {
                s = 0;
                for (k = colsA; --k >= 0;) {
                    s += dataA[i + k * rowsA] * dataB[j + k * rowsB];
                }
                dataC[i + j * rowsA] = s;
            }
        }
    }
    
    /**
     * Computes transpose(A) * transpose(B): entry (i, j) sums A[k, i] * B[j, k] over k below
     * rowsA, which the size check has made equal to B's column count.
     */
    protected static void transAMultTransB(final int rowsA, final int colsA, final double[] dataA, final int rowsB, final double[] dataB, final double[] dataC) {
        int i, j, k;
        double s;
        
        // dataC = colsA x rowsB, dataA = rowsA x colsA (used transposed), dataB = rowsB x colsB (used transposed)
        for (j = rowsB; --j >= 0;) {
            for (i = colsA; --i >= 0;) {
                s = 0;
                for (k = rowsA; --k >= 0;) {
                    s += dataA[k + i * rowsA] * dataB[j + k * rowsB];
                }
                dataC[i + j * colsA] = s;
            }
        }
    }
    
    /**
     * Dense A with any B: reads B one entry at a time through getQuick, so any storage works at
     * the cost of one call per multiply-add.
     */
    public static DoubleMatrix mult(final DenseMatrix A, final DoubleMatrix B, final DenseMatrix C) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int rowsB = B.rows(), colsB = B.columns();
        
        checkMatrixMultSize(rowsA, colsA, rowsB, colsB, C.rows(), C.columns());
        
        final double[] dataA = A.getData(), dataC = C.getData();
        
        mult(rowsA, colsA, dataA, colsB, B, dataC);
        
        return C;
    }
    
    /**
     * Same loop order as the dense kernel, with B read through getQuick(k, j) instead of its
     * array.
     */
    protected static void mult(final int rowsA, final int colsA, final double[] dataA, final int colsB, final DoubleMatrix B, final double[] dataC) {
        int i, j, k;
        double s;
        
        for (j = colsB; --j >= 0;) {
            for (i = rowsA; --i >= 0;) {
                s = 0;
                for (k = colsA; --k >= 0;) {
                    s += dataA[i + k * rowsA] * B.getQuick(k, j);
                }
                dataC[i + j * rowsA] = s;
            }
        }
    }

    /**
     * Row-oriented sparse product: for each slot k of row i, with column j, adds value * B[j, m]
     * to C[i, m] for every m. C is zeroed first because it is only accumulated into. The slot loop
     * covers the row's whole range from rowPointer[i] to rowPointer[i + 1], not just its used
     * count.
     */
    public static DoubleMatrix mult(final SparseRowMatrix A, final DoubleMatrix B, final DoubleMatrix C) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int rowsB = B.rows(), colsB = B.columns();
        
        checkMatrixMultSize(rowsA, colsA, rowsB, colsB, C.rows(), C.columns());
        
        final double[] dataA = A.getData();
        final int[] columnIndex = A.getColumnIndices(), rowPointer = A.getRowPointers();
        
        int i, j, k;
        double value;
        C.zero();
        // rowPointer has one more entry than A has rows, so i runs from the last row down to 0.
        for (i = rowPointer.length - 1; --i >= 0;) {
            for (k = rowPointer[i + 1]; --k >= rowPointer[i];) {
                j = columnIndex[k];
                value = dataA[k];
                for (int m = 0; m < colsB; m++) {
                    C.setQuick(i, m, C.getQuick(i, m) + (value * B.getQuick(j, m)));
                }
            }
        }
        
        return C;
    }
    
    /**
     * Same accumulation as the general sparse overload, but on the column-major arrays directly:
     * C[i, m] at i + m * rowsA and B[j, m] at j + m * rowsB. Arrays.fill clears C since every
     * update is +=.
     */
    public static DoubleMatrix mult(final SparseRowMatrix A, final DenseMatrix B, final DenseMatrix C) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int rowsB = B.rows(), colsB = B.columns();
        
        checkMatrixMultSize(rowsA, colsA, rowsB, colsB, C.rows(), C.columns());
        
        final double[] dataA = A.getData();
        final int[] columnIndex = A.getColumnIndices(), rowPointer = A.getRowPointers();
        
        final double[] dataB = B.getData(), dataC = C.getData();

        int i, j, k, m;
        Arrays.fill(dataC, 0);
        for (i = rowPointer.length - 1; --i >= 0;) {
            for (k = rowPointer[i + 1]; --k >= rowPointer[i];) {
                j = columnIndex[k];
                for (m = 0; m < colsB; m++) {
                    dataC[i + m * rowsA] += dataA[k] * dataB[j + m * rowsB];
                }
            }
        }
        
        return C;
    }
    
    /**
     * D * B scales row row of B by dataA[row]; A is checked as a sizeA by sizeA matrix, and every
     * entry of C is written, so earlier contents of C do not matter.
     */
    public static DoubleMatrix mult(final DiagMatrix A, final DoubleMatrix B, final DoubleMatrix C) {
        final int sizeA = A.rows();
        final int rowsB = B.rows(), colsB = B.columns();
        
        checkMatrixMultSize(sizeA, sizeA, rowsB, colsB, C.rows(), C.columns());
        
        final double[] dataA = A.getData();
        
        int row, col;
        for (row = 0; row < sizeA; row++) {
            for (col = 0; col < colsB; col++) {
                C.setQuick(row, col, dataA[row] * B.getQuick(row, col));
            }
        }
        
        return C;
    }
    
    /**
     * A * D scales column col of A by dataB[col], with B checked as a square matrix of size
     * B.rows().
     */
    public static DoubleMatrix mult(final DoubleMatrix A, final DiagMatrix B, final DoubleMatrix C) {
        final int rowsA = A.rows(), colsA = A.columns();
        final int sizeB = B.rows();
        
        checkMatrixMultSize(rowsA, colsA, sizeB, sizeB, C.rows(), C.columns());
        
        final double[] dataB = B.getData();
        
        int row, col;
        for (col = 0; col < sizeB; col++) {
            for (row = 0; row < rowsA; row++) {
                C.setQuick(row, col, A.getQuick(row, col) * dataB[col]);
            }
        }
        
        return C;
    }
    
    /**
     * Scales the rows of B by the diagonal of D and returns B, testing the specific storage types
     * first; the fallback reads from a clone of B so D.mult can write the product into B itself.
     */
    public static DoubleMatrix preMult(final DiagMatrix D, final DoubleMatrix B) {
        // Special case for sparse row matrices
        if (B instanceof SparseRowMatrix) {
            return preMult(D, (SparseRowMatrix) B);
        }
        
        // Special case for dense matrices
        if (B instanceof DenseMatrix) {
            return preMult(D, (DenseMatrix) B);
        }

        if (B instanceof SymMatrix) {
            return preMult(D, (SymMatrix) B);
        }

        return D.mult(B.clone(), B);
    }
    
    public static DenseMatrix preMult(final DiagMatrix D, final DenseMatrix B) {
        final double[] dataD = D.getData();
        final int rowsB = B.rows(), colsB = B.columns();
        final int sizeD = dataD.length;
        
        // The destination is B, so D must match B's row count and B's shape is compared with
        // itself.
        checkMatrixMultSize(sizeD, sizeD, rowsB, colsB, rowsB, colsB);
        
        final double[] dataB = B.getData();

        int row, col;
        for (row = 0; row < sizeD; row++) {
            for (col = 0; col < colsB; col++) {
                dataB[row + col * rowsB] = dataD[row] * dataB[row + col * rowsB];
            }
        }
        
        return B;
    }
    
    /**
     * Only entries with row <= col are read and rewritten, each scaled by the diagonal value of
     * its row; the size is compared directly instead of through checkMatrixMultSize.
     */
    public static SymMatrix preMult(final DiagMatrix D, final SymMatrix B) {
        final double[] dataD = D.getData();
        final int n = dataD.length;
        if (n != B.rows()) {
            throw new IllegalArgumentException("Cannot pre-multiply by diagonal matrix of different size");
        }
        
        int row, col;
        for (row = 0; row < n; row++) {
            for (col = 0; col < n; col++) {
                if (row <= col) {
                    B.setQuick(row, col, dataD[row] * B.getQuick(row, col));
                }
            }
        }
        
        return B;
    }
    
    /**
     * Scales each slot of row i by dataD[i]: the values are copied, the array cleared, and each
     * slot set once from the copy, so the result equals scaling in place. B's own data array is
     * modified, and slots whose product is 0 stay stored.
     */
    public static SparseRowMatrix preMult(final DiagMatrix D, final SparseRowMatrix B) {
        final int rowsB = B.rows(), colsB = B.columns();
        final int sizeD = D.rows();
        
        checkMatrixMultSize(sizeD, sizeD, rowsB, colsB, rowsB, colsB);
        
        final double[] dataB = B.getData();
        final int[] rowPointer = B.getRowPointers();

        final double[] dataD = D.getData();
        final double[] oldDataB = new double[dataB.length];
        System.arraycopy(dataB, 0, oldDataB, 0, dataB.length);
        Arrays.fill(dataB, 0);
        int i, k;
        for (i = rowPointer.length - 1; --i >= 0;) {
            for (k = rowPointer[i + 1]; --k >= rowPointer[i];) {
                dataB[k] += dataD[i] * oldDataB[k];
            }
        }
        return B;
    }
    
    /**
     * Scales the columns of A by the diagonal of D and returns A; other types fall back to
     * A.mult(D, A), with A as both source and destination.
     */
    public static DoubleMatrix postMult(final DoubleMatrix A, final DiagMatrix D) {
        // Special case for sparse row matrices
        if (A instanceof SparseRowMatrix) {
            return postMult((SparseRowMatrix) A, D);
        }
        
        // Special case for dense matrices
        if (A instanceof DenseMatrix) {
            return postMult((DenseMatrix) A, D);
        }

        if (A instanceof SymMatrix) {
            return postMult((SymMatrix) A, D);
        }

        return A.mult(D, A);
    }
    
    public static DenseMatrix postMult(final DenseMatrix A, final DiagMatrix D) {
        final double[] dataD = D.getData();
        final int rowsA = A.rows(), colsA = A.columns();
        final int sizeD = dataD.length;
        
        // The result overwrites A, so D must match A's column count and A's shape is compared with
        // itself.
        checkMatrixMultSize(rowsA, colsA, sizeD, sizeD, rowsA, colsA);
        
        final double[] dataA = A.getData();

        int row, col;
        for (col = 0; col < sizeD; col++) {
            for (row = 0; row < rowsA; row++) {
                dataA[row + col * rowsA] = dataA[row + col * rowsA] * dataD[col];
            }
        }
        
        return A;
    }
    
    /**
     * Touches only entries (col, row) with col <= row, on or above the diagonal, scaling each by
     * the diagonal value of its column.
     */
    public static SymMatrix postMult(final SymMatrix A, final DiagMatrix D) {
        final double[] dataD = D.getData();
        final int n = dataD.length;
        if (n != A.rows()) {
            throw new IllegalArgumentException("Cannot post-multiply by diagonal matrix of different size");
        }

        int row, col;
        for (row = 0; row < n; row++) {
            for (col = 0; col < n; col++) {
                if (col <= row) {
                    A.setQuick(col, row, A.getQuick(col, row) * dataD[row]);
                }
            }
        }
        
        return A;
    }
    
    /**
     * Column scaling keeps the sparsity pattern: each slot is multiplied by the diagonal value at
     * its stored column index.
     */
    public static SparseRowMatrix postMult(final SparseRowMatrix A, final DiagMatrix D) {
        final double[] dataD = D.getData();
        final int rowsA = A.rows(), colsA = A.columns();
        final int sizeD = dataD.length;
        
        checkMatrixMultSize(rowsA, colsA, sizeD, sizeD, rowsA, colsA);
        
        final double[] dataA = A.getData();
        final int[] columnIndex = A.getColumnIndices(), rowPointer = A.getRowPointers();

        int i, j, k;
        for (i = rowPointer.length - 1; --i >= 0;) {
            for (k = rowPointer[i + 1]; --k >= rowPointer[i];) {
                j = columnIndex[k];
                dataA[k] *= dataD[j];
            }
        }

        return A;
    }
    
    /**
     * Checks inner dimensions first, then the destination shape. Example: 2x3 times 4x5 fails the
     * inner check; 2x3 times 3x5 into a 2x4 C fails the destination check, since C must be 2x5.
     */
    protected static void checkMatrixMultSize(final int rowsA, final int colsA, final int rowsB, final int colsB, final int rowsC, final int colsC) {
        if (rowsB != colsA) {
            throw new IllegalArgumentException("Inner dimensions must agree for multiplication: "+ rowsA + "x" + colsA + " * " + rowsB + "x" + colsB);
        } else if (rowsC != rowsA || colsC != colsB) {
            throw new IllegalArgumentException("Incompatible destination matrix: "+ rowsA + "x" + colsA + " * " + rowsB + "x" + colsB + " => " + rowsC + "x" + colsC);
        }
    }
    
}
