package matrix.util;

import java.util.Arrays;

import matrix.AbstractArrayMatrix;
import matrix.DiagMatrix;
import matrix.DoubleMatrix;
import matrix.DoubleVector;
import matrix.SymMatrix;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;
import matrix.sparse.SparseRowMatrix;

import misc.util.DoubleArrays;

/**
 * A collection of generic matrix utilities that can be applied to DoubleMatrix.
 * Should be used with care: in many cases it is more efficient to use a method
 * that is defined directly on the matrix.
 *
 */
public class MatrixUtils {
  
	/**
	 * Absolute tolerance used by isSymmetric when comparing mirrored entries.
	 */
	protected static final double EPSILON = 1e-14;
	
  /**
   * All members are static; the private constructor blocks instantiation.
   */
  private MatrixUtils() {}
  
  /**
   * Create a random Matrix with specified dimensions. Each element will be sampled
   * from uniform random distribution between 0 and 1.
   * @param numRows
   * @param numColumns
   * @return
   */
  public static DenseMatrix createRandom(int numRows, int numColumns) {
  	// Zero or negative dimensions are rejected before any data is allocated.
  	if ((numRows>0)&&(numColumns>0)) {
    	double[] data=DoubleArrays.createRandom(numRows*numColumns);
    	return new DenseMatrix(numRows,numColumns,data);
		} else {
			throw new IllegalArgumentException("Invalid size for new matrix: "+numRows+"x"+numColumns);			
		}
  }
  
  /**
   * Stacks an array of matrices vertically (i.e. a sequence of horizontal stripes).
   * All Matrices must have the same number of columns, otherwise an IllegalArgumentException is thrown.
   * 
   * @param matrices
   * @return Vertical stack of matrices
   */
  public static DenseMatrix stackVertical(DoubleMatrix[] matrices) {
    // An empty array has no first matrix to take the column count from.
    if (matrices.length==0) throw new IllegalArgumentException("Cannot stack empty array of matrices.");
    int numRows=matrices[0].rows();
    int numCols=matrices[0].columns();
    for (int k=1; k<matrices.length; k++) {
      if (matrices[k].columns()!=numCols) {
        throw new IllegalArgumentException("Matrices must contain same number of columns.");
      }
      // Total rows is the sum over all inputs. A 2x3 and a 4x3 matrix give a 6x3 result.
      numRows+=matrices[k].rows();
    }
    DenseMatrix A=new DenseMatrix(numRows,numCols);
    // offset is the next target row in A. In the example above, the second matrix starts at row 2.
    int offset=0;
    for (int s=0; s<matrices.length; s++) {
    	for (int row=0; row<matrices[s].rows(); row++) {
    		for (int col=0; col<numCols; col++) {
    			A.setQuick(offset,col,matrices[s].getQuick(row,col));
    		}
    		offset++;
    	}
    }
    return A;
  }
  
  /**
   * 
   * @param v DoubleVector
   * @param columnVector return a column vector if true, otherwise return a row vector
   * @return DoubleMatrix with a single column of the vector's size if columnVector=true,
   * otherwise a single row of the vector's size
   */
  public static DenseMatrix buildMatrix(DoubleVector v, boolean columnVector) {
  	int size=v.size();
  	DenseMatrix A;
  	// The values are copied into a new matrix: size x 1 for a column vector, 1 x size for a row
  	// vector.
  	if (columnVector) {
  		A=new DenseMatrix(size,1);
  		for (int i=0; i<size; i++) A.setQuick(i,0,v.getQuick(i));
  	} else {
  		A=new DenseMatrix(1,size);
  		for (int i=0; i<size; i++) A.setQuick(0,i,v.getQuick(i));
  	}
  	return A;
  }

  /**
   * Flattens a matrix into a vector by appending columns (in index order) as consecutive
   * blocks.
   * 
   * @param A Matrix of any size to be flattened
   * @return Flattened vector
   */
  public static DenseVector flatten(DoubleMatrix A) {
  	final int rows=A.rows();
  	final int cols=A.columns();
  	final double[] x=new double[rows*cols];
  	A.accept(new MatrixVisitor() {
  		public void visit(int row, int column, double value) {
  			// DenseVector data is column-major, so entry (row, column) lands at row+column*rows.
  			// For a 3x2 matrix, entry (1,1) goes to x[4]. Positions the visitor never reaches stay
  			// 0.0.
  			x[row+column*rows]=value;
  		}
  	});
  	return new DenseVector(x);  	
  }
  
