/*
 * A worker-side gateway connection that performs synchronous request and reply exchanges. Each
 * operation writes one request to the os stream set up by CSConnection, then blocks while reading
 * exactly one reply into a fresh object of the type that operation expects. Nothing shown here
 * matches replies to requests, so calls must follow each other in strict write-then-read order,
 * one at a time. returnMessage only writes, and shutdown closes the streams and then the socket,
 * ignoring failures.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CS_AboutMessage;
import com.ibm.esd.util.comm.cs.CS_AboutReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_CertReturnMessage;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_GetBcListMessage;
import com.ibm.esd.util.comm.cs.CS_PutCertMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;
import com.ibm.esd.util.comm.cs.CS_UpdateMessage;
import com.ibm.esd.util.comm.cs.CS_VerifyCertMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CSWorkerConnection extends CSConnection
    implements ICSWorkerConnection
{
  //
  // constructor
  //
  public CSWorkerConnection(String gatewayHost, int gatewayPort, int workerId)
      throws ESD_MessageStreamException, CSConnectionException
  {
    // The superclass sets up sock, os and is; sock must be non-null by now, because its toString
    // is logged next.
    super(gatewayHost, gatewayPort, workerId);
    // Logs catalog message 9015I with the socket's description.
    CSSCat.printId("9015I", new Object[] {this.sock.toString()});
  }

  /**
   * append, archive and update have identical bodies, each sending a CS_ArchiveMessage and reading
   * a CS_ReturnMessage; any difference in what the server does must come from the message content.
   */
  public CS_ReturnMessage append(CS_ArchiveMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    // read fills ret in place; a stream failure propagates as ESD_MessageStreamException, and the
    // partly read reply is dropped.
    this.is.read(ret);
    return ret;
  }
  public CS_ReturnMessage archive(CS_ArchiveMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * checkCertificate and putCertificate both read a CS_CertReturnMessage rather than the generic
   * return type.
   */
  public CS_CertReturnMessage checkCertificate(CS_VerifyCertMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_CertReturnMessage ret = new CS_CertReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage delete(CS_DeleteMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage dominoSearch(CS_DominoSearchMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage getAttributs(CS_AttributeMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * The reply is read as a CS_BcListMessage, so the caller gets the list type, not a generic
   * return message.
   */
  public CS_BcListMessage getBarcodeList(CS_GetBcListMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_BcListMessage ret = new CS_BcListMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * These streams come straight from the socket returned by getSocketToServer, bypassing the
   * message-level os and is used by the request methods.
   */
  public InputStream getInputStream()
      throws IOException
  {
    return getSocketToServer().getInputStream();
  }

  public OutputStream getOutputStream()
      throws IOException
  {
    return getSocketToServer().getOutputStream();
  }

  public CS_CertReturnMessage putCertificate(CS_PutCertMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_CertReturnMessage ret = new CS_CertReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage query(CS_QueryMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage retrieve(CS_RetrieveMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * Same body as retrieve, including the CS_RetrieveMessage parameter type.
   */
  public CS_ReturnMessage retrieveComp(CS_RetrieveMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * Write-only: no reply is read, so this answers the other side instead of asking it something.
   */
  public void returnMessage(CS_ReturnMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
  }

  public CS_SearchReturnMessage search(CS_SearchMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_SearchReturnMessage ret = new CS_SearchReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * Sends a CS_AboutMessage and reads the reply as a CS_AboutReturnMessage.
   */
  public CS_AboutReturnMessage serverInfo(CS_AboutMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_AboutReturnMessage ret = new CS_AboutReturnMessage();
    this.is.read(ret);
    return ret;
  }

  /**
   * Empty body; the flag has no effect.
   */
  public void setJobReady(boolean flag)
  {
  }

  /**
   * os and is share one try, so if os.close throws, is.close is skipped. The socket has its own
   * try, so it is closed even when closing the streams fails.
   */
  public void shutdown()
  {
    try
    {
      this.os.close();
      this.is.close();
    }
    catch (ESD_MessageStreamException localESD_MessageStreamException)
    {
    }
    catch (IOException localIOException) {
    }
    try {
      this.sock.close();
    } catch (IOException localIOException1) {
    }
  }

  public CS_ReturnMessage update(CS_ArchiveMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }

  public CS_ReturnMessage updateAttributes(CS_UpdateMessage msg)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
  {
    this.os.write(msg);
    CS_ReturnMessage ret = new CS_ReturnMessage();
    this.is.read(ret);
    return ret;
  }
}
