/*
 * Turns matrices and vectors into fixed-decimal text for display, either as a returned String or
 * written straight to a Writer. All four output methods share the one DecimalFormat built from the
 * precision. Matrix output puts one row per line and pads non-negative values with a leading space
 * so they line up with negative ones.
 */
package matrix.io;

import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import matrix.DoubleMatrix;
import matrix.DoubleVector;

public class MatrixFormatter {

    public static int DEFAULT_PRECISION = 5;

    private static MatrixFormatter defaultInstance = null;

    protected DecimalFormat format;

    public MatrixFormatter(int precision) {
        String strFormat;

        // The pattern is "0." followed by one zero per decimal place: precision 3 gives "0.000",
        // so 1.5 prints as 1.500, and precision 0 gives "0", which prints no decimal point.
        if (precision != 0) {
            strFormat = "0.";
            for (int i = 0; i < precision; i++) {
                strFormat += "0";
            }
        } else {
            strFormat = "0";
        }
        this.format = new DecimalFormat(strFormat);
    }

    public MatrixFormatter() {
        this(DEFAULT_PRECISION);
    }

    public String format(DoubleMatrix A) {
        StringBuffer buffer = new StringBuffer();
        int rows = A.rows();
        int cols = A.columns();

        double w;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                w = A.getQuick(row, col);
                // A minus sign takes the place of the leading space, so -1.5 and 1.5 occupy the
                // same width, each followed by one space.
                if (w < 0) {
                    buffer.append(format.format(w) + " ");
                } else {
                    buffer.append(" " + format.format(w) + " ");
                }
            }
            buffer.append("\n");
        }

        return buffer.toString();
    }

    public void writeData(Writer writer, DoubleMatrix A) throws IOException {
        int rows = A.rows();
        int cols = A.columns();

        double w;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                w = A.getQuick(row, col);
                if (w < 0) {
                    writer.write(format.format(w) + " ");
                } else {
                    writer.write(" " + format.format(w) + " ");
                }
            }
            writer.write("\n");
        }
    }

    /**
     * Vector values get no sign padding, and this String form has no trailing newline, unlike
     * writeData.
     */
    public String format(DoubleVector x) {
        StringBuffer buffer = new StringBuffer();
        int size = x.size();

        for (int index = 0; index < size; index++) {
            buffer.append(format.format(x.getQuick(index)) + " ");
        }

        return buffer.toString();
    }

    public void writeData(Writer writer, DoubleVector x) throws IOException {
        int size = x.size();

        for (int index = 0; index < size; index++) {
            writer.write(format.format(x.getQuick(index)) + " ");
        }
        writer.write("\n");
    }

    /**
     * Lazily builds one formatter with the default precision of 5 and returns that same object on
     * later calls.
     */
    public static MatrixFormatter instance() {
        if (defaultInstance == null) {
            defaultInstance = new MatrixFormatter();
        }
        return defaultInstance;
    }
}
