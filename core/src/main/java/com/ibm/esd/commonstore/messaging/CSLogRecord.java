package com.ibm.esd.commonstore.messaging;

import java.util.Calendar;
import java.util.Date;

/**
 * A container for log relevant information of a single job step. The following operations are supported:
 * 
 * - setInfo(String info)   : saves the information relevant to this job step.
 * - getInfo()              : retrieves the information relevant to this job step. 
 * - getTimestamp()         : retrieves the timestamp of the creation of this class instance.
 */
class CSLogRecord {
   /**
    * Set once at construction, so the record time is its creation time, not the time of setInfo.
    */
   private Date timestamp = null;
   private String info  = null;
	 
/**
 * Blocks creation without a timestamp.
 */
private CSLogRecord() {}

public CSLogRecord(String i) { 
  Calendar c = Calendar.getInstance();
  timestamp = c.getTime();
  info = i; 
  }
 
 public String getInfo() { return info; }
 public Date getTimestamp() { return timestamp; }
 public void setInfo(String i) { info = i; }
}
