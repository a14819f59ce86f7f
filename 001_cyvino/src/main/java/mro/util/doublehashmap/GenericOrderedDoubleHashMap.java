package mro.util.doublehashmap;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps first and second keys in insertion order beside the base hash sets, so callers can list
 * and sort them.
 */
public class GenericOrderedDoubleHashMap<F,S,V> extends GenericDoubleHashMap<F,S,V>
{
  private Vector<F> firstIndexOrderVector = new Vector<F>();
  private Vector<S> secondIndexOrderVector = new Vector<S>();

  public GenericOrderedDoubleHashMap()
  {
    super();
  }
  
  public GenericOrderedDoubleHashMap(Class<F> fClass, Class<S> sClass, Class<V> vClass)
  {
    super(fClass, sClass, vClass);
  }
  
  public GenericOrderedDoubleHashMap(GenericOrderedDoubleHashMap<F,S,V> orderDoubleHash)
  {
    super((GenericDoubleHashMap<F,S,V>) orderDoubleHash);
    this.firstIndexOrderVector = new Vector<F>(orderDoubleHash.firstIndexOrderVector);
    this.secondIndexOrderVector = new Vector<S>(orderDoubleHash.secondIndexOrderVector);
  }
  
  public GenericOrderedDoubleHashMap(GenericDoubleHashMap<F,S,V> doubleHash)
  {
    super(doubleHash);
    // A plain GenericDoubleHashMap keeps no order, so the vectors start in the hash sets'
    // iteration order.
    this.firstIndexOrderVector = new Vector<F>(doubleHash.firstIndexSet);
    this.secondIndexOrderVector = new Vector<S>(doubleHash.secondIndexSet);
  }
  
  public void put( F first, S second, V value )
  {
    boolean isNewPair = !firstMap.containsKey( first ) || !firstMap.get( first ).containsKey( second );
    // HashSet.add returns false for a key already present, so each key enters its order vector
    // only once.
    if ( firstIndexSet.add( first ) ) firstIndexOrderVector.add(first);
    if ( secondIndexSet.add( second) ) secondIndexOrderVector.add(second);
    
    putIntoFirstMap( first, second, value, firstMap );
    putIntoSecondMap( second, first, value, secondMap );
    if( isNewPair ) {
      size++;
    }
  }
  
  public GenericOrderedDoubleHashMap<S,F,V> invert()
  {
    GenericDoubleHashMap<S,F,V> invertedDouble = super.invert();
    GenericOrderedDoubleHashMap<S,F,V> invertedOrdDouble = new GenericOrderedDoubleHashMap<S,F,V>(invertedDouble);
    // The vectors are copied in stored order, replacing the set-order ones the constructor built.
    // Sorting either map afterwards leaves the other's keys as they are.
    invertedOrdDouble.firstIndexOrderVector = new Vector<S>(this.secondIndexOrderVector);
    invertedOrdDouble.secondIndexOrderVector = new Vector<F>(this.firstIndexOrderVector);
    return invertedOrdDouble;
  }
  
  public void sortFirstIndex(Comparator<? super F> c)
  {
    // Reorders only the listing; the maps and sets are untouched.
    Collections.sort(this.firstIndexOrderVector, c);
  }
  
  public void sortSecondIndex(Comparator<? super S> c)
  {
    Collections.sort(this.secondIndexOrderVector, c);
  }
  
  /*
   * Return a new vector, which is a copy of the vector containing the first index elements 
   * in stored order.
   * A new vector is created, rather than returning a pointer to
   * the internal vector, to prevent the vector from being altered
   * by subsequent changes by the calling class.
   */
  public Vector<F> getFirstIndexOrderVector()
  {
    return new Vector<F>(firstIndexOrderVector);
  }

  /*
   * Return a new vector, which is a copy of the vector containing the second index elements 
   * in stored order.
   * A new vector is created, rather than returning a pointer to
   * the internal vector, to prevent the vector from being altered
   * by subsequent changes by the calling class.
   */
  public Vector<S> getSecondIndexOrderVector()
  {
    return new Vector<S>(secondIndexOrderVector);
  }
  
  /**
   * Prints one row per first key and one cell per second key, in stored order with no separator. A
   * missing pair prints as null.
   */
  public void print()
  {
    Vector<F> firstIndexSetVector = getFirstIndexOrderVector();
    Vector<S> secondIndexSetVector = getSecondIndexOrderVector();
    
    for(int i = 0; i < firstIndexSetVector.size(); i++)
    {
      F first = firstIndexSetVector.elementAt(i);
      for(int j = 0; j < secondIndexSetVector.size(); j++)
      {
        S s = secondIndexSetVector.elementAt(j);
        V value = get(first, s);
        System.out.print(value);
      }
      System.out.println();
    }
    System.out.println();
  }
}
