/*
 * Scales matrix cell weights to unit L2 length, either per row or per column. The choice comes
 * from the Normalize property held in a Properties object. normalize reads that property and
 * passes a boolean to the static normalizeMatrix, which can also be called directly with the flag.
 */
package cyvino.vectorspace;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class Normalizer implements HasProperties
{

   Properties properties;

   public Normalizer()
   {
      properties = this.getDefaultProperties();
   }

   public Normalizer(Properties _properties)
   {
      properties = _properties;
   }

   @Override
   public Properties getDefaultProperties()
   {
      // The defaults hold a single Normalize property whose value is 0, so a Normalizer built
      // without arguments normalizes rows.
      Properties properties = new Properties("Normalizer Properties", CurrentClassGetter.getClassName());
      // If addProperty reports a name conflict, the exception is ignored and the properties built
      // so far are returned.
      try
      {
         Property property = null;
         /** Field for property Normalize and traversal of options. */
         property = new Property("Normalize", 0, "What is normalized.");
         property.addValueDescription(new PropertyValueDescription("0", "Rows are normalized"));
         property.addValueDescription(new PropertyValueDescription("1", "Columns are normalized."));
         properties.addProperty(property);

      }
      catch (PropertyNameConflictException e)
      {
      }
      return properties;
   }

   @Override
   public Object getPropertyValue(String _propertyName)
   {
      return properties.getPropertyValue(_propertyName);
   }

   @Override
   public void setProperty(String _propertyName, Object _value) throws PropertyNotFoundException
   {
      properties.setProperty(_propertyName, _value);
   }

   @Override
   public Properties getProperties()
   {
      return properties;
   }

   @Override
   public void setProperties(Properties _properties)
   {
      this.properties = _properties;
   }

   public void normalize(IMatrix mat)
   {
      // The value is cast to Integer, so a property set to another type throws ClassCastException
      // here. Any integer other than 1 selects rows.
      int col = (Integer) getPropertyValue("Normalize"); // 0 = rows, 1 = columns
      boolean row = true;
      if (col == 1)
         row = false;
      normalizeMatrix(mat, row);
   }

   public static void normalizeMatrix(IMatrix mat, boolean orderedFirstLevel)
   {

      // By default each column object is one line to scale, and its cells are restricted to the
      // row set. A true flag swaps the roles, so each row is scaled across the column objects.
      Vector<IObject> orderedFirst = mat.getColumnIObjectSet().getOrdered();
      IObjectSet orderedSecond = mat.getRowIObjectSet();

      if (orderedFirstLevel) // switch, default is colum
      {
         orderedFirst = mat.getRowIObjectSet().getOrdered();
         orderedSecond = mat.getColumnIObjectSet();
      }

      for (int i = 0; i < orderedFirst.size(); i++)
      {
         // The cells of one line, limited to objects of the other set. A null result skips that
         // line, leaving its weights unchanged.
         Vector<IMatrixCell> cells = mat.getCellsWithIObjectRestrictedToGroup(orderedFirst.elementAt(i), orderedSecond);
         // l2 holds the sum of squared weights rather than its root. The square root is taken at
         // each division, and the result is narrowed back to float.
         double l2 = 0;
         if (cells == null)
            continue;
         for (int z = 0; z < cells.size(); z++)
         {
            IMatrixCell tc = cells.elementAt(z);
            l2 += Math.pow(tc.getWeight(), 2);
         }
         // scale each weight by the L2 norm
         for (int z = 0; l2 > 0 && z < cells.size(); z++) // a line of zeros stays zero
         {
            IMatrixCell tc = cells.elementAt(z);
            // For example, weights 3 and -4 give a sum of 25 and become 0.6 and -0.8.
            tc.setWeight((float) (tc.getWeight() / Math.sqrt(l2)));
         }
          
      }
   }
}
