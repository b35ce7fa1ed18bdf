package com.sunking.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

/**
 * Stand-in for the date picker of the com.sunking.swing library (not served by any registry), used
 * by the file-monitor designer: a text field that shows and parses the selected date in the
 * format that the style chooses (0 date, 1 time, 2 date and time).
 */
public class JDatePicker extends JFormattedTextField {
	private static final String[] PATTERNS = { "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };
	private final SimpleDateFormat format;

	public JDatePicker(int style) {
		format = new SimpleDateFormat(PATTERNS[style]);
		setText(format.format(new Date()));
	}

	public Date getSelectedDate() throws ParseException {
		return format.parse(getText());
	}

	public void setSelectedDate(Date date) throws ParseException {
		setText(format.format(date));
	}
}
