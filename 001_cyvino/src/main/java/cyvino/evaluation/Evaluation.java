/*
 * Runs an evaluation of one grouping of objects, optionally against a reference grouping, and
 * collects every result in a single Measures tree. Three Boolean properties, all true by default,
 * choose which parts run: extrinsic comparison with the reference, intrinsic quality under a
 * similarity, and per-group breakdown. The per-group flag is copied into each sub-evaluator before
 * it computes. A non-null matrix adds matrix-based measures for both groupings. The flags are read
 * only inside calculateAllMeasures, so setProperty may change them at any time before that call.
 */
package cyvino.evaluation;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.vectorspace.similarity.ISimilarity;

import mro.util.CurrentClassGetter;
import mro.util.measures.MeasureGroup;
import mro.util.measures.MeasureNameConflictException;
import mro.util.measures.Measures;
import mro.util.properties.HasProperties;
import mro.util.properties.Properties;
import mro.util.properties.Property;
import mro.util.properties.PropertyNameConflictException;
import mro.util.properties.PropertyNotFoundException;
import mro.util.properties.PropertyValueDescription;

public class Evaluation implements HasProperties
{
	private Properties properties;
	private IMatrix matrix;
	private IObjectGrouping evalGrouping = null;
	private IObjectGrouping refGrouping = null;
	private ISimilarity similarity = null;	
	private String stamp;
	
	/**
	 * Group names handed to the intrinsic and matrix evaluators, so that measures for the
	 * evaluated and the reference grouping can be told apart in one result.
	 */
	static private String evalGroupingDesignation = "Evaluated Grouping";
	static private String refGroupingDesignation =  "Reference Grouping";
	
	public Evaluation(IMatrix matrix, IObjectGrouping evalGrouping, IObjectGrouping refGrouping, ISimilarity similarity, String stamp)
	{
		this.matrix = matrix;		
		this.evalGrouping = evalGrouping;
		this.refGrouping = refGrouping;
		this.similarity = similarity;	
		this.stamp = stamp;
		this.properties = getDefaultProperties();
	}
	
	/**
	 * Without a reference grouping refGrouping stays null, so calculateAllMeasures skips the
	 * extrinsic part and the reference's intrinsic measures, whatever the properties say.
	 */
	public Evaluation(IMatrix matrix, IObjectGrouping evalGrouping, ISimilarity similarity, String stamp)
	{
		this.matrix = matrix;		
		this.evalGrouping = evalGrouping;		
		this.similarity = similarity;
		this.stamp = stamp;
		this.properties = getDefaultProperties();
	}

	public Measures calculateAllMeasures() throws MeasureNameConflictException
	{
		System.out.println("calculateAllMeasures()");
		
		Measures measures = new Measures("IObjectGrouping Evaluation");
		
		String groupEvaluationName = "Group Evaluation";
		// The casts require these properties to hold Boolean values; a value of another type
		// stored through setProperty fails here with ClassCastException.
		boolean extrinsic = ((Boolean)getPropertyValue("Extrinsic Evaluation")).booleanValue();
		boolean intrinsic = ((Boolean)getPropertyValue("Intrinsic Evaluation")).booleanValue();		
		
		if(refGrouping != null && extrinsic)
		{
			System.out.println("extrinsicEvaluation");
			
			// ExtrinsicEvaluation reads the Group Evaluation flag only when it computes its
			// measures, so forwarding the flag after construction still takes effect.
			ExtrinsicEvaluation evaluation = new ExtrinsicEvaluation(evalGrouping, refGrouping, stamp);

			try {
				evaluation.setProperty(groupEvaluationName, getPropertyValue(groupEvaluationName));
			} catch (PropertyNotFoundException e) {}	
			
			measures.addMeasure(evaluation.allMeasuresInAGroup());
		}
		
		// Created unconditionally but attached to the result only when intrinsic evaluation is
		// enabled.
		MeasureGroup group = new MeasureGroup("Intrinsic Measures"); 
		if(intrinsic)
		{
			System.out.println("intrinsicEvaluation");
			
			IntrinsicEvaluation evaluation = new IntrinsicEvaluation(evalGrouping, similarity, evalGroupingDesignation, stamp);
			try {
				evaluation.setProperty(groupEvaluationName, getPropertyValue(groupEvaluationName));
			} catch (PropertyNotFoundException e) {
				System.out.println("intrinsicEvaluation - PropertyNotFoundException");
			}	
			
			group.addMeasureVector(evaluation.allGlobalMeasuresInAGroup().getMeasureVector());

			// The reference grouping contributes only its global intrinsic measures; the per-group
			// measures added below come from the evaluated grouping alone.
			if(refGrouping != null)
			{
				IntrinsicEvaluation refEvaluation = new IntrinsicEvaluation(refGrouping, similarity, refGroupingDesignation, stamp);
				try {
					refEvaluation.setProperty(groupEvaluationName, getPropertyValue(groupEvaluationName));
				} catch (PropertyNotFoundException e) {}	

				group.addMeasureVector(refEvaluation.allGlobalMeasuresInAGroup().getMeasureVector());
			}
			
			if(((Boolean)getPropertyValue(groupEvaluationName)).booleanValue())
				group.addMeasure(evaluation.calculateGroupMeasures());

			measures.addMeasure(group);
		}
		
		if(matrix != null)
		{
			System.out.println("MatrixMeasures");
			
			measures.addMeasure((new MatrixMeasures(matrix, evalGrouping, refGrouping, evalGroupingDesignation, refGroupingDesignation, stamp).allMeasuresInAGroup()));
		}
		
		// Done last so that every nested measure, including those produced by the sub-evaluators,
		// carries this evaluation's stamp.
		measures.setAllMeasuresStampsRecursively(stamp);
		
		return measures;
	}
	
	@Override
	public Properties getDefaultProperties() 
	{
		Properties properties = new Properties("Evaluation Properties", CurrentClassGetter.getClassName());

		try
		{
			Property property;

			property = new Property("Extrinsic Evaluation", true, "Extrinsic Evaluation (if possible)");
			property.addValueDescription(new PropertyValueDescription(true, "Do it."));
			property.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
			properties.addProperty(property);
			
			property = new Property("Intrinsic Evaluation", true, "Intrinsic Evaluation");
			property.addValueDescription(new PropertyValueDescription(true, "Do it."));
			property.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
			properties.addProperty(property);
			
			property = new Property("Group Evaluation", true, "Evaluate groups individually");
			property.addValueDescription(new PropertyValueDescription(true, "Do it."));
			property.addValueDescription(new PropertyValueDescription(false, "Do not do it."));
			properties.addProperty(property);
			
		}
		catch(PropertyNameConflictException e)
		{
		}

		return properties;
	}
	
	@Override
	public Object getPropertyValue(String name) 
	{
		return properties.getPropertyValue(name);
	}

	@Override
	public void setProperty(String name, Object value)throws PropertyNotFoundException 
	{
		properties.setProperty(name, value);
	}

	@Override
	public Properties getProperties()	 
	{
		return properties;
	}

	@Override
	public void setProperties(Properties properties) 
	{
		this.properties = properties;
	}
}
