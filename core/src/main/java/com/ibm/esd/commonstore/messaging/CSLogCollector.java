/*
 * Gathers the log data of one job: a list of timestamped records plus fields such as job type,
 * repository, document, data size, user and return codes. Each record takes its timestamp when it
 * is added, so the list is in time order and its first and last entries give the start time and
 * the duration. CSLogFormatter reads these fields to build one comma-separated log line.
 */
package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.task.CSTaskReturnCode;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.util.Date;
import java.util.Vector;

public class CSLogCollector {
   /**
    * Holds CSLogRecord objects in insertion order; getRecords hands out this same Vector, so
    * changes made through it show up here.
    */
   private Vector records            = new Vector(5);
   private CSRepositoryItemJobType operationType        = null;
   private String operationDescription = "";
   private String logId              = "";
   /**
    * Stays null until setRc is called; the formatter then writes return code 0 and an empty error
    * text.
    */
   private CSReturnCode rc;  
   private String repositoryId       = "";
   private String docId              = "";
   private String jobType            = "";
   private long dataSize;
   private String componentId        = "";
   private String contentType        = "";
   private String user               = "";
   private CSTaskReturnCode  taskRc  = null;

public CSLogCollector() {
	// Seeds the list, so a new collector starts with one record and getStartTime reports the
	// construction time.
	addRecord("job started");	
      		
}

public void addRecord(String message) {
 records.add(new CSLogRecord(message));
  }

public String getComponentId() 
{
	return componentId;
}


     public String getContentType() 
{
	return contentType;
}
     public long getDataSize()
     {
     	return dataSize;
}
     public String getDocId()
     {
     	return docId;
}
     
     
     public String     getJobType()
     {
     	return jobType;
}
     
     public String getLogId()
     {
     	return logId;
}
     public String getOperationDescription()
     {
     	return operationDescription;
	}
     public CSRepositoryItemJobType getOperationType()
     {
     	return operationType;
}
     public CSReturnCode              getRc()
     {
     	return rc;
}
     public String    getRepositoryId() {
     	return repositoryId;
}
     
   public long getStartTime() {
   	// Milliseconds since the epoch of the first record, or -1 when the list is empty.
   	long    startTime = -1;
   	if ( recordCount() > 0) 
   	{
   		CSLogRecord first= (CSLogRecord)records.firstElement();
   		startTime= first.getTimestamp().getTime();
   	}
   	return startTime;
}

      
   /**
    * Duration in milliseconds from the first to the last record; for example, records at
    * 10:00:00.000 and 10:00:01.250 give 1250. With fewer than two records it returns -1, so a job
    * holding only its start record reports -1.
    */
   public long  maxTimeDiff() {
   	long diff = -1;
   	if ( recordCount()> 1) 
   	{
   		CSLogRecord first = (CSLogRecord)records.firstElement();
   		  CSLogRecord last  = (CSLogRecord)records.lastElement();
   		  Date       started = first.getTimestamp();
   		
   		  diff    = last.getTimestamp().getTime() - started.getTime();
   	}
   	return diff;
}
     
    
/**
 * Returns null instead of throwing for an index outside 0 to recordCount()-1.
 */
public CSLogRecord recordAt(int index) 
{
	CSLogRecord result = null;
   	if ( index >= 0 && index < recordCount() ) 
   	{
   		result = (CSLogRecord)records.elementAt(index);	
   	}
	return result;
}
     
 public int recordCount() 
{
	return records.size();
}     


public void setComponentId(String componentId) 
{
	this.componentId = componentId;
}
     
     
 public void setContentType(String contentType) 
{
	this.contentType = contentType;
}     
     
     
 public void setDataSize(long dataSize) 
{
	this.dataSize = dataSize;
}
     
 public void setDocId(String docId) 
{
	this.docId = docId;
}     
     
 public void setJobType(String jobType) 
{
	this.jobType = jobType;
}



 public void setLogId(String logId)
{
      	this.logId = logId;
}
 public void setOperationDescription(String operationDescription)
 {
	this.operationDescription = operationDescription;
}
 public void setOperationType(CSRepositoryItemJobType operationType) 
 {
  	this.operationType = operationType; 
 }
 public void setRc(CSReturnCode rc) 
{
	this.rc = rc;
}
     

public void setRepositoryId(String repositoryId) 
{
	this.repositoryId = repositoryId;
}
     
public Vector getRecords() {
	return records;
}     
     
  public String getUser() {
  	return user;
  }
	/**
	 * @param newRecords java.util.Vector
	 */
	public void setRecords(Vector newRecords) {
		// Replaces the list itself, so later start-time and duration figures come from the first
		// and last entries of the new list.
		records = newRecords;
	}
	/**
	 * @param newUser java.lang.String
	 */
	public void setUser(String newUser) {
		user = newUser;
	}

public CSTaskReturnCode getTaskRc()
{
	return taskRc;
}

/**
 * @param rc
 */
public void setTaskRc(CSTaskReturnCode rc)
{
	this.taskRc = rc;
}
//--- end of CSLogCollector class-----------------------------------------------------
}
