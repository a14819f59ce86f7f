package mro.util.doublehashmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*
 * The GenericDoubleHashMap is designed to map from objects of type F, "first" objects, to objects
 * of type S, "second" objects, to objects of type V, "value" objects. For each first object there is a 
 * hashmap from the second objects to V value objects. For each second object, there is a hashmap from the first 
 * objects to V value objects.
 * 
 */
public class GenericDoubleHashMap<F,S,V>
{
  protected HashSet<F> firstIndexSet = new HashSet<F>();
  protected HashSet<S> secondIndexSet = new HashSet<S>();
  protected HashMap<F,HashMap<S,V>> firstMap = new HashMap<F,HashMap<S,V>>(); // maps first entry to (hashmap of second index to value)
  protected HashMap<S,HashMap<F,V>> secondMap = new HashMap<S,HashMap<F,V>>(); // maps second entry to (hashmap of first index to value)
  protected int size = 0;
  /**
   * These stay null with the no-argument constructor. invert uses them only to decide whether it
   * may copy maps instead of re-putting every pair.
   */
  private Class<F> fClass = null;
  private Class<S> sClass = null;
  private Class<V> vClass = null;

  public GenericDoubleHashMap()
  {
    
  }
  
  public GenericDoubleHashMap(Class<F> fClass, Class<S> sClass, Class<V> vClass)
  {
    this.fClass = fClass;
    this.sClass = sClass;
    this.vClass = vClass;
  }
  
  @SuppressWarnings("unchecked")
  public GenericDoubleHashMap(GenericDoubleHashMap<F,S,V> doubleHash)
  {
    // The index sets and the inner maps are copied too, so a put or remove in one map leaves the
    // other as it was.
    this.firstIndexSet = new HashSet<F>(doubleHash.firstIndexSet);
    this.secondIndexSet = new HashSet<S>(doubleHash.secondIndexSet);
    for( Map.Entry<F,HashMap<S,V>> e : doubleHash.firstMap.entrySet() )
      this.firstMap.put( e.getKey(), new HashMap<S,V>( e.getValue() ) );
    for( Map.Entry<S,HashMap<F,V>> e : doubleHash.secondMap.entrySet() )
      this.secondMap.put( e.getKey(), new HashMap<F,V>( e.getValue() ) );
    this.size = doubleHash.size;
    this.fClass = doubleHash.fClass;
    this.sClass = doubleHash.sClass;
    this.vClass = doubleHash.vClass;
  }

  public void put( F first, S second, V value )
  {
    HashMap<S,V> existing = firstMap.get( first );
    boolean isNewPair = existing == null || !existing.containsKey( second );
    firstIndexSet.add( first );
    secondIndexSet.add( second );
    putIntoFirstMap( first, second, value, firstMap );
    putIntoSecondMap( second, first, value, secondMap );
    if( isNewPair ) {
      size++;
    }
  }

  protected void putIntoFirstMap( F key1, S key2, V value, HashMap<F,HashMap<S,V>> map )
  {
    HashMap<S,V> hashMap = map.get( key1 );
    if( hashMap == null ) {
      hashMap = new HashMap<S,V>();
      map.put( key1, hashMap );
    }
    hashMap.put( key2, value );
  }

  protected void putIntoSecondMap( S key1, F key2, V value, HashMap<S,HashMap<F,V>> map)
  {
    HashMap<F,V> hashMap = map.get( key1 );
    if( hashMap == null ) {
      hashMap = new HashMap<F,V>();
      map.put( key1, hashMap );
    }
    hashMap.put( key2, value );
  }

  /**
   * Returns null both for an absent pair and for a pair stored with a null value.
   */
  public V get( F first, S second )
  {
    HashMap<S,V> hashMap = firstMap.get( first );
    if( hashMap == null ) {
      return null;
    }
    V value = hashMap.get( second );
    if( value == null ) {
      return null;
    }
    return value;
  }

  /**
   * size drops by one if the pair is found on either side. The value returned comes from
   * secondMap.
   */
  public V remove( F first, S second )
  {
    V firstValue = removeFromFirstMap( first, second, firstMap );
    V value = removeFromSecondMap( second, first, secondMap );
    // Must follow both removals, since they drop an emptied inner map and only then is get null
    // here.
    if( firstMap.get( first ) == null ) {
      firstIndexSet.remove( first ); // If no other links to first element, remove it entirely.
    }
    if( secondMap.get( second ) == null ) {
      secondIndexSet.remove( second ); // If no other links to second element, remove it entirely.
    }
    if( firstValue != null || value != null ) {
      size--;
    }
    return value;
  }

  private V removeFromFirstMap( F first, S second, HashMap<F,HashMap<S,V>> map )
  {
    HashMap<S,V> hashMap = map.get( first );
    if( hashMap == null ) {
      return null;
    }
    V value = hashMap.remove( second );
    if( value == null ) {
      return null;
    }
    if( hashMap.size() == 0 ) {
      map.remove( first ); // If hashmap is empty, remove entire list from the single element, to save space.
    }
    return value;
  }

