/*
 * Reads and writes a plain dense text format: a first non-blank line giving the row and column
 * counts, then one line per row of space-separated values. Reading parses the size line and
 * allocates a DenseMatrix. It then fills that matrix row by row, counting matrix rows separately
 * from file lines so error messages can name the file line, and closes the reader at the end.
 * Writing emits the same layout with the inherited precision and US formatting.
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

public class DenseMatrixStorage extends AbstractMatrixStorage {

    public DenseMatrixStorage(int precision) {
        super(precision);
    }

    public DenseMatrixStorage() {
        this(DEFAULT_PRECISION);
    }

    public DenseMatrix read(Reader in) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        try {
        String line;
        DenseMatrix A = null;
        int rows = 0;
        int cols = 0;
        int i = 0;
        int lineNumber = 0;
        // index of the next matrix row; blank lines do not count
        int row = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            lineNumber++;
            if (line.length() == 0) {
                continue;
            }
            // The line is already trimmed, so splitting on runs of spaces tolerates several spaces
            // between values; tabs are not separators.
            String[] parts = line.split(" +");
            if (A == null) {
                if (parts.length != 2) {
                    throw new IOException("Matrix size specification line invalid or missing"
                            + " on line " + lineNumber);
                }
                // Non-numeric sizes throw NumberFormatException from parseInt rather than an
                // IOException.
                rows = Integer.parseInt(parts[0]);
                cols = Integer.parseInt(parts[1]);
                if (rows < 0 || cols < 0) {
                    throw new IOException("Invalid matrix size specification on line " + lineNumber);
                }
                A = new DenseMatrix(rows, cols);
            } else {
                // Example: after the size line "2 3", each following non-blank line must hold
                // exactly three values, and a third value line is rejected as too many rows.
                if (parts.length != cols) {
                    throw new IOException("Invalid number of values on line " + lineNumber);
                }
                if (row >= rows) {
                    throw new IOException("Too many rows on line " + lineNumber);
                }
                for (i = 0; i < parts.length; i++) {
                    A.setQuick(row, i, Double.parseDouble(parts[i]));
                }
                row++;
            }
        }
        // A zero-column matrix is exempt because no non-blank line can split into zero values, so
        // its rows could never be supplied; input with no size line returns null.
        if (A != null && row < rows && cols > 0) {
            throw new IOException("Too few rows, expected " + rows + " but found " + row);
        }
        return A;
        } finally {
            // Runs even when parsing fails, and closing the BufferedReader also closes the Reader
            // passed in.
            reader.close();
        }
    }

    public void write(Writer out, DoubleMatrix A) throws IOException {
        PrintWriter writer = new PrintWriter(out);
        int rows = A.rows();
        int cols = A.columns();

        // The size header comes first so read can allocate before it sees the values; a 2x3 matrix
        // starts with "2 3".
        writer.println(rows + " " + cols);
        String strFormat = "%." + precision + "f";
        double val;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (col > 0) {
                    writer.print(" ");
                }
                val = A.getQuick(row, col);
                writer.format(Locale.US, strFormat, val);
            }
            writer.println();
        }
        // Closing also closes the caller's Writer.
        writer.close();
    }

}
