package cyvino.io.textword;

import cyvino.vectorspace.IMatrix;
import cyvino.vectorspace.IMatrixCell;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Contains methods to construct a IMatrix that consists of a collection of
 * texts and the words contained within these texts.
 * 
 * This transforms a text file into the matrix.
 * The mapping of words to word groups can be done here as well.
 * 
 * The texts are the rows, the words are the columns.
 * 
 * 
 */
public class TextWordIMatrixConstructor
{
	private IMatrix matrix;

	private HashMap<String, IVector<IVectorIndex>> stringProj; // word -> weights over the word groups

	private HashMap<String, IObject> stringWordObjectMap;
	
	IObject textObject;


	/**
	 * Constructor of <code>TextWordIMatrixConstructor</code>. Instantiates a
	 * new IMatrix with the texts as the rows of the IMatrix and the words
	 * as the columns of the IMatrix.
	 * 
	 */
	public TextWordIMatrixConstructor()
	{
		initialize(null, null);
	} // TextWordIMatrixConstructor()

	
	/**
	 * Constructs an IMatrix whose columns are the word groups of the given
	 * matrix; words are mapped onto these groups by their representation.
	 */
	public TextWordIMatrixConstructor(IMatrix matrix, SparseISimilarity sparseRepresentation)
	{
		initialize(matrix, sparseRepresentation);
	} // TextWordIMatrixConstructor(IMatrix m)

	public IMatrix getIMatrix()
	{
		return this.matrix;
	} // getIMatrix

	/**
	 * With a null matrix, words are the columns. Otherwise the columns are the given matrix's
	 * groups, and sparseRepresentation must be non-null. A word in several groups keeps only the
	 * representation put last.
	 */
	private void initialize(IMatrix matrix, SparseISimilarity sparseRepresentation)
	{
		if (matrix == null)
		{
			this.matrix = new IMatrix("Words","Texts");
			stringWordObjectMap = new HashMap<String, IObject>(); // hash to check whether or not the Word already exists
		} // if
		else
		{
			this.matrix = new IMatrix("Word Groups","Texts");
			Vector<IObjectGroup> groups = (Vector) matrix.getColumnIObjectSet().getOrdered();
			stringProj = new HashMap<String, IVector<IVectorIndex>>();
			for (int ii = 0; ii < groups.size(); ii++) // for each iObject group
			{
				IObjectGroup iog = groups.elementAt(ii); 
				this.matrix.addColumnIObject(iog);

				Vector<IObject> iObjectsInGroup = iog.getOrdered();
				
				for (int i = 0; i < iObjectsInGroup.size(); i++) // for each iObject in group 
				{
					IObject io = iObjectsInGroup.elementAt(i); // TODO: retrieve the groups themselves as IObjects from the columnSet
					IVector<IVectorIndex> v = sparseRepresentation.getRepresentation(io);
					
					stringProj.put(io.getString(), v);
				} // for
			} // for
		} // else
	} // initialize 


	IObject wordObject = null;
	/**
	 * One counter numbers both texts and words, so ids are distinct across rows and columns built
	 * here.
	 */
	int id = 0;

	/**
	 * Adds a selected row to the IMatrix
	 * 
	 */
	public void addText(String textID, String location)
	{
		// Must be called before addWord for that text. Later words go into this row until the next
		// addText.
		textObject = new IObject(textID, location, id); 
		matrix.addRowIObject(textObject);
		id++;
	} // addText

	public void addWord(String wordString, String docPath, int frequency, float localScoreFrequency, float globalScoreFrequency)
	{		
		// no word groups
		if (stringProj == null)
		{
			// This local hides the field of the same name, which stays null.
			IObject wordObject = stringWordObjectMap.get(wordString);

			if (wordObject == null)
			{
				if (docPath != null)
					wordObject = new IObject(wordString, docPath, id);
				else
					wordObject = new IObject(wordString, id);
				id++;
	
				// add the wordObject to the hash
				stringWordObjectMap.put(wordString, wordObject);
				// add the wordObject to the matrix
				matrix.addColumnIObject(wordObject);
			} // if
	
			// An existing cell means the same word was already added to the current text.
			IMatrixCell cell = matrix.getCell(textObject, wordObject);
			if (cell == null)
			{
				IMatrixCell mi = new IMatrixCell(textObject, wordObject, frequency, localScoreFrequency, globalScoreFrequency);
				matrix.addCell(mi);
			} // if
			else 
			{
				cell.addToLocalCount(frequency);
				// TODO: should I add the other values here as well?
			} // else
		} // if 
		// word groups
		else
		{
			// In group mode every word must have a representation. Otherwise get returns null and
			// the loop throws. docPath and both scores are not used here.
			for (Map.Entry<IVectorIndex, Float> e : stringProj.get(wordString).getMap().entrySet())
			{
				// Representation keys are used directly as column objects, so they must be
				// IObjects.
				IObject io = (IObject) e.getKey();
				float weight = e.getValue();

				IMatrixCell cell = matrix.getCell(textObject, io);
				if (cell == null)
				{
					// TODO: The weight of the document in the representation is not incorparated here yet
					IMatrixCell mi = new IMatrixCell(textObject, io, frequency*weight, 1.0f);
					matrix.addCell(mi);
				} // if
				else 
				{
					// TODO: The weight of the document in the representation is not incorparated here yet
					cell.addToLocalCount(frequency*weight);
				} // else
			} // for
		} // else
	} // addWord
} // TextWordIMatrixConstructor
