/*
 * Stores values under a pair of keys by keeping two nested hash maps in step: one maps each first
 * key to a map of second keys to values, the other maps each second key to a map of first keys to
 * values. put and the remove methods update both maps together, along with a set of the keys in
 * use on each side and a pair count, so a lookup can start from either key. An inner map that
 * becomes empty is dropped, and its key leaves the key set. invert swaps the two sides in place.
 */
package mro.util.doublehashmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class DoubleHashMap
{
  private HashSet firstIndexSet = new HashSet();
  private HashSet secondIndexSet = new HashSet();
  private HashMap firstMap = new HashMap(); // maps first entry to (hashmap of second index to value)
  private HashMap secondMap = new HashMap(); // maps second entry to (hashmap of first index to value)
  private int size = 0;

  public void put( Object first, Object second, Object value )
  {
    HashMap existing = (HashMap) firstMap.get( first );
    // This is checked before the puts because afterwards the pair always exists; put(a,b,1) then
    // put(a,b,2) replaces the value and leaves size at 1.
    boolean isNew = existing == null || !existing.containsKey( second );
    firstIndexSet.add( first );
    secondIndexSet.add( second );
    putIntoMap( first, second, value, firstMap );
    // The same value is stored again under the reversed key order so that valuesForSecondIndex and
    // removeAllSecond reach it without scanning every first key.
    putIntoMap( second, first, value, secondMap );
    if( isNew ) {
      size++;
    }
  }

  private void putIntoMap( Object first, Object second, Object value, HashMap map )
  {
    HashMap hashMap = (HashMap) map.get( first );
    if( hashMap == null ) {
      hashMap = new HashMap();
      map.put( first, hashMap );
    }
    hashMap.put( second, value );
  }

  public Object get( Object first, Object second )
  {
    HashMap hashMap = (HashMap) firstMap.get( first );
    if( hashMap == null ) {
      return null;
    }
    Object value = hashMap.get( second );
    if( value == null ) {
      return null;
    }
    return value;
  }

  public Object remove( Object first, Object second )
  {
    boolean foundFirst = false;
    Object firstValue = removeFromMap( first, second, firstMap );
    if( firstValue != null ) {
      foundFirst = true;
    }
    Object secondValue = removeFromMap( second, first, secondMap );
    if( secondValue != null ) {
      foundFirst = true;
    }
    // Size drops by one when either map held the pair, so a pair stored in both maps is still
    // counted once.
    if( foundFirst ) {
      size--;
    }
    // The key sets are pruned only after both removals, since removeFromMap drops an inner map
    // once it is empty, and that makes these lookups return null.
    if( firstMap.get( first ) == null ) {
      firstIndexSet.remove( first );
    }
    if( secondMap.get( second ) == null ) {
      secondIndexSet.remove( second );
    }
    return secondValue;
  }

  private Object removeFromMap( Object first, Object second, HashMap map )
  {
    HashMap hashMap = (HashMap) map.get( first );
    if( hashMap == null ) {
      return null;
    }
    Object value = hashMap.remove( second );
    if( value == null ) {
      return null;
    }
    // Dropping the empty inner map is what lets remove, and the key-set pruning in it, tell that a
    // key has no pairs left.
    if( hashMap.size() == 0 ) {
      map.remove( first );
    }
    return value;
  }

  public void removeAllFirst( Object element )
  {
    HashMap hashMap = (HashMap) firstMap.remove( element );
    // Each entry in the removed inner map is one pair, so if first key a was paired with b and c,
    // size falls by 2.
    size -= hashMap.size();
    for( Object secondKey : hashMap.keySet() ) {
      // The reverse map is updated one entry at a time, and a second key left with no first keys
      // leaves both secondMap and secondIndexSet.
      HashMap innerMap = (HashMap) secondMap.get( secondKey );
      innerMap.remove( element );
      if( innerMap.size() == 0 ) {
        secondMap.remove( secondKey );
        secondIndexSet.remove( secondKey );
      }
    }
    firstIndexSet.remove( element );
  }

  public void removeAllSecond( Object element )
  {
    HashMap hashMap = (HashMap) secondMap.remove( element );
    size -= hashMap.size();
    for( Object firstKey : hashMap.keySet() ) {
      HashMap innerMap = (HashMap) firstMap.get( firstKey );
      innerMap.remove( element );
      if( innerMap.size() == 0 ) {
        firstMap.remove( firstKey );
        firstIndexSet.remove( firstKey );
      }
    }
    secondIndexSet.remove( element );
  }

  /**
   * Values are gathered from firstMap only, since each pair appears there once; equal values from
   * different pairs each get their own element.
   */
  public Vector values()
  {
    Vector valueVector = new Vector();
    for( Object obj : firstMap.values() ) {
      HashMap hashMap = (HashMap) obj;
      valueVector.addAll( hashMap.values() );
    }
    return valueVector;
  }

  public Vector valuesForFirstIndex( Object object )
  {
    HashMap hashMap = (HashMap) firstMap.get( object );
    if( hashMap == null ) {
      return new Vector();
    }
    return new Vector( hashMap.values() );
  }

  public Vector valuesForSecondIndex( Object object )
  {
    HashMap hashMap = (HashMap) secondMap.get( object );
    if( hashMap == null ) {
      return new Vector();
    }
    return new Vector( hashMap.values() );
  }

  /**
   * After the swap, lookups by first key use what were second keys; size needs no change because
   * each pair is still one pair.
   */
  public void invert()
  {
    HashSet tempSet = firstIndexSet;
    firstIndexSet = secondIndexSet;
    secondIndexSet = tempSet;

    HashMap tempMap = firstMap;
    firstMap = secondMap;
    secondMap = tempMap;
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

  public int sizeOfSecondIndexForElementInFirst( Object object )
  {
    HashMap hashMap = (HashMap) firstMap.get( object );
    if( hashMap == null ) {
      return 0;
    }
    return hashMap.size();
  }

  /**
   * The returned set is the inner map's own key set, so later puts and removes for this key show
   * through it; an unknown key gives null here, while sizeOfSecondIndexForElementInFirst gives 0.
   */
  public Set keySetOfSecondIndexForElementInFirst( Object object )
  {
    HashMap hashMap = (HashMap) firstMap.get( object );
    if( hashMap == null ) {
      return null;
    }
    return hashMap.keySet();
  }
}
