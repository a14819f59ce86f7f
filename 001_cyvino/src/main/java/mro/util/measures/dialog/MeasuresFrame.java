/*
 * Opens a window titled with the measures' name, showing a MeasuresPanel for them inside a scroll
 * pane and sized from the shared preferred size.
 */
package mro.util.measures.dialog;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import mro.util.measures.Measures;

public class MeasuresFrame extends JFrame
{
	/**
	 * MeasuresPanel also sets its own preferred size from this same value.
	 */
	public static Dimension MEASURESFRAME_PREFERRED_SIZE = new Dimension(300,500);

	public MeasuresFrame(Measures measures)
	{
		super(measures.getName());
		Container cp = getContentPane();

		MeasuresPanel measuresPanel = new MeasuresPanel(measures);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(measuresPanel);


		cp.add(scrollPane);

		setVisible(true);

		setPreferredSize(MEASURESFRAME_PREFERRED_SIZE);
		pack();
	}
}
