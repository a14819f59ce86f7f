/*
 * Reads and writes matrices in the Matrix Market coordinate text format: a header line, a size
 * line "rows cols nonzeros", then one "row col value" line per entry, using 1-based indices.
 * Reading checks the header with readHeader and rejects array files. readCoordinateData then
 * builds either a SparseRowMatrix or a DenseMatrix, depending on useSparse. Writing always emits a
 * real general coordinate file holding only the non-zero cells. readDetails reuses the header
 * check and returns just the size line.
 */
package matrix.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseRowMatrix;

public class MatrixMarketStorage extends AbstractMatrixStorage {

    protected static final boolean DEFAULT_USE_SPARSE = true;

    /**
     * Chooses the matrix type that read produces; write ignores it.
     */
    protected boolean useSparse;

    public MatrixMarketStorage(boolean useSparse, int precision) {
        super(precision);
        this.useSparse = useSparse;
    }

    public MatrixMarketStorage(boolean useSparse) {
        this(useSparse, DEFAULT_PRECISION);
    }

    public MatrixMarketStorage(int precision) {
        this(DEFAULT_USE_SPARSE, precision);
    }

    public MatrixMarketStorage() {
        this(DEFAULT_USE_SPARSE, DEFAULT_PRECISION);
    }

    public DoubleMatrix read(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        // The header line must be consumed first so that readCoordinateData starts on the size
        // line.
        boolean coordinate = readHeader(in);
        DoubleMatrix A = null;
        if (!coordinate) {
            throw new IOException("Only coordinate file format is supported.");
        }
        A = readCoordinateData(in);
        return A;
    }

