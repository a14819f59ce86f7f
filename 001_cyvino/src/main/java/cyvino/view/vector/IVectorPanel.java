/*
 * Shows an IVector of indexes and weights as a scrolling list of numbered IVectorIndexPanel rows,
 * with optional rows for loading and saving, selecting and reordering. Two vectors are kept: vec
 * is the working vector that sorts and removals act on, and originalVec is the restore point used
 * by the "Original" order. Every change goes through the private setIVector, which rebuilds the
 * row panels for the first N ordered entries, and then putAll, which tears down and rebuilds the
 * whole component tree. Button clicks from every row reach actionPerformed, which dispatches on
 * the action text chosen in an ActionSelectionPanel. Files are read and written either as XML
 * through IVectorIO or as text through a Stoplist, depending on fileType.
 */
package cyvino.view.vector;

import cyvino.io.IVectorIO;
import cyvino.vectorspace.IObject;
import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.Stoplist;
import cyvino.vectorspace.similarity.ISimilarity;
import cyvino.vectorspace.similarity.SparseISimilarity;
import cyvino.vectorspace.vector.IVector;
import cyvino.vectorspace.vector.IVectorIndex;
import cyvino.vectorspace.vector.IVectorString;
import cyvino.view.CyvinoModel;
import cyvino.view.util.ActionSelectionPanel;
import cyvino.view.util.SmallButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**	Visuellt objekt f\u00f6r vektorer.
	
**/
public class IVectorPanel<T extends IVectorIndex> extends JPanel implements ActionListener {

	/**
	 * Handed to each IVectorIndexPanel row when it is built; not used otherwise.
	 */
	private CyvinoModel model;
	// vec h\u00e5ller (objektindex, vikt) i visningsordning,
	// originalVec h\u00e5ller vektorn som den s\u00e5g ut n\u00e4r den sattes
	private IVector<T> originalVec = new IVector<T>();
	/**
	 * Only the entries of this vector's ordered vector up to the NumberOfItemsPanel count get a
	 * row.
	 */
	private IVector<T> vec = new IVector<T>();

	private Vector<IVectorIndexPanel<T>> panelVec; // representerar komponenterna
	// med objectindex och delvis vikt, panelVec \u00e4r sorterad som vec

	private boolean selectable; // listan \u00e4r markerbar
	/**
	 * Only rmB and the others are declared; the select, deselect, invert and remove commands come
	 * from selectionActionSelectionPanel instead.
	 */
	private SmallButton selAllB, deselAllB, invSelB, rmB; // knappar f\u00f6r hantering av val
	// "select all", "deselect all", "invert selection", "remove selected"

	// f\u00f6r fil-\u00f6verf\u00f6ring
	private boolean fileable; // lista kan ladda/spara
	/**
	 * Shown only when fileable is true and the matching loadable or saveable flag is true; see
	 * putAll.
	 */
	private SmallButton loadB, saveB;
	private boolean loadable = true, saveable = true;
	private String fileChooserPath = "";
	private JFileChooser fileChooser;
	/**
	 * Chooses the file filter, the label of the file row and the branch taken in load and save;
	 * change it only through setXMLFiles or setTXTStopFiles so the chooser is rebuilt.
	 */
	private int fileType = 0; // 0 = xml-fil, 1 = txt-fil (IVectorString strukturer)

	// f\u00f6r text-fil-\u00f6verf\u00f6ring
	private boolean textFileable;
	private SmallButton textLoadB, textSaveB;
	private boolean textLoadable = true, textSaveable = true;
	private String textFileChooserPath = "";
	/**
	 * Rebuilt along with fileChooser on every call to setFileChooser.
	 */
	private JFileChooser textFileChooser;

	// sorteringsordning v\u00e4ljs i orderActionSelectionPanel
	private boolean orderable;
	private SmallButton normOB;
	
