/*
 * Builds the toolbar of toggle buttons that select the image's mouse mode or toggle the grids, and
 * tracks which mode button is down. The constructor links itself to the controller before putAll
 * creates the buttons, each of which reports to that controller. The controller calls press to
 * learn which mode is active, and menuPress lets menu items click a button in code so both paths
 * share one handler. Only one mode button stays pressed: pressing another first clicks the old one
 * off.
 */
package cyvino.view.menu;

import cyvino.view.CyvinoModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ToolbarView extends JToolBar
{
    private ToolbarController controller;
    private CyvinoModel model;
    /**
     * Maps each action command to its toggle button; menuPress requires its argument to be a key
     * that putAll put here.
     */
    private HashMap<String, JToggleButton> buttons;
    /**
     * Action command of the mode button currently down, or null when none is.
     */
    private String pressed;
    private String noText = " ";
    
    public Component add(Component comp, String s) {
    	super.add(comp);
    	try {
    		// Only toggle buttons are registered; any other component is still added to the bar,
    		// and its ClassCastException is swallowed, so it is simply absent from the map.
    		buttons.put(s, (JToggleButton) comp);
    	} catch (ClassCastException e) {}
    	return comp;
    }
    public String getIconPath()
    {
        return (String)model.getPropertyValue("Icon Path");
    }

    public ToolbarView( ToolbarController controller, CyvinoModel model )
    {
    	super();
    	
    	setFloatable( false );
    	setRollover( true );
        this.controller = controller;
        this.model = model;
        // Linking first lets the controller reach this view as soon as the buttons built below
        // start reporting to it.
        controller.setToolbarView( this );
        
        putAll();
    }
    
    public void putAll()
    {
    	removeAll();
        buttons = new HashMap<String, JToggleButton>();
        	makeNavigationButton("grid_vert",  "Column Grid",  "Toggle grid for columns", "Column Grid", true);
        	makeNavigationButton("grid_horiz", "Row Grid",     "Toggle grid for rows", "Row Grid", true);
        addSeparator();
        	makeNavigationButton("pixel_select",  "Pixel Selection",  "Pixel selection", "Pixel selection", true);
            makeNavigationButton("hand",  "Drag",  "Drag", "Drag", true);
            makeNavigationButton("zoomselection",  "Zoom Selection",  "Zoom selection", "Zoom selection", true);
            makeNavigationButton("delcol",  "Remove Columns",  "Remove columns from grouping", "Remove columns", true);
            makeNavigationButton("delrow",  "Remove Rows",  "Remove rows from grouping", "Remove rows", true);
        addSeparator();
        	add(new JPanel());
        revalidate();
        repaint();
    }
    
    /**
     * Registers a press of a mode button, releasing any other pressed mode
     * button first.
     * 
     * @param c	the action command of the button.
     * @return the currently pressed mode, or null if none is pressed.
     */
    protected String press( String c )
    {
    	System.out.println( "Press " + c + " (pressed = " + pressed + ")" );
        // Identity comparison works because the action commands are set from string literals equal
        // to the controller's constants, and Java interns literals; grid commands fall through and
        // leave pressed unchanged.
        if ( c == ToolbarController.PIXELSELECTION ||
        	 c == ToolbarController.HAND ||
        	 c == ToolbarController.ZOOMSELECTION ||
        	 c == ToolbarController.ZOOMIN ||
        	 c == ToolbarController.REMOVE_COLUMNS ||
        	 c == ToolbarController.REMOVE_ROWS ) {
            if ( pressed != null && pressed != c ) {
                // Clicking the old button deselects it and re-enters press through the controller,
                // which clears pressed. With "Drag" down and "Zoom Selection" arriving, the nested
                // call sets pressed to null, and this call then sets it to "Zoom Selection".
                buttons.get( pressed ).doClick();
            }
            // Pressing the active mode again turns it off, so the controller then receives null.
            pressed = c.equals( pressed ) ? null : c;
        }
        return pressed;
    }
    
    /**
     * A menu item 'm' is clicked. 
     * @param m the action command of the button to click.
     */
    protected void menuPress( String m )
    {
        buttons.get( m ).doClick();
    }
    
    private AbstractButton makeNavigationButton(String iconName,
	                                            String actionCommand,
	                                            String toolTipText,
	                                            String altText,
	                                            Boolean toggle )
    {
        //Create and initialize the button.
        
        String iconPath = getIconPath() + iconName + ".gif";
        System.out.println(iconPath);
        // Every call in putAll passes true, so all buttons built there are toggle buttons and land
        // in the map.
        AbstractButton button = toggle ? new JToggleButton() : new JButton();
        button.setActionCommand( actionCommand );
        button.setToolTipText( toolTipText );
        button.addActionListener( controller );
        
        
        // The icon file is the Icon Path property followed directly by the name and ".gif", so
        // "hand" under a property of "icons/" becomes "icons/hand.gif"; the property must end with
        // its own separator.
        button.setIcon( new ImageIcon( iconPath, altText ) );
        add( button, actionCommand );
        
        return button;
    }

    /**
     * Two-line label panel showing a row value and a column value, each prefixed by its caption.
     */
    private class InfoPanel extends JPanel
    {
        private JLabel rowLabel, colLabel;
        private String noText = " ";
        
        public InfoPanel()
        {
            super();
            setLayout( new GridLayout( 2, 1 ) );
            rowLabel = new JLabel( noText );
            colLabel = new JLabel( noText );
            setText( noText, noText );
            add( rowLabel );
            add( colLabel );
        }
        
        public void setText( String row, String col )
        {
            rowLabel.setText( "Row:        " + row );
            colLabel.setText( "Column:  " + col );
            repaint();
        }
        
        @Override
        public void paintComponent( Graphics g )
        {
            super.paintComponent( g );

        }

    }
}
