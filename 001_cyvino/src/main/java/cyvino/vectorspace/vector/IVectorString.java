/*
 * Wraps a string as a vector index that has no location and returns -2 as the ID of every
 * instance.
 */
package cyvino.vectorspace.vector;

public class IVectorString implements IVectorIndex {
	private String string;
	
	public IVectorString(String string) {
		this.string = string;
	}
	
	public String getString() {
		return string;
	}
	
	public String getLocation() {
		return null;
	}
	
	public int getID() {
		return -2;
	}
}
