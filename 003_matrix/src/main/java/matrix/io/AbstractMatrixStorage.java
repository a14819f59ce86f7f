/*
 * Base for the text matrix formats: stores how many decimal places the writers print, defaulting
 * to DEFAULT_PRECISION of 6, and leaves read and write to subclasses.
 */
package matrix.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import matrix.DoubleMatrix;

public abstract class AbstractMatrixStorage implements MatrixStorage {

    public static int DEFAULT_PRECISION = 6;

    protected int precision;

    public AbstractMatrixStorage(int precision) {
        this.precision = precision;
    }

    public AbstractMatrixStorage() {
        this(DEFAULT_PRECISION);
    }

    public abstract DoubleMatrix read(Reader in) throws IOException;

    public abstract void write(Writer out, DoubleMatrix A)
            throws IOException;

}
