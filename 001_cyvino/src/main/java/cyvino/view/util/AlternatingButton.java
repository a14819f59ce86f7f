/*
 * A button that cycles through a fixed list of labels and is sized once to fit the longest one.
 * With {"Columns","Rows"} the constructor shows "Columns", one press shows "Rows", and the next
 * wraps back to "Columns".
 */
package cyvino.view.util;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTextField;

public class AlternatingButton extends JButton  {

	private String[] strings = null;
	/**
	 * Starts at -1 so the press in the constructor lands on index 0.
	 */
	private int currentStringNumber=-1;

	public AlternatingButton(String[] strings){
		this.strings = strings;
		fixSize();
		// The class adds no listener of its own, so after construction the owner calls press to
		// change the label.
		press();
	}
	
	private void fixSize(){
		
		// get longest possible string
		String longestString = longestString();

		// get size of text field
		JTextField textField = new JTextField(longestString);
		JButton button = new JButton(longestString);
		
		// determine max height
		int height = (int)textField.getPreferredSize().getHeight();
		int width = (int)button.getPreferredSize().getWidth();
		
		// resize button to height and width of longest string
		Dimension dimension = new Dimension(width, height);
		this.setPreferredSize(dimension);
		this.setMaximumSize(dimension);
	}
	
	private String longestString(){
		// The array must be non-empty; ties keep the earlier label because the test is a strict >.
		String longestString = strings[0];
		
		for (int k=0; k < strings.length;k++){
			if (strings[k].length()>longestString.length()){
				longestString = strings[k];
			}
		}
		
		return longestString;
	}
	
	public void press(){	
		currentStringNumber++;
		if (currentStringNumber==strings.length){
			currentStringNumber=0;
		}
		this.setText(strings[currentStringNumber]);
	}
	
}
