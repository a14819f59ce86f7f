package cyvino.vectorspace;

import cyvino.vectorspace.vector.IVector;

import java.util.Map;
import java.util.Vector;

/**
 * A grouping whose groups are kept in order in groupOrdered, while the inherited flat list holds
 * all their members. Passes 2 as the type code.
 */
public class IObjectGrouping extends IObjectGroup
{
   /**
    * An explicit id above groupingMaxIdSoFar raises the counter, so later auto-numbered groupings
    * get higher ids.
    */
   public IObjectGrouping(String name, int idNumber)
   {
      super(name, 2, idNumber);
      if (idNumber > groupingMaxIdSoFar)
         groupingMaxIdSoFar = idNumber;
      this.groupOrdered = new Vector();
   }

   public IObjectGrouping(String name)
   {
      // Pre-increment: with the counter at 0 the first auto id is 1.
      super(name, 2, ++groupingMaxIdSoFar);
      this.groupOrdered = new Vector();
   }

   /**
    * The copy gets a fresh id, not the id of it. The objects themselves are shared with the
    * original.
    */
   public IObjectGrouping(IObjectGrouping it)
   {
      super(it.getName(), 2, ++groupingMaxIdSoFar);

      for (Map.Entry<IObject, Float> e : it.getObjectOrderValueMap().entrySet())
         this.add(e.getKey(), e.getValue().floatValue());

      this.groupOrdered = new Vector();

      Vector tmpig = it.getGroups();
      for (int i = 0; i < tmpig.size(); i++)
      {
         // The copied groups are new instances, so containsIObjectGroup on a group of the original
         // returns false here.
         this.groupOrdered.add(new IObjectGroup((IObjectGroup) tmpig.elementAt(i))); // copy
      }
   }

   /**
    * The group is stored by reference, and each of its current members is appended to the flat
    * list.
    */
   public void add(IObjectGroup _ioc)
   {
      groupOrdered.add(_ioc);
      Vector objectsInCluster = _ioc.getOrdered();
      for (int i = 0; i < objectsInCluster.size(); i++)
         this.add((IObject) objectsInCluster.elementAt(i));
   }

   public void addAllGroups(Vector<IObjectGroup> v)
   {
      for (int i = 0; i < v.size(); i++)
      {
         this.add(v.elementAt(i));
      }
   }

   /**
    * Remove anIObjectGroup and all IObject members..
    */
   public void remove(IObjectGroup _ioc)
   {
      // Members go through remove(IObject), which also strips them from every other group holding
      // them and drops groups left empty.
      groupOrdered.remove(_ioc);

      Vector objectsInCluster = _ioc.getOrdered();
      for (int i = 0; i < objectsInCluster.size(); i++)
         this.remove((IObject) objectsInCluster.elementAt(i));
   }

   /**
    * Removes all objects and all groups.
    */
   protected void removeAllGroups()
   {
      this.removeAll();
      groupOrdered = new Vector();
   }

