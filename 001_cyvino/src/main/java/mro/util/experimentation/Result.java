package mro.util.experimentation;

import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.PropertiesPool;

/**
 * The result of an experiment, containing the experiment directory name,
 * the measures and the properties pool.
 */
public class Result {
	/**
	 * Path of the results.
	 */
    protected String dirName;
    
	/**
   	* The measures
   	*/
    protected Measures measures;
    
  	/**
   	* The properties pool
   	*/
    protected PropertiesPool pp;
    
  	/**
   	* The abbreviation of a relatively or averagely calculated result.
   	*/
    protected String measureAbbreviation;
    
  	/**
  	 * The string the measures and properties are rounded to in a string format.
   	*/
    protected String roundString = null;

	/**
	 * Creates a new result.
	 * @param dirName path of the results
	 * @param measures the experiments measures
	 * @param pp the experiments properties
	 * @param averagedOver abbrevation of (multiply) averaged over
	 * @param globalRoundString the string the measures and properties are rounded to in a general string format
	 */
	public Result(String dirName, Measures measures, PropertiesPool pp, String averagedOver, String globalRoundString) {
		this.dirName = dirName;
		this.measures = measures;
		this.pp = pp;
		this.measureAbbreviation = averagedOver;
		this.roundString = globalRoundString;
	}
	
	/**
	 * Shares the measures and properties of other rather than copying them; the abbreviation of
	 * other is not taken over.
	 */
	public Result(Result other, String averagedOver, String globalRoundString) {
		this.dirName = other.dirName;
		this.measures = other.measures;
		this.pp = other.pp;
		this.roundString = globalRoundString;
		this.measureAbbreviation = averagedOver;
	}

	/**
	 * Adds the other result to this result
	 * @param other the other result
	 */
	public void add(Result other) throws MeasureNameConflictException {
		// Averaging replaces the measures, and the properties are dropped since the combined
		// result stands for several experiments; dirName keeps this result's path. A name conflict
		// propagates before any field changes.
		MeasureGroup newMG = measures.constructAverageMeasures(other.measures);
		measures = new Measures (newMG);
		pp = null;
	}

	/**
	 * Generates the result relative to the other result
	 * @param other the other result
	 * @param globalRoundString the string the measures are rounded to in a general string format
	 * @return the relative result
	 */
	public Result relative(Result other, String globalRoundString) {
		// On a name conflict the exception is dropped and the returned result has null measures.
		Measures relativeMeasures = null;
		try {
			relativeMeasures = new Measures(measures.relative(other.measures));
		} catch (MeasureNameConflictException mnce) {}
		// A relative result has no directory or properties and takes its abbreviation from other.
		return new Result(null, relativeMeasures, null, other.measureAbbreviation, globalRoundString);
	}

	@Override
	public String toString() {
		return "Result: " + dirName + ", " + measureAbbreviation; 
	}
}
