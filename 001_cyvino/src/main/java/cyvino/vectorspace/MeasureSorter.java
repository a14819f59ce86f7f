/*
 * Reorders the groups of an IObjectGrouping by one measure per group. The groups are sorted with a
 * comparator that looks each group up in a map, and then written back so that the grouping's
 * object order follows the new group order.
 */
package cyvino.vectorspace;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import mro.util.measures.Measure;

public class MeasureSorter
{
   public static void sortGroupingByGroupMeasureMap(IObjectGrouping _grouping, HashMap<IObjectGroup, Measure> _groupMeasureMap, boolean ascending)
   {
      Vector<IObjectGroup> tmpigv = _grouping.getGroups();
      // The comparator puts higher measure values first, so without the reversal the groups run
      // from highest to lowest. Every group needs an entry in the map, or getValue is called on
      // null.
      Collections.sort(tmpigv, (new MeasureSorter()).new GroupMeasureComparator(_groupMeasureMap));
      if (!ascending) // invert
         Collections.reverse(tmpigv);
      // setGroups clears the grouping and re-adds each group with its objects, which rebuilds the
      // flat object order group by group.
      _grouping.setGroups(tmpigv);
   }

   private class GroupMeasureComparator implements Comparator
   {
      HashMap<IObjectGroup, Measure> groupMeasureMap;

      public GroupMeasureComparator(HashMap<IObjectGroup, Measure> groupMeasureMap)
      {
         super();
         this.groupMeasureMap = groupMeasureMap;
      }

      @Override
      public int compare(Object o1, Object o2)
      {
         double val1 = (groupMeasureMap.get((IObjectGroup) o1)).getValue();
         double val2 = (groupMeasureMap.get((IObjectGroup) o2)).getValue();

         if (val1 > val2)
            return -1; // e1 has the higher measure
         else if (val2 > val1)
            return 1; // e2 has the higher measure
         else
            return 0;
      }

   }
}
