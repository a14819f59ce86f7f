/*
 * Wraps a labelled JSlider running from 0 to 100 for one opacity bound, with the owning
 * OpacityPanel registered as its change listener.
 */
package cyvino.view.grouping.settings;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class OpacitySlider extends JPanel {

    protected static final int OPACITY_MIN = 0;
    protected static final int OPACITY_MAX = 100;
    private JSlider opacitySlider;
   
    public OpacitySlider(boolean max, int value, OpacityPanel parent) {
        String opacityString = "Min:  ";
        if (max) {
        	opacityString = "Max: ";
        }
        add(new JLabel(opacityString));
        opacitySlider = new JSlider(JSlider.HORIZONTAL, OPACITY_MIN, OPACITY_MAX, value);
        opacitySlider.addChangeListener(parent);
        add(opacitySlider);
    }
    
    /**
     * Exposes the inner slider so the panel can match event sources against it.
     */
    public JSlider getSlider() {
    	return opacitySlider;
    }

}