   /**
    * Keeps the relative order of the non-empty groups.
    */
   public void removeEmptyGroups()
   {
      Vector<IObjectGroup> tmpGroups = new Vector();
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         if (groupOrdered.elementAt(i).numberOfIObjects() > 0)
         {
            tmpGroups.add(groupOrdered.elementAt(i));
         }
      }
      groupOrdered = tmpGroups;
   }

   @Override
   /**
    * Remove _o  from my own ordered vector and our own submitted cluster list.
    * and remove that cluster if it is empty
    */
   public void remove(IObject _o)
   {
      super.remove(_o);

      // and remove it from my composition list as well... 
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup tmpgroup = groupOrdered.elementAt(i);
         tmpgroup.remove(_o);

         // remove the group as well if it is empty
         if (tmpgroup.numberOfIObjects() < 1)
         {
            // The group is empty here, so removing it only takes it out of groupOrdered.
            remove(tmpgroup);
            i--;
         }

      }
   }

   @Override
   public void remove(IVector<IObject> _v)
   {
      Vector<IObjectGroup> gs = this.getGroups();
      Vector<IObject> vs = _v.getUnorderedVector();
      for (int i = 0; i < vs.size(); i++)
      {
         this.remove(vs.get(i));
         for (int j = 0; j < gs.size(); j++)
         {
            gs.get(j).remove(_v);
         }
      }
      // Rebuilds the flat list from the remaining groups.
      this.sort();
   }

   /**
    * Returns the live vector, not a copy. Sorting it reorders this grouping's groups.
    */
   public Vector<IObjectGroup> getGroups()
   {
      return groupOrdered;
   }

   public boolean contains(IObjectGroup testC)
   {
      return groupOrdered.contains(testC);
   }

   public void setGroups(Vector<IObjectGroup> _v)
   {
      // removeAllGroups installs a new vector before the adds, so passing getGroups() itself still
      // works.
      removeAllGroups();
      this.addAllGroups(_v);
   }

   /**
    * Each entry of v is an old group index in the new order. For example, {2,0,1} puts the third
    * group first. Groups left out are dropped, and a repeated index adds a group twice. An index
    * outside [0, size) throws.
    */
   public void reorder(int[] v)
   {
      Vector<IObjectGroup> newOrdered = new Vector<IObjectGroup>();
      for (int i = 0; i < v.length; i++)
      {
         newOrdered.add(groupOrdered.elementAt(v[i]));
      }

      removeAllGroups(); // purge the old...
      addAllGroups(newOrdered);

      sort();
   }

   public int numberOfIObjectGroups()
   {
      return this.groupOrdered.size();
   }

   /**
    * Members are concatenated group by group, so an object in two groups appears twice. Interval
    * indices refer to this vector.
    */
   public Vector<IObject> getGroupingVector()
   {
      Vector<IObject> rv = new Vector<IObject>();
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         rv.addAll(groupOrdered.elementAt(i).getOrdered());
      }
      return rv;
   }

   // returns the first group containing o
   public IObjectGroup inWhichIObjectGroup(IObject o)
   {
      IObjectGroup rv = null;
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup ioc = groupOrdered.elementAt(i);

         if (ioc.contains(o))
         {
            return ioc;
         }

      }
      return null;
   }

   public int inWhichIObjectGroupOrdered(IObject o)
   {
      int i = 0;
      // Returns the group's index in groupOrdered, or -1.
      IObjectGroup rv = null;
      for (i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup ioc = groupOrdered.elementAt(i);

         if (ioc.contains(o))
         {
            return i;
         }
      }
      return -1;
   }

// true if this very group instance (NOT a copy) is contained. Else false.
   public boolean containsIObjectGroup(IObjectGroup testC)
   {
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         if (groupOrdered.elementAt(i) == testC)
            return true;
      }
      return false;
   }

// sort objects within groups
   public void sort()
   {
// sort all objects in groups
      for (int i = 0; i < this.groupOrdered.size(); i++)
         groupOrdered.elementAt(i).sortInOrderValueOrder();

      // The flat list is rebuilt in group order, each group already sorted by order value.
      Vector<IObjectGroup> tmpigv = this.getGroups();
      removeAll();
      for (int i = 0; i < tmpigv.size(); i++)
      {
         Vector t_v = tmpigv.elementAt(i).getOrdered();
         for (int j = 0; j < t_v.size(); j++)
            this.add((IObject) t_v.elementAt(j));
      }
   }

