package cyvino.view.algorithms;

import cyvino.algorithms.grouping.AppearanceRelativeClusterer;
import cyvino.algorithms.grouping.BisectingKMeans;
import cyvino.algorithms.grouping.GroupingAlgorithm;
import cyvino.algorithms.grouping.KMeans;
import cyvino.algorithms.grouping.LocationGrouper;
import cyvino.algorithms.grouping.RandomClusterer;
import cyvino.algorithms.grouping.RelativeClusterer;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <p>
 * Content panel for algorithm selection.
 * </p>
 * 
 * <p>
 * Consists of a simple combo box where the available algorithms are listed.
 * </p>
 * 
 */
public class AlgorithmSelectionPanel extends JPanel
implements ActionListener
{

	/**
	 * the AlgorithmFrame
	 */
	private AlgorithmFrame algFrame;

	private JComboBox cBox;

	private String selected;

	/**
	 * Shared by every panel and filled once, so all frames use the same algorithm instances and
	 * the same property settings.
	 */
	private static Vector<String> algNames = null;
	private static HashMap<String,GroupingAlgorithm> nameAlgMap = null;

	/**
	 * <p>
	 * Creates available algorithms and puts them in maps keyed by their names.
	 * </p>
	 * 
	 */
	private static void initAlgs(){
		// The body runs only on the first call. Later calls reuse the existing instances.
		if(algNames == null){
			algNames = new Vector<String>();
			nameAlgMap = new HashMap<String, GroupingAlgorithm>();

			// KMeans
			GroupingAlgorithm kMeans = new KMeans();
			// Each name is both the map key and the combo entry. Two algorithms reporting the same
			// name would give two list entries, but only the later instance would be kept in the
			// map.
			nameAlgMap.put(kMeans.getAlgorithmName(), kMeans);
			algNames.add(kMeans.getAlgorithmName());

			// Bisecting KMeans
			GroupingAlgorithm bisectingKMeans = new BisectingKMeans();
			nameAlgMap.put(bisectingKMeans.getAlgorithmName(), bisectingKMeans);
			algNames.add(bisectingKMeans.getAlgorithmName());
			
			// RelativeClusterer
			GroupingAlgorithm relativeClusterer = new RelativeClusterer();
			nameAlgMap.put(relativeClusterer.getAlgorithmName(),relativeClusterer);
			algNames.add(relativeClusterer.getAlgorithmName());
			
			// AppearanceRelativeClusterer
			GroupingAlgorithm appearanceRelativeClusterer = new AppearanceRelativeClusterer();
			nameAlgMap.put(appearanceRelativeClusterer.getAlgorithmName(),
					appearanceRelativeClusterer);
			algNames.add(appearanceRelativeClusterer.getAlgorithmName());
			
			// RandomClusterer
			GroupingAlgorithm randomClusterer = new RandomClusterer();
			nameAlgMap.put(randomClusterer.getAlgorithmName(),randomClusterer);
			algNames.add(randomClusterer.getAlgorithmName());

			// LocationGrouper
			GroupingAlgorithm locationGrouper = new LocationGrouper();
			nameAlgMap.put(locationGrouper.getAlgorithmName(), locationGrouper);
			algNames.add(locationGrouper.getAlgorithmName());
			
		}
	}

	/**
	 * <p>
	 * Creates an AlgorithmSelectionPanel.
	 * </p>
	 * 
	 * @param algFrame the AlgorithmFrame
	 */
	public AlgorithmSelectionPanel(AlgorithmFrame algFrame){
		super();
		this.algFrame = algFrame;
		initAlgs();
		// The first registered algorithm is the default selection.
		selected = algNames.elementAt(0);
		makeComboBox();
	}

	/**
	 * <p>
	 * Takes over the item selected in the combo box.
	 * </p>
	 * 
	 * @return true if the selection differs from the previous one
	 */
	public boolean actionLeadToChange(){
		String newSelected = (String)cBox.getSelectedItem();
		// A reference comparison is enough here, because the combo items are the very String
		// objects held in algNames.
		if(selected!=newSelected){
			selected = newSelected;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * Gets the selected algorithm.
	 * </p>
	 * 
	 * @return the selected algorithm
	 */
	public GroupingAlgorithm getSelectedAlgorithm(){
		// Returns null if the selected name has no map entry.
		GroupingAlgorithm alg = nameAlgMap.get(selected);
		return alg;
	}

	/**
	 * <p>
	 * Method for painting component.
	 * </p>
	 * 
	 * @param g the graphics
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
	}

	/**
	 * <p>
	 * Creates the combo box.
	 * </p>
	 * 
	 */
	public void makeComboBox(){
		removeAll();
		cBox = new JComboBox(algNames);
		cBox.setSelectedItem(selected);
		add(cBox);
		// The listener is added after setSelectedItem, so setting the initial selection does not
		// trigger setAlgorithm.
		cBox.addActionListener(this);

		revalidate();
		repaint();
	}

	/**
	 * <p>
	 * Implementation of <code>ActionListener</code>.
	 * </p>
	 * 
	 * <p>
	 * Sets a new algorithm into the algorithm tool.
	 * </p>
	 */
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() instanceof JComboBox){
			if(actionLeadToChange()){
				GroupingAlgorithm alg = getSelectedAlgorithm();
				algFrame.setAlgorithm(alg);
			}
		}

	}

}
