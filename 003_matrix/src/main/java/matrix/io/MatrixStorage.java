/*
 * Contract for matrix text formats: read parses a matrix from a Reader, write emits one.
 */
package matrix.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import matrix.DoubleMatrix;

public interface MatrixStorage {

    public DoubleMatrix read(Reader in) throws IOException;

    public void write(Writer out, DoubleMatrix A)
            throws IOException;

}
