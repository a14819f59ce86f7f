/*
 * A button whose height is taken from a text field with the same label, optionally at a given font
 * size. Its width stays the button's own preferred width.
 */
package cyvino.view.util;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTextField;

public class SmallButton extends JButton{

	public SmallButton(String s){
		super(s);
		JTextField textField = new JTextField(s);
		this.setUp(s, textField);
	}
	
	public SmallButton(String s, int fontSize){
		super(s);
		JTextField textField1 = new JTextField(s);
		Font something = textField1.getFont();
		textField1.setFont(new Font(something.getFontName(), something.getStyle(),fontSize));
		this.setUp(s, textField1);
	}
	
	private void setUp(String s, JTextField textField){
		Font deliverer = textField.getFont();
		Font own = getFont();
		// Only the font size is copied; the button keeps its own font name and style, and the
		// width read below is measured with it.
		setFont(new Font(own.getName(), own.getStyle(), deliverer.getSize()));
		int height = (int)textField.getPreferredSize().getHeight();
		int width = (int)this.getPreferredSize().getWidth();
		Dimension dimension = new Dimension(width, height);
		setPreferredSize(dimension);
	}
}
