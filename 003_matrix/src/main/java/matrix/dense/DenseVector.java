/*
 * Stores a vector of doubles in one array whose length equals the vector size. Checked accessors
 * validate the index, while the Quick ones index the array directly. Bulk operations (assign, dot,
 * toArray) copy or loop over raw arrays when the other vector is also a DenseVector, and defer to
 * the base class otherwise. getData hands out the backing array itself.
 */
package matrix.dense;

import java.util.Arrays;

import matrix.AbstractDoubleVector;
import matrix.DoubleVector;
import matrix.util.VectorFunction;
import matrix.util.VectorVisitor;

public class DenseVector extends AbstractDoubleVector {
	
	private double[] data;
	
	public DenseVector(int size) {
		super(size);
		data = new double[size];
	}
	
	public DenseVector(DoubleVector v) {
		super(v);
		data = new double[size];
		assign(v);
	}
	
	public DenseVector(double[] data, boolean deep) {
		super(data.length);
		if (deep) {
			this.data = data.clone();
		} else {
			this.data = data;
		}
	}
	
	public DenseVector(double[] data) {
		// Shares the caller's array without copying, so later writes through either are visible in
		// both.
		this(data, false);
	}
	
	public double get(int index) {
		check(index);
		return data[index];
	}
	
	public void set(int index, double value) {
		check(index);
		data[index] = value;
	}
	
	public double getQuick(int index) {
		return data[index];
	}
	
	public void setQuick(int index, double value) {
		data[index] = value;
	}

	public DenseVector copy() {
		return new DenseVector(this);
	}
	
	@Override
	public void assign(VectorFunction function) {
		for (int index = 0; index < data.length; index++) {
			data[index] = function.apply(index, data[index]);
		}
	}
	
	@Override
	public void accept(VectorVisitor visitor) {
		for (int index = 0; index < data.length; index++) {
			// Unlike a read-only visit, each element is replaced by the visitor's return value.
			data[index] = visitor.visit(index, data[index]);
		}
	}

	@Override
	public void assign(double value) {
		Arrays.fill(data, value);
	}

	@Override
	public void zero() {
		Arrays.fill(data, 0);
	}
	
	@Override
	public void assign(DoubleVector y) {
		if (this == y) {
			return;
		}
		// Non-dense vectors go to the base class, so the size check below covers only the
		// array-copy path.
		if (!(y instanceof DenseVector)) {
			super.assign(y);
			return;
		}
		if (size != y.size()) {
			throw new IllegalArgumentException("Cannot assign vectors of different sizes.");
		}
		double[] yd = ((DenseVector) y).getData();
		System.arraycopy(yd, 0, data, 0, size);
	}
	
	@Override
	public double dot(DoubleVector y) {
		if (!(y instanceof DenseVector)) {
			return super.dot(y);
		}
		if (size != y.size()) {
			throw new IllegalArgumentException("Cannot find dot product between vectors of different sizes.");
		}
		double[] yd = ((DenseVector) y).getData();
		double dot = 0;
		for (int i = 0; i < size; i++) {
			dot += data[i] * yd[i];
		}
		return dot;
	}

	@Override
	public double[] toArray(double[] array) {
		// The target must match exactly; a longer or shorter array is rejected rather than partly
		// filled.
		if (array.length != data.length) {
			throw new IllegalArgumentException("Array length does not match vector size.");
		}
		System.arraycopy(data, 0, array, 0, array.length);
		return array;
	}
	
	public double[] getData() {
		return data;
	}
}
