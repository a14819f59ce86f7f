/*
 * Sparse vector of float values keyed by index objects and backed by one HashMap; the distance and
 * covariance methods read absent keys as zero. Instance methods change that map in place: add
 * accumulates, put replaces, and the sort methods rewrite values as rank scores. The filters and
 * highestRanked build new vectors instead. numberOfSharedElements and dotProduct iterate the
 * smaller map and probe the larger. getMap and iterator expose the live map, so outside changes go
 * straight into the vector.
 */
package cyvino.vectorspace.vector;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import mro.util.MoreMath;

public class IVector<T extends IVectorIndex> {
	/**
	 * Index-to-value store; removeAll swaps in a new map instead of clearing this one, which
	 * sortInvert relies on.
	 */
	private HashMap<T, Float> objectValueMap = new HashMap<T, Float>();
	
	public IVector() {}
	
	/**
	 * Copies the entries into a new map so later structural changes to either map do not reach the
	 * other; the keys and Float objects themselves are shared.
	 */
	public IVector(HashMap<T, Float> map) {
		objectValueMap = new HashMap<T, Float>(map);
	}
	
	public IVector(IVector<T> v) {
		objectValueMap = new HashMap<T, Float>(v.objectValueMap);
	}
	
	/**
	 * Adds to the existing value, or stores value as new when the key is absent; for example,
	 * adding 2 then 3 on the same key gives 5.
	 */
	public void add(T index, Float value) {
		Float original = objectValueMap.get(index);
		if (original != null) value = value + original;
		objectValueMap.put(index, value);
	}
	
	public void add(IVector<T> v) {
		add (v.objectValueMap);
	}
	
	public void add(HashMap<T, Float> addedObjectValueMap) {
		for (Map.Entry<T, Float> e : addedObjectValueMap.entrySet()) {
			T key = e.getKey();
			Float value = e.getValue();
			add(key, value);
		}
	}
	
	/**
	 * Overwrites any existing value, unlike add.
	 */
	public void put(T key, Float value) {
		objectValueMap.put(key, value);
	}
	
	public void put(IVector<T> v) {
		put(v.objectValueMap);
	}
	
	public void put(HashMap<T, Float> hashMap) {
		for (Map.Entry<T, Float> e : hashMap.entrySet()) {
			T key = e.getKey();
			Float value = e.getValue();
			put(key, value);
		}
	}
	
	public void remove(T index) {
		objectValueMap.remove(index);
	}
	
	public void removeAll() {
		objectValueMap = new HashMap<T, Float>();
	}
	
	/**
	 * Stores the negated value when the key is absent, so subtracting 4 from a missing key gives
	 * -4.
	 */
	public void subtract(T key, Float value) {
		Float newValue = - value;
		Float original = objectValueMap.get(key);
		if (original != null) newValue = newValue + original;
		objectValueMap.put(key, newValue);
	}
	
	public void subtract(IVector<T> v) {
		subtract(v.objectValueMap);
	}
	
	public void subtract(HashMap<T, Float> hashMap) {
		for (Map.Entry<T, Float> e : hashMap.entrySet()) {
			T key = e.getKey();
			Float value = e.getValue();
			subtract(key, value);
		}
	}
	
	/**
	 * Does nothing for an absent key, so multiplying never creates entries.
	 */
	public void multiply(T key, Float value) {
		Float original = objectValueMap.get(key);
		if (original != null) {
			Float newValue = original * value;
			objectValueMap.put(key, newValue);
		}
	}
	
