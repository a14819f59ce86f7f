/*
 * Bisecting k-means: cluster hands the group to a TopDownSplitter pinned to split into 2, together
 * with a KMeans pinned to 2 clusters. The properties hold two groups, the splitter's defaults and
 * KMeans's defaults, each without its pinned setting. constructAlgorithms rebuilds both helpers
 * from these groups and the similarity. Results are named with a shared static counter.
 */
package cyvino.algorithms.grouping;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;

import java.util.Vector;

import mro.util.CurrentClassGetter;
import mro.util.UniqueIdentifier;
import mro.util.properties.Properties;
import mro.util.properties.PropertyGroup;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;

public class BisectingKMeans extends GroupingAlgorithm implements NeedsISimilarity
{
	public static int bisectingKmeansClusteringNumber = 1;

	@Override
	public Properties getDefaultProperties()
	{
		Properties defaultProperties = new Properties("Bisecting KMeans Properties",CurrentClassGetter.getClassName());
		try
		{
			// Defaults are copied from throwaway helper instances, so new helper settings appear
			// here with no change to this class.
			Properties tdsProperties = new TopDownSplitter().getProperties();
			// Removed because constructAlgorithms pins it to 2; a visible entry would be
			// overwritten anyway.
			tdsProperties.removeProperty("Split into");
			PropertyGroup bisectingProperties = new PropertyGroup("Bisecting Properties");
			bisectingProperties.addPropertyVector(tdsProperties.getPropertyVector());
			defaultProperties.addProperty(bisectingProperties);
			
			Properties kmeansProperties = new KMeans().getProperties();
			kmeansProperties.removeProperty("Number of clusters");
			PropertyGroup kmeansGroup = new PropertyGroup("KMeans Properties");
			kmeansGroup.addPropertyVector(kmeansProperties.getPropertyVector());
			defaultProperties.addProperty(kmeansGroup);
			
		} catch (PropertyNameConflictException e)
		{
		}
		return defaultProperties;
	}
	
	private TopDownSplitter tds=null;
	private KMeans kmeans=null;
	private ISimilarity sim=null;

	/**
	 * Must run after sim or properties change; each constructor and each setter here calls it, so
	 * the next cluster call uses fresh helpers. While sim is still null, both helpers are built
	 * with a null similarity.
	 */
	private void constructAlgorithms()
	{
		tds = new TopDownSplitter();
		tds.setSimilarity(sim);
		try
		{
			// A PropertyNotFoundException here is swallowed and skips the rest of the block,
			// including pinning the split to 2.
			PropertyGroup propGroup = properties.getPropertyGroup("Bisecting Properties");
			Properties tdsProperties = tds.getProperties();
			// User values are copied into the fresh splitter's own properties before the split
			// count is pinned, so the pin wins.
			tdsProperties.setPropertiesInPropertyVector(propGroup.getPropertyVector());
			tdsProperties.setProperty("Split into", 2);
		} catch (PropertyNotFoundException e) {}
		
		kmeans = new KMeans(sim);
		// Clears the protected flag inherited from GroupingAlgorithm, reachable here because both
		// classes share a package.
		kmeans.printGroupSizesInIterations = false;
		try
		{
			PropertyGroup propGroup = properties.getPropertyGroup("KMeans Properties");
			Properties kmeansProperties = kmeans.getProperties();
			kmeansProperties.setPropertiesInPropertyVector(propGroup.getPropertyVector());
			kmeans.setProperty("Number of clusters",2);
		} catch (PropertyNotFoundException e) {}
	}
	
	public BisectingKMeans()
	{
		properties = getDefaultProperties();
		constructAlgorithms();
	}

	/**
	 * The given properties must hold both "Bisecting Properties" and "KMeans Properties" groups; a
	 * missing group is skipped without error.
	 */
	public BisectingKMeans(Properties commandProperties)
	{
		properties=commandProperties;
		constructAlgorithms();
	}

	public BisectingKMeans(ISimilarity iSim)
	{
		sim=iSim;
		properties = getDefaultProperties();
		constructAlgorithms();
	}
	
	public BisectingKMeans(ISimilarity iSim, Properties commandProperties)
	{
		sim=iSim;
		properties=commandProperties;
		constructAlgorithms();
	}

	@Override
	public void setSimilarity(ISimilarity sim)
	{
		this.sim = sim;
		constructAlgorithms();
	}

	@Override
	public IObjectGrouping cluster(IObjectGroup c)
	{
		IObjectGrouping grouping = tds.cluster(c, kmeans);
    	String name = "Bisecting KMeans Clustering " + bisectingKmeansClusteringNumber;
    	// Static, so numbering runs across all instances.
    	bisectingKmeansClusteringNumber++;
    	grouping.setName(name);
    	return grouping;
	}

	@Override
	public String getInfoString()
	{
		return "Bisecting KMeans";
	}

	@Override
	public String getAlgorithmName()
	{
		return "Bisecting KMeans";
	}

	@Override
	public Vector getPropertyVector()
	{
		return properties.getPropertyVector();
	}

	@Override
	public Object getPropertyValue(String propName)
	{
		return properties.getPropertyValue(propName);
	}

	@Override
	public void setProperty(String propName, Object propValue) throws PropertyNotFoundException
	{
		// Rebuilding after each change makes the new value reach the helpers on the next cluster
		// call.
		properties.setProperty(propName, propValue);
		constructAlgorithms();
	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}

	@Override
	public void setProperties(Properties newProperties)
	{
		properties = newProperties;
		constructAlgorithms();
	}

	@Override
	public UniqueIdentifier getUniqueIdentifier()
	{
		return identifier;
	}

	@Override
	public void setUniqueIdentifier(UniqueIdentifier id)
	{
		identifier=id;
	}

}
