/*
 * Opens a small window titled with the task name, with a blank label stacked above a progress bar.
 */
package cyvino.view;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressFrame extends JFrame {
	
	public Dimension PROGRESSMFRAME_PREFERRED_SIZE = new Dimension(300,100);
	
	String task;
	JProgressBar progressBar;
	
	
	public ProgressFrame(String task){
		super(task);
		this.task=task;
		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.setPreferredSize(PROGRESSMFRAME_PREFERRED_SIZE);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setPreferredSize(PROGRESSMFRAME_PREFERRED_SIZE);
		//progressBar
		progressBar = new JProgressBar(0, 100);
		// The bar runs from 0 to 100 and starts at 50; because a string is set, that string is
		// painted instead of a percentage.
		progressBar.setString("Hej");
		progressBar.setValue(50);
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(true);
		progressBar.setPreferredSize(new Dimension(200,50));
		panel.add(new JLabel("        "));
		panel.add(progressBar);
		contentPane.add(panel);
		// The frame is made visible first, then given its preferred size and packed, so it is
		// sized to 300 by 100 after it appears.
		setVisible(true);
		
		setPreferredSize(PROGRESSMFRAME_PREFERRED_SIZE);
		pack();
	}
}