	private ActionSelectionPanel orderActionSelectionPanel;
	/**
	 * These texts must match the strings compared in actionPerformed exactly, or the chosen order
	 * does nothing.
	 */
	private static String[] orderActionSelectionNames = { "Sim. to Sel.",
			"Similarity", "Literal", "Random", "Invert", "ID order",
			"Original" }; // f\u00f6r montering i ActionSelectionPanel \u00f6ver namnen
	/**
	 * Used by putAll whenever similarity is null, so the two similarity orders cannot be chosen
	 * without a similarity object.
	 */
	private static String[] orderActionSelectionNamesNoSimilarity = {
			"Literal", "Random", "Invert", "ID order", "Original" }; // f\u00f6r montering i ActionSelectionPanel \u00f6ver 
																		// namnen utan similaritetsordning (endast om
																		// similarity ej satts)
	private ActionSelectionPanel selectionActionSelectionPanel;
	/**
	 * Compared by text in actionPerformed; "Remove" also deletes the selected indexes from both
	 * vectors.
	 */
	private static String[] selectionActionSelectionNames = { "Select",
			"Deselect", "Invert", "Remove" }; // f\u00f6r montering i
												// ActionSelectionPanel \u00f6ver
												// namnen

	private NumberOfItemsPanel numberOfItemsPanel;

	private boolean showValues = true; // visa vikterna

	private Stoplist stoplist = null;

	/**
	 * Passed to IVectorIO when loading XML; not used by the text load.
	 */
	private IObjectGroup restrictionGroup; // vid laddning: endast objekt som
											// ing\u00e5r i denna grupp
	private ISimilarity similarity; // f\u00f6r ordning enligt similaritet
	/**
	 * Size of the font made in initateGraphics and of every SmallButton; changing it later does
	 * not resize components already built.
	 */
	private int fontSize = 10;
	private Font font;

	/**
	 * Only stores the model; no file chooser, buttons or NumberOfItemsPanel are made, so
	 * initateGraphics must run before any call that rebuilds the list.
	 */
	public IVectorPanel(CyvinoModel model) {
		this.model = model;
	}

	/**
	 * The file chooser must exist before initateGraphics, since the latter ends by building the
	 * list.
	 */
	public IVectorPanel(CyvinoModel model, boolean selectable, boolean fileable) {
		this.model = model;
		this.selectable = selectable;
		this.fileable = fileable;
		setFileChooser();
		initateGraphics();
	}

	/**
	 * Forces fileable to true, so the file row appears as long as loading or saving is allowed.
	 */
	public IVectorPanel(CyvinoModel model, boolean selectable,
			IObjectGroup restrictionGroup) {
		this.model = model;
		this.selectable = selectable;
		fileable = true;
		this.restrictionGroup = restrictionGroup;
		setFileChooser();
		initateGraphics();
	}