  private V removeFromSecondMap( S second, F first, HashMap<S,HashMap<F,V>> map )
  {
    HashMap<F,V> hashMap = map.get( second );
    if( hashMap == null ) {
      return null;
    }
    V value = hashMap.remove( first );
    if( value == null ) {
      return null;
    }
    if( hashMap.size() == 0 ) {
      map.remove( second ); // If hashmap is empty, remove entire list from the single element, to save space.
    }
    return value;
  }

  public void removeAllFirst( F element )
  {
    // element must be a first key with at least one pair; otherwise hashMap is null and this
    // throws. Each pair counts once, so a first key linked to 3 seconds lowers size by 3.
    HashMap<S,V> hashMap = firstMap.remove( element );
    size -= hashMap.size(); // Subtract number removed from this list from the overall size.
    for( S second : hashMap.keySet() ) {
      HashMap<F,V> innerMap = secondMap.get( second );
      innerMap.remove( element );
      if( innerMap.isEmpty() ) {
        secondMap.remove( second ); // If no other links to second element, remove it entirely.
        secondIndexSet.remove( second );
      }
    }
    firstIndexSet.remove( element );
  }

  public void removeAllSecond( S element )
  {
    HashMap<F,V> hashMap = secondMap.remove( element );
    size -= hashMap.size();
    for( F first : hashMap.keySet() ) {
      HashMap<S,V> innerMap = firstMap.get( first );
      innerMap.remove( element );
      if( innerMap.isEmpty() ) {
        firstMap.remove( first ); // If no other links to first element, remove it entirely.
        firstIndexSet.remove( first );
      }
    }
    secondIndexSet.remove( element );
  }

  /**
   * Walks firstMap only, so each pair contributes its value once, in hash order.
   */
  public Vector<V> values()
  {
    Vector<V> valueVector = new Vector<V>();
    for( Object obj : firstMap.values() ) {
      HashMap<S,V> hashMap = (HashMap<S,V>) obj;
      for( V value : hashMap.values() ) {
        valueVector.add( value );
      }
    }
    return valueVector;
  }

  public Vector<V> valuesForFirstIndex( F first )
  {
    HashMap<S,V> hashMap = firstMap.get( first );
    // Unlike DoubleHashMap, an unknown key gives null rather than an empty Vector.
    if( hashMap == null ) {
      return null;
    }
    return new Vector<V>( hashMap.values() );
  }

  public Vector<V> valuesForSecondIndex( S second )
  {
    HashMap<F,V> hashMap = secondMap.get( second );
    if( hashMap == null ) {
      return null;
    }
    return new Vector<V>( hashMap.values() );
  }

  public GenericDoubleHashMap<S,F,V> invert()
  {
    GenericDoubleHashMap<S,F,V> doubleMap = new GenericDoubleHashMap<S,F,V>( sClass, fClass, vClass );
    // The maps are copied directly only when both class tokens are set and identical. Otherwise
    // every pair is re-put: 2 firsts with 3 seconds each means 6 puts. With the no-argument
    // constructor fClass is null, so the copy path is never taken.
    if( fClass != null && fClass == sClass ) {
      doubleMap.firstIndexSet = new HashSet<S>( secondIndexSet );
      doubleMap.secondIndexSet = new HashSet<F>( (HashSet<F>) (Object) firstIndexSet );
      
      // As in the copy constructor, the inner maps here are the same objects as in this map.
      doubleMap.firstMap = new HashMap<S, HashMap<F, V>>( secondMap );
      doubleMap.secondMap = new HashMap<F, HashMap<S, V>>( firstMap );
      doubleMap.size = size;
    }
    else {
      for( Map.Entry<F,HashMap<S,V>> entry : firstMap.entrySet() ) { // for each mapping from a first element to its map of second elements
        F first = entry.getKey();
        HashMap<S,V> hashMap = entry.getValue();
        for( Map.Entry<S,V> entry2 : hashMap.entrySet() ) {
          // The second key becomes the new first key, and size is rebuilt by these puts.
          doubleMap.put( entry2.getKey(), first, entry2.getValue() );
        }
      }
    }
    return doubleMap;
  }

  public int size()
  {
    return size;
  }

  public int sizeOfFirstIndex()
  {
    return firstIndexSet.size();
  }

  public int sizeOfSecondIndex()
  {
    return secondIndexSet.size();
  }

  public int sizeOfSecondIndexForElementInFirst( F first )
  {
    HashMap<S,V> hashMap = firstMap.get( first );
    if( hashMap == null ) {
      return 0;
    }
    return hashMap.size();
  }

  @SuppressWarnings("unchecked")
  public Set<S> keySetOfSecondIndexForElementInFirst( F first )
  {
    HashMap<S,V> hashMap = firstMap.get( first );
    if( hashMap == null ) {
      return null;
    }
    // Make a new copy of the key set, so that the map cannot be modified through it (and for consistency with the Vector conversions)
    return new HashSet<S>( hashMap.keySet() );
  }
}
