/*
 * Carries the server's configuration to the receiving side as one message of type CS_INFO_MSG_U:
 * transfer, base, archive, temp and web paths, web, mail and trace ports, gateway settings, worker
 * count, SSL keystore settings, eClient defaults, user-exit timeout and URL encoding. send()
 * writes every field after the inherited part, and receive() reads them back in exactly that
 * order, so the two methods together define the wire format and must be changed as a pair. Setters
 * fill the message before send(), and getters expose what receive() decoded. Boolean values travel
 * as the ints 1 or 0.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
** CS_InfoMessage 
** valid parameters : all
** various paths, workerCount
**/
public class CS_InfoMessage extends ESD_Message implements CS_MessageConstants
{

  /**
   * A field's initial value matters only to a sender that never sets it, because receive()
   * overwrites every field. That includes the non-empty defaults below, such as '*', 'alf,ALF',
   * 'Mozilla' and 'ISO-8859-1'.
   */
  private String xferPath  = new String();
  private String basePath  = new String();
  private String archPath  = new String();
  private String tempPath  = new String();
  private String webroot   = "";
  private String instpath  = "";
  /**
   * report is held as an int because it is written with writeInt. getReport() turns any non-zero
   * value into true, and setReport() stores 1 or 0.
   */
  private int    report;
  /**
   * regPort backs getWebPort() and setWebPort(); no getter or setter uses its own name.
   */
  private int    regPort;
  private String mailHost  = new String();
  private int    mailPort  = 0;
  private long   trace;
  private String gwHost    = "";
  private String gwService = "";
  private String programId = "";
  private int    workerCount = 0;
  private int    tracePort = 0;

  // eClient parameters
  private String eClientURLPrefix = "";
  private String eClientIncludedTypes = "*";
  private String eClientExcludedTypes = "alf,ALF";
  private String eClientAgent = "Mozilla";
  private String eClientDefaultUser = "";
  private String eClientDefaultPassword = "";

  // SSL support
  // --------------------------------------------
  private int sslWebPort = 0;
  private boolean sslClientAuthenticationNeeded = false;
  private String sslKeystore = "";       
  private String sslKeystorePassword = "";  
  private String sslTruststore = "";
  private String sslTruststorePassword = "";

  // UserExit timeout
  private int userExitTimeOut = 0;
  
  private String urlEncoding = "ISO-8859-1";
  
  public CS_InfoMessage()
  {
      // Stamps the header with CS_INFO_MSG_U; the payload stays at the field defaults until
      // setters or receive() change it.
      header.setType(CS_INFO_MSG_U);
  }

  public String getArchPath()
  {
    return archPath;
  }

  public String getBasePath()
  {
    return basePath;
  }

  public String getGwHost()
  {
    return gwHost;
  }

  public String getGwService()
  {
    return gwService;
  }

  public String getInstpath()
  {
    return instpath;
  }

  public String getMailHost()
  {
    return mailHost;
  }

/**
* mail port number
**/
  public int getMailPort()
  {
    return mailPort;
  }

/**
* process id from the process info
**/
  public int getProcId()
  {
      // Not held in a field: the value comes from the inherited process info, so it is not among
      // the values that send() and receive() carry.
      return getPInfo().getProcId();
  }

/**
* the program id
**/
  public String getProgramId()
  {
    return programId;
  }

/**
* temp path for file transfer
**/
  public String getTempPath()
  {
    return tempPath;
  }

/**
* current trace value of custServer
**/
  public long getTrace()
  {
    return trace;
  }

/**
* trace port
**/
  public int getTracePort()
  {
    return tracePort;
  }

/**
** web port
**/
  public int getWebPort()
  {
    return regPort;
  }

/**
* web root path for html pages
**/
  public String getWebroot()
  {
    return webroot;
  }

/**
* count of workers
**/
  public int getWorkerCount()
  {
    return workerCount;
  }

/**
* file transfer path
**/
  public String getXferPath()
  {
    return xferPath;
  }

  protected void receive() throws ESD_IllegalParameterException
  {
    // super.receive() consumes the inherited part first. The reads below must keep the same order
    // and types as the writes in send(), because values are read by position with no field names
    // passed.
    super.receive();
    xferPath = readString();
    basePath = readString();
    archPath = readString();
    tempPath = readString();
    webroot =  readString();
    instpath = readString();
    report =   readInt();
    regPort =  readInt();
    mailHost = readString();
    mailPort = readInt();
    trace =    readULong();
    gwHost = readString();
    gwService = readString();
    programId = readString();
    workerCount = readInt();
    tracePort = readInt();
    sslWebPort = readInt();
    // Only the value 1 yields true; 0 or any other number gives false. This matches send(), which
    // writes only 1 or 0.
    sslClientAuthenticationNeeded = (readInt() == 1 ? true : false);
    sslKeystore = readString();
    sslKeystorePassword = readString();
    sslTruststore = readString();
    sslTruststorePassword = readString();

    // On the wire the eClient settings come after the SSL block, although their fields are
    // declared before it; only the wire order matters here.
    eClientURLPrefix = readString();
    eClientIncludedTypes = readString();
    eClientExcludedTypes = readString();
    eClientAgent = readString();
    eClientDefaultUser = readString();
    eClientDefaultPassword = readString();
    userExitTimeOut = readInt();
    urlEncoding = readString();
    
    // These two end-of-block reads match the two writeEndb() calls at the end of send().
    readEndb();
    readEndb();
  }

