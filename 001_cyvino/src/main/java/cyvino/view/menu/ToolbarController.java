package cyvino.view.menu;

import cyvino.view.CyvinoView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for every toolbar button and for menu items that arrive through menuClick. It turns the
 * pressed mode into the view's mouse state.
 */
public class ToolbarController implements ActionListener {

	protected final static String GRIDCOLUMN = "Column Grid";
	protected final static String GRIDROW = "Row Grid";
	protected final static String PIXELSELECTION = "Pixel Selection";
	protected final static String HAND = "Drag";
	protected final static String ZOOMSELECTION = "Zoom Selection";
	protected final static String ZOOMIN = "Zoom in";
	protected final static String REMOVE_COLUMNS = "Remove Columns";
	protected final static String REMOVE_ROWS = "Remove Rows";

	private ToolbarView view;
	private Boolean inAction;
	private CyvinoView cyvinoView;

	public ToolbarController(CyvinoView cyvinoView) {
		this.cyvinoView = cyvinoView;
		view = null;
		inAction = false;
	}

	protected void setToolbarView(ToolbarView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The action command is the button's key set in ToolbarView, equal to the constants above.
		String c = event.getActionCommand();
		System.out.println("Toolbar event " + c);
		// Events before setToolbarView are ignored.
		if (view != null) {
			if (!inAction && (c.equals(PIXELSELECTION) || c.equals(HAND) || c.equals(ZOOMSELECTION) || c.equals(REMOVE_COLUMNS) || c.equals(REMOVE_ROWS))) {
				// May re-enter this method: releasing the old mode clicks its button, which runs
				// actionPerformed for that mode before press returns. p is null when the same mode
				// was clicked twice, which turns the mouse state off.
				String p = view.press(c);
				inAction = true;
				// mouse states: 0 no action, 6 pixel selection, 1 drag,
				// 2 zoom selection, 4 remove columns, 5 remove rows
				if (p == null)
					cyvinoView.setMouseState(0);
				else if (p.equals(PIXELSELECTION))
					cyvinoView.setMouseState(6);
				else if (p.equals(HAND))
					cyvinoView.setMouseState(1);
				else if (p.equals(ZOOMSELECTION))
					cyvinoView.setMouseState(2);
				else if (p.equals(REMOVE_COLUMNS))
					cyvinoView.setMouseState(4);
				else if (p.equals(REMOVE_ROWS))
					cyvinoView.setMouseState(5);
			}

			else if (c.equals(GRIDCOLUMN))
				cyvinoView.toggleColumnGrid(true);
			else if (c.equals(GRIDROW))
				cyvinoView.toggleRowGrid(true);
			// Runs for every event once a view is set, including the nested one above.
			inAction = false;
		}
	}

	/**
	 * Two toggle button clicks. Controller will create first a click event for the
	 * toolbar even though the target was a menu item. Then, by updating the view
	 * (click the toggle button) the same code as in actionPerformed will be
	 * performed and the toggular button action is centralized over all
	 * possibilities.
	 */
	public void menuClick(String s) {
		// Requires setToolbarView to have run and s to be a key in the view's button map.
		// Otherwise this throws NullPointerException.
		view.menuPress(s);
	}
}
