package cyvino.view.util;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FileViewer extends JFrame{

	public Dimension FILEVIEWER_PREFERRED_SIZE = new Dimension(600, 400);
	
	public FileViewer(String filePath){
		
		super("Object Viewer");
		setPreferredSize(FILEVIEWER_PREFERRED_SIZE);
			
		// content Pane
		Container c = getContentPane();
		c.setPreferredSize(FILEVIEWER_PREFERRED_SIZE);
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		
		// url of the file
		URL url;
		
		// try to open file
		try{
			
			// get url to file specified by filePath
			url = new File(filePath).toURI().toURL();

			// construct a JPanel
			JPanel jp = new JPanel();
			jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

			// add label for file name
			jp.add(new JLabel(filePath));
		
			// scrollPane1
			JScrollPane scrollPane1 = new JScrollPane();
			scrollPane1.setViewportView(jp);

			int width = (int)FILEVIEWER_PREFERRED_SIZE.getWidth();
			// The label's scroll pane is three times the label height, for example 16 px gives 48
			// px. It is fixed so the BoxLayout leaves the rest to the editor.
			int height = (int)(3.0*jp.getPreferredSize().getHeight());
			
			// set size of JScrollPane scrollPane1
			Dimension dimension = new Dimension(width, height);
			scrollPane1.setPreferredSize(dimension);

			scrollPane1.setMaximumSize(dimension);
			scrollPane1.setMinimumSize(dimension);
		
			// add it
			c.add(scrollPane1);
			scrollPane1.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			
			// construct JEditorPane editor pane for url
			JEditorPane ep = new JEditorPane(url);
			ep.setEditable(false);
			
			// prepare JScrollPane
			JScrollPane scrollPane2 = new JScrollPane();
			scrollPane2.setViewportView(ep);
			
			c.add(scrollPane2);
			scrollPane2.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			
			// set visible, validate, pack
			setVisible(true);
			c.validate();
			validate();
			repaint();
			pack();
						
		// catch exceptions
		}catch (MalformedURLException e1) {
			// The label scroll pane may already have been added when this runs.
			System.err.println("Error displaying "+filePath);
			setVisible(false);
		} catch (IOException e2) {
			System.err.println("Error displaying "+filePath);
			setVisible(false);
		}
		
	}
}
