/*
 * Offers the registered describers in a combo box and passes the chosen one to a DescriptionFrame.
 * The name list and the name-to-describer map are static and are filled once, on first
 * construction, so every panel shares the same Describer instances. The registry holds one
 * describer, a CentroidDescriber. A combo selection reaches setDescriber only when
 * actionLeadToChange reports a different name.
 */
package cyvino.view.algorithms;

import cyvino.algorithms.description.CentroidDescriber;
import cyvino.algorithms.description.Describer;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DescriberSelectionPanel extends JPanel
		implements ActionListener
{
	
	private DescriptionFrame descriptionFrame;
	
	private JComboBox cBox;
	private String selected;
	
	private static Vector<String> describerNames = null;
	private static HashMap<String,Describer> nameDescriberMap = null;
	
	private static void initAlgs(){
		if(describerNames == null){
			describerNames = new Vector<String>();
			nameDescriberMap = new HashMap<String, Describer>();
			
			Describer describer = new CentroidDescriber();
			nameDescriberMap.put(describer.getName(), describer);
			describerNames.add(describer.getName());
			
		}
	}
	
	public DescriberSelectionPanel(DescriptionFrame descriptionFrame){
		super();
		this.descriptionFrame = descriptionFrame;
		initAlgs();
		selected = describerNames.elementAt(0);
		makeComboBox();
	}
	
	// Takes over the combo box selection; true if it changed
	public boolean actionLeadToChange(){
		String newSelected = (String)cBox.getSelectedItem();
		// Compares references. Both the combo items and selected come from describerNames, so
		// picking the current entry again returns false.
		if(selected!=newSelected){
			selected = newSelected;
			return true;
		} else {
			return false;
		}
	}
	
	public Describer getSelectedDescriber(){
		return nameDescriberMap.get(selected);
	}
	
	public void paintComponent(Graphics g){
		super.paintComponent(g);
	}
	
	public void makeComboBox(){
		removeAll();
		cBox = new JComboBox(describerNames);
		cBox.setSelectedItem(selected);
		add(cBox);
		// The listener is added after setSelectedItem, so setting the initial selection does not
		// call setDescriber.
		cBox.addActionListener(this);
		
		revalidate();
		repaint();
	}

	public void actionPerformed(ActionEvent event) {
		if(event.getSource() instanceof JComboBox){
			if(actionLeadToChange()){
				Describer describer = getSelectedDescriber();
				descriptionFrame.setDescriber(describer);
			}
		}
		
	}

}
