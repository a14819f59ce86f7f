/*
 * Orders IObjects by comparing their getString values with String.compareTo, which is
 * case-sensitive.
 */
package cyvino.vectorspace;

import java.util.Comparator;

class IObjectLexicalComparator implements Comparator
{

   @Override
   public int compare(Object o1, Object o2)
   {
      IObject ii1 = (IObject) o1;
      IObject ii2 = (IObject) o2;
      return ii1.getString().compareTo(ii2.getString());

   }
}