	/**
	 * Replacing the values of existing keys is not a structural change, so the HashMap iteration
	 * stays valid while each entry is rewritten.
	 */
	public void multiply(Float value) {
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			T key = e.getKey();
			multiply(key, value);
		}
	}

	/**
	 * Multiplies each entry by v's value at the same key; entries whose key v lacks keep their old
	 * value rather than dropping to zero.
	 */
	public void dotMultiply(IVector<T> v) {
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			Float original2 = v.getValue(e.getKey());
			if (original2 != null) {
				put(e.getKey(), e.getValue() * original2);
			}
		}
	}
	
	/**
	 * Returns a new vector holding only the keys present in both inputs, each with the product of
	 * the two values.
	 */
	public static <T extends IVectorIndex> IVector<T> dotMultiply(IVector<T> v1, IVector<T> v2) {
		IVector<T> result = new IVector<T>();
		IVector<T> smaller = v1;
		IVector<T> larger = v2;
		if (v1.size() > v1.size()) {
			smaller = v2;
			larger = v1;
		}
		for (Map.Entry<T, Float> e : smaller.objectValueMap.entrySet()) {
			Float original2 = larger.getValue(e.getKey());
			if (original2 != null) {
				result.put(e.getKey(), e.getValue() * original2);
			}
		}
		return result;
	}
	
	/**
	 * Replaces an existing value by its logarithm to the given base, computed by MoreMath.log;
	 * absent keys stay absent.
	 */
	public void log(T key, double base) {
		Float original = objectValueMap.get(key);
		if (original != null) {
			Float newValue = (float) (MoreMath.log(original, base));
			objectValueMap.put(key, newValue);
		}
	}
	
	public void log(double base) {
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			T key = e.getKey();
			log(key, base);
		}
	}

	/**
	 * Each value becomes sqrt(v*v/length), where length is the sum of squares; that is |v| divided
	 * by the Euclidean length, so signs are dropped. Example: 3 and -4 become 0.6 and 0.8. If
	 * every value is zero, the 0/0 division gives NaN.
	 */
	public void normalize() {
		double length = 0;
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			length = length + Math.pow(e.getValue(), 2);
		}
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			objectValueMap.put(e.getKey(), (float) Math.sqrt(Math.pow(e.getValue(), 2) / length));
		}
	}
	
	/**
	 * Copies the topN largest-valued entries in the descending order given by getOrderedVector; a
	 * topN of zero or less gives an empty vector.
	 */
	public IVector<T> highestRanked(int topN) {
		IVector<T> result = new IVector<T>();
		Vector<T> orderedVector = getOrderedVector();
		// get the top N elements or all if N is above the size
		for (int i = 0; i < orderedVector.size() && i < topN; i++) {
			T key = orderedVector.elementAt(i);
			Float value = getValue(key);
			result.add(key, value);
		}
		
		return result;
	}
	
	/**
	 * Strictly greater; values equal to the threshold are excluded, unlike in largerThanOrEquals.
	 */
	public IVector<T> largerThan(double threshold) {
		IVector<T> result = new IVector<T>();
		// insert all that have a value larger than the threshold
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			if (e.getValue() > threshold) {
				result.add(e.getKey(), e.getValue());
			}
		}
		
		return result;
	}
	
	public IVector<T> largerThanOrEquals(double threshold) {
		IVector<T> result = new IVector<T>();
		// insert all that have a value larger than or equal to the threshold
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			if (e.getValue() >= threshold) {
				result.add(e.getKey(), e.getValue());
			}
		}
		
		return result;
	}
	
	public IVector<T> smallerThanOrEquals(double threshold) {
		IVector<T> result = new IVector<T>();
		// insert all that have a value smaller than or equal to the threshold
		for (Map.Entry<T, Float> e : objectValueMap.entrySet()) {
			if (e.getValue() <= threshold) {
				result.add(e.getKey(), e.getValue());
			}
		}
		
		return result;
	}
	
	/**
	 * Counts keys present in both maps with a non-null value, looping over the smaller map and
	 * probing the larger, so the cost follows the smaller size.
	 */
	public static <U extends IVectorIndex, V extends IVectorIndex> int numberOfSharedElements(IVector<U> vec1, IVector<V> vec2) {
		int overlap = 0;
		
		HashMap m1 = vec1.getMap();
		HashMap m2 = vec2.getMap();
		
		// iterate over the smaller map
		if (m2.size() < m1.size()) {
			m1 = vec2.getMap();
			m2 = vec1.getMap();	
		}
		for (Map.Entry<U, Float> e : ((Set<Map.Entry>) m1.entrySet())) {
			if ((Float) m2.get(e.getKey()) != null) overlap++;
		}
		
		return overlap;
	}
	
	/**
	 * Sums value products over shared keys only; a key missing from either side adds nothing, just
	 * like a zero entry. Example: {a:2,b:3} and {b:4,c:5} give 12.
	 */
	public static <U extends IVectorIndex, V extends IVectorIndex> float dotProduct(IVector<U> vec1, IVector<V> vec2) {
		double product = 0;
		
		HashMap m1 = vec1.getMap();
		HashMap m2 = vec2.getMap();
		
		// iterate over the smaller map
		if (m2.size() < m1.size()) {
			m1 = vec2.getMap();
			m2 = vec1.getMap();	
		}
		for (Map.Entry<U, Float> e : ((Set<Map.Entry>) m1.entrySet())) {
			Float f2 = (Float) m2.get(e.getKey());
			if (f2 != null) product = product + (double) (f2 * e.getValue());
		}
		
		return (float) product;
	}
	
	/**
	 * Euclidean distance over the union of both key sets, with a missing value counted as 0.
	 * Example: {a:1,b:2} and {b:4,c:1} give sqrt(1+4+1) = sqrt(6).
	 */
	public static <U extends IVectorIndex, V extends IVectorIndex> Float cartesianDistance(IVector<U> vec1, IVector<V> vec2) {
		double cartesianDistance = 0;

		HashMap<U, Float> m1 = vec1.getMap();
		HashMap<V, Float> m2 = vec2.getMap();
		
		// Both branches end with the union of the two key sets; the else branch discards this
		// starting set and begins from the m2 keys instead.
		HashSet<IVectorIndex> processedKeys = new HashSet<IVectorIndex>(m1.keySet());
		
		if (vec1.size() > vec2.size()) {
			Set<V> m2Keys = m2.keySet();
			for (V key : m2Keys) {
				if (!processedKeys.contains(key)) processedKeys.add(key);
			}
		} else {
			processedKeys = new HashSet<IVectorIndex>(m2.keySet());
			Set m1Keys = m1.keySet();
			for (Object key : m1Keys) {
				if (!processedKeys.contains(key)) processedKeys.add((IVectorIndex) key);
			}
		}
		
		for (IVectorIndex key : processedKeys) {
			Float value1 = m1.get(key);
			Float value2 = m2.get(key);
			if (value1 == null && value2 == null) continue;
			else if (value1 != null && value2 != null) {
				cartesianDistance += Math.pow(value1 - value2, 2);
			} else if (value1 != null) {
				cartesianDistance += Math.pow(value1, 2);
			} else if (value2 != null) {
				cartesianDistance += Math.pow(-value2, 2);
			}
		}
				
		return (float) Math.sqrt(cartesianDistance);
	}
	
	/**
	 * Starts from the given squared length and walks only vec1's keys: a key vec2 lacks adds
	 * value1², and a shared key swaps value2² for (value1-value2)². The result is the true
	 * distance when the passed value is vec2's squared length, as returned by
	 * cartesianSquaredDistanceFromOrigo.
	 */
	public static <U extends IVectorIndex, V extends IVectorIndex> Float cartesianDistance(IVector<U> vec1, IVector<V> vec2, double squaredDistanceFromOrigo) {
		double cartesianSquaredDistance = squaredDistanceFromOrigo;
		
		HashMap<U, Float> m1 = vec1.getMap();
		HashMap<V, Float> m2 = vec2.getMap();
		
		for (IVectorIndex key : vec1.getMap().keySet()) {
			Float value1 = m1.get(key);
			Float value2 = m2.get(key);
			if (value2 == null) cartesianSquaredDistance = cartesianSquaredDistance + Math.pow(value1, 2);
			else cartesianSquaredDistance = cartesianSquaredDistance - Math.pow(-value2, 2) + Math.pow(value1 - value2, 2);
		}
		
		return (float) Math.sqrt(cartesianSquaredDistance);
	}
	
	/**
	 * Sum of squared values, i.e. the squared Euclidean length of the vector.
	 */
	public static <V extends IVectorIndex> double cartesianSquaredDistanceFromOrigo(IVector<V> vec1) {
		double cartesianSquaredDistance = 0;
		
		for (V key : vec1.getMap().keySet()) {
			Float value = vec1.getValue(key);
			cartesianSquaredDistance = cartesianSquaredDistance + Math.pow(value, 2);
		}
		
		return cartesianSquaredDistance;
	}
	
	/**
	 * Sums products of centred values over the union of keys, where a missing value counts as 0
	 * before centring and so contributes minus that vector's mean. Each mean covers only that
	 * vector's own entries, and the sum is not divided by the count. Null or empty input returns
	 * 0.
	 */
	public static <T extends IVectorIndex> double covar(IVector<T> v1, IVector<T> v2) {
		double covar = 0;
		
		if (!(v1 == null || v2 == null || v1.size() <= 0 || v2.size() <= 0)) {
			IVector<T> smaller = v1;
			IVector<T> larger = v2;
			if (v1.size() > v1.size()) {
				smaller = v2;
				larger = v1;
			}
			
			double mean1 = smaller.mean();
			double mean2 = larger.mean();
			for (Map.Entry<T, Float> e : smaller.objectValueMap.entrySet()) {
				double centered1 = e.getValue() - mean1;
				Float original2 = larger.getValue(e.getKey());
				if (original2 != null) {
					covar = covar + (centered1 * (original2 - mean2));
				} else {
					covar = covar + (centered1 * -mean2);
				}
			}
			// Adds the keys present only in larger, which the first loop never visited.
			for (Map.Entry<T, Float> e : larger.objectValueMap.entrySet()) {
				Float original1 = smaller.getValue(e.getKey());
				if (original1 == null) {
					covar = covar + (-mean1 * (e.getValue() - mean2));
				}
			}
		}
		
		return covar;
	}
	
	/**
	 * Divides the covariance sum by each standard deviation only when that deviation is positive,
	 * so a constant vector leaves its side undivided.
	 */
	public static <T extends IVectorIndex> double corrCoeff(IVector<T> v1, IVector<T> v2) {
		double corrCoef = 0;
		
		if (!(v1 == null || v2 == null || v1.size() <= 0 || v2.size() <= 0)) {
			corrCoef = covar(v1, v2);
			double std1 = v1.std();
			double std2 = v2.std();
			if (std1 > 0) corrCoef = corrCoef / std1;
			if (std2 > 0) corrCoef = corrCoef / std2;
		}
		
		return corrCoef;
	}
	
	public int size() {return objectValueMap.size();}
	
	/**
	 * Averages over stored entries only; an empty vector gives 0/0, which is NaN.
	 */
	public double mean() {
		double sum = 0;
		for (Float value : objectValueMap.values()) {
			sum = sum + value;
		}
		double mean = sum / objectValueMap.size();
		return mean;
	}
	
	/**
	 * Returns the sum of squared deviations from the mean, not divided by the count, so std is the
	 * square root of that sum.
	 */
	public double variance() {
		double mean = mean();
		double variance = 0;
		for (Float value : objectValueMap.values()) {
			double centered = value - mean;
			variance = variance + Math.pow(centered, 2);
		}
		return variance;
	}
	
	public double std() {
		return Math.sqrt(variance());
	}
	
	public Float getValue(T key) {return objectValueMap.get(key);}
	
	/**
	 * Returns false both for an absent key and for a key stored with a null value.
	 */
	public boolean contains(T key) {
		if (getValue(key) == null) return false;
		return true;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<T, Float> getMap() { return objectValueMap; }
	
	public String toString() {
		String string = "";
		for (Map.Entry e : objectValueMap.entrySet()) {
			string = string + "("+e.getKey() + ", " + e.getValue()+") ";
		}
		return string;
	}
	
	/**
	 * Keys sorted by descending value; ties keep the HashMap iteration order because
	 * Collections.sort is stable.
	 */
	public Vector<T> getOrderedVector() {
		Vector<T> v = new Vector<T>(objectValueMap.keySet());
		Collections.sort(v, new TValueComparator(objectValueMap));
		return v;
	}
	
	public Vector<T> getUnorderedVector() {
		Vector<T> v = new Vector<T>(objectValueMap.keySet());
		return v;
	}
	
	/**
	 * Compares by value with the arguments swapped in Float.compare, giving descending order; a
	 * key missing from the map would throw on unboxing.
	 */
	private class TValueComparator implements Comparator<T> {
		private HashMap<T, Float> objectValueMap = null;
		
		public TValueComparator(HashMap<T, Float> inputObjectValueMap) {
			objectValueMap = inputObjectValueMap;
		}
		
		public int compare(T o1, T o2) {
			float f1 = objectValueMap.get(o1).floatValue();
			float f2 = objectValueMap.get(o2).floatValue();
			return Float.compare(f2, f1);
		}
	}

	/**
	 * Sorts the keys by getString and rewrites each value as a rank score: with three keys the
	 * first gets 2, then 1, then 0, so getOrderedVector afterwards returns the alphabetical order.
	 */
	public void sortLiteral() {
		Vector<T> v = new Vector<T>(objectValueMap.keySet());
		Collections.sort(v, new TLiteralComparator());
		removeAll();
		for (int i = 0; i < v.size(); i++) {
			float value = v.size() - i - 1f;
			add(v.get(i), value);
		} 
	}
	
	private class TLiteralComparator implements Comparator<T> {
		public int compare(T o1, T o2) {
			return o1.getString().compareTo(o2.getString());
		}
	}
	
	/**
	 * Performs the same rank-score rewrite as sortLiteral, after a random shuffle of the keys.
	 */
	public void sortRandom() {
		Vector<T> v = new Vector<T>(objectValueMap.keySet());
		Collections.shuffle(v);
		removeAll();
		for (int i = 0; i < v.size(); i++) {
			float value = v.size() - i - 1f;
			add(v.get(i), value);
		} 
	}
	
	/**
	 * Rewrites each value as max minus value, reversing the order: 5, 3, 1 become 0, 2, 4. After
	 * removeAll swaps in a new HashMap, map still points at the old one, so the original values
	 * stay readable inside the loop. An empty vector returns at once.
	 */
	public void sortInvert() {
		Vector<T> v = getOrderedVector();
		if (v.size() == 0) return;
		HashMap<T, Float> map = getMap();
		float max = getValue(v.get(0));
		removeAll();
		for (int i = 0; i < v.size(); i++) {
			T key = v.get(i);
			float value = -(map.get(key) - max);
			add(key, value);			
		}
	}
	
	/**
	 * Performs the rank-score rewrite in ascending getID order; keys with equal IDs keep their
	 * prior relative order.
	 */
	public void sortInIDOrder() {
		Vector<T> v = new Vector<T>(objectValueMap.keySet());
		Collections.sort(v, new IDComparator());
		removeAll();
		for (int i = 0; i < v.size(); i++) {
			float value = v.size() - i - 1f;
			add(v.get(i), value);
		} 
	}
	
	private class IDComparator implements Comparator<T> {
		public int compare(T o1, T o2) {
			int id1 = o1.getID();
			int id2 = o2.getID();
			if (id1 > id2) return 1;
			else if (id2 > id1) return -1;
			return 0;
		}
	}
	
	public void print() {
		Vector<T> v = getOrderedVector();
		for (int i = 0; i < v.size(); i++) {
			T key = v.get(i);
			System.out.println(key.getString() + ": " + getValue(key));
		}
	}
	
	/**
	 * Iterates the live entries, so Iterator.remove or Entry.setValue changes the vector itself.
	 */
	public Iterator<Map.Entry<T, Float>> iterator() {
		return objectValueMap.entrySet().iterator();
	}

}