  protected void send() throws ESD_IllegalParameterException
  {
    // clear() runs first, then super.send() writes the inherited part, then the fields follow in
    // the order receive() expects.
    clear();
    super.send();
    writeString(xferPath);
    writeString(basePath);
    writeString(archPath);
    writeString(tempPath);
    writeString(webroot);
    writeString(instpath);
    writeInt(report);
    writeInt(regPort);
    writeString(mailHost);
    writeInt(mailPort);
    writeULong(trace);
    writeString(gwHost);
    writeString(gwService);
    writeString(programId);
    writeInt(workerCount);
    writeInt(tracePort);

    // SSL support
    // -----------------------------------------------
    writeInt(sslWebPort);
    // The boolean goes out as 1 or 0, and receive() maps only 1 back to true.
    writeInt(sslClientAuthenticationNeeded ? 1 : 0);
    writeString(sslKeystore);
    writeString(sslKeystorePassword);
    writeString(sslTruststore);
    writeString(sslTruststorePassword);

    writeString(eClientURLPrefix);
    writeString(eClientIncludedTypes);
    writeString(eClientExcludedTypes);
    writeString(eClientAgent);
    writeString(eClientDefaultUser);
    writeString(eClientDefaultPassword);
    writeInt(userExitTimeOut);
    // urlEncoding is the last payload value. Any new value must be written after it here and read
    // after it in receive().
    writeString(urlEncoding);
    writeEndb();
    writeEndb();
  }

  public void setArchPath(String archPath)
  {
    this.archPath = archPath;
  }

  public void setBasePath(String basePath)
  {
    this.basePath = basePath;
  }

  public void setGwHost(String gwHost)
  {
    this.gwHost = gwHost;
  }

  public void setGwService(String gwService)
  {
    this.gwService = gwService;
  }

/**
* instpath for internal use
**/
  public void setInstpath(String instpath)
  {
    this.instpath = instpath;
  }

  public void setMailHost(String mailHost)
  {
    this.mailHost = mailHost;
  }

  public void setMailPort(int mailPort)
  {
    this.mailPort = mailPort;
  }

  public void setProgramId(String programId)
  {
    this.programId = programId;
  }

  public void setTempPath(String tempPath)
  {
    this.tempPath = tempPath;
  }

  public void setTrace(long trace)
  {
    this.trace = trace;
  }

  public void setTracePort(int tracePort)
  {
    this.tracePort = tracePort;
  }

  public void setWebroot(String webroot)
  {
    this.webroot = webroot;
  }

  public void setWorkerCount(int workerCount)
  {
    this.workerCount = workerCount;
  }

  public void setXferPath(String xferPath)
  {
    this.xferPath = xferPath;
  }

  public String getSslKeystore()
  {
    return sslKeystore;
  }

  public String getSslKeystorePassword()
  {
    return sslKeystorePassword;
  }

  public String getSslTruststore()
  {
    return sslTruststore;
  }

  public String getSslTruststorePassword()
  {
    return sslTruststorePassword;
  }

  public int getSslWebPort()
  {
    return sslWebPort;
  }

  public void setSslKeystore(String string)
  {
    sslKeystore = string;
  }

  public void setSslKeystorePassword(String string)
  {
    sslKeystorePassword = string;
  }

  public void setSslTruststore(String string)
  {
    sslTruststore = string;
  }

  public void setSslTruststorePassword(String string)
  {
    sslTruststorePassword = string;
  }

  public void setSslWebPort(int i)
  {
    sslWebPort = i;
  }

  public boolean isSslClientAuthenticationNeeded()
  {
    return sslClientAuthenticationNeeded;
  }

  public void setSslClientAuthenticationNeeded(boolean b)
  {
    sslClientAuthenticationNeeded = b;
  }

  // eClient parameters

  
  public String getEClientAgent()
  {
    return eClientAgent;
  }


  public String getEClientDefaultPassword()
  {
    return eClientDefaultPassword;
  }


  public String getEClientDefaultUser()
  {
    return eClientDefaultUser;
  }


  public String getEClientExcludedTypes()
  {
    return eClientExcludedTypes;
  }


  public String getEClientIncludedTypes()
  {
    return eClientIncludedTypes;
  }


  public String getEClientURLPrefix()
  {
    return eClientURLPrefix;
  }


  public final int getUserExitTimeOut()
  {
    return userExitTimeOut;
  }


  public final String getUrlEncoding()
  {
    return urlEncoding;
  }
  
  public final boolean getReport()
  {
      // Any non-zero value read from the wire counts as true; for example 2 gives true and 0 gives
      // false.
      return (report!=0);
  }

  // setters for the server side, which sends this message

  public void setWebPort(int webPort) { regPort = webPort; }
  /**
   * Stores 1 or 0, so getReport() returns the same boolean after a send/receive round trip.
   */
  public void setReport(boolean b) { report = b ? 1 : 0; }
  public void setUserExitTimeOut(int timeOut) { userExitTimeOut = timeOut; }
  public void setUrlEncoding(String encoding) { urlEncoding = encoding; }
  public void setEClientAgent(String s) { eClientAgent = s; }
  public void setEClientDefaultPassword(String s) { eClientDefaultPassword = s; }
  public void setEClientDefaultUser(String s) { eClientDefaultUser = s; }
  public void setEClientExcludedTypes(String s) { eClientExcludedTypes = s; }
  public void setEClientIncludedTypes(String s) { eClientIncludedTypes = s; }
  public void setEClientURLPrefix(String s) { eClientURLPrefix = s; }
}
