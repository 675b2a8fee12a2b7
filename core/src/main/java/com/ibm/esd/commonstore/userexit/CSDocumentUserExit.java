package com.ibm.esd.commonstore.userexit;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface CSDocumentUserExit user exit java interface definition for
 * CommonStore handling document archive and retrieve requests.
 */
public interface CSDocumentUserExit extends Remote, CSUserExit
{
   /**
    * Returns the blocksize for the user exit to handle.
    *
    * @return [out] Return the blocksize as long
    *
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    */
   public abstract long getBlockSize() throws RemoteException;
   
   /**
    * Creates an archive or retrieve job for the document described by the
    * given document information.
    *
    * @param documentInfo
    *           the complete CSDocumentInfo structure
    * @see com.ibm.esd.commonstore.userexit.CSDocumentInfo
    *
    * @exception CSUserExitException
    *               if an exception in the application code called by the RMI
    *               call occur
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    */
   public abstract void createJob(CSDocumentInfo documentInfo) throws RemoteException, CSUserExitException;
   /**
    * Passes a block of the document to the user exit while performing
    * archive jobs.
    *
    * @param bytes
    *           a byte array a piece of document
    *
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    * @exception CSUserExitException
    *               if an exception in the application code called by the RMI
    *               call occur
    */
   public abstract void bufferDataBlock(byte bytes[]) throws RemoteException, CSUserExitException;

   /**
    * After filling the internal buffer with the document to handle
    * this method is called to handle the prepared document.
    *
    * @return [out] the document information for the document handled
    *
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    * @exception CSUserExitException
    *               if an exception in the application code called by the RMI
    *               call occur
    */
   public abstract CSDocumentInfo processJob() throws RemoteException, CSUserExitException;

   /**
    * Returns the result of the job block by block. When all information is
    * sent, the method may return null.
    *
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    * @exception CSUserExitException
    *               if an exception in the application code called by the RMI
    *               call occur
    */
   public abstract byte[] getResultDataBlock() throws RemoteException, CSUserExitException;

   /**
    * Performs some cleanup activities on the given user exit object, like
    * closing db connections, closing files, etc.
    *
    * @exception RemoteException
    *               if a connection error in the RMI call occur
    */
   public abstract void finishJob() throws RemoteException;
} // CSDocumentUserExit