	/**
	 * Makes new choosers on every call, so a chooser's earlier directory and selected file are
	 * dropped and the path fields are used again.
	 */
	private void setFileChooser() {
		fileChooser = new JFileChooser(fileChooserPath);

		if (fileType == 0) {
			fileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "XML files";
				}

				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					// Accepts only when the first ".xml" in the name is its last four characters,
					// e.g. "v.xml" gives index 1 and length 5, and 1 equals 5 minus 4.
					int i = f.getName().indexOf(".xml");
					int l = f.getName().length();
					return (i != -1) && (i == (l - 4));
				}
			});
		} else if (fileType == 1) {
			fileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "TXT files";
				}

				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					// Uses the last ".txt", e.g. "data.txt" gives index 4 and length 8, so 4
					// equals 8 minus 4 and the file is listed.
					int i = f.getName().lastIndexOf(".txt");
					int l = f.getName().length();
					return (i != -1) && (i == (l - 4));
				}
			});
		}

		// f\u00f6r text-fil-\u00f6verf\u00f6ring
		textFileChooser = new JFileChooser(textFileChooserPath);
		textFileChooser.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "TXT files";
			}

			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				// Uses the first ".txt", like the XML filter.
				int i = f.getName().indexOf(".txt");
				int l = f.getName().length();
				return (i != -1) && (i == (l - 4));
			}
		});
	}

	
	
	
	/* Anger att det aktuella valet g\u00e4ller XML-filer. */
	public void setXMLFiles(){
		// A later text-mode call must pass a new Stoplist through setTXTStopFiles, because load
		// and save in text mode use this field.
		stoplist=null; // stoplist \u00e4r inte anv\u00e4ndbar..
		fileType=0;
		setFileChooser();
	}
	/* Anger att det aktuella valet g\u00e4ller TXT-filer med stoplist-data. */
	public void setTXTStopFiles(Stoplist stoplist){
		this.stoplist=stoplist;
		fileType=1;
		setFileChooser();
	}
	
	
	
	
	
	/**
	 * Each setter that changes what is shown calls putAll so the rows appear or vanish at once.
	 */
	public void setSelectable(boolean s) {
		selectable = s;
		putAll();
	}

	public void setFileable(boolean f) {
		fileable = f;
		putAll();
	}

	public void setLoadSave(boolean l, boolean s) {
		loadable = l;
		saveable = s;
		putAll();
	}

	/**
	 * Takes effect only through the rebuilt chooser, so it is applied right away.
	 */
	public void setFilePath(String path) {
		fileChooserPath = path;
		setFileChooser();
	}

	// f\u00f6r text-fil-\u00f6verf\u00f6ring
	public void setTextFileable(boolean f) {
		textFileable = f;
		putAll();
	}

	public void setTextLoadSave(boolean l, boolean s) {
		textLoadable = l;
		textSaveable = s;
		putAll();
	}

	public void setTextFilePath(String path) {
		textFileChooserPath = path;
		setFileChooser();
	}

	public void setOrderable(boolean o) {
		orderable = o;
		putAll();
	}

	public boolean getOrderable() {
		return orderable;
	}

	public void setShowValues(boolean s) {
		showValues = s;
		putAll();
	}

	/**
	 * Read only in the next XML load; nothing is reloaded here.
	 */
	public void setRestrictionGroup(IObjectGroup g) {
		restrictionGroup = g;
	}

	/**
	 * Rebuilds through putAll because the order panel offers the similarity orders only when this
	 * is not null.
	 */
	public void setSimilarity(ISimilarity sim) {
		similarity = sim;
		putAll();
	}

	protected ISimilarity getSimilarity() {
		return similarity;
	}

	public int getFontSize() {
		return fontSize;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Must run after the file chooser is set, and builds the buttons once; putAll later only adds
	 * or leaves out these same buttons.
	 */
	public void initateGraphics() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// A throwaway label supplies the default font name and style, and only the size is
		// replaced by fontSize.
		font = (new JLabel("Dummy")).getFont();
		font = new Font(font.getName(), font.getStyle(), fontSize);
		// olika knappar
		loadB = new SmallButton("Load", getFontSize());
		loadB.addActionListener(this);

		saveB = new SmallButton("Save", getFontSize());
		saveB.addActionListener(this);

		textLoadB = new SmallButton("Load", getFontSize());
		textLoadB.addActionListener(this);

		textSaveB = new SmallButton("Save", getFontSize());
		textSaveB.addActionListener(this);

		selectionActionSelectionPanel = new ActionSelectionPanel("Select",
				selectionActionSelectionNames, 2, getFont());
		selectionActionSelectionPanel.setButtonListener(this);

		// Must be created before the setIVector call below, since the private setIVector reads its
		// count.
		numberOfItemsPanel = new NumberOfItemsPanel(this);

		normOB = new SmallButton("Norm", getFontSize());
		normOB.addActionListener(this);

		// Starts with the empty vec so panelVec is set and putAll has something to lay out.
		setIVector(vec); // b\u00f6rjar med den tomma vektorn
	}

	/**
	 * S\u00e4tter den dynamiskt hanterade vektorn. Ers\u00e4tter alla placeringar i
	 * vec.
	 * 
	 * @param v
	 */
	public void setIVector(IVector<T> v) {
		// The copy becomes the restore point, so later in-place sorts of v do not change it.
		setIVector(v, new IVector<T>(v));
	}

	/**
	 * L\u00e4gger till en vektor i vec; originalVec s\u00e4tts om till en kopia av
	 * resultatet.
	 * 
	 * @param v
	 */
	public void addIVector(IVector<T> v) {
		// Merges v into the current working vector, and the merged result is then taken as the new
		// restore point.
		vec.put(v);
		originalVec = new IVector<T>(vec);
		setIVector(vec, originalVec);
	}

	/**
	 * Satsar den dynamiskt hanterande vektorn vid \u00c4NDRINGAR, dvs den
	 * ursprungliga vektorn f\u00e5r vara kvar...
	 */
	public void changeIVector(IVector<T> v) {
		// Keeps originalVec, so "Original" still returns to the vector as it was before v.
		setIVector(v, originalVec);
	}

	/**
	 * Rows are numbered from 1 in the ordered vector's order, e.g. with 120 entries and a count of
	 * 50, rows 1 to 50 are built and the other 70 get no panel.
	 */
	private void setIVector(IVector<T> vec, IVector<T> originalVec) {
		this.vec = vec;
		this.originalVec = originalVec;
		int nr = numberOfItemsPanel.getNumber();
		panelVec = new Vector<IVectorIndexPanel<T>>();
		Vector ordVec = vec.getOrderedVector();
		// endast de f\u00f6rsta nr placeringarna f\u00e5r en panel
		for (int i = 0; i < ordVec.size() && i < nr; i++) {
			IVectorIndex ind = (IVectorIndex) ordVec.get(i);
			IVectorIndexPanel panel = new IVectorIndexPanel(i + 1, ind,
					((IVector) vec).getValue(ind), selectable, model);
			panel.setShowValue(showValues);
			panelVec.add(panel);
		}
		// Old row panels are dropped, so any selection in them is lost.
		putAll();
	}

	public IVector<T> getIVector() {
		return vec;
	}

	private IVector<T> getOriginalIVector() {
		return originalVec;
	}

	/** Allt monteras i panelen f\u00f6r enkelmontering av pannelen. */
	private void putAll() {
		// Everything is rebuilt from scratch on each call, so the order panel and labels always
		// reflect the current flags.
		removeAll();

		if (vec == null || panelVec == null) {
			// Setters can run before the first setIVector, when panelVec is still null, so nothing
			// is laid out then.
			return;
		}

		// topPanel, l\u00f6pande...
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		// file-rad
		if (fileable && (saveable || loadable)) {
			JPanel filePanel = new JPanel();
			filePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			JLabel text = new JLabel("File: ");
			if(fileType==1)
				text =  new JLabel("Text File: ");
			text.setFont(getFont());
			filePanel.add(text);
			if (loadable)
				filePanel.add(loadB);
			if (saveable)
				filePanel.add(saveB);
			// Fixing minimum and maximum to the preferred size stops BoxLayout from stretching the
			// row across the panel.
			filePanel.setMinimumSize(filePanel.getPreferredSize());
			filePanel.setMaximumSize(filePanel.getPreferredSize());

			topPanel.add(filePanel);
			filePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		// text-rad
		if (textFileable && (textSaveable || textLoadable)) {
			JPanel textFilePanel = new JPanel();
			textFilePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			JLabel text = new JLabel("Text File: ");
			text.setFont(getFont());
			textFilePanel.add(text);

			if (textLoadable)
				textFilePanel.add(textLoadB);
			if (textSaveable)
				textFilePanel.add(textSaveB);
			textFilePanel.setMinimumSize(textFilePanel.getPreferredSize());
			textFilePanel.setMaximumSize(textFilePanel.getPreferredSize());

			topPanel.add(textFilePanel);
			textFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		// rad med actionselection panelerna
		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
		
		if (selectable) {
			selectionActionSelectionPanel
					.setMinimumSize(selectionActionSelectionPanel
							.getPreferredSize());
			selectionActionSelectionPanel
					.setMaximumSize(selectionActionSelectionPanel
							.getPreferredSize());
			actionPanel.add(selectionActionSelectionPanel);
			selectionActionSelectionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		if (orderable) {
			if (similarity == null) {
				// Made anew each time because its action list depends on whether similarity is
				// set; the listener is attached again for the new instance.
				orderActionSelectionPanel = new ActionSelectionPanel(
						"Order", orderActionSelectionNamesNoSimilarity,
						0, getFont());
			} else {
				orderActionSelectionPanel = new ActionSelectionPanel(
						"Order", orderActionSelectionNames, 2, getFont());
			}
			orderActionSelectionPanel.setButtonListener(this);
			orderActionSelectionPanel
					.setMinimumSize(orderActionSelectionPanel
							.getPreferredSize());
			orderActionSelectionPanel
					.setMaximumSize(orderActionSelectionPanel
							.getPreferredSize());
			actionPanel.add(orderActionSelectionPanel);
			orderActionSelectionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		
		// samlar rad med action-selections-panelerna respektive
		// number-of-panelen
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		
		rowPanel.add(actionPanel);
		rowPanel.add(Box.createHorizontalGlue());
		// Refreshes the shown/total label so it matches the current vector.
		numberOfItemsPanel.putAll();
		rowPanel.add(numberOfItemsPanel);

		// samlar...n\u00e4stlad panel, l\u00f6pande...
		topPanel.add(rowPanel);
		rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(topPanel);
		topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// NUMMERERING
		int nr = numberOfItemsPanel.getNumber();

		JScrollPane wheel = new JScrollPane();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// panelVec already holds at most nr rows, so this bound matters only if the count changed
		// without a rebuild.
		for (int i = 0; i < panelVec.size() && i < nr; i++) {
			IVectorIndexPanel ip = (IVectorIndexPanel) panelVec.get(i);
			panel.add(ip);
			// Keeps each row's width but shrinks its height to its smallest height.
			ip.setPreferredSize(new Dimension((int) ip.getPreferredSize()
					.getWidth(), ip.getSmallestHeight()));
		}
		wheel.setViewportView(panel);
		add(wheel);
		wheel.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(Box.createVerticalGlue());

		add(Box.createRigidArea(new Dimension(1, 1)));

		revalidate();
		
		// uppdatering
		repaint();
		
	}

	/** Ger de markerade slottarna. */
	public Vector<T> getSelectedIVectorIndexes() {
		// Only rows that have a panel can be selected, so indexes beyond the shown count are never
		// returned; the result is in display order.
		Vector<T> markedInputSlots = new Vector<T>();
		for (int i = 0; i < panelVec.size(); i++) {
			IVectorIndexPanel p = (IVectorIndexPanel) panelVec.get(i);
			// panelens struktur \u00e4r listad enligt den nummerering panelen h\u00e5ller
			if (p.isSelected()) {
				markedInputSlots.add((T) p.getIVectorIndex());
			}
		}
		return markedInputSlots;
	}

	/**
	 * Works on the given vector in place; indexes not in fromVec are passed to remove as well.
	 */
	private void removeObjsFromVec(Vector<T> objs, IVector<T> fromVec) {
		for (int i = 0; i < objs.size(); i++) {
			fromVec.remove(objs.get(i));
		}
	}

	/**
	 * Holds the number of rows to show and shows it as an editable field under a shown/total
	 * label.
	 */
	private class NumberOfItemsPanel extends JPanel implements ActionListener {
		private IVectorPanel vectorPanel;
		private JTextField field;
		/**
		 * The count used by setIVector and putAll; it may exceed the vector size.
		 */
		private int fieldNumber = 50; // standard

		public NumberOfItemsPanel(IVectorPanel vectorPanel) {
			this.vectorPanel = vectorPanel;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			putAll();
		}
		public void putAll() {
			// remove all, nollst\u00e4ll
			removeAll();
			IVector vec = vectorPanel.getIVector();

			int size = vec.size();
			int showSize = fieldNumber;
			// The label never shows more than the vector holds, e.g. a count of 50 with 30 entries
			// reads "30/30", and with 120 entries "50/120".
			if (fieldNumber > size)
				showSize = size;

			JLabel label = new JLabel(showSize + "/" + size);
			label.setFont(vectorPanel.getFont());
			field = new JTextField("" + fieldNumber);
			field.setFont(vectorPanel.getFont());
			field.addActionListener(this);

			// de r\u00e4tta dimensionerna
			// high:
			int high = (int) field.getPreferredSize().getHeight();

			// width:
			int widthLabel = (int) label.getPreferredSize().getWidth();
			int widthField = (int) field.getPreferredSize().getWidth();
			// Label and field get the wider of their two preferred widths, so they line up in one
			// column.
			int wide = widthLabel;
			if (widthField > widthLabel)
				wide = widthField;

			Dimension dim = new Dimension(wide, high);
			field.setMinimumSize(dim);
			field.setMaximumSize(dim);

			label.setMinimumSize(dim);
			label.setMaximumSize(dim);

			add(label);
			add(field);
			label.setAlignmentX(1);
			field.setAlignmentX(1);

			// allt klart
			revalidate();
			repaint();
		}

		public int getNumber() {
			return fieldNumber;
		}

		public void actionPerformed(ActionEvent aev) {
			if (aev.getSource() instanceof JTextField) {
				int oldNr = fieldNumber;
				int nr = -1;

				try {
					nr = Integer.parseInt(field.getText());
				} catch (NumberFormatException ne) {
					// icke korrekt inmatning, \u00e5terst\u00e4ll..
					putAll();
					return;
				}

				// of\u00f6r\u00e4ndrat v\u00e4rde
				if (nr == oldNr)
					return;

				// skall visa hela vektorn:
				if (nr < 0)
					nr = vectorPanel.getIVector().size();
				fieldNumber = nr;
				// Rebuilds the row panels for the new count while keeping both vectors as they
				// are.
				vectorPanel.setIVector(vectorPanel.getIVector(), vectorPanel.getOriginalIVector()); // samma vector...
				vectorPanel.putAll();

				// allt klart...
			}
		}
	} // end class IVectorPanel.NumberOfItemsPanel

	public void actionPerformed(ActionEvent e) { // \u00e4r den ActionListener som
													// avfyrar de olika
													// kommandona
		if (e.getSource() instanceof JButton) {
			JButton but = (JButton) e.getSource();

			if (but == selectionActionSelectionPanel.getApplyButton()) {
				String text = selectionActionSelectionPanel.getAction();
				// Selection commands act only on rows that have a panel.
				if (text.equals("Select")) {
					for (int i = 0; i < panelVec.size(); i++) {
						IVectorIndexPanel p = (IVectorIndexPanel) panelVec
								.get(i);
						p.setSelected(true);
					}
				} else if (text.equals("Deselect")) {
					for (int i = 0; i < panelVec.size(); i++) {
						IVectorIndexPanel p = (IVectorIndexPanel) panelVec
								.get(i);
						p.setSelected(false);
					}
				} else if (text.equals("Invert")) {
					for (int i = 0; i < panelVec.size(); i++) {
						IVectorIndexPanel p = (IVectorIndexPanel) panelVec
								.get(i);
						p.setSelected(!p.isSelected());
					}
				} else if (text.equals("Remove")) {
					Vector<T> toRemove = getSelectedIVectorIndexes();
					if (toRemove.size() > 0) {
						// Removing from originalVec too keeps "Original" from bringing removed
						// indexes back.
						removeObjsFromVec(toRemove, vec);
						removeObjsFromVec(toRemove, originalVec);
						setIVector(vec, originalVec);
					}
				}
			} else if (but == loadB) {
				load();
			} else if (but == saveB) {
				save();
			} else if (but == normOB) {
				// ingen \u00e5tg\u00e4rd
			} else if (orderActionSelectionPanel != null
					&& but == orderActionSelectionPanel.getApplyButton()) {
				String text = orderActionSelectionPanel.getAction();

				if (text.equals("Sim. to Sel.")) {
					// markerade slots
					Vector<T> markedSlots = getSelectedIVectorIndexes();

					// The selected indexes are cast to IObject, so this order needs a vector whose
					// indexes are IObjects.
					IObjectGroup similarityGroup = new IObjectGroup("tmp"); // till
																			// similaritet

					for (int i = 0; i < markedSlots.size(); i++) {
						similarityGroup.add((IObject) markedSlots.get(i));
					}
					// kollar similaritet mot samtliga element

					Vector orderedVector = getIVector().getUnorderedVector();

					// sparse vector processing...
					Vector<IObject> obVec = new Vector<IObject>();
					for (int i = 0; i < orderedVector.size(); i++) {
						obVec.add((IObject)orderedVector.get(i));
					}

					IVector result = new IVector();
					// Only a SparseISimilarity produces scores; otherwise result stays empty and
					// the vector is left unchanged.
					if (getSimilarity() instanceof SparseISimilarity) {
						SparseISimilarity sparseSimilarity = (SparseISimilarity) getSimilarity();

						// ger representationen, med hj\u00e4lp av det angivna
						// similarity-objektet
						IVector sparseRepresentation = sparseSimilarity
								.getGroupRepresentation(similarityGroup);

						for (int i = 0; i < obVec.size(); i++) {
							IObject ob = obVec.get(i);
							IVector comparedRepresentation = sparseSimilarity
									.getRepresentation(ob);
							// Each entry's weight becomes its similarity to the group
							// representation of the selected entries.
							result.add(ob, sparseSimilarity.sim(
									comparedRepresentation,
									sparseRepresentation));
						}
					}

					if (result.size() > 0) {
						// Replaces the working vector but keeps the restore point, so "Original"
						// brings back the old weights.
						setIVector(result, getOriginalIVector());
					}
				} else if (text.equals("Similarity")) {
					// alla objekt i vektorn bildar gruppen
					IObjectGroup similarityGroup = new IObjectGroup("tmp");
					Vector orderedVector = getIVector().getUnorderedVector();
					Vector<IObject> obVec = new Vector<IObject>();
					for (int i = 0; i < orderedVector.size(); i++) {
						IObject o = (IObject)orderedVector.get(i); 
						similarityGroup.add(o);
						obVec.add(o);
					}

					IVector result = new IVector();
					if (getSimilarity() instanceof SparseISimilarity) {
						// ordnas endast om similariteten \u00e4r sparse
						
						SparseISimilarity sparseSimilarity = (SparseISimilarity) getSimilarity();
						// ger representationen, med hj\u00e4lp av det angivna
						// similarity-objektet
						IVector sparseRepresentation = sparseSimilarity.getGroupRepresentation(similarityGroup);

						for (int i = 0; i < obVec.size(); i++) {
							IObject o = obVec.get(i);
							IVector comparedRepresentation = sparseSimilarity.getRepresentation(o);
							result.add(o, sparseSimilarity.sim(
											comparedRepresentation,
											sparseRepresentation));
						}
					}
					if (result.size() > 0) {
						setIVector(result, getOriginalIVector());
					}
				} else if (text.equals("Literal")) {
					// These sorts reorder vec in place; the rebuild is needed to show the new
					// order.
					getIVector().sortLiteral();
					setIVector(getIVector(), getOriginalIVector());
				} else if (text.equals("Random")) {
					getIVector().sortRandom();
					setIVector(getIVector(), getOriginalIVector());
				} else if (text.equals("Invert")) {
					getIVector().sortInvert();
					setIVector(getIVector(), getOriginalIVector());
				} else if (text.equals("ID order")) {
					getIVector().sortInIDOrder();
					setIVector(getIVector(), getOriginalIVector());
				} else if (text.equals("Original")) {
					// The public setIVector makes vec the former original and a fresh copy the new
					// original, so later in-place sorts do not change the restore point.
					setIVector(getOriginalIVector());
				}
			}
		}
	}

	private void load() {
		fileChooser.setDialogTitle("Load");
		// Clears the name left from the last use of the chooser.
		fileChooser.setSelectedFile(new File(""));
		int result = fileChooser.showDialog(getParent(), "Load");
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		if (fileType==0){ // xml-l\u00e4sning..
			// Only objects in restrictionGroup are loaded, as the field's comment states.
			IVector newVec = new IVectorIO<T>().load(restrictionGroup, file);
			// vec is emptied and refilled in place, so any holder of the reference from getIVector
			// sees the loaded entries; the public setIVector then makes a copy as the restore
			// point.
			vec.removeAll();
			vec.add(newVec);
			setIVector(vec);
		} else if (fileType==1){ // text-format
			// In text mode the Stoplist read from the file is the source, and this field must have
			// been set through setTXTStopFiles.
			stoplist.readFile(file);
			IVector stopVec = stoplist.getStopStringsVector();
			
			// kopierar stoplistans str\u00e4ngar med vikter till en ny vektor
			IVector vec = new IVector();
			Vector ordStopVec = stopVec.getUnorderedVector();
			for(int i = 0; i < ordStopVec.size(); i++){
				IVectorString element = (IVectorString)ordStopVec.get(i);
				vec.add(element, stopVec.getValue(element));
			}

			// s\u00e4tter vektorn...
			setIVector(vec);

			// allt klart...
		}
	}

	/**
	 * Saves the working vector in its present order and weights, not the restore point.
	 */
	public void save() {
		fileChooser.setDialogTitle("Save");
		fileChooser.setSelectedFile(new File(""));
		int result = fileChooser.showDialog(getParent(), "Save");
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		IVectorIO io = new IVectorIO();

		try {
			File file = fileChooser.getSelectedFile();

			if (fileType == 0) {
				// A name without the extension gets it added to its canonical path, e.g. "a" in
				// /data becomes /data/a.xml.
				if (!file.getCanonicalPath().endsWith(".xml")) {
					file = new File(file.getCanonicalPath() + ".xml");
				}

				// Saves vec as shown, with its current weights.
				io.save(vec, file);
			} else if (fileType == 1) {
				
				if (!file.getCanonicalPath().endsWith(".txt")) {
					file = new File(file.getCanonicalPath() + ".txt");
				}
				if(stoplist!=null){
					// Text mode writes the Stoplist, not vec, so list edits reach the file only if
					// they were made in the Stoplist.
					stoplist.writeFile(file);
				} else {
					showMessage("No stoplist", "Tried to load a stoplist without a stoplist-object");
				}
			}
		} catch (IOException e) {
			// An IOException from the path lookup or from writing ends the save with this dialog.
			showMessage("IOException",
					"An IOException occured when trying to save.");
		}
	}

	/**
	 * Shows the dialog over this panel as a plain information message.
	 */
	private void showMessage(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title,
				JOptionPane.INFORMATION_MESSAGE);
	}
}
