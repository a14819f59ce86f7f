/*
 * Opens a window that shows a PropertiesPanel, titled with the properties' name. A plain
 * Properties object is wrapped in DummyClass and placed in a scroll pane, while a HasProperties
 * component is given to the panel directly, without scrolling.
 */
package mro.util.properties.dialog;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import mro.util.properties.HasProperties;
import mro.util.properties.Properties;

public class PropertiesFrame extends JFrame {
	
	/**
	 * Used by both constructors; 300 by 500 pixels.
	 */
	static public Dimension PROPERTIESFRAME_PREFERRED_SIZE = new Dimension(300,500);
	
	public PropertiesFrame(Properties p){
		super(p.getPropertiesName());
		Container contentPane = getContentPane();
		PropertiesPanel propertiesPanel = new PropertiesPanel(new DummyClass(p));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(propertiesPanel);
		contentPane.add(scrollPane);
		// The frame is shown before its preferred size is set, and pack then resizes it to that
		// size.
		setVisible(true);
		setPreferredSize(PROPERTIESFRAME_PREFERRED_SIZE);
		pack();
	}
	
	public PropertiesFrame(HasProperties component) {
		super(component.getProperties().getPropertiesName());

		getContentPane().add(new PropertiesPanel(component));
		
		setVisible(true);
		setPreferredSize(PROPERTIESFRAME_PREFERRED_SIZE);
		pack();
	}
	
}
