/*
 * Carries one request or response between server components: routing ids, processing and direction
 * flags, and a task job payload. The payload is held twice, as a CSTaskJob object and as Base64
 * text of its serialization in extData. setTaskJob keeps the two in step by serializing on every
 * set, and getTaskJob rebuilds and caches the object when only extData is present. Files
 * registered through addTempFile are only removed when deleteTempFiles is called, and nothing here
 * calls it. Subclasses supply name(), which identifies the kind of job.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSInvalidServerJobException;
import com.ibm.esd.commonstore.exception.CSInvalidTaskJobException;
import com.ibm.esd.commonstore.exception.CSSerializeException;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class CSServerJob implements Serializable
{
  private String                        id;
  private String                        requesterId;
  private String                        repositoryId;
  private CSServerJobProcessingType     processingType;
  private CSServerJobDirectionType      direction;
  private String                        extData;       // base64-encoded serialized task job
  // The variable internalJobId is used to keep trace of the order the
  // job's responses should be processed.
  private int                             internalJobId;
  private CSTaskJob                       taskJob;
  /**
   * Holds File objects added by addTempFile. It is created in the constructor and never replaced.
   */
  private Vector                          tempFiles;
  private CSLogCollector                  logCollector;
  private String                          operationDescription;
  // True if this is a domino request.
  private boolean                         domino;
  
  
  /**
   * A new job is a synchronous request with empty id, requester id and user strings, and no
   * payload. user and responseReceiver are declared below but still initialised here.
   */
  public CSServerJob ()
  {
    requesterId          = new String();
    id                   = new String();
    processingType       = CSServerJobProcessingType.SYNCHRONOUS;
    extData              = null;
    taskJob              = null;
    direction            = CSServerJobDirectionType.REQUEST;
    internalJobId        = 0;
    tempFiles            = new Vector();
    logCollector         = null;
    operationDescription = null;
    domino               = false;
    repositoryId         = null;
    user                 = new String("");
    responseReceiver     = null;
  }

  
  private String user;
  private String responseReceiver;

  /**
   * Adds the file to the list of temp. files @see {@link #deleteTempFiles()}
   * <p>
   * 
   * @param file
   *          file to add
   */
  public void addTempFile (File file)
  {
    // Null files are dropped, so the list only ever holds real File references from this method.
    if ((tempFiles != null) && (file != null))
      tempFiles.addElement(file);
  }

  /**
   * Deletes all temporary files in the list of temp. files @see {@link #addTempFile(File)} .
   * Files that cannot be deleted now are deleted on exit.
   */
  public void deleteTempFiles ()
  {
    File file;
    
    if (tempFiles != null)
    {
      Enumeration e = tempFiles.elements();
      while (e.hasMoreElements())
      {
           file = (File)e.nextElement();
           // Directories and files that no longer exist are skipped. The list is not cleared
           // afterwards, so a second call walks the same entries again.
           if (file != null && file.exists() && file.isDirectory() == false)
           {
               if (file.delete() == false)
               {
                  // A failed delete is not reported. The file is instead scheduled for removal
                  // when the JVM exits.
                  file.deleteOnExit();            
               }
           }
      } // while (e.hasMoreElements())
    }
  }
  
  
  public final String getExtData ()
  {
    return extData;
  }


  public final String getId ()
  {
    return id;
  }


  public final int getInternalJobId ()
  {
    return internalJobId;
  }


  public final CSServerJobDirectionType getDirection ()
  {
    return direction;
  }


  public final CSServerJobProcessingType getProcessingType ()
  {
    return processingType;
  }


  public final String getRequesterId ()
  {
    return requesterId;
  }

  /**
   * Returns the cached object when present. Otherwise it decodes extData and stores the result
   * through setTaskJob, which serializes it again into extData. Null or empty extData and any
   * decoding failure both end in CSInvalidServerJobException.
   */
  public final CSTaskJob getTaskJob ()
  throws
    CSInvalidServerJobException,
    CSInvalidTaskJobException
  {
    CSTaskJob result;

    result = null;
    if (taskJob != null)
      result = taskJob;
    else {
      if (extData == null  ||  extData.equals(""))
        throw new CSInvalidServerJobException("Server job contains no ext. data");

      try{
        result = (CSTaskJob) CSSerializer.deserializeBase64String(extData);
      }catch (CSSerializeException e){
        throw new CSInvalidServerJobException("De-serializing of task job failed. " +
                                              "Reason: " + e.getMessage());
      }
      setTaskJob(result);
    }
    return result;
  }


  public final void setExtData (String extData)
  {
    this.extData = extData;
  }


  public final void setId (String id)
  {
    this.id = id;
  }


  public final void setInternalJobId (int internalJobId)
  {
    this.internalJobId = internalJobId;
  }


  public final void setDirection (CSServerJobDirectionType direction)
  {
    this.direction = direction;
  }


  public final void setProcessingType (CSServerJobProcessingType processingType)
  {
    this.processingType = processingType;
  }


  public final void setRequesterId (String requesterId)
  {
    this.requesterId = requesterId;
  }


  /**
   * Null is rejected. If serialization fails, both taskJob and extData are cleared before
   * throwing, so the job is left without a payload rather than with an object whose text form is
   * stale.
   */
  public final void setTaskJob (CSTaskJob taskJob)
  throws
    CSInvalidTaskJobException
  {
    if (taskJob == null)
      throw new CSInvalidTaskJobException("Task job is null");

    this.taskJob = taskJob;
    try{
      extData = CSSerializer.serializeToBase64String(this.taskJob);
    }catch (CSSerializeException e){
      this.extData = null;
      this.taskJob = null;
      throw new CSInvalidTaskJobException("Task job serializing failed. " +
                                          "Reason: " + e.getMessage());
    }
  }


  /**
   * Keeps only the last ten characters. For example, "JOB-0000123456789" (17 characters) becomes
   * "0123456789", an id of ten characters or fewer is returned whole, and a null id gives an empty
   * string.
   */
  public final String shortId ()
  {
    String  shortId;
    int     idLength;

    shortId = null;
    if (id != null)
    {
      shortId = id;
      idLength = id.length(); 
      if (idLength > 10)
        shortId = id.substring(idLength - 10);
    } else {
      shortId = new String();
    }
    return shortId;
  }


  /**
   * Decoding errors are swallowed, so the task job line then reads null. Because getTaskJob
   * caches, this call can also set taskJob and rewrite extData.
   */
  public String toString ()
  {
    String  taskJobString;
    CSTaskJob taskJob = null;

    try{
      taskJob = getTaskJob();
    }catch (CSInvalidServerJobException e){

    }catch (CSInvalidTaskJobException e){
      
    }
    taskJobString =
      "id                       : " + id                                       + ICSMessagingConstants.NL
    + "repositoryId             : " + repositoryId                             + ICSMessagingConstants.NL
    + "ext. data (taskJob)      : " + extData                                  + ICSMessagingConstants.NL
    + "taskJob (de-serialized)  : " + taskJob                                  + ICSMessagingConstants.NL;

    return taskJobString;
  }


  public String traceInfo (String additionalInfo)
  {
    String  name;
    int     pos;
    String  className;
    String  result;

    // Strips the package from the class name, for example
    // "com.ibm.esd.commonstore.job.CSServerInfoJob" becomes "CSServerInfoJob". A name without a
    // dot gives lastIndexOf -1, so the whole name is kept.
    name = getClass().getName();
    pos = name.lastIndexOf('.');
    className = name.substring(pos + 1);
    
    result = "SERVER-JOB (ID: " + id + ", TYPE: " + className + "PROCESSING: " + processingType.name()
           + additionalInfo + ": ";
    return result;
  }

