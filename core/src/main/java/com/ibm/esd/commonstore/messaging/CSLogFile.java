/*
 * Output stream that writes to a log file whose name carries the current date, so each day gets
 * its own file. Writes and close go straight to the FileOutputStream opened in the constructor.
 */
package com.ibm.esd.commonstore.messaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class CSLogFile extends OutputStream {
   private static final String filePrefix = "cs";
   private static final String fileExtension = ".log";
   
   private FileOutputStream out = null;
   private File logFile         = null;

 /**
  * Opens no file; write and close delegate to a stream that only the other constructors set.
  */
 public CSLogFile() {
    super();
  }

public CSLogFile(String fileName) throws FileNotFoundException {
 this(fileName, false);
}


public CSLogFile(String fileName, boolean generated) throws FileNotFoundException {
  StringBuffer logFileName = null;
  SimpleDateFormat sdf     = null;
  String currentDate       = null;
  String fileSeparator     = null;
  GregorianCalendar gc = null;
 
  gc = new GregorianCalendar();
  sdf = new SimpleDateFormat("yyyyMMdd");	
  currentDate = sdf.format( gc.getTime() );
  
  // A generated name appends to fileName, so trace becomes trace_yyyyMMdd.log; otherwise fileName
  // is a directory that holds csyyyyMMdd.log.
  if (generated) { logFileName = new StringBuffer().append(fileName).append("_").append(currentDate).append(fileExtension); }
  else {
   fileSeparator = System.getProperty("file.separator");
   logFileName = new StringBuffer().append(fileName).append(fileSeparator).append(filePrefix).append(currentDate).append(fileExtension);
  }
  logFile = new File(logFileName.toString());
  
  try {
    // An existing file is opened in append mode, so earlier entries from the same day are kept.
    // Any IOException is rethrown as FileNotFoundException with the same message.
    if (logFile.exists()) { out = new FileOutputStream(logFile.getAbsolutePath(), true); }
    else { out = new FileOutputStream(logFile); }
  }
  catch (IOException e) { throw new FileNotFoundException(e.getMessage()); } 
  }


 public void close() throws IOException { out.close(); }
 
protected void finalize() throws IOException {
  out.close(); 
  }
 
 public void write(byte[] bytes) throws IOException { out.write(bytes); }

 public void write(byte[] bytes, int offset, int length) throws IOException { out.write(bytes, offset, length); }

 public void write(int b) throws IOException { out.write(b); }
  }
