package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSDpInitFailedException;
import com.ibm.esd.commonstore.messaging.ICSMessaging;

/**
 * The communication of a dispatcher with its server: a master connection for control traffic,
 * worker connections for request/reply calls and a dispatcher for server-initiated messages.
 *
 * @see CSSocketCommunication
 */
public interface ICSServerCommunication
{
  /**
   * handler is typed Object, so no handler interface is enforced at compile time.
   */
  void addMessageHandler(Object handler);

  void checkForServerMessage();

  /**
   * What param holds is defined by the implementation; failure is reported as
   * CSDpInitFailedException.
   */
  void createMasterConnection(Object[] param) throws CSDpInitFailedException;

  void createWorkerConnection(Object[] param) throws CSDpInitFailedException;

  ICSMasterConnection getMasterConnection();

  ICSWorkerConnection getWorkerConnection();

  void initialize();

  ICSMessaging initMessaging();

  void shutdown();
}
