/*
 * Turns one log entry into bytes in the platform default charset. Each entry is prefixed with the
 * current time as HH:mm:ss.SSS and ends with the NL constant.
 */
package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class CSLogFormatter implements ICSFormatter {
public byte[] format(Object in) {
 StringBuffer logRecord = new StringBuffer();	
 String timeStamp = "";
 String logRecordData = null;
 String cr = ICSMessagingConstants.NL;
 SimpleDateFormat sdf = null;

 GregorianCalendar gc = new GregorianCalendar();
 sdf = new SimpleDateFormat("HH:mm:ss.SSS");	
 timeStamp = sdf.format( gc.getTime() );
 
 // Anything that is not a CSLogCollector is written as the time, a space and its text.
 if ((in == null) || !(in instanceof CSLogCollector)) {
 	if (in instanceof String) {
	 	logRecord.append(timeStamp).append(" ").append(((String)in)).append(cr);
 	}
 	else logRecord.append(timeStamp).append(" ").append(in.toString()).append(cr);
	}
 else { // in is CSLogCollector
  StringBuffer traceRecordData = new StringBuffer();
 
  CSLogCollector rec = (CSLogCollector)in;
  CSReturnCode rcc = rec.getRc();
 String exceptionMsg = "";
 int    retCode      = 0;
  if (rcc != null) {
	retCode      = rcc.getRetCode();
   exceptionMsg =  rcc.getErrorDescription();
  }

  	 // Field order matches the log header: action, return code, duration (-1 with fewer than two
  	 // records), data size, repository, document, user, error. An example line is 12:00:01.250,
  	 // STORE, 0, 1250, 4096, R1, D7, u1, followed by an empty error text.
  	 traceRecordData.append(rec.getJobType()).append(", ");
 	 traceRecordData.append(retCode).append(", ");
 	 traceRecordData.append(rec.maxTimeDiff()).append(", ");
 traceRecordData.append(rec.getDataSize()).append(", ");
 traceRecordData.append(rec.getRepositoryId()).append(", ");
 traceRecordData.append(rec.getDocId()).append(", ");
traceRecordData.append(rec.getUser()).append(", ");
 traceRecordData.append(exceptionMsg); 

logRecord.append(timeStamp).append(", ").append(traceRecordData.toString()).append(cr);
  
 }
 logRecordData = logRecord.toString();

  return (logRecordData.getBytes());
  }
  }
