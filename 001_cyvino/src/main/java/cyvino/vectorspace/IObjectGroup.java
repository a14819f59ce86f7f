/*
 * An IObject of kind 1 that holds an ordered list of member IObjects, each with a float order
 * value. Three structures move together: ordered holds positions, objectOrderIndexMap maps each
 * member to its position in ordered, and objectOrderValueMap maps it to its value. The mutators
 * rebuild or shift the index map to match ordered. add only appends; values decide the order only
 * when sortInOrderValueOrder runs, highest first. The static maxIdSoFar supplies ids to groups
 * built without an explicit one.
 */
package cyvino.vectorspace;

import cyvino.vectorspace.vector.IVector;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class IObjectGroup extends IObject {

  /**
   * One counter is shared by all groups. The name-only and copy constructors take ++maxIdSoFar,
   * and the (name, id) constructor raises it to any larger explicit id. With the counter at 3, new
   * IObjectGroup("a", 10) sets it to 10, and a following new IObjectGroup("b") gets 11. The
   * protected constructor leaves it untouched.
   */
  public static int maxIdSoFar = 0;

	Vector<IObject> ordered;
	// Hashtable, used to find the location of an IObject in the vector
  public HashMap<IObject, Integer> objectOrderIndexMap;
	
	// order value of each IObject
	HashMap<IObject, Float> objectOrderValueMap;

  public IObjectGroup(String name) {
    super(name, 1, ++maxIdSoFar);
  	ordered = new Vector<IObject>();
  	objectOrderIndexMap = new HashMap<IObject, Integer>();
	  objectOrderValueMap = new HashMap<IObject, Float>();
  }

	/**
	 * Creates a subgroup between two objects.
	 * @param io1 an IObject at extreme one; subgroup will include also this object
	 * @param io2 an IObject at extreme two; subgroup will include also this object
	 * @return a subgroup object
	 */
  public IObjectGroup subGroup(IObject io1, IObject io2) {
  	IObjectGroup subgrp = new IObjectGroup("Part of" + this.getString());
  	Integer i1 = objectOrderIndexMap.get(io1);
  	Integer i2 = objectOrderIndexMap.get(io2);
  	// If either object is not a member, the empty group created above is returned; its name has no
  	// space after "Part of".
  	if(i1 != null && i2 != null) {
  		return subGroup(i1.intValue(), i2.intValue()); 
  	}
  	return subgrp;
  }

  /**
   * Positions are swapped if given backwards and the range is inclusive, so (4, 2) copies the
   * members at 2, 3 and 4 with their values and then sorts them by value. A position outside
   * ordered makes Vector.get throw.
   */
  public IObjectGroup subGroup(int nr1, int nr2) {
    IObjectGroup subgrp = new IObjectGroup("Part of" + this.getString());
    if(nr1 > nr2) {
      int nr3 = nr1;
      nr1 = nr2;
      nr2 = nr3;
    }
    IObject io;
  	for(int i = nr1; i <= nr2; i++) {
			io = ordered.get(i);
      subgrp.add(io, objectOrderValueMap.get(io).floatValue());
    }
    subgrp.sortInOrderValueOrder();
    return subgrp;
  }
  
  /**
   * Creates an IObjectgroup with a name equal to the givven name
   * @param name
   */
  public IObjectGroup(String name, int id) {
    super(name, 1, id);
    if(id > maxIdSoFar)
      maxIdSoFar = id;
    ordered = new Vector<IObject>();
    objectOrderIndexMap = new HashMap<IObject, Integer>();
    objectOrderValueMap = new HashMap<IObject, Float>();
  }

  /**
	 * Creates an IObjectgroup with a name equal to the givven name
	 * @param name
	 */
  protected IObjectGroup(String name, int kind, int id) {
    super(name, kind, id);
    ordered = new Vector<IObject>();
    objectOrderIndexMap = new HashMap<IObject, Integer>();
    objectOrderValueMap = new HashMap<IObject, Float>();
  }

  public IObjectGroup(IObjectGroup obg) {
    super(obg.getName(), 1, ++maxIdSoFar);
    ordered = new Vector<IObject>();
    objectOrderIndexMap = new HashMap<IObject, Integer>();
    objectOrderValueMap = new HashMap<IObject, Float>();
    
    // Members are copied in the HashMap's iteration order, not in the source's ordered sequence,
    // so the copy's positions can differ until sortInOrderValueOrder is called.
    for(Map.Entry<IObject, Float> objectEntry : obg.getObjectOrderValueMap().entrySet()) {
      add(objectEntry.getKey(), objectEntry.getValue().floatValue());
    }
  }

  public void add(IObject io, float nr) {
    // Appends at the end, recording the position before the vector grows, so the first member gets
    // position 0.
    objectOrderIndexMap.put(io, ordered.size());
    ordered.add(io);
    objectOrderValueMap.put(io, nr);
	}

  public void add(IObject io) {
  	// The value is the size before appending: the first member gets 0 and the third gets 2.
  	add(io, ordered.size());
  }

	public void addAll(Vector<IObject> vec) {
	  float value = 0;
	  // Values continue from the last member's value in steps of one. If the last value is 5, two
	  // added objects get 6 and 7; on an empty group they get 1 and 2.
	  if(ordered.size() > 0) {
		  IObject io = ordered.lastElement();
			 value = objectOrderValueMap.get(io).floatValue();
		}
    for(int i = 0; i < vec.size(); i++) {
      add(vec.elementAt(i), ++value);
 	  }
	}

	/**
	 * Members are appended in the IVector's unordered sequence, each with its value from that
	 * vector.
	 */
	public void addAll(IVector<IObject> vec) {
	  Vector vector = vec.getUnorderedVector();
    for(int i = 0; i < vector.size(); i++) {
      IObject io = (IObject)vector.get(i);
      add(io, vec.getValue(io).floatValue());
 	  }
	}

	public void randomOrder() {
	  Vector objects = ordered;
	  // Shuffles the live vector. removeAll then installs new containers while objects still
	  // points at the shuffled old one, so addAll re-adds the members in shuffled order with
	  // values 1, 2, 3 and so on.
	  Collections.shuffle(objects);
	  this.removeAll();
	  addAll(objects);
	}

	public void remove(IObject io) {
	  // Non-members are ignored, and positions before the removed member stay valid.
	  if(contains(io)) {
      // Stored positions of later members are shifted down by one to match ordered.
      int index = ordered.indexOf(io);
      ordered.remove(io);
		  objectOrderIndexMap.remove(io);
	    objectOrderValueMap.remove(io);
      for(int i = index; i < ordered.size(); i++) {
        objectOrderIndexMap.put(ordered.elementAt(i), i);
      }
		}
	}

	public void remove(IVector<IObject> vec) {
	  Vector vector = vec.getUnorderedVector();
    for(int i = 0; i < vector.size(); i++) {
      IObject io = (IObject)vector.get(i);
      remove(io);
 	  }
	}

  /**
   * New containers replace the old ones instead of clearing them, so a vector handed out earlier
   * by getOrdered keeps its contents; randomOrder and
   * sortInCurrentVectorOrderWithInvertedOrderNumberAsValue depend on this.
   */
  public void removeAll() {
    ordered = new Vector<IObject>();
    objectOrderIndexMap = new HashMap<IObject, Integer>();
    objectOrderValueMap = new HashMap<IObject, Float>();
  }  
  
	public Vector<IObject> removeObjectsNotIn(IObjectGroup objectGroup) {
	  Vector<IObject> removedIObjects = new Vector<IObject>();
    // getOrdered returns the live vector, so removals wait until the scan ends; the members left
    // are then re-sorted by value, and the removed ones are returned in their old order.
    Vector objects = this.getOrdered();
	  for(int i = 0; i < objects.size(); i++) {
	    IObject iObject = (IObject)objects.elementAt(i);
	    if(!objectGroup.contains(iObject)) {
	      removedIObjects.add(iObject);
	    }
	  }
	  for(int i = 0; i < removedIObjects.size(); i++) {
	    this.remove(removedIObjects.elementAt(i));
	  }
	  this.sortInOrderValueOrder();
	  return removedIObjects;
	}
	
	// Returns the IObjects in this group which are not in iog
	public IObjectGroup notIn(IObjectGroup iog) {
	  // The new group takes an automatic id, and its members keep this group's order with fresh
	  // values 0, 1, 2 and so on.
	  IObjectGroup diff = new IObjectGroup(this.getName() + " minus " + iog.getName());
    Vector objects = this.getOrdered();
	  for(int i = 0; i < objects.size(); i++) {
	    IObject iObject = (IObject)objects.elementAt(i);
	    if(!iog.contains(iObject)) {
	      diff.add(iObject);
	    }
	  }
		return diff;
	}	

	public boolean contains(IObject io) {
	  // IObject does not override equals or hashCode, so membership is by identity: two IObjects
	  // with the same string are different members.
	  return objectOrderIndexMap.containsKey(io);
	}
	
	// Check that the IObjectGroup contains exactly the elements in the vector.
	public boolean containsPrecisely(Vector<IObject> objects) {
	  if(objects.size() != this.numberOfIObjects()) {
	    return false;
	  } else {
	    for(int i = 0; i < objects.size(); i++) {
	      if(!this.contains(objects.elementAt(i))) {
	        return false;
	      }
	    }
	    return true;
	  }
	}	
  
	public int numberOfIObjects() {
	  return ordered.size();
	}

	public String getName() {
	  // The name is the IObject string read through getString, so it gains ":id" when the group is
	  // marked ambiguous and reads "id(n)" when the name is null.
	  return super.getString();
	}

  public void setName(String name) {
    super.setString(name);
  }
  
	public IObject getIObjectAt(int nr) {
	  return ordered.elementAt(nr);
	}
	
	// Returns -1 on failure
	public int getIObjectOrderIndex(IObject io) {
	  Integer index = objectOrderIndexMap.get(io);
	  if(index == null) {
	    return -1;
	  } else {
	    return index.intValue();
	  }
	}	
	
	/**
	 * The live vector is returned; changes made through it bypass both maps.
	 */
	public Vector<IObject> getOrdered() {
	  return ordered;
	}
	
	public IVector<IObject> getIVector() {
	  return new IVector<IObject>(objectOrderValueMap);
	}

  public void setIVector(IVector<IObject> iVector) {
    removeAll();
    addAll(iVector);
  }

  public HashMap<IObject, Float> getObjectOrderValueMap() {
    return objectOrderValueMap;
  }

  /**
   * Entries are sorted by value, highest first; Collections.sort is stable, so equal values keep
   * the map's iteration order.
   */
  public Vector<Map.Entry<IObject, Float>> getSortedObjectOrderValueVector() {
    Vector<Map.Entry<IObject, Float>> v = new Vector<Map.Entry<IObject, Float>>(getObjectOrderValueMap().entrySet());
    Collections.sort(v, new MapEntryComparator());
    return v;
  }
  
  /**
   * Re-adds the members in their current order with values n down to 1, so 3 members get 3, 2 and
   * 1, and a later sortInOrderValueOrder keeps that order.
   */
  public void sortInCurrentVectorOrderWithInvertedOrderNumberAsValue() {
    Vector objects = getOrdered();
    removeAll();
    for(int i = 0; i < objects.size(); i++) {
      add((IObject)objects.get(i), objects.size() - i);
    }
  }

	/**
	 * Sorts by value, highest first, with ties broken by getString ascending, then rebuilds the
	 * index map because every position may have moved.
	 */
	public void sortInOrderValueOrder() {
    IObjectComparator iOC = new IObjectComparator(this);
    Collections.sort(ordered, iOC);
  	objectOrderIndexMap = new HashMap<IObject, Integer>();
	  for(int i = 0; i < ordered.size(); i++) {
	    IObject iO = ordered.elementAt(i);
      objectOrderIndexMap.put(iO, i);
    }
  }

  /**
   *
   * @param iog
   * @return  the number of IObjects that are shared by this and iog.
   */
  public int numberOfSharedIObjects(IObjectGroup iog) {
    // No use to search more than the smaller group
    Set keySet1 = this.objectOrderIndexMap.keySet();
    Set keySet2 = iog.objectOrderIndexMap.keySet();
    Set checkSet = null;
    Set otherSet = null;
    int nrOfSharedIObjects = 0;
    // The larger key set is copied into a HashSet and the smaller one is walked, so sizes 5 and 3
    // give three lookups; on equal sizes iog's keys are copied.
    if(keySet1.size() > keySet2.size()) {
      checkSet = new HashSet(keySet1);
      otherSet = keySet2;
    } else {
      checkSet = new HashSet(keySet2);
      otherSet = keySet1;
    }
    for(Object object : otherSet) {
      if(checkSet.contains(object)) {
        nrOfSharedIObjects++;
      }
    }
    return nrOfSharedIObjects;
  }

	/**
	 * Orders map entries by Float value, highest first, with no tie-breaker.
	 */
	private class MapEntryComparator implements Comparator {
      
    public int compare(Object obj1, Object obj2) {
      float value1 = ((Float)((Map.Entry)obj1).getValue()).floatValue();
      float value2 = ((Float)((Map.Entry)obj2).getValue()).floatValue();
      if(value1 < value2) {
        return 1;
      } else if(value1 > value2) {
        return -1;
      } else {
        return 0;
      }
    }

	}

  private class IObjectComparator implements Comparator {
    
    private IObjectGroup cog;
      
    public IObjectComparator(IObjectGroup cog) {
      this.cog = cog;
    }
    
    /**
     * Reads values from the group's map, so both arguments must be members or unboxing the missing
     * value throws.
     */
    public int compare(Object obj1, Object obj2) {
      float value1 = this.cog.objectOrderValueMap.get((IObject)obj1).floatValue();
      float value2 = this.cog.objectOrderValueMap.get((IObject)obj2).floatValue();
      if(value1 < value2) {
        return 1;
      } else if(value1 > value2) {
        return -1;
      } else {
        return ((IObject)obj1).getString().compareTo(((IObject)obj2).getString());
      }
    }
    
  }

}
