/*
 * Lets an object expose and replace the UniqueIdentifier that names it.
 */
package mro.util;

public interface UniqueIdentifiable
{
	public UniqueIdentifier getUniqueIdentifier();
	public void setUniqueIdentifier(UniqueIdentifier uniqueIdentifier);
}
