package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class is a thin wrapper around com.ibm.esd.commonstore.messaging.CSMessageSink.<br>
 * Most methods are inherited from CSMessageSink.<br><br>
 * 
 * - If the calendar day has changed since the log file was created, resize() opens a new log<br>
 *   file named with the current date and closes the old one.
 */
public class CSLogSink extends CSMessageSink implements ICSLog {
 /**
  * CSLogSink rolls its log file daily; a header line is written only for non-generated file names.
  */
 private CSLogFile file = null;
 private String fileName = null;
 private boolean generated = false;
 private Date logCreationDate = null;

public CSLogSink(String file, boolean genFile) {
  try {
	 fileName = file;
	 if (genFile) generated = true;
  else generated = false;
	
	 this.file = new CSLogFile(fileName, generated);

	 super.setFormatter(new CSLogFormatter());
	 initLogFile();
  }
  catch (FileNotFoundException e) {
	 // The exception is created but not thrown, so a failed open leaves file null and construction
	 // returns normally.
	 new CSInitFailedException("MESSAGING INITIALIZATION ERROR: Could not create log file because: " + e.getMessage()); 
	 }
  }

public CSLogSink() {
 	super.setFormatter(new CSLogFormatter());
  }


/**
 * @param stream OutputStream
 */
public CSLogSink(OutputStream stream) {
 super(stream);
  }


public CSLogSink(PrintStream printStream) {
 super(printStream);
  }


/**
 * @param file java.lang.String
 */
public CSLogSink(String file) {
	this(file, false);
  }


/**
 * Called from the constructor and when changing the calendar day. 
 */
private void initLogFile() {
  String cr = ICSMessagingConstants.NL;
  // Must run before output, since needResizing compares against this boundary.
  setLogCreationDate();
  connectOutputStream(file, true);
  // Passed unformatted so the header gets no timestamp prefix.
  if (!generated) super.message(cr + "Time, Action, ReturnCode, Duration [ms], Data [byte], RepositoryID, DocId, User, Error Description"
   + cr + "-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------" + cr, false);
  }

private boolean isNextDay() {
	if (logCreationDate != null) {
   	 Date actDate = new Date();
   	 // True once the current time passes 23:59:59 of the creation day.
   	 if (actDate.after(logCreationDate)) { return true; }
   	 else { return false; }
	}
   else { return false; }
}


/**
 * Assemble the log record.
 *
 * @param record the collected log data of a job
 */

public void message(CSLogCollector record)
{

  if (record != null) {
   	// The cast requires the formatter to stay a CSLogFormatter.
   	super.message(((CSLogFormatter)getFormatter()).format(record));
   }
 }

  
 
/**
 * Returns true once the calendar day on which the log file was created has passed.
 */
protected boolean needResizing() {
 return (isNextDay());
  }


/**
 * Opens a new log file for the current date and then closes the old one; while the new one cannot
 * be opened, the messages go on to the old one.
 */
protected void resize() {
 CSLogFile oldFile = file;
 try {
 if (generated) file = new CSLogFile(fileName, true);
 else file = new CSLogFile(fileName, false);
 initLogFile();
 }
 catch (FileNotFoundException e) { new CSMessagingException("MESSAGING INITIALIZATION ERROR: Could not create log file: " + fileName + " because: " + e.getMessage()); return; }

 try {
 oldFile.flush();
 oldFile.close();
 } 
 catch (IOException e) { return; /* log file was already closed or invalid */ }
 }


private void setLogCreationDate() {
  GregorianCalendar gc = new GregorianCalendar();

  // Moves the stored date to the last second of the creation day, so any later time means a new
  // day.
  gc.set(Calendar.HOUR_OF_DAY, gc.getMaximum(Calendar.HOUR_OF_DAY));
  gc.set(Calendar.MINUTE, gc.getMaximum(Calendar.MINUTE));
  gc.set(Calendar.SECOND, gc.getMaximum(Calendar.SECOND));
  logCreationDate = gc.getTime();
  }
  
  }
