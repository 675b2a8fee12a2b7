/*
 * Implements server communication over sockets. A message dispatcher routes incoming server
 * messages to registered handlers, and a master connection and a worker connection are built from
 * untyped parameter arrays. initialize registers the stop handler. checkForServerMessage polls the
 * master connection and hands its socket to the dispatcher when data is waiting.
 * createMasterConnection must run before checkForServerMessage, initMessaging or shutdown, since
 * each of them reads the master connection field; shutdown also needs the worker connection.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSDpInitFailedException;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.messaging.ESDMessaging;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageDispatcher;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_NoHandlerFoundException;

public class CSSocketCommunication
    implements ICSServerCommunication
{
  /**
   * Shared by addMessageHandler, initialize and checkForServerMessage; only message subtypes with
   * a handler added here can be dispatched without an ESD_NoHandlerFoundException.
   */
  protected ESD_MessageDispatcher messageDispatcher = new ESD_MessageDispatcher();
  protected CSMasterConnection masterConnection;
  protected CSWorkerConnection workerConnection;

  /**
   * The argument must be an ESD_MessageHandler, or the cast throws ClassCastException.
   */
  public void addMessageHandler(Object handler)
  {
    this.messageDispatcher.addMessageHandler((ESD_MessageHandler)handler);
  }

  /**
   * Dispatch errors are printed to standard output and swallowed, so a caller polling in a loop
   * keeps running after a bad message.
   */
  public void checkForServerMessage()
  {
    try
    {
      if (this.masterConnection.isMessageAvailable())
      {
        this.messageDispatcher.dispatch(this.masterConnection.getSocketToServer());
      }
    } catch (ESD_IllegalParameterException ex) {
      System.out.println(ex);
    } catch (ESD_MessageStreamException ex) {
      System.out.println(ex);
    } catch (ESD_NoHandlerFoundException ex) {
      System.out.println(ex);
    }
  }

  /**
   * Expects exactly four elements, a String and then three Integers, passed in that order to
   * CSMasterConnection. A wrong length throws CSDpInitFailedException, and a wrong element type
   * throws ClassCastException; connection errors are rewrapped, keeping only their message.
   */
  public void createMasterConnection(Object[] param) throws CSDpInitFailedException
  {
    if (param.length != 4)
      throw new CSDpInitFailedException();
    try
    {
      this.masterConnection = new CSMasterConnection((String)param[0], (Integer)param[1], (Integer)param[2], (Integer)param[3]);
    }
    catch (ESD_MessageStreamException mes) {
      throw new CSDpInitFailedException(mes.getMessage());
    } catch (CSConnectionException mes) {
      throw new CSDpInitFailedException(mes.getMessage());
    }
  }

  /**
   * Same pattern with three elements, a String and two Integers, matching CSWorkerConnection's
   * gateway host, port and worker id.
   */
  public void createWorkerConnection(Object[] param)
    throws CSDpInitFailedException
  {
    if (param.length != 3)
      throw new CSDpInitFailedException();
    try
    {
      this.workerConnection = new CSWorkerConnection((String)param[0], (Integer)param[1], (Integer)param[2]);
    }
    catch (ESD_MessageStreamException mes) {
      throw new CSDpInitFailedException(mes.getMessage());
    } catch (CSConnectionException mes) {
      throw new CSDpInitFailedException(mes.getMessage());
    }
  }

  public ICSMasterConnection getMasterConnection()
  {
    return this.masterConnection;
  }

  public ICSWorkerConnection getWorkerConnection()
  {
    return this.workerConnection;
  }

  public void initialize() {
    this.messageDispatcher.addMessageHandler(new CS_StopHandler());
  }

  public ICSMessaging initMessaging() {
    // Both the trace level and the output stream come from the master connection, so messaging
    // output travels over that connection.
    ESDMessaging messaging = new ESDMessaging(this.masterConnection.getTraceLevel());
    messaging.setOutputStream(this.masterConnection.getMessageOutputStream());

    return messaging;
  }

  public void shutdown()
  {
    // The worker is closed before the master; either field still null here gives a
    // NullPointerException.
    this.workerConnection.shutdown();
    this.masterConnection.shutdown();
  }
}
