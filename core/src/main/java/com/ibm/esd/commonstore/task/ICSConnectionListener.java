package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * A listener that waits for job requests on an incoming connection.
 */
public interface ICSConnectionListener
{
   /**
    * Each implementation of the ICSConnectionListener must do its necessary, potentially
    * long initializations in the method initialize()
    */
   public void initialize() throws CSException;

   /**
    * The separate exception types let callers tell an unsupported operation, an internal error and
    * a connection failure apart.
    */
   public void peekConnection() throws CSUnsupportedOperationException, CSInternalException, CSServerConnectionException;

   /**
    * Tries to reconnect the input stream.
    * Returns false if reconnection fails and the listener should be shut down.
    */
   public boolean reconnect () throws CSInitFailedException;

   /**
    * Send the InitOK message back to the server.
    */
   public void sendInitOk(int thread)throws CSInitFailedException;

   /**
    * Send the Check OK message back to the server
    */
   public void sendCheckOk(CSReturnCode returnCode[]) throws CSInitFailedException;

   /**
    * Tells the Listener to shut down
    */
   public void shutdown();

   /**
    * Answers whether the Listener was shut down
    */
   public boolean isShutdown();

} // ICSConnectionListener
