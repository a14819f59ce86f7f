package mro.util.experimentation;

import java.util.HashMap;
import java.util.Vector;

import mro.util.measures.Measures;
import mro.util.properties.PropertiesPool;

/**
 * A collection of results.
 */
public class ResultPool {
	/**
	 * All the actually known results.
	 */
	private Vector<Result> resultVector;

	/**
	 * HashMap from directory name to results.
	 */
	private HashMap<String, Result> pathResultMap;
	/**
	 * HashMap from results to directory names.
	 */
	private HashMap<Result, String> resultPathMap;

	/**
	 * Creates an empty result pool.
	 */
	public ResultPool() {
		resultVector = new Vector<Result>();
		pathResultMap = new HashMap<String, Result>();
		resultPathMap = new HashMap<Result, String>();
	}

	/**
	 * Creates a new result connected to path dirName, which are the results of the experiment.
	 */
	public void addResult(String dirName, Measures measures, PropertiesPool pp) {
		/**
		 * Empty Measures or PropertiesPool instances are no use.
		 */
		if (measures.getMeasureVector().size() == 0)
			measures = null;
		// Both arguments must be non-null; empty ones are turned into null.
		if (pp.size() == 0)
			pp = null;
		// When both are empty nothing is stored, so lookups for that path return null.
		if (measures != null || pp != null ) {
			Result res = new Result (dirName, measures, pp, null, null);
			resultVector.add(res);
			pathResultMap.put(dirName, res);
			// Result does not override equals or hashCode, so this map is keyed by identity.
			// Reusing a dirName replaces its map entry, while the vector keeps both results.
			resultPathMap.put(res, dirName);
		} // else nothing to add...
	}

	/**
	 * Returns the measures associated with the directory dirName.
	 * @param dirName path of the directory with the needed measures
	 * @return the measures associated with the directory dirName
	 */
	public Measures getMeasuresForPath(String dirName) {
		Result actr = pathResultMap.get(dirName);
		if(actr == null)
			return null;
		else
			return actr.measures;
	}

	/**
	 * Returns the properties associated with the directory dirName.
	 * @param dirName path of the directory with the needed properties
	 * @return the properties associated with the directory dirName
	 */
	public PropertiesPool getPropertiesPoolForPath(String dirName) {
		Result actr = pathResultMap.get(dirName);
		if(actr == null)
			return null;
		else
			return actr.pp;
	}

	public Result getResultForPath(String dirName) {
		return pathResultMap.get(dirName);
	}

	public String getPathForResult(Result res) {
		return resultPathMap.get(res);
	}

	public Vector<Result> getResultVector() {
		// Returns the live vector; changes to it are not reflected in the maps.
		return resultVector;
	}

}
