package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSServerJob;

/**
 * This interface is a connection abstraction to communicate with the calling side.
 */
public interface ICSConnectionSender
{

   /**
    * Each implementation of the ICSConnectionSender must do its necessary, potentially
    * long initializations in the method initialize()
    */
   public void initialize() throws CSException;

   /**
    * Tries to reconnect the connection.
    * Returns false if reconnection fails and the sender should be shut down.
    */
   public boolean reconnect ();

   /**
    * A CSServerJob that represents a response can be transmitted back to the server issuing the request
    */
   public CSServerJob sendServerJob (CSServerJob serverJob) throws CSUnsupportedOperationException, CSInternalException, CSServerConnectionException;

   /**
    * Tells the Sender to shut down
    */
   public void shutdown();

} // ICSConnectionSender
