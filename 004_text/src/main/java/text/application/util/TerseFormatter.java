/*
 * Formats each log record as one line: a minute-resolution timestamp, then an ERROR or WARNING
 * prefix for those two levels, then the message; an empty message yields a bare newline with no
 * timestamp.
 */
package text.application.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Text-output formatter for the java.util.logging package
 * 
 */
public class TerseFormatter extends Formatter {
	/**
	 * Reused across calls; each call resets its time to the record's timestamp.
	 */
	private Date dat = new Date();
	/**
	 * The two trailing spaces separate the timestamp from the rest of the line.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd-HH:mm  ");
	
	@Override
	public String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		String msg = record.getMessage();
		if (msg.length() == 0) { // blank message
			return "\n";
		}
		
		dat.setTime(record.getMillis());
		sb.append(formatter.format(dat));

		// Mark out errors and warnings 
		if (record.getLevel().equals(Level.SEVERE)) {
			sb.append("ERROR: ");
		}
		else if (record.getLevel().equals(Level.WARNING)) {
			sb.append("WARNING: ");
		}

		sb.append(msg+"\n");
		return sb.toString();
	}

}
