package cyvino.vectorspace.vector;

/**
 * Key type of IVector. getString drives literal sorting and printing; getID drives ID-order
 * sorting.
 */
public interface IVectorIndex {
	/**
	 * mandatory to implement
	 * 
	 * flexible way of returning a String identifying the vector index, usually for print purposes
	 * 
	 * @return the String
	 */
	public String getString();
	
	/**
	 * optional to implement
	 * 
	 * flexible way of returning some type of locator for the object, like a URL
	 * 
	 * @return the location identifier
	 */
	public String getLocation();
	
	/**
	 * optional to implement
	 * 
	 * numeric identifier of the vector index, used e.g. when sorting in ID order
	 * 
	 * @return the ID
	 */
	public int getID();
}
