/*
 * Offers the registered weighting schemes in a combo box and reports a changed pick to its
 * MatrixWeightingFrame through setWeighter. The weighter names and their single instances are kept
 * in static collections built once by initWeighters, so every panel, and every frame using one,
 * shares the same Weighter objects and the same property values. The name held in selected links
 * the combo box to the map lookup in getSelectedWeighter.
 */
package cyvino.view.algorithms;

import cyvino.vectorspace.weighting.CentroidEntropyWeighter;
import cyvino.vectorspace.weighting.CountWeighter;
import cyvino.vectorspace.weighting.TFIDFWeighter;
import cyvino.vectorspace.weighting.TFWeighter;
import cyvino.vectorspace.weighting.Weighter;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel which shows all weighters and offers a selection in a combobox
 */
public class MatrixWeightingSelectionPanel extends JPanel implements ActionListener 
{
	private MatrixWeightingFrame weighterFrame;
	private JComboBox cBox;
	private String selected;
	/**
	 * Keeps the registration order, which is also the combo box order; index 0 is the default
	 * pick.
	 */
	private static Vector<String> weighterNames=null;
	/**
	 * Maps each name to its one shared instance; if two weighters reported the same name, the map
	 * would keep the later one while the vector listed the name twice.
	 */
	private static HashMap<String, Weighter> nameWeighterMap=null;
	
	private static void initWeighters(){
		// Builds the collections only on the first call, so later panels reuse the instances and
		// any settings already made on them.
		if(weighterNames==null){
			weighterNames=new Vector<String>();
			nameWeighterMap=new HashMap<String, Weighter>();
			
			Weighter weighter=new TFIDFWeighter();
			nameWeighterMap.put(weighter.getWeighterName(), weighter);
			weighterNames.add(weighter.getWeighterName());
		
			
			weighter=new TFWeighter();
			nameWeighterMap.put(weighter.getWeighterName(), weighter);
			weighterNames.add(weighter.getWeighterName());
			
			weighter=new CountWeighter();
			nameWeighterMap.put(weighter.getWeighterName(), weighter);
			weighterNames.add(weighter.getWeighterName());
			
			weighter=new CentroidEntropyWeighter();
			nameWeighterMap.put(weighter.getWeighterName(), weighter);
			weighterNames.add(weighter.getWeighterName());	
		}
	}
	
	
	/**
	 * Constructor
	 * @param wf MatrixWeightingFrame that is notified of a new selection
	 */
	public MatrixWeightingSelectionPanel(MatrixWeightingFrame wf)
	{
		weighterFrame=wf;
		initWeighters();
		selected=weighterNames.elementAt(0);
		makeComboBox();
	}
	
	/**
	 * Method that checks if the selected weighter has changed
	 * @return boolean
	 */
	public boolean actionLeadToChange()
	{
		String actualSelected = (String)cBox.getSelectedItem();
		// The combo box items are the very String objects stored in weighterNames, so comparing
		// references tells whether a different entry was picked; choosing the current entry again
		// returns false and triggers no rebuild.
		if(!(selected==actualSelected))
		{
			selected=actualSelected;
			return true;
		}
		return false;
	}
	
	public Weighter getSelectedWeighter(){
		return nameWeighterMap.get(selected);
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}
	
	/**
	 * Method to construct and display combobox
	 */
	public void makeComboBox()
	{
		this.removeAll();
	
		cBox=new JComboBox(weighterNames);
		// The listener is attached only after this call, so setting the initial selection never
		// reaches actionPerformed or the frame.
		cBox.setSelectedItem(selected);
			
		this.add(cBox);
		cBox.addActionListener(MatrixWeightingSelectionPanel.this);
		this.revalidate();
		this.repaint();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() instanceof JComboBox)
		{
			// Only a real change of pick makes the frame rebuild its content.
			if(actionLeadToChange()){
				Weighter newWeighter=this.getSelectedWeighter();
				weighterFrame.setWeighter(newWeighter);
			}
		}
	}
}
