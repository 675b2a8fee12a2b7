/*
 * Declares one call per server operation. Each call takes a request message and returns the
 * server's reply message, and each can throw ESD_MessageStreamException or
 * ESD_IllegalParameterException. Beside these typed calls, getInputStream and getOutputStream give
 * the underlying streams.
 */
package com.ibm.esd.commonstore.control;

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

/**
 * A synchronous request/reply channel of a worker to the server.
 *
 * @see CSWorkerConnection
 */
public interface ICSWorkerConnection
{
  /**
   * append, archive and update all take a CS_ArchiveMessage, so the method called, not the message
   * type, picks the server operation.
   */
  CS_ReturnMessage append(CS_ArchiveMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage archive(CS_ArchiveMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * checkCertificate and putCertificate both reply with CS_CertReturnMessage instead of the
   * general CS_ReturnMessage.
   */
  CS_CertReturnMessage checkCertificate(CS_VerifyCertMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage delete(CS_DeleteMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage dominoSearch(CS_DominoSearchMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage getAttributs(CS_AttributeMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * Only getBarcodeList replies with a CS_BcListMessage.
   */
  CS_BcListMessage getBarcodeList(CS_GetBcListMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * The raw streams throw IOException instead of the message exceptions of the typed calls.
   */
  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  CS_CertReturnMessage putCertificate(CS_PutCertMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage query(CS_QueryMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * retrieve and retrieveComp take the same CS_RetrieveMessage; only the method chosen tells them
   * apart.
   */
  CS_ReturnMessage retrieve(CS_RetrieveMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage retrieveComp(CS_RetrieveMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * returnMessage is the only message call that yields no reply value.
   */
  void returnMessage(CS_ReturnMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  /**
   * search replies with CS_SearchReturnMessage, while dominoSearch replies with plain
   * CS_ReturnMessage.
   */
  CS_SearchReturnMessage search(CS_SearchMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_AboutReturnMessage serverInfo(CS_AboutMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  void setJobReady(boolean flag);

  void shutdown();

  CS_ReturnMessage update(CS_ArchiveMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;

  CS_ReturnMessage updateAttributes(CS_UpdateMessage msg) throws ESD_MessageStreamException, ESD_IllegalParameterException;
}
