/*
 * Builds one session's Swing panel around a shared CyvinoModel. The constructor creates the
 * CyvinoView, a toolbar driven by a ToolbarController over that view, a GroupingPanel and a
 * MousePointerInfoPanel, and it registers the view and the grouping panel as observers of the
 * model. putAll rebuilds the list of children from scratch each time. The toggle methods therefore
 * only flip a flag or the info panel's own state, then call putAll and then model.update() to
 * refresh the observers.
 */
package cyvino.view;

import cyvino.view.grouping.GroupingPanel;
import cyvino.view.info.MousePointerInfoPanel;
import cyvino.view.menu.ToolbarController;
import cyvino.view.menu.ToolbarView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Hosts one session: toolbar, optional grouping panel, the CyvinoView and an optional mouse
 * pointer info panel, stacked by putAll.
 */
public class SessionPanel extends JPanel {

	private CyvinoModel model;
	private CyvinoView view;
	private JPanel mainPanel;
	private ToolbarView toolbarView;
	private ToolbarController toolbarController;
	/**
	 * Read only by putAll; it starts true, so a new session shows the grouping panel.
	 */
	private boolean showGroupingPanel = true;
	private GroupingPanel groupingPanel;
	private MousePointerInfoPanel mousePointerInfoPanel;

	public CyvinoView getCyvinoView() {
		return view;
	}

	public void toggleToolbar() {
		toolbarView.setVisible(!toolbarView.isVisible());
	}

	public void toggleGroupingPanel() {
		this.showGroupingPanel = !showGroupingPanel;
		putAll();
		model.update();
	}
	
	public void toggleOverview(){
		view.toggleOverview();
	}
	
	public MousePointerInfoPanel getMousePointerInfoPanel() {
		return mousePointerInfoPanel;
	}

	public void toggleMousePointerInfoPanel() {
		mousePointerInfoPanel.toggle();
		putAll();
		model.update();
	}
	
	public ToolbarController getToolbarController(){
		return toolbarController;
	}
	
	public ToolbarView getToolbarView(){
		return toolbarView;
	}

	public SessionPanel(CyvinoModel model) {
		this.model = model;
		setPreferredSize(PREFERRED_SESSION_DIMENSION);
		mainPanel = new JPanel(new BorderLayout());
		view = new CyvinoView(model);
		
		// The view must exist before the toolbar, because the controller is built over it and the
		// view then gets a back reference to the toolbar.
		toolbarController = new ToolbarController(view);
		toolbarView = new ToolbarView(toolbarController, model);
		
		view.setToolbarView(toolbarView);

		System.out.println("Lägger till CyvinoView som observer till CyvinoModel.");
		model.addObserver(view);

		groupingPanel = new GroupingPanel(model, view);
		model.addObserver(groupingPanel);

		mainPanel.add(view, BorderLayout.CENTER);

		// Created before the first putAll, which calls display() on it.
		mousePointerInfoPanel = new MousePointerInfoPanel();
		model.setMousePointerInfoPanel(mousePointerInfoPanel);

		putAll();
	}

	public void putAll() {
		// Every child is removed first, so repeated calls never add a component twice. The order
		// of the add calls sets the on-screen order: toolbar, grouping panel, main panel, info
		// panel.
		removeAll();
		add(toolbarView);
		if (showGroupingPanel) {
			add(groupingPanel);
		}
		add(mainPanel);
		if (mousePointerInfoPanel.display()) {
			add(mousePointerInfoPanel);
		}
		revalidate();
		repaint();
	}

	public static final Dimension PREFERRED_SESSION_DIMENSION = new Dimension(800, 600);

}