// removes the objects from index i to j (inclusive) and returns them
   public Vector<IObject> remove(int i, int j)
   {
      Vector<IObject> v = new Vector<IObject>();
      // Walks from j down to i, so removals don't shift indices still to be visited. The result is
      // in reverse order, j first.
      for (int z = j; z >= i; z--)
      {
         IObject o = this.ordered.elementAt(z);
         remove(o);
         v.add(o);
      }
      // remove all empty groups
      removeEmptyGroups();
      sort();
      return v;
   }

   public void purgeGroupingToGroup(IObjectGroup _g)
   {
      /** Remove all objects that are not members of _g. */
      Vector cnms = new Vector();

      // Collects first and removes afterwards, so removing doesn't disturb the loop over ordered.
      for (int i = 0; i < this.ordered.size(); i++)
      {
         IObject o = this.ordered.elementAt(i);

         if (!_g.contains(o))
            cnms.add(o); // not in the group, remove it
      }

      for (int i = 0; i < cnms.size(); i++)
      {
         this.remove((IObject) cnms.elementAt(i));
      }
      removeEmptyGroups();
      sort();
   }

   // for all objects that were not in "cluster"
   @Override
   public Vector<IObject> removeObjectsNotIn(IObjectGroup toClearAndAddToCluster)
   {
      Vector<IObject> cnms = new Vector();

      for (int i = 0; i < this.ordered.size(); i++)
      {
         IObject o = this.ordered.elementAt(i);
         if (!toClearAndAddToCluster.contains(o))
            cnms.add(o); // not in the cluster, remove it
      }

      for (int i = 0; i < cnms.size(); i++)
         this.remove(cnms.elementAt(i));

      removeEmptyGroups();
      sort();
      // Returns the removed objects.
      return cnms;
   }

   /**
    * _toIndex is exclusive. The result holds boundaries: _fromIndex, the end of startO's group,
    * the end of each group in between, then _toIndex. For group sizes 3,4,2, from 1 to 8 with
    * startO at position 1 of its group, the result is [1,3,7,8]. If both ends fall in one group,
    * only two entries are returned: _fromIndex and _toIndex.
    */
   public Vector<Integer> getGroupLimitsForIntervall(int _fromIndex, int _toIndex)
   {
      Vector<Integer> rv_intervallsToReorder = new Vector<Integer>();
      Vector<IObject> indexedObjs = getGroupingVector();

      IObject startO = indexedObjs.elementAt(_fromIndex);
      IObjectGroup startG = inWhichIObjectGroup(startO);
      int startg = groupOrdered.indexOf(startG);

      IObject endO = indexedObjs.elementAt(_toIndex - 1);
      IObjectGroup endG = inWhichIObjectGroup(endO);
      int endg = groupOrdered.indexOf(endG);

      int curIndex = _fromIndex;
      rv_intervallsToReorder.add(curIndex);
      int startGO = startG.getIObjectOrderIndex(startO);
      int tmpModIndex = curIndex + (startG.numberOfIObjects() - startGO); // we sort from the start of startO
      curIndex = tmpModIndex;
      rv_intervallsToReorder.add(Math.min(tmpModIndex, _toIndex));
      if (endg > startg)
      {
         // several groups, store ALL  from the start of the new intervall until the new intervall end (endO)
         for (int z = startg + 1; z < endg; z++)
         {
            IObjectGroup tmpG = groupOrdered.elementAt(z);
            tmpModIndex = curIndex + tmpG.numberOfIObjects();
            curIndex = tmpModIndex;
            rv_intervallsToReorder.add(tmpModIndex);
         }
         rv_intervallsToReorder.add(_toIndex);
      }
      return rv_intervallsToReorder;
   }

   // from is INCLUSIVE (included)..

   public Vector<IObjectGroup> getGroupsForIntervall(int _from, int _to)
   {
      Vector<IObjectGroup> rv_toReorder = new Vector();
      Vector<IObject> indexedObjs = getGroupingVector();
      IObject startO = indexedObjs.elementAt(_from);
      IObjectGroup startG = inWhichIObjectGroup(startO);
      int startg = groupOrdered.indexOf(startG);
      IObject endO = indexedObjs.elementAt(_to - 1);
      IObjectGroup endG = inWhichIObjectGroup(endO);
      int endg = groupOrdered.indexOf(endG);
      for (int z = startg; z <= endg; z++)
      {
         IObjectGroup tmpG = groupOrdered.elementAt(z);
         rv_toReorder.add(tmpG);
      }

      return rv_toReorder;
   }

   /**
    * Sorts each group as a side effect before printing its first howMany objects.
    */
   public void printGroupsObjects(int howMany)
   {
      System.out.println("************** " + this.getName());
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup g = groupOrdered.elementAt(i);
         g.sortInOrderValueOrder();
         System.out.println("*** " + g.getName());
         System.out.print("Top objects: ");
         Vector purgeMe = g.getOrdered();
         for (int z = 0; z < howMany && z < purgeMe.size(); z++)
         {
            System.out.print(((IObject) purgeMe.elementAt(z)).getString());
            if (z < purgeMe.size() - 1 && z + 1 < howMany)
            {
               System.out.print(", ");
            }
         }
         System.out.println();
      }
   }

   public void printGroupNamesAndSizes()
   {
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup g = groupOrdered.elementAt(i);
         System.out.print(g.getName() + ": ");
         System.out.println(g.numberOfIObjects());
      }
   }

   public void printGroupSizes()
   {
      for (int i = 0; i < groupOrdered.size(); i++)
      {
         IObjectGroup g = groupOrdered.elementAt(i);
         System.out.print(g.numberOfIObjects() + " ");
      }
      System.out.println();
   }

   /**
    * Shared by all groupings.
    */
   public static int groupingMaxIdSoFar = 0; // maximum id so far - increment by one for new Grouping
   Vector<IObjectGroup> groupOrdered;
}
