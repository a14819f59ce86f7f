/*
 * Reads and writes matrices as delimited text, one matrix row per line, with fields separated by a
 * single configurable character (comma by default). Reading first buffers all non-blank lines so
 * the row count is known. It then takes the column count from the first line, builds a DenseMatrix
 * and fills it line by line. Writing prints each cell with the inherited precision and US number
 * formatting, puts the delimiter between cells, then closes the output.
 */
package matrix.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import matrix.DoubleMatrix;
import matrix.dense.DenseMatrix;

public class DelimitedStorage extends AbstractMatrixStorage {

    public static final char DEFAULT_DELIMITER = ',';

    protected char delimiter;

    public DelimitedStorage(char delim, int precision) {
        super(precision);
        this.delimiter = delim;
    }

    public DelimitedStorage(char delim) {
        this(delim, DEFAULT_PRECISION);
    }

    public DelimitedStorage(int precision) {
        this(DEFAULT_DELIMITER, precision);
    }

    public DelimitedStorage() {
        this(DEFAULT_PRECISION);
    }

    /**
     * Blank and whitespace-only lines are dropped before parsing, so they neither count as rows
     * nor shift row indices; input with no non-blank lines returns null.
     */
    public DenseMatrix read(Reader in) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        ArrayList<String> lines = new ArrayList<String>();
        String line = reader.readLine();
        while (line != null) {
            line = line.trim();
            if (line.length() > 0) {
                lines.add(line);
            }
            line = reader.readLine();
        }
        int rows = lines.size();
        int cols = 0;
        DenseMatrix A = null;
        String strDelim = "" + delimiter;
        double val;
        int col;
        String tok;
        for (int row = 0; row < lines.size(); row++) {
            // StringTokenizer merges consecutive delimiters, so an empty field such as the middle
            // of "1,,2" is skipped rather than read as zero; only a field of just spaces trims to
            // empty and becomes 0.0.
            StringTokenizer st = new StringTokenizer(lines.get(row), strDelim);
            if (row == 0) {
                // Figure out how many entries we have and build the matrix
                ArrayList<Double> values = new ArrayList<Double>();
                // The first line's field count fixes cols, so every later line is measured against
                // it.
                while (st.hasMoreTokens()) {
                    try {
                        tok = st.nextToken().trim();
                        if (tok.length() > 0) {
                            val = Double.parseDouble(tok);
                        } else {
                            val = 0.0;
                        }
                        values.add(val);
                    } catch (NumberFormatException e) {
                        // Field numbers in messages are 1-based and count only the fields the
                        // tokenizer kept.
                        throw new IOException("Invalid entry on line " + (row + 1)
                                + ", field " + (values.size() + 1));
                    }
                }
                cols = values.size();
                A = new DenseMatrix(rows, cols);
            } else {
                col = 0;
                while (st.hasMoreTokens()) {
                    // Checked before reading each token, so a later line with more fields than the
                    // first fails, while a line with fewer fields leaves its trailing cells as
                    // they were when the matrix was created.
                    if (col >= cols) {
                        throw new IOException("Invalid number of entries in line "
                                + (row + 1));
                    }
                    try {
                        tok = st.nextToken().trim();
                        if (tok.length() > 0) {
                            val = Double.parseDouble(tok);
                        } else {
                            val = 0.0;
                        }
                        // row stays below rows because rows equals the number of kept lines, and
                        // col stays below cols because of the check above.
                        A.setQuick(row, col, val);
                        col++;
                    } catch (NumberFormatException e) {
                        throw new IOException("Invalid entry on line " + (row + 1)
                                + ", field " + (col + 1));
                    }
                }
                col++;
            }
        }
        return A;
    }

    public void write(Writer out, DoubleMatrix A) throws IOException {
        PrintWriter writer = new PrintWriter(out);
        int rows = A.rows();
        int cols = A.columns();
        // With precision 3 the pattern is "%.3f", so 2.5 prints as 2.500; Locale.US keeps the
        // decimal separator a period so it cannot clash with a comma delimiter.
        String strFormat = "%." + precision + "f";
        double val;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (col > 0) {
                    writer.print(delimiter);
                }
                val = A.getQuick(row, col);
                writer.format(Locale.US, strFormat, val);
            }
            writer.println();
        }
        // Closing the PrintWriter also closes the Writer passed in, so the caller cannot append
        // after this call.
        writer.close();
    }

    public char getDelimiter() {
        return delimiter;
    }

    /**
     * Affects both later reads and later writes made through this instance.
     */
    public void setDelimiter(char delim) {
        this.delimiter = delim;
    }

    public String toString() {
        return getClass().getSimpleName().toLowerCase() + " (delim=" + delimiter + ")";
    }
}