  /**
   * Creates a new sparse matrix from a given matrix by inserting all the nonzero entries into the new matrix.
   * If the source matrix is already a sparse matrix itself, returns a reference to the source itself.
   * 
   * @param source Source matrix to be copied to a sparse representation
   * @return New sparse matrix containing all the same values as the source matrix.
   */
  public static SparseRowMatrix toSparseMatrix(DoubleMatrix source) {
    // Just return reference to source if already a sparse matrix
    if (source instanceof SparseRowMatrix) return (SparseRowMatrix) source;
    int rows=source.rows();
    int cols=source.columns();
    // Each row's non-zero count is its initial capacity.
    int[] nz=new int[rows];
    for (int row=0; row<rows; row++)
        for (int col=0; col<cols; col++)
            if (source.getQuick(row,col) != 0.0) nz[row]++;
    SparseRowMatrix b=new SparseRowMatrix(rows,cols,nz);
    
    for (int row=0; row<rows; row++) {
        for (int col=0; col<cols; col++) {
        	double value=source.getQuick(row,col); // get value from source matrix
           // Both 0.0 and -0.0 compare equal to 0.0 and are skipped. NaN is not equal to 0.0, so
           // it is stored.
           if (value != 0.0) {
              // store non-zero value into sparse matrix b
              b.setQuick(row, col, value); 
           }
        }
     }
     return b;
  }
  
  /**
   * Computes the maximum entry in a matrix 
   * @return Maximum element in matrix
   */
  public static double max(DoubleMatrix a) {
  	// Special case for arrays (fast)
  	if (a instanceof DenseMatrix) {
  		double[] d=((AbstractArrayMatrix)a).getData();
  		return misc.util.DoubleArrays.max(d);
  	}
  	
  	// general implementation
  	int rows=a.rows();
  	int cols=a.columns();
  	double max=0.0;
  	for (int row=0; row<rows; row++) {
  		for (int col=0; col<cols; col++) {
  			double w=a.getQuick(row,col);
  			// The first element is always taken, so the 0.0 start value never leaks into the
  			// result for an all-negative matrix. An empty matrix returns 0.0.
  			if ((w>max)||((row==0)&&(col==0))) {
  				max=w;
  			}  			
  		}
  	}
  	return max;
  }

