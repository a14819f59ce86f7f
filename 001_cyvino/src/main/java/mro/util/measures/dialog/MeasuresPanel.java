/*
 * Shows a Measures collection as a Swing panel with an optional File box holding Load and Save
 * buttons, a scrollable list of measures and nested groups, and a description box. putAll rebuilds
 * all content from the current measures, plain measures first and groups after, each group
 * expanded recursively. Every measure's name button reports to this panel and is mapped to its
 * measure, so actionPerformed can show that measure in the description box. Load replaces the
 * measures and rebuilds the view, while Save writes them to an .xml file.
 */
package mro.util.measures.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mro.util.measures.Measure;
import mro.util.measures.MeasureGroup;
import mro.util.measures.Measures;

public class MeasuresPanel extends JPanel implements ActionListener
{
	/**
	 * When null, putAll returns at once and leaves the panel empty.
	 */
	private Measures measures;
	/**
	 * When true, putAll adds the File box, and actionPerformed checks for the Load and Save
	 * buttons.
	 */
	private boolean fileable = false;
	private FilePanel filePanel;
	private InfoPanel infoPanel;
	/**
	 * Filled by each MeasurePanel through associate and cleared at the start of every putAll, so
	 * it holds only the buttons of the current view.
	 */
	private HashMap<JButton,Measure> buttonMeasureMap;
	private Color measureBorderColor = Color.BLACK;
	private JFileChooser fileChooser;
	private String fileChooserPath = "";
	private MeasureMeasureGroupSorter measureMeasureGroupSorter = new MeasureMeasureGroupSorter();

	public MeasuresPanel(String fileChooserPath)
	{
		initialize(null,fileChooserPath);
	}

	public MeasuresPanel()
	{
		initialize(null,null);
	}

	public MeasuresPanel(Measures m, String fileChooserPath)
	{
		initialize(m,fileChooserPath);
	}

	public MeasuresPanel(Measures m)
	{
		initialize(m,null);
	}

	/**
	 * Shared by all four constructors; a null path is replaced by the empty string before the
	 * chooser is built.
	 */
	private void initialize(Measures m, String fileChooserPath)
	{
		measures = m;

		buttonMeasureMap = new HashMap<JButton,Measure>();
		
		this.fileChooserPath = "";

		if (fileChooserPath != null)
		{
			this.fileChooserPath = fileChooserPath;
		}

		fileChooser = new JFileChooser(this.fileChooserPath);
		fileChooser.setFileFilter(new FileFilter()
		{
			public String getDescription()
			{
				return "XML files";
			}

			// Directories are accepted so the user can browse; a file passes only if its first
			// ".xml" ends the name, so "a.xml" (index 1, length 5) passes and "a.xml.bak" (index
			// 1, length 9) does not, and the match is case-sensitive.
			public boolean accept(File file)
			{
				if (file.isDirectory())
				{
					return true;
				}

				int index = file.getName().indexOf(".xml");
				int length = file.getName().length();

				return index != -1 && index == length - 4;
			}
		});

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		setPreferredSize(MeasuresFrame.MEASURESFRAME_PREFERRED_SIZE);

		if (m != null)
		{
			setBorder(new TitledBorder(m.getName()));
		}

		// Must exist before putAll runs, because putAll adds it to the panel.
		infoPanel = new InfoPanel();

		putAll();
	}

	/**
	 * A second call with the same button replaces the earlier measure.
	 */
	public void associate(JButton button, Measure measure)
	{
		buttonMeasureMap.put(button, measure);
	}

	public Color getMeasureBorderColor()
	{
		return measureBorderColor;
	}

	/**
	 * Rebuilds at once so the File box appears or disappears.
	 */
	public void setFileable(boolean fileable)
	{
		this.fileable = fileable;
		putAll();
	}

