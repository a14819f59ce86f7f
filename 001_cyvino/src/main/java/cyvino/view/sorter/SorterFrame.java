package cyvino.view.sorter;

import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A frame containing a {@link SorterPanel sorter panel}. When
 * the panel is used the {@link CyvinoModel model} will be affected.
 */
public class SorterFrame extends JFrame {
	
	private CyvinoModel model;
	private CyvinoView view;
	/**
	 * Constructs a new frame, containing a {@link SorterPanel sorter panel}.
	 * 
	 * @param model the {@link CyvinoModel model} used by this object.
	 * @param view the {@link CyvinoView view} used by this object.
	 */
	public SorterFrame(CyvinoModel model, CyvinoView view) {
		super("Cluster Sorter");
		
		// The panel is only built when the model holds a matrix; otherwise a message is shown and
		// the frame stays hidden.
		if (model.getIMatrix() != null) {
			boolean test = true;
			Container con = getContentPane();
			SorterPanel sc = new SorterPanel(model,view,test);
			sc.setLayout(new BoxLayout(sc,BoxLayout.Y_AXIS));
			con.add(sc);
			// Packing before showing opens the frame at the panel's preferred size.
			pack();
			setVisible(true);
		} else JOptionPane.showMessageDialog(this, "Nothing to sort!", "Cluster Sorter", JOptionPane.INFORMATION_MESSAGE);
	}
}
