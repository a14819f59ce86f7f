/*
 * Builds and shows the top-level window: run creates the model, a vertically stacked session panel
 * over it and a menu bar, then packs and shows the frame. The constructor does nothing, so both
 * getters return null until run has been called.
 */
package cyvino.view;

import cyvino.view.menu.Menu;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
The main window : JFrame, MenuBar, SessionPanel, CyvinoModel.
Creates the model, the session panel and the Menu.
*/

public class MainWindow {
	
	private JFrame frame;
	private Menu menu;
	
	private SessionPanel mySessionPanel;
	
	private CyvinoModel cyvinoModel;
	
	public MainWindow() {
	}
	
	public void run() {
		frame = new JFrame("Cyvino");
		Container contents = frame.getContentPane();
		
		cyvinoModel = new CyvinoModel(this);
		
		mySessionPanel = new SessionPanel(cyvinoModel);
		mySessionPanel.setLayout(new BoxLayout(mySessionPanel, BoxLayout.Y_AXIS));
		
		// Must come after the session panel is created, since the menu takes the panel's toolbar
		// controller and view.
		menu  = new Menu(this, cyvinoModel, mySessionPanel.getToolbarController(), mySessionPanel.getCyvinoView());
		
		
		contents.add(mySessionPanel);
		
		frame.setJMenuBar(menu);
		
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public JFrame getMainFrame() {
		return frame;
	}
	
	public SessionPanel getSessionPanel() {
		return mySessionPanel;
	}
	
	
	public static void main(String[] args) {
		(new MainWindow()).run();
	}
	
}
