/*
 * Reorders the objects inside each group of a vector, either by similarity to the group, at
 * random, or lexically. The similarity and lexical orderings clear each group and re-add its
 * objects with a computed order value, then sort the group by that value. Only the objects' order
 * within a group changes, never which group they belong to.
 */
package cyvino.vectorspace;

import cyvino.vectorspace.similarity.DenseISimilarity;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;

import java.util.Collections;
import java.util.Vector;

public class Sorter
{

   /**
    * Only SparseISimilarity and DenseISimilarity are handled. With any other similarity, every
    * group is left as it was.
    */
   public static void sortInSimOrderWithinClusters(ISimilarity is, Vector<IObjectGroup> curClusters)
   {
      if (is instanceof SparseISimilarity)
      {
         SparseISimilarity iss = (SparseISimilarity) is;

         for (int i = 0; i < curClusters.size(); i++)
         {
            IObjectGroup g = curClusters.elementAt(i);
            // The group representation is taken before removeAll, while the group still holds its
            // objects.
            IVector r = iss.getGroupRepresentation(g);
            Vector<IObject> ioc = g.getOrdered();

            g.removeAll(); // keep the group, but purge all internal sorting
            for (int z = 0; z < ioc.size(); z++)
            {
               IObject curO = ioc.elementAt(z);
               float s = iss.sim(iss.getRepresentation(curO), r);
               // Each object's order value is its similarity score to the group representation, so
               // sortInOrderValueOrder ranks the objects by that score.
               g.add(curO, s);
            }
            
            g.sortInOrderValueOrder();
         }
      }
      else if (is instanceof DenseISimilarity)
      {
         DenseISimilarity iss = (DenseISimilarity) is;

         for (int i = 0; i < curClusters.size(); i++)
         {
            IObjectGroup g = curClusters.elementAt(i);
            float[] ioc = iss.getGroupRepresentation(g);
            Vector<IObject> lse = g.getOrdered();

            g.removeAll(); // keep the group, but purge all internal sorting
            for (int z = 0; z < lse.size(); z++)
            {
               IObject curO = lse.elementAt(z);
               float s = 0;
               s = iss.sim(iss.getRepresentation(curO), ioc);  // similarity of the object to its group
               g.add(curO, s);
            }
            
            g.sortInOrderValueOrder();
         }
      }
      
   }

   public static void sortInRandomOrderWithinClusters(Vector<IObjectGroup> curClusters)
   {
      for (int i = 0; i < curClusters.size(); i++)
         curClusters.elementAt(i).randomOrder();
   }

   public static void sortInLexicalOrderWithinClusters(Vector<IObjectGroup> curClusters)
   {
      for (int i = 0; i < curClusters.size(); i++)
      {
         IObjectGroup cls = curClusters.elementAt(i);
         Vector<IObject> objsInClust = cls.getOrdered();
         cls.removeAll();
         // After sorting by getString, each object is re-added with its index j as its order
         // value. For example, objects "b" and "a" end up with a at 0 and b at 1.
         Collections.sort(objsInClust, new IObjectLexicalComparator());
         for (int j = 0; j < objsInClust.size(); j++)
         {
            cls.add(objsInClust.elementAt(j), j);
         }
         cls.sortInOrderValueOrder();
      }
   }
}
