package cyvino.vectorspace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import mro.util.CommonPath;

/**
 * A set with type code 3. Ids come from its own counter in order of creation.
 */
public class IObjectSet extends IObjectGroup
{
   public IObjectSet(String _name)
   {
      super(_name, 3, idIterator++); // id just by order of appearing
   }

   public IObjectSet(IObjectSet is)
   {
      super(is.getName(), 3, idIterator++);

      // Adding here resets the string and ambiguity flags on objects that the original also holds.
      for (Map.Entry<IObject, Float> e : is.getObjectOrderValueMap().entrySet())
         this.add(e.getKey(), e.getValue().floatValue());
   }

   @Override
   public void add(IObject o)
   {
      // The order value is the current size, so inserts get 0, 1, 2 and so on.
      this.add(o, this.ordered.size());
   }

   /**
    * Adds the object and marks all objects sharing the same ambiguous string as ambiguous.
    *
    */
   @Override
   public void add(IObject _ioo, float order)
   {
      // The first object with a given ambiguous string stays unambiguous. The second one marks
      // both, and any later one marks itself.
      super.add(_ioo, order); // add and set the orderindex...
      idIObjectMap.put(_ioo.getID(), _ioo);
      _ioo.setString(_ioo.getAmbiguousString());
      HashSet<IObject> obs = stringAmbiguousIObjectsMap.get(_ioo.getAmbiguousString());
      if (obs == null)
      {
         obs = new HashSet<IObject>();
         obs.add(_ioo);
         stringAmbiguousIObjectsMap.put(_ioo.getAmbiguousString(), obs);
         _ioo.setAmbiguous(false);
      }
      else
      {
         if (obs.size() == 1)
         // we are the second one, set ambiguous on the first
         {
            for (IObject o : obs)
               o.setAmbiguous(true);
         }
         obs.add(_ioo);
         _ioo.setAmbiguous(true);
      }
   }

   @Override
   public void remove(IObject tmp)
   {
      super.remove(tmp);
      idIObjectMap.remove(tmp.getID());
      HashSet<IObject> obs = stringAmbiguousIObjectsMap.get(tmp.getAmbiguousString());
      if (obs != null)
      {
         // A single remaining entry means the removed object was the last one, so the key is
         // dropped.
         if (obs.size() == 1)
         {
            stringAmbiguousIObjectsMap.remove(tmp.getAmbiguousString()); // absolutely no objs with this string..
         }
         else
         {
            obs.remove(tmp);
            // When exactly one object is left, it is no longer ambiguous.
            if (obs.size() == 1) // set the rest free from ambiguity
            {
               for (IObject o : obs) // we need the first - the only one
               {
                  o.setAmbiguous(false);
                  break;
               }
            }
         }
      }
   }

   @Override
   public void removeAll()
   {
      // Starts tracking afresh. Flags already set on the objects themselves are left as they are.
      super.removeAll();
      idIObjectMap = new HashMap<Integer, IObject>();
      stringAmbiguousIObjectsMap = new HashMap<String, HashSet<IObject>>();
   }

   /**
    * for all objects that were not in "cluster"
    */
   @Override
   public Vector<IObject> removeObjectsNotIn(IObjectGroup _c)
   {
      Vector<IObject> cnms = new Vector();
      Vector<IObject> o = this.getOrdered();
      for (int i = 0; i < o.size(); i++)
      {
         IObject ii = o.elementAt(i);
         if (!_c.contains(ii))
            cnms.add(ii); // not in _c, remove it
      }

      for (int i = 0; i < cnms.size(); i++)
         this.remove(cnms.elementAt(i));

      this.sortInOrderValueOrder(); // just in order to set all order 
      return cnms;
   }

   @Override
   public void sortInCurrentVectorOrderWithInvertedOrderNumberAsValue()
   {
      Vector<IObject> o = this.getOrdered();
      this.removeAll();
      for (int i = 0; i < o.size(); i++)
      {
         // Order values count down. For example, with 3 objects they are 3, 2, 1.
         this.add(o.get(i), o.size() - i); // invert
      }
   }

   public IObject getIObjectWithId(int _id)
   {
      return idIObjectMap.get(_id);
   }

   /**
    * Returns null if the set is empty, if the first object has no location, or if the common start
    * is empty.
    */
   public String getLargestStartOfLocation()
   {
      String curloc = null;
      Vector<IObject> ioss = this.getOrdered();
      if (ioss.size() < 1 || ioss.get(0).getLocation() == null)
      {
         return null; // has no location, has no known common part...nothing to shorten...assume the worst..
      }
      for (int i = 0; i < ioss.size(); i++)
      {
         String loc = ioss.get(i).getLocation();
         if (curloc == null)
            curloc = loc;
         curloc = CommonPath.commonStart(curloc, loc);
      }
      if (curloc != null && curloc.length()==0)
         return null;
      return curloc;
   }

   private static int idIterator = 0;
   private IObjectGrouping currentGrouping=null;

   private HashMap<Integer, IObject> idIObjectMap = new HashMap<Integer, IObject>();
   private HashMap<String, HashSet<IObject>> stringAmbiguousIObjectsMap = new HashMap<String, HashSet<IObject>>();
}