    public void write(Writer writer, DoubleMatrix A) throws IOException {
        PrintWriter out = new PrintWriter(writer);
        int rows = A.rows();
        int cols = A.columns();
        double v;
        int nonZeroValues = 0;
        // A full counting pass comes first because the size line, which precedes the entries, must
        // state how many there are.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                v = A.getQuick(row, col);
                if (v != 0.0) {
                    nonZeroValues++;
                }
            }
        }
        out.println("%%MatrixMarket matrix coordinate real general");
        out.println(rows + " " + cols + " " + nonZeroValues);

        // Example: a 2x2 matrix holding 3 at (0,1) and 4 at (1,0), at precision 6, writes "2 2 2",
        // then "1 2 3.000000" and "2 1 4.000000".
        String strFormat = "%d %d %." + precision + "f\n";

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                v = A.getQuick(row, col);
                if (v != 0.0) {
                    out.format(Locale.US, strFormat, (row + 1), (col + 1), v);
                }
            }
        }
        // PrintWriter swallows write failures, so checkError, which also flushes, turns them into
        // an IOException; unlike the other storages the Writer is left open.
        if (out.checkError()) throw new IOException("Error writing matrix");
    }

    /**
     * Returns [rows, cols, nnz]
     *
     * @param reader the reader
     * @return the metadata
     * @throws IOException
     */
    public int[] readDetails(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        boolean coordinate = readHeader(in);
        if (!coordinate) {
            throw new IOException("Only coordinate file format is supported.");
        }
        String[] parts = null;
        // Exactly one line is read after the header, so the size line must follow it directly.
        parts = in.readLine().trim().split(" +");
        if (parts.length != 3) {
            throw new IOException("Matrix size for coordinate matrices should conists of: rows cols non-zeros");
        }
        int[] details = {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
            Integer.parseInt(parts[2])};
        return details;
    }

    protected boolean readHeader(BufferedReader in) throws IOException {

        String[] parts = null;

        parts = in.readLine().trim().split(" +");
        // Only tokens 0 and 2 are examined: the banner, and the format, which must be coordinate
        // or array; the other tokens only need to be present.
        if (parts.length < 4) {
            throw new IOException("Current line unparsable. It must consist of 4 tokens");
        }
        if (!parts[0].equalsIgnoreCase("%%MatrixMarket")) {
            throw new IOException("Not in Matrix Market exchange format");
        }

        boolean coordinate = false;

        if (parts[2].equalsIgnoreCase("coordinate")) {
            coordinate = true;
        } else if (parts[2].equalsIgnoreCase("array")) {
            coordinate = false;
        } else {
            throw new IOException("Unknown matrix format " + parts[2] + ". " +
                    "Should be 'coordinate' or 'array'");
        }

        return coordinate;


    }

    protected DoubleMatrix readCoordinateData(BufferedReader in) throws IOException {

        String line = null;
        DoubleMatrix A = null;
        int entry = 0;

        String[] parts = null;

        parts = in.readLine().trim().split(" +");
        if (parts.length != 3) {
            throw new IOException("Matrix size for coordinate matrices should conists of: rows cols non-zeros");
        }
        int rows = Integer.parseInt(parts[0]);
        int cols = Integer.parseInt(parts[1]);
        int nnz = Integer.parseInt(parts[2]);
        // The product is taken in long because rows times cols can exceed the int range (100000 by
        // 100000 is 10^10); nnz cannot exceed the number of cells.
        if (rows < 0 || cols < 0 || nnz < 0 || (long) nnz > (long) rows * (long) cols) {
            throw new IOException("Invalid matrix size specification: " + rows + " " + cols + " " + nnz);
        }

        // The sparse path stores all triples in arrays and counts entries per row in nz, so
        // SparseRowMatrix can be sized per row before any value is set.
        if (useSparse) {
            int row[] = new int[nnz];
            int col[] = new int[nnz];
            double value[] = new double[nnz];

            int[] nz = new int[rows];


            try {
                while ((line = in.readLine()) != null) {
                    parts = line.trim().split(" +");
                    if (parts.length != 3) {
                        // Line numbers in these messages count data lines from 1, not file lines.
                        throw new IOException("Invalid coordinate specified at line " + (entry + 1));
                    }
                    // Lines beyond the declared count are rejected; fewer are accepted, and only
                    // the entries actually read are inserted.
                    if (entry >= nnz) {
                        throw new IOException("More entries than specified at line " + (entry + 1));
                    }
                    // File indices are 1-based; subtracting one gives the matrix index, and
                    // anything outside the matrix is rejected before it indexes nz.
                    row[entry] = Integer.parseInt(parts[0]) - 1;
                    col[entry] = Integer.parseInt(parts[1]) - 1;
                    if (row[entry] < 0 || row[entry] >= rows || col[entry] < 0 || col[entry] >= cols) {
                        throw new IOException("Invalid coordinate specified at line " + (entry + 1));
                    }
                    nz[row[entry]]++;
                    value[entry] = Double.parseDouble(parts[2]);
                    entry++;
                }
            } catch (NumberFormatException e) {
                // Bad integer indices also raise NumberFormatException and are reported here as an
                // invalid double value.
                throw new IOException("Invalid double value at line " + (entry + 1));
            }

            SparseRowMatrix spA = new SparseRowMatrix(rows, cols, nz);
            nz = null;

            int count = entry;
            for (entry = 0; entry < count; entry++) {
                spA.setQuick(row[entry], col[entry], value[entry]);
            }
            // The triple arrays are dropped once the matrix is filled and a collection is
            // requested, so they need not stay in memory beside the sparse matrix.
            row = null;
            col = null;
            value = null;
            A = spA;

            Runtime.getRuntime().gc();


        } else {
            // The dense path writes each entry straight into the matrix and does not compare the
            // entry count with nnz.
            A = new DenseMatrix(rows, cols);

            try {
                while ((line = in.readLine()) != null) {
                    parts = line.trim().split(" +");
                    if (parts.length != 3) {
                        throw new IOException("Invalid coordinate specified at line " + (entry + 1));
                    }
                    int row = Integer.parseInt(parts[0]) - 1;
                    int col = Integer.parseInt(parts[1]) - 1;
                    if (row < 0 || row >= rows || col < 0 || col >= cols) {
                        throw new IOException("Invalid coordinate specified at line " + (entry + 1));
                    }
                    double value = Double.parseDouble(parts[2]);
                    A.setQuick(row, col, value);

                    entry++;
                }
            } catch (NumberFormatException e) {
                throw new IOException("Invalid double value at line " + (entry + 1));
            }
        }
        return A;
    }
}