  public static double[] rowMax(DoubleMatrix a, final int[] maxIndices) {
  	// Special case for dense arrays (fast)
    final int rows=a.rows();
    final double[] maxValues=new double[rows];
    
    // Both arrays start from neutral values: index 0 and -Double.MAX_VALUE, the most negative
    // finite double. A row whose entries are never visited keeps these values. maxIndices must
    // have at least one slot per row, and every slot in it is reset.
    Arrays.fill(maxIndices, 0); // 0 index used as default
    Arrays.fill(maxValues, -Double.MAX_VALUE); // smallest possible start value for each row
    
  	if (a instanceof DenseMatrix) {
  		final int cols=a.columns();
  		final double[] d=((DenseMatrix)a).getData();
  		for (int row=0; row<rows; row++) {
  			for (int column=0; column<cols; column++) {
  			  // DenseMatrix data is stored column by column. With 2 rows, entry (1,2) is
  			  // d[1+2*2]=d[5].
  			  double w=d[row+column*rows];
  			  // Strict comparison keeps the first (lowest) column when several entries tie for the
  			  // maximum. A NaN entry never replaces the current value.
  			  if (w>maxValues[row]) { // no edge case here, everything beats -Double.MAX_VALUE
  			    maxValues[row]=w;
  			    maxIndices[row]=column;
  			  }  			  
        }
  		}
  		return maxValues;
  	}
  	
  	// General implementation
  	a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double w) {
				if (w>maxValues[row]) {
          maxValues[row]=w;
          maxIndices[row]=column;
        }
			}
  	});
  	
    return maxValues;
  }
  
  public static double[] rowMax(DoubleMatrix a) {
    int n=a.rows();
    int[] maxIndices=new int[n];
    return rowMax(a,maxIndices);
  }
  
  /**
   * Gets the indices of the maximal values in each row of this matrix.
   * 
   * @param a DoubleMatrix
   * @return Integer array of the column indexes of the maximal values.
   */
  public static int[] rowMaxIndices(DoubleMatrix a) {
  	int[] res=new int[a.rows()];
  	rowMax(a,res);
  	return res;
  }
  
  public static double[] columnMax(DoubleMatrix m, int[] indices) {
    int rows = m.rows();
    int cols = m.columns();
    double max[] = new double[cols];
    double v;
    int bestRow = 0;
    for (int col = 0; col < cols; col++) {
      for (int row = 0; row < rows; row++) {
      	v=m.getQuick(row,col);
        // The row==0 test resets each column to its first entry, so the array's initial 0.0 does
        // not act as a floor. Ties keep the earliest row. indices needs at least one slot per
        // column.
        if ((v > max[col])||(row == 0)) {
          max[col] = v;
          bestRow = row;
        }
      }
      indices[col] = bestRow;
    }
    return max;
  }
  
	/**
   * Gets the row indexes of the maximal values in each column of this matrix. 
   * 
   * @return Integer array of row indexes of each maximal value.
   * @see #columnMax(DoubleMatrix, int[])
   */
  public static int[] columnMaxIndices(DoubleMatrix a) {
  	int[] res=new int[a.columns()];
  	columnMax(a,res);
  	return res;
  }

  
  public static double min(DoubleMatrix a) {
  	// Special case for arrays (fast)
  	if (a instanceof DenseMatrix) {
  		double[] d=((AbstractArrayMatrix)a).getData();
  		return misc.util.DoubleArrays.min(d);
  	}
  	
  	// general implementation
  	int rows=a.rows();
  	int cols=a.columns();
  	// Starting at Double.MAX_VALUE means an empty matrix returns Double.MAX_VALUE.
  	double min=Double.MAX_VALUE;
  	for (int row=0; row<rows; row++) {
  		for (int col=0; col<cols; col++) {
  			double w=a.getQuick(row,col);
  			if (w<min) min=w;  			
  		}
  	}
  	return min;
  }
  
  /**
   * Creates a new double array containing the minimum elements
   * of all the rows of the given matrix.
   * 
   * @param a DoubleMatrix
   * @return minimum value in each row
   */
  public static double[] rowMin(DoubleMatrix a, final int[] minIndices) {
  	// Special case for dense arrays (fast)
    int rows=a.rows();
    final double[] minValues=new double[rows];
    // The index array must match the row count exactly, unlike rowMax, which only fills whatever
    // array it is given.
    if (minIndices.length!=rows) throw new IllegalArgumentException("Size of index array should equal number of rows.");
    Arrays.fill(minIndices, 0);
    Arrays.fill(minValues, Double.MAX_VALUE);
  	if (a instanceof DenseMatrix) {
  		int cols=a.columns();
  		double[] d=((DenseMatrix)a).getData();
  		for (int row=0; row<rows; row++) {
  			for (int column=0; column<cols; column++) {
  			  double w=d[row+column*rows];
  			  // Strict comparison keeps the lowest column index among equal minima.
  			  if (w<minValues[row]) {
  			    minValues[row]=w; minIndices[row]=column;
  			  }  			  
        }
  		}
  		return minValues;
  	}
  	
  	// General implementation
  	a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double w) {
				if (w<minValues[row]) {
          minValues[row]=w; minIndices[row]=column;
        }
			}
  	});
  	
    return minValues;
  }
  
  public static double[] rowMin(DoubleMatrix a) {
    int n=a.rows();
    int[] maxIndices=new int[n];
    return rowMin(a,maxIndices);
  }
  
  /**
   * Gets the indices of the minimal values in each row of this matrix
   *  
   * @return Integer array of the column index of the minimal value
   * @see #columnMin(DoubleMatrix, int[])
   */
  public static int[] rowMinIndices(DoubleMatrix a) {
    int[] res=new int[a.rows()];
    rowMin(a,res);
    return res;
  }

  /**
   * Returns a new array of numbers representing the minimum values of each column of this matrix
   * instance.
   * 
   * @return An array of column minimums for this matrix instance.
   * @see #columnMinIndices(DoubleMatrix)
   */
  public static double[] columnMin(DoubleMatrix a, int[] minIndices) {
    int cols = a.columns();
    double[] minValues=new double[cols];
    // The index array must have exactly one slot per column.
    if (minIndices.length!=cols) throw new IllegalArgumentException("Size of index array should equal number of columns.");
    Arrays.fill(minIndices, 0);
    Arrays.fill(minValues, Double.MAX_VALUE);
    if (a instanceof DenseMatrix) {
    	int rows=a.rows();
    	double[] d=((DenseMatrix)a).getData();
      for (int col=0; col<cols; col++) {
        for (int row=0; row<rows; row++) {
      	  double w=d[row+col*rows];
          if (w<minValues[col]) {
            minValues[col]=w; minIndices[col]=row;
          }  			  
        }
      }
      return minValues;
    }
    
  	// General implementation
    a.accept(new MatrixVisitor() {
			public void visit(int row, int col, double w) {
				if (w<minValues[col]) {
          minValues[col]=w; minIndices[col]=row;
        }
			}
  	});
    return minValues;
  }

   /**
    * Gets the row index of the minimal value in each column of this matrix
    * 
    * @return Integer array giving index of first minimum in each column
    * @see #columnMin(DoubleMatrix, int[])
    */
   public static int[] columnMinIndices(DoubleMatrix a) {
     int[] res=new int[a.columns()];
     columnMin(a,res);
     return res;
   }

   public static double[] range(DoubleMatrix a) {
   	// Special case for arrays (fast)
   	if (a instanceof DenseMatrix) {
   		double[] d=((AbstractArrayMatrix)a).getData();
   		return misc.util.DoubleArrays.range(d);
   	}
   	
   	// General implementation
   	int rows=a.rows();
   	int cols=a.columns();
   	// These start values mean an empty matrix yields {Double.MAX_VALUE, -Double.MAX_VALUE}. The
   	// result is ordered {min, max}.
   	double max=-Double.MAX_VALUE;
   	double min=Double.MAX_VALUE;
   	for (int row=0; row<rows; row++) {
   		for (int col=0; col<cols; col++) {
   			double w=a.getQuick(row,col);
   			if (w>max) max=w;  			
   			if (w<min) min=w;  			
   		}
   	}
   	return new double[] {min,max};
   }
   
	public static double mean(DoubleMatrix a) {
		// Special case for arrays (fast)
		if (a instanceof DenseMatrix) {
			// This path divides by entries(), so it relies on getData() holding exactly the matrix
			// elements.
			return misc.util.DoubleArrays.sum(((AbstractArrayMatrix)a).getData())/a.entries();
		}
		
		// general implementation
		int rows=a.rows();
		int cols=a.columns();
		double total=0.0;
		int count=0;
		for (int row=0; row<rows; row++) {
			for (int col=0; col<cols; col++) {
				total+=a.getQuick(row,col);
				count++;
			}
		}
		// Returns 0.0 for an empty matrix instead of dividing by zero.
		if (count==0) return 0.0;
		return total/count;
	}  
	
	/**
   * Returns this matrix's mean for all rows. Returns an
   * array of row means for all rows of this matrix. 
   * 
   * @return Array of row means for all rows.
   * @see #columnMeans(DoubleMatrix)
   */
  public static double[] rowMeans(DoubleMatrix a) {
    int rows = a.rows();
    int cols = a.columns();
    final double[] meanValues=new double[rows];
    if (a instanceof DenseMatrix) {
  		double[] d=((DenseMatrix)a).getData();
      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < cols; col++) {
          meanValues[row] += d[row+col*rows];
        }
        // Divides by the full column count, so this is the mean over every position in the row.
        meanValues[row] /= cols;
      }
      return meanValues;
    }
    // SymMatrix is read through getQuick at every position, not through the visitor.
    if (a instanceof SymMatrix) {
      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < cols; col++) {
          meanValues[row] += a.getQuick(row,col);
        }
        meanValues[row] /= cols;
      }
      return meanValues;
    }
    
    // Only visited entries are summed, but the division below is still by the full column count.
    // Unvisited entries therefore count as zero.
    a.accept(new MatrixVisitor() {
			public void visit(int row, int col, double w) {
				meanValues[row]+=w;
			}
    });
    for (int row = 0; row < rows; row++) {
      meanValues[row] /= cols;
    }
    return meanValues;
  }
  
  /**
   * Computes the column mean for all columns in this matrix. 
   * Returns an array of column mmeans.
   * 
   * @return array of column means
   * @see #rowMeans(DoubleMatrix)
   */
  public static double[] columnMeans(DoubleMatrix a) {
    int rows = a.rows();
    int cols = a.columns();
    final double[] meanValues=new double[cols];
    if (a instanceof DenseMatrix) {
    	double[] d=((DenseMatrix)a).getData();
      for (int col = 0; col < cols; col++) {
        for (int row = 0; row < rows; row++) {
          meanValues[col] += d[row+col*rows];
        }
        // Divides by the full row count, which gives the mean over every position in the column.
        meanValues[col] /= rows;
      }
      return meanValues;
    }
    if (a instanceof SymMatrix) {
      for (int col = 0; col < cols; col++) {
        for (int row = 0; row < rows; row++) {
          meanValues[col] += a.getQuick(row,col);
        }
        meanValues[col] /=rows;
      }
      return meanValues;
    }
    
    // As in rowMeans, unvisited entries contribute nothing to the sum but still count in the
    // divisor.
    a.accept(new MatrixVisitor() {
			public void visit(int row, int col, double w) {
				meanValues[col]+=w;
			}
    });
    for (int col = 0; col < cols; col++) {
      meanValues[col] /= rows;
    }
    return meanValues;
  }
  
	public static double variance(DoubleMatrix a) {
		// Special case for arrays (fast)
		if (a instanceof DenseMatrix) {
			double[] d=((AbstractArrayMatrix)a).getData();
			return misc.util.DoubleArrays.variance(d);
		}
		
		// General implementation 
		double mean=mean(a);
		double total=0.0;		
		int rows=a.rows();
		int cols=a.columns();
		double x=0.0;
		int count=0;
	
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				x=a.getQuick(row, col);
				total += ((x-mean)*(x-mean));
				count++;
			}
		}
		// This is the population variance (divide by n, not n-1). For 1, 2, 3 it gives 2/3. An
		// empty matrix gives 0/0, which is NaN.
		return total/count;
	}
	
	public static double sdev(DoubleMatrix a) {
		return Math.sqrt(variance(a));
	}

	/**
   * Returns the variance for all rows. Elements of the returned
   * array represent the variance of each row in this
   * matrix.
   * 
   * @return Array of row variances for all rows
   * @see #columnVariances(DoubleMatrix)
   */
  public static double[] rowVariances(DoubleMatrix a) {
    int rows = a.rows();
    int cols = a.columns();
  	double[] rowMeans=rowMeans(a);
  	double[] rowVar=new double[rows];
    for (int row=0; row < rows; row++) {
  		for (int col=0; col < cols; col++) {
  			double x=a.getQuick(row,col);
  			rowVar[row] += (x-rowMeans[row])*(x-rowMeans[row]);
  		}
  		// Population variance of each row, dividing by the column count.
  		rowVar[row]/=cols;
  	}
    return rowVar;
  }
  
  /**
   * Returns the variance for all columns. Elements in returned
   * array represent the variance of each column.
   * 
   * @return Array of column variances for all columns
   * @see #rowVariances(DoubleMatrix)
   */
  public static double[] columnVariances(DoubleMatrix a) {
    int rows = a.rows();
    int cols = a.columns();
  	double[] colMeans=columnMeans(a);
  	double[] colVar=new double[cols];
    for (int col=0; col < cols; col++) {
  		for (int row=0; row < rows; row++) {
  			double x=a.getQuick(row,col);
  			colVar[col] += (x-colMeans[col])*(x-colMeans[col]);
  		}
  		// Population variance of each column, dividing by the row count.
  		colVar[col]/=rows;
  	}
    return colVar;
  }
  
  /**
   * Returns the trace of the matrix A, i.e. the sum of its diagonal elements.
   * <p>
   * <tt>trace(A) = A<sub>00</sub> + A<sub>11</sub> +A<sub>22</sub> + ...</tt>
   * 
   * @return the trace of the matrix 
   */
  public static double trace(DoubleMatrix a) {
    // Only square matrices have a trace here; any other shape throws.
    if (!a.isSquare()) throw new IllegalArgumentException("Trace can only be applied to a square matrix.");
    int rows=a.rows();
    double sum=0.0;
    for (int row = 0; row < rows; row++) {
      sum += a.getQuick(row,row);
    }
    return sum;
  }
  
  /**
   * Gets the mean value of the trace. Equivalent to trace(A)/rows() for a square matrix.
   * @return the mean trace
   */
  public static double meanTrace(DoubleMatrix a) {
    // Dividing by rows gives the average diagonal value. A trace of 6 over 3 rows is 2.
    return trace(a)/a.rows();
  }
  
  /**
   * Computes the mean value of the off-diagonal components. This is meaningful as a measure
   * of similarity for matrices with values in the range [0,1]
   * @return Mean value of off-diagonal components
   */
  public static double meanOffDiagonal(DoubleMatrix a) {
  	// Off-diagonal positions are only counted for square matrices.
  	if (!a.isSquare()) throw new IllegalArgumentException("Trace can only be applied to a square matrix.");
    final double[] stats=new double[1];
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				if (row!=column) stats[0]+=value;				
			}
    });
    if (stats[0]==0.0) return 0.0;
    // A square n x n matrix has n*(n-1) off-diagonal positions; n=3 gives 6. The zero-sum check
    // above also covers n=1, where this divisor would be zero.
    return stats[0]/(a.rows()*(a.rows()-1));
  }
  
  /**
   * Computes a meassure of diagonal dominance corresponding to the following ratio: <br/>
   * R=mean sum of trace/mean sum of off-diagonal elements 
   * <p>
   * This is designed to be a crude measure of the diagonal dominance of a matrix.
   * 
   * @return Diagonal dominance ratio
   */
  public static double diagonalRatio(DoubleMatrix a) {
    if (!a.isSquare()) throw new IllegalArgumentException("Matrix A must be square");
    final double[] sums=new double[2];
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				if (row==column) {
					sums[0]+=value;
				} else {
					sums[1]+=value;
				}				
			}
    });
    if (sums[1]==0.0) return 0.0;
    int n=a.rows();
    // The result is (diagonal mean)/(off-diagonal mean). For n=2 with diagonal sum 4 and
    // off-diagonal sum 2 this is (4/2)/(2/2)=2. A zero off-diagonal sum returns 0.0 before any
    // division.
    return (sums[0]/n)/(sums[1]/(n*(n-1)));
  }

  /**
   * Gets column sums for each column and returns the result in a new array.
   * 
   * @return Array of column sums
   */
  public static double[] columnSums(DoubleMatrix a) {
    double[] sums = new double[a.columns()];
    int rows=a.rows();
    Arrays.fill(sums, 0.0);
    // Dense and symmetric matrices are summed by reading every position with getQuick; other types
    // use the visitor.
    if ((a instanceof DenseMatrix)||(a instanceof SymMatrix)) {
      for (int col = 0; col < sums.length; col++) {
        for (int row = 0; row < rows; row++) {
        	sums[col]+=a.getQuick(row,col);
        }
      }
      return sums;
    }
    
    // Entries the visitor skips add nothing to the sums.
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				sums[column]+=value;				
			}
    });
    return sums;
  }
  
  /**
   * Gets sums of squares for each column, placed in a new array.
   * 
   * @return Array of column sum of squares
   */
  public static double[] columnSumOfSquares(DoubleMatrix a) {
    double[] sums = new double[a.columns()];
    int rows=a.rows();
    Arrays.fill(sums, 0.0);
    if ((a instanceof DenseMatrix)||(a instanceof SymMatrix)) {
      for (int col = 0; col < sums.length; col++) {
        for (int row = 0; row < rows; row++) {
        	double w=a.getQuick(row,col);
        	sums[col]+=w*w;
        }
      }
      return sums;
    }
    
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				sums[column]+=value*value;				
			}
    });
    return sums;
  }

  /**
   * Gets row sums for each row.
   * 
   * @return Array of row sums
   */
  public static double[] rowSums(DoubleMatrix a) {
    double[] sums = new double[a.rows()];
    int cols=a.columns();
    Arrays.fill(sums, 0.0);
    if ((a instanceof DenseMatrix)||(a instanceof SymMatrix)) {
      for (int row = 0; row < sums.length; row++) {
        for (int col = 0; col < cols; col++) {
        	sums[row]+=a.getQuick(row,col);
        }
      }
      return sums;
    }
    
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				sums[row]+=value;				
			}
    });
    return sums;
  }  
  
  /**
   * Gets sum of squares for each row.
   * 
   * @return Array of row sum of squares
   */
  public static double[] rowSumOfSquares(DoubleMatrix a) {
    double[] sums = new double[a.rows()];
    int cols=a.columns();
    Arrays.fill(sums, 0.0);
    if ((a instanceof DenseMatrix)||(a instanceof SymMatrix)) {
      for (int row = 0; row < sums.length; row++) {
        for (int col = 0; col < cols; col++) {
	        double w=a.getQuick(row,col);
        	sums[row]+=w*w;
        }
      }
      return sums;
    }
    
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				sums[row]+=value*value;				
			}
    });
    return sums;
  }

  /**
   * Computes the entropy of all the entries in a matrix. I.e. the sum of -p*log(p) for all entries, where the
   * matrix entries correspond to discrete probabilities p. Entries whose logarithm is NaN are skipped.
   * 
   * @return Entropy of the probabilities represented in the matrix.
   */
	public static double entropy(DoubleMatrix a) {
    final double[] entropy=new double[1];
    a.accept(new MatrixVisitor() {
			public void visit(int row, int column, double value) {
				double logValue=Math.log(value);
				// Math.log of a negative value is NaN, so negative entries are left out of the
				// sum.
				if (!Double.isNaN(logValue)&&(value!=0.0)) entropy[0]+=value*logValue;								
			}
    });
    // The sum of p*log(p) is not positive for p in [0,1], so negating it gives the entropy.
    return -entropy[0];
  }

  /**
   * Builds a diagonal matrix holding the inverse square roots of the row sums
   * of the given matrix. Rows whose sum is zero get a zero diagonal entry.
   * 
   * @return Diagonal matrix of inverse-root row sums
   */
  public static DiagMatrix inverseRootRowSums(DoubleMatrix a) {
    int rows = a.rows();
    DiagMatrix D=new DiagMatrix(rows);
    double d[] = D.getData();
    double sum=0.0; double w;
    int cols=a.columns();
    for (int row = 0; row < rows; row++) {
      sum = 0.0;
      for (int col = 0; col < cols; col++) {
        w=a.getQuick(row,col);
        sum += w;
      }
      // A zero row sum leaves the diagonal entry at its initial value. A row sum of 4 gives
      // 1/sqrt(4)=0.5. A negative sum gives NaN through Math.sqrt.
      if (sum != 0.0) {
        d[row] = (1 / Math.sqrt(sum));
      }
    }
    return D;
  }
  
  public static String toStatString(DoubleMatrix a) {
    StringBuffer buff=new StringBuffer();
    // Each statistic makes its own pass over the matrix.
    double mean=mean(a);
    double min=min(a);
    double max=max(a);
    double sdev=sdev(a);
    // String.format uses the default locale, so the decimal separator can differ between machines.
    buff.append("range=["+String.format("%.2f", min)+","+String.format("%.2f", max)+"] ");
    buff.append("mean="+String.format("%.2f", mean)+" ");
    buff.append("sdev="+String.format("%.2f", sdev));
    return buff.toString();
  }
  
  /**
   * Creates a DenseMatrix (new) from any DoubleMatrix. 
   * The new matrix is the transposed version of the original
   *
   * @param a Matrix to be transposed
   * @return Transposed matrix object (new DenseMatrix)
   */
  public static DenseMatrix buildTranspose(DoubleMatrix a) {
  	int rows=a.rows();
  	int cols=a.columns();
  	final DenseMatrix b=new DenseMatrix(cols,rows);
  	a.accept(new MatrixVisitor(){
			public void visit(int row, int column, double value) {
				// Each value moves from (row, column) to (column, row) in a new cols x rows
				// matrix.
				b.setQuick(column,row,value);				
			}
  	});
  	return b;
  }

  /**
   * Compute sum of absolute differences between all elements
   * of the given matrices.
   *
   * @param a First matrix
   * @param b Second matrix
   * 
   * @return Sum of absolute differences between a and b
   */
  public static double absDiff(DoubleMatrix a, DoubleMatrix b) {
  	// Both matrices must have the same shape, since elements are paired by position.
  	if (!isSameDimensions(a,b)) throw new IllegalArgumentException("Matrices A and B must be same size for absDiff()");
  	int rows=a.rows();
  	int cols=a.columns();
  	double diff=0.0;
  	for (int row=0; row<rows; row++) {
  		for (int col=0; col<cols; col++) {
  			diff+=Math.abs(a.getQuick(row,col)-b.getQuick(row,col));
  		}
  	}
  	return diff;
  }
  
  /**
   * Compute squared error between all elements
   * of the given matrices.
   *
   * @param a First matrix
   * @param b Second matrix
   * 
   * @return Square root of the sum of squared differences between a and b
   */
  public static double squareError(DoubleMatrix a, DoubleMatrix b) {
    if (!isSameDimensions(a,b)) throw new IllegalArgumentException("Matrices A and B must be same size for absDiff()");
    int rows=a.rows();
    int cols=a.columns();
    double error=0.0;
    for (int row=0; row<rows; row++) {
      for (int col=0; col<cols; col++) {
       double diff=a.getQuick(row,col)-b.getQuick(row,col);
       error+=diff*diff;
      }
    }
    // This is the square root of the summed squares, i.e. the Frobenius norm of a-b, not the raw
    // squared error.
    return Math.sqrt(error);
  }
  
	public static double normFrob(DoubleMatrix a) {
		// fast implementation for arrays
		double sum=0.0;
		if (a instanceof DenseMatrix) {
			AbstractArrayMatrix M=(AbstractArrayMatrix)a;
			double[] data=M.getData();
			// Sums squares over the whole backing array, so it relies on getData() holding exactly
			// the matrix elements.
			for (int i=0; i<data.length; i++) {
				sum+=data[i]*data[i];
			}
		} else {
			// general implementation
	  	int rows=a.rows();
	  	int cols=a.columns();
	  	for (int row=0; row<rows; row++) {
	  		for (int col=0; col<cols; col++) {
	  			double w=a.getQuick(row,col);
	  			sum+=w*w;  			
	  		}
	  	}
		}
  	return Math.sqrt(sum);
  }
  /**
   * Computes the L2 (Euclidean vector) norms for each column. 
   * Returns an array of norm values for each column.
   * 
   * @return array of column L2 norms
   */
  public static double[] columnL2Norm(DoubleMatrix a) {
    double[] norms = new double[a.columns()];
    double total;
    double w;
    int rows=a.rows();
    for (int col = 0; col < norms.length; col++) {
      total = 0.0;
      for (int row = 0; row < rows; row++) {
        w=a.getQuick(row,col);
        total += w*w;
      }
      norms[col] = Math.sqrt(total);
    }
    return norms;
  }
  
  /**
   * Computes the L2 (Euclidean vector) norms for each row. 
   * Returns an array of norm values for each row.
   * 
   * @return array of row L2 norms
   */
  public static double[] rowL2Norm(DoubleMatrix a) {
    double[] norms = new double[a.rows()];
    double total;
    double w;
    int cols=a.columns();
    for (int row = 0; row < norms.length; row++) {
      total = 0.0;
      for (int col = 0; col < cols; col++) {
        w=a.getQuick(row,col);
        total += w*w;
      }
      norms[row] = Math.sqrt(total);
    }
    return norms;
  }
 
  public static boolean isSameDimensions(DoubleMatrix a, DoubleMatrix b) {
  	// Only the shapes are compared, never the values.
  	if ((a.rows()==b.rows())&&(a.columns()==b.columns())) return true;
  	return false;
  }

	public static boolean isSymmetric(DoubleMatrix a) {
		// A SymMatrix is reported symmetric without inspecting its entries.
		if (a instanceof SymMatrix) return true;
	  int rows=a.rows();
	  // Non-square matrices are never symmetric.
	  if (a.columns()!=rows) return false;
	  for (int row=0; row<rows; row++) {
	  	for (int col=row+1; col<rows; col++) {
	    	// Each upper-triangle entry is compared with its mirror against an absolute tolerance.
	    	// It is not scaled by magnitude, so large-valued matrices need near-exact equality.
	    	if (Math.abs(a.getQuick(row,col)-a.getQuick(col,row))>EPSILON) return false;	  		
	  	}
	  }
	  return true;
	}
	
  public static double[] getDiagonalVaues(DoubleMatrix a) {
    // Only square matrices have a full diagonal here; any other shape throws.
    if (!a.isSquare()) throw new IllegalArgumentException("Matrix A must be square");
    int n=a.rows();
    double[] diag=new double[n];
    for (int i=0; i<n; i++) {
    	diag[i]=a.getQuick(i,i);
    }
    return diag;
  }
  
  
  /**
   * Adds a constant shift to each diagonal element
   * @param shift value added to the diagonal
   */
  public static void shiftDiagonal(DoubleMatrix a, double shift) {
    if (!a.isSquare()) throw new IllegalArgumentException("Matrix A must be square");
    int n=a.rows();
    for (int i=0; i<n; i++) {
    	// The matrix is changed in place.
    	a.add(i,i,shift);
    }
  }
  
  public static void setDiagonal(DoubleMatrix a, double value) {
    if (!a.isSquare()) throw new IllegalArgumentException("Matrix A must be square");
    int n=a.rows();
    for (int i=0; i<n; i++) {
    	// Overwrites the diagonal in place; off-diagonal entries are untouched.
    	a.setQuick(i,i,value);
    }
  }
  
  public static void setDiagonal(DoubleMatrix a, double[] values) {
    if (!a.isSquare()) throw new IllegalArgumentException("Matrix A must be square");
    int n=a.rows();
    // Exactly one value per diagonal position is required.
    if (values.length!=n) throw new IllegalArgumentException("Number of values provided for diagonal must be identical to number of existing diagonal values");
    for (int i=0; i<n; i++) {
    	a.setQuick(i,i,values[i]);
    }
  }  
  
  
  public static DoubleVector[] getRowVectors(DoubleMatrix a) {
  	DoubleVector[] v=new DoubleVector[a.rows()];
  	for (int rowIndex=0; rowIndex<v.length; rowIndex++) {
  		// One vector per row, in row order.
  		v[rowIndex]=a.viewRow(rowIndex);
  	}
  	return v;
  }
  
  public static DoubleVector[] getColumnVectors(DoubleMatrix a) {
  	DoubleVector[] v=new DoubleVector[a.columns()];
  	for (int colIndex=0; colIndex<v.length; colIndex++) {
  		// One vector per column, in column order.
  		v[colIndex]=a.viewColumn(colIndex);
  	}
  	return v;
  }
  
  
}
