package text.application.util;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Text-output formatter for the java.util.logging package
 * 
 */
public class PlainFormatter extends Formatter {
	@Override
	public String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		String msg = record.getMessage();
		// An empty message yields just a newline, with no ERROR or WARNING prefix.
		if (msg.length() == 0) { // blank message
			return "\n";
		}
		
		// Mark out errors and warnings 
		if (record.getLevel().equals(Level.SEVERE)) {
			sb.append("ERROR: ");
		}
		else if (record.getLevel().equals(Level.WARNING)) {
			sb.append("WARNING: ");
		}
		// Levels other than SEVERE and WARNING are printed without a prefix.
		sb.append(msg+"\n");
		return sb.toString();
	}
}
