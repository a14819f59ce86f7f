package moj.lang.statserv;

import java.io.Reader;

public abstract class StatServRequest {
	//The set of reference documents, e.g. "SVD"
	final public String docset;
	//The classname for the particular StatServMod
	final public String classname;
	final public boolean localstats;
	final public boolean referencestats;
	final public boolean addstats;
	
	
	/*
	 * The constructor. Must set all fields.
	 */
	protected StatServRequest(String classname, String docset, boolean localstats, boolean referencestats, boolean addstats){
		
		this.docset = docset;
		this.classname = classname;
		this.localstats = localstats;
		this.referencestats = referencestats;
		this.addstats = addstats;
	}
	
	/*
	 * Must return an XML-string containing all the information besides docset and localstuff
	 * specific for this particular module
	 */
	public abstract String requestXML();
	
	public abstract boolean parse(Reader xmlReader);
	 
}
