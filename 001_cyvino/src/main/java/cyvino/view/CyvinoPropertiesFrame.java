/*
 * Shows a frame with Apply and Cancel buttons above a PropertiesPanel built from the model and its
 * "Result Path" property. Apply tells the model its properties were altered, and Cancel only hides
 * the frame.
 */
package cyvino.view;

import cyvino.view.util.SmallButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import mro.util.properties.dialog.PropertiesPanel;

public class CyvinoPropertiesFrame extends JFrame implements ActionListener 
{
	private CyvinoModel model;
	private JPanel allPanel;

	private SmallButton apply;
	private SmallButton cancel;

	public static Dimension PROPERTIESFRAME_PREFERRED_SIZE = new Dimension(300,500);

	public CyvinoPropertiesFrame(CyvinoModel model)
	{
		super(model.getProperties().getPropertiesName());
		this.model = model;
		Container contentPane = this.getContentPane();
		allPanel = new JPanel();
		allPanel.setLayout(new BoxLayout(allPanel, BoxLayout.Y_AXIS));

		putAll();

		contentPane.add(allPanel);
		// The frame is shown before its preferred size is set and pack runs, so the final layout
		// comes from pack.
		this.setVisible(true);
		this.setPreferredSize(PROPERTIESFRAME_PREFERRED_SIZE);

		this.pack();
	}
	
	/**
	 * Clears and rebuilds the panel. This creates new button objects, so the apply and cancel
	 * fields always refer to the buttons now on screen.
	 */
	public void putAll()
	{
		allPanel.removeAll();
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			
			apply = new SmallButton("Apply");
			apply.addActionListener(this);
			buttonPanel.add(apply);
			
			cancel = new SmallButton("Cancel");
			cancel.addActionListener(this);
			buttonPanel.add(cancel);
			
			
		allPanel.add(buttonPanel);
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The property value is cast to String, so a value of another type makes this throw.
		String resultPath = (String) model.getPropertyValue("Result Path");
		PropertiesPanel propertiesPanel = new PropertiesPanel(model, resultPath);
		allPanel.add(propertiesPanel);
		
		this.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() instanceof JButton)
		{
			JButton eSource = (JButton) e.getSource();
			// Buttons are matched by identity against the fields set in putAll.
			if(eSource==this.apply)	
			{
				model.alteredProperties();
			}
			else if(eSource==cancel)	
			{
				this.setVisible(false);
			}
		}
	}

}
