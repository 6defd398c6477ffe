/*
 * Formats a record as its message after the bracketed local time at formatting, wrapped in CRLF
 * breaks.
 */
package com.jalvirex.csii.tools;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class MyLogHander extends Formatter{
	   @Override
	   public String format(LogRecord record) {
		   return "\r\n" + "[ "  + new Date().toLocaleString() + " ]" + "     " + record.getMessage() + "\r\n";
	   }
}
