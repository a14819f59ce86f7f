/*
 * Shows two sliders for a grouping's minimum and maximum opacity and writes each released slider
 * value back into its GroupingSettings before updating the model.
 */
package cyvino.view.grouping.settings;

import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Dimension;
import java.awt.Label;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpacityPanel extends JPanel implements ChangeListener {
	
	private CyvinoModel model;
	private CyvinoView view;
	private GroupingSettings groupingSettings;
	
	private OpacitySlider minSlider, maxSlider;
	
	public OpacityPanel(CyvinoModel model, CyvinoView view, GroupingSettings groupingSettings, Dimension dimension) {
		this.model = model;
		this.view = view;
		this.groupingSettings = groupingSettings;
		
		add(new Label("Opacity"));
		boolean max = false;
		// The settings hold opacity as a fraction and the sliders use percent, e.g. 0.35 becomes
		// 35.
		int value = Math.round(100*groupingSettings.getMinOpacity());
		minSlider = new OpacitySlider(max, value, this);
		max = true;
		value = Math.round(100*groupingSettings.getMaxOpacity());
		maxSlider = new OpacitySlider(max, value, this);
		add(minSlider);
		add(maxSlider);
		
		setPreferredSize(dimension);
		setMaximumSize(dimension);
		setMinimumSize(dimension);
	}
	
	
	public void stateChanged(ChangeEvent ce) {
        JSlider slider = (JSlider) ce.getSource();
        // Events during a drag are ignored, so the settings change once, when the knob is
        // released.
        if (!slider.getValueIsAdjusting()) {
            System.out.println("OpacitySlider value changed: " + slider.getValue());
            // The wrapped JSlider tells which bound changed; a value of 70 is stored as 0.7.
            if (slider == minSlider.getSlider()) {
            	groupingSettings.setMinOpacity(slider.getValue()/100f);
				model.update();
            } 
            else if (slider == maxSlider.getSlider()) {
            	groupingSettings.setMaxOpacity(slider.getValue()/100f);
				model.update();
            }
        }
    }
}
