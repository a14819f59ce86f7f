/*
 * Builds one averaged measure tree from every XML measure file in a directory and can save it to a
 * file. Each loaded tree is walked recursively: groups are matched or created by name in the
 * result, and each leaf measure is merged by name into an AverageMeasure at the matching position.
 * Measures appearing under the same group path in several files therefore become samples of a
 * single average.
 */
package mro.util.measures;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Vector;

import mro.util.properties.XMLFileFilter;

public class Averagor
{
	private XMLFileFilter xmlFF = new XMLFileFilter();
	
	public void readAndWrite(File dir, String filename) throws IOException, MeasureNameConflictException
	{
		Measures averagedMeasures = readAllMeasuresInDirectory(dir);
		averagedMeasures.save(filename);
	}
	
	public Measures readAllMeasuresInDirectory(File dir) throws IOException, MeasureNameConflictException
	{
		// Serves as the root of the averaged tree; it is passed where a MeasureGroup is expected,
		// so Measures is a MeasureGroup.
		Measures averageMeasures = new Measures("Average");
		
		if(!dir.isDirectory())
		{
			// The path is printed before throwing so the rejected location is visible on the
			// console.
			System.out.println(dir.getPath());
			throw new IOException("Averagor: Not a directory!");
		}
		
		File filelist[] = dir.listFiles(xmlFF);
		for(int i=0;i<filelist.length;i++)
		{
			// Subdirectories are skipped, not descended into; only files directly inside dir are
			// read.
			if(!filelist[i].isDirectory())
			{
				Measures loadedMeasures = Measures.load(filelist[i]);
				// Files that fail to load as measures (null) are left out of the average.
				if(loadedMeasures!=null)
				{
					this.recursivelyAddMeasuresForAveraging(loadedMeasures, averageMeasures);
				}
			}
		}
		
		return averageMeasures;
	}
	
	private void recursivelyAddMeasuresForAveraging(Measures loadedMeasures, Measures averageMeasures) throws MeasureNameConflictException
	{
		//go through the vector of measures
		Vector mv = loadedMeasures.getMeasureVector();
		for(int i=0;i<mv.size();i++)
		{
			Measure mi = (Measure) mv.elementAt(i);
			if(mi instanceof MeasureGroup)
			{
				this.recursivelyAddMeasureGroupForAveraging((MeasureGroup) mi, averageMeasures);
			}
			else
			{
				simpleAddingOfMeasureForAveraging(mi, averageMeasures);
			}
		}
	}
	
	private void recursivelyAddMeasureGroupForAveraging(MeasureGroup mg, MeasureGroup avmg) throws MeasureNameConflictException
	{
		//see if average measure group by this name exists, otherwise create it
		MeasureGroup amg = avmg.getMeasureGroup(mg.getName());
		// First sight of a group name creates an empty mirror group in the averaged tree; later
		// files reuse it.
		if(amg==null)
		{
			amg = new MeasureGroup(mg.getName());
			avmg.addMeasure(amg);
		}
		
		//go through the vector of measures
		Vector mv = mg.getMeasureVector();
		for(int i=0;i<mv.size();i++)
		{
			Measure mi = (Measure) mv.elementAt(i);
			if(mi instanceof MeasureGroup)
			{
				this.recursivelyAddMeasureGroupForAveraging((MeasureGroup) mi, amg);
			}
			else
			{
				simpleAddingOfMeasureForAveraging(mi, amg);
			}
		}
	}
	
	private void simpleAddingOfMeasureForAveraging(Measure mi, MeasureGroup avmg) throws MeasureNameConflictException
	{
		//see if average measure by this name exists
		Measure am = avmg.getMeasure(mi.getName());
		// The first measure of a name becomes the initial sample, stored by reference, of a new
		// average.
		if(am==null)
		{
			//create a new one
			am = new AverageMeasure(mi);
			avmg.addMeasure(am);
		}
		else
		{
			//add to existing
			((AverageMeasure) am).addMeasure(mi);
		}
	}
	
	
	
	/*-------------------------------------------------------------------*/
	
	
	
}