	public void putAll()
	{
		if (measures == null)
		{
			return;
		}

		// Clearing the old children and button map first keeps buttons from an earlier rebuild
		// from resolving to stale measures.
		removeAll();
		buttonMeasureMap.clear();

		if (fileable)
		{
			filePanel = new FilePanel(this);
			// Pinning minimum and maximum to the preferred size stops BoxLayout from stretching
			// the File box.
			filePanel.setMinimumSize(filePanel.getPreferredSize());
			filePanel.setMaximumSize(filePanel.getPreferredSize());
			add(filePanel);
		}

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));

		Vector<Measure> measureVector = measures.getMeasureVector();

		Vector<Measure> sortedMeasures = measureMeasureGroupSorter.sort(measureVector);

		for (int i=0; i<sortedMeasures.size(); i++)
		{
			Measure measure = sortedMeasures.elementAt(i);

			if (measure instanceof MeasureGroup)
			{
				MeasureGroup pg = (MeasureGroup)measure;
				p.add(new MeasureGroupPanel(pg,this));
			}
			else
			{
				p.add(new MeasurePanel(measure,this));
			}
		}

		JScrollPane s = new JScrollPane();
		s.setViewportView(p);
		s.setBorder(new LineBorder(getMeasureBorderColor()));
		add(s);

		// The same InfoPanel is reused across rebuilds, so the last description stays visible
		// after a reload.
		add(infoPanel);

		// Needed because children were removed and added after the panel may already be on screen.
		revalidate();
		repaint();
	}

	private void showMessage(String type, String message)
	{
		JOptionPane.showMessageDialog(this, message, type, JOptionPane.INFORMATION_MESSAGE);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() instanceof JButton)
		{
			JButton source = (JButton)(ae.getSource());

			// fileable is tested before filePanel is used, since putAll only builds filePanel
			// while fileable is set.
			if (fileable && source == filePanel.getLoadButton())
			{
				fileChooser.setDialogTitle("Load Measures");
				fileChooser.setSelectedFile(new File(""));
				int dialogResult = fileChooser.showDialog(getParent(), "Load");

				if (dialogResult == JFileChooser.APPROVE_OPTION)
				{
					// If load yields null, putAll returns early and the old view stays on screen.
					measures = Measures.load(fileChooser.getSelectedFile());
					putAll();
				}
			}
			else if (fileable &&  source == filePanel.getSaveButton())
			{
				fileChooser.setDialogTitle("Save Measures");
				fileChooser.setSelectedFile(new File(""));
				int dialogResult = fileChooser.showDialog(getParent(), "Save");

				if (dialogResult == JFileChooser.APPROVE_OPTION)
				{
					try
					{
						File saveFile = fileChooser.getSelectedFile();

						// A name without the extension gets one, so ".../data" becomes
						// ".../data.xml"; getCanonicalPath can also throw the IOException caught
						// below.
						if (!saveFile.getCanonicalPath().endsWith(".xml"))
						{
							saveFile = new File(saveFile.getCanonicalPath() + ".xml");
						}

						measures.save(saveFile);
					}
					catch (IOException ex)
					{
						showMessage("IOException", "An IOException occured when trying to save.");
					}
				}
			}
			else
			{
				// Any other button is looked up in the map, and buttons with no entry are ignored.
				Measure measure = buttonMeasureMap.get(source);

				if (measure != null)
				{
					infoPanel.setMeasure(measure);
				}
			}
		}
	}

	public void paintcomponent(Graphics g)
	{
		super.paintComponent(g);
	}

	/**
	 * Both buttons send their events to the outer panel, which tells them apart by identity
	 * through the getters.
	 */
	private class FilePanel extends JPanel
	{
		private MeasuresPanel measuresPanel;
		private JButton load;
		private JButton save;

		public FilePanel(MeasuresPanel measuresPanel)
		{
			super();

			this.measuresPanel = measuresPanel;

			setLayout(new FlowLayout(FlowLayout.CENTER));

			load = new SmallButton("Load");
			load.addActionListener(measuresPanel);
			add(load);

			save = new SmallButton("Save");
			save.addActionListener(measuresPanel);
			add(save);

			setBorder(new TitledBorder("File"));


			revalidate();
			repaint();
		}

		public JButton getLoadButton()
		{
			return load;
		}

		public JButton getSaveButton()
		{
			return save;
		}

	}

	/**
	 * Shows the name and description of the most recently clicked measure and rebuilds itself on
	 * setMeasure.
	 */
	private class InfoPanel extends JPanel
	{
		public Measure measure;

		public InfoPanel()
		{
			super();

			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			setBorder(new TitledBorder("Description"));

			putAll();
		}

		/**
		 * The height is a number of label heights, four for the hint and five for a measure, so a
		 * 16-pixel label gives 64 or 80; the width is kept from the current preferred size, and
		 * setting the minimum too keeps BoxLayout from squeezing the box.
		 */
		private void putAll()
		{
			removeAll();

			JPanel p = new JPanel();

			if (measure == null)
			{
				p.add(new JLabel("Press measure buttons for info."));
			}
			else
			{
				p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));

				p.add(new LeftLabel(measure.getName()));

				p.add(new LeftLabel(measure.getDescription()));
			}

			JScrollPane s = new JScrollPane();
			s.setViewportView(p);
			s.setBorder(new LineBorder(getMeasureBorderColor()));
			add(s);

			int width = (int)getPreferredSize().getWidth();
			int labelHeight = (int)(new JLabel("Dummy")).getPreferredSize().getHeight();

			int height;

			if (measure == null)
			{
				height = 4*labelHeight;
			}
			else
			{
				height = 5*labelHeight;
			}

			Dimension d = new Dimension(width,height);

			setPreferredSize(d);
			setMinimumSize(d);

			revalidate();
			repaint();
		}

		public void setMeasure(Measure measure)
		{
			this.measure = measure;
			putAll();
		}

		public void paintcomponent(Graphics g)
		{
			super.paintComponent(g);
		}

	}

	/**
	 * A left-aligned row holding one label, as tall as a text field with the same text and as wide
	 * as the label.
	 */
	private class LeftLabel extends JPanel
	{
		public LeftLabel(String s)
		{
			setLayout(new FlowLayout(FlowLayout.LEFT));

			JLabel label = new JLabel(s);
			add(label);

			int height = (int)((new JTextField(s)).getPreferredSize().getHeight());
			int width = (int)(label.getPreferredSize().getWidth());

			setPreferredSize(new Dimension(width,height));
		}
	}

	/**
	 * Shows a "*** name" heading, then the group's members in sorted order; nested groups recurse
	 * with the same outer panel, so their buttons report there too.
	 */
	private class MeasureGroupPanel extends JPanel
	{
		private MeasuresPanel measuresPanel;
		private MeasureGroup pg;
		private MeasureMeasureGroupSorter measureMeasureGroupSorter = new MeasureMeasureGroupSorter();

		public MeasureGroupPanel(MeasureGroup pg, MeasuresPanel measuresPanel)
		{
			super();

			this.pg = pg;
			this.measuresPanel = measuresPanel;
			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

			putAll();
		}

		private void putAll()
		{
			removeAll();

			String name = pg.getName();

			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT));

			JLabel label = new JLabel("*** " + name);
			p.add(label);
			add(p);


			Font f = label.getFont();
			int style = f.getStyle();
			// XOR toggles bold, so a plain font becomes bold and an already bold font becomes
			// plain.
			label.setFont(f.deriveFont(style ^ Font.BOLD));


			Vector<Measure> measureVector = pg.getMeasureVector();

			Vector<Measure> sortedMeasures = measureMeasureGroupSorter.sort(measureVector);

			for (int i=0; i<sortedMeasures.size(); i++)
			{
				Measure measure = sortedMeasures.elementAt(i);

				if (measure instanceof MeasureGroup)
				{
					MeasureGroup mg = (MeasureGroup)measure;
					add(new MeasureGroupPanel(mg,measuresPanel));
				}
				else
				{
					add(new MeasurePanel(measure,measuresPanel));
				}
			}

			revalidate();
			repaint();
		}

		public void paintcomponent(Graphics g)
		{
			super.paintComponent(g);
		}

	}

	/**
	 * The name button is created and registered once in the constructor; putAll re-adds that same
	 * button, so its map entry stays valid.
	 */
	private class MeasurePanel extends JPanel
	{
		private Measure measure;
		private JButton nameButton;
		private JLabel valueLabel;
		private MeasuresPanel measuresPanel;

		public MeasurePanel(Measure measure, MeasuresPanel measuresPanel)
		{
			super();

			this.measure = measure;
			this.measuresPanel = measuresPanel;
			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

			setBorder(new LineBorder(measuresPanel.getMeasureBorderColor()));
			nameButton = new SmallButton(measure.getName());

			nameButton.addActionListener(measuresPanel);
			measuresPanel.associate(nameButton,measure);

			putAll();

		}

		private void putAll()
		{
			removeAll();

			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT));
			p.add(nameButton);
			add(p);

			p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT));

			// String concatenation turns the value into text, so a null value shows as "null".
			String valueString = "" + measure.getValue();

			valueLabel = new JLabel("Value: " + valueString + ", ");
			p.add(valueLabel);
			add(p);

			revalidate();
			repaint();
		}

		public void paintcomponent(Graphics g)
		{
			super.paintComponent(g);
		}

	}

	/**
	 * Keeps a normal button's width but takes its height from a text field, making rows compact.
	 */
	private class SmallButton extends JButton
	{
		public SmallButton(String s)
		{
			super(s);
			JTextField t = new JTextField(s);
			JButton b = new JButton(s);

			// height of a text field, width of a normal button
			int height = (int)(t.getPreferredSize().getHeight());
			int width = (int)(b.getPreferredSize().getWidth());

			setPreferredSize(new Dimension(width,height));
		}
	}

	// Puts plain measures first and measure groups after them, keeping their order
	private class MeasureMeasureGroupSorter
	{
		public MeasureMeasureGroupSorter()
		{
		}

		/**
		 * A worked case: [a, G1, b, G2] becomes [a, b] followed by [G1, G2], giving [a, b, G1,
		 * G2].
		 */
		public Vector<Measure> sort(Vector<Measure> measures)
		{
			Vector<Measure> tempVector1 = new Vector<Measure>(measures);
			Vector<Measure> tempVector2 = new Vector<Measure>();

			for (int i=0; i<measures.size(); i++)
			{
				Measure measure = measures.elementAt(i);

				if (measure instanceof MeasureGroup)
				{
					tempVector2.add(measure);
					tempVector1.remove(measure);
				}
			}

			Vector<Measure> sortedMeasures = new Vector<Measure>();

			sortedMeasures.addAll(tempVector1);
			sortedMeasures.addAll(tempVector2);

			return sortedMeasures;
		}
	}
}