/**
 * @return Returns the logCollector.
 */
public final CSLogCollector getLogCollector()
{
    return this.logCollector;
}
/**
 * @param logCollector The logCollector to set.
 */
public final void setLogCollector(CSLogCollector logCollector)
{
    this.logCollector = logCollector;
    // The collector must be non-null. It is labelled with the full toString text, which can
    // deserialize the payload as a side effect.
    this.logCollector.setJobType(toString());
  }

/**
 * @param operationDescription The operationDescription to set.
 */
public final void setOperationDescription(
  String operationDescription)
{
  this.operationDescription = operationDescription;
}
/**
 * @return Returns the operationDescription.
 */
public final String getOperationDescription()
{
  return this.operationDescription;
}



/**
 * @return Returns the repositoryId.
 */
public final String getRepositoryId()
{
  return this.repositoryId;
}
/**
 * @param repositoryId The repositoryId to set.
 */
public final void setRepositoryId(String repositoryId)
{
  this.repositoryId = repositoryId;
}

/**
 * @return Returns the domino.
 */
public final boolean isDomino()
{
  return this.domino;
}
/**
 * @param domino The domino to set.
 */
public final void setDomino(
  boolean domino)
{
  this.domino = domino;
}

/**
 * Short label for the job kind: CSRepositoryJob returns its operation type's name and
 * CSServerInfoJob returns "server info".
 */
public abstract String name();

public String getUser() 
{
  return this.user;
}

public void setUser(String user)
{
  this.user = user;
}

public final String getResponseReceiver()
{
	return responseReceiver;
}

public final void setResponseReceiver(String responseReceiver)
{
	this.responseReceiver = responseReceiver;
}
}
