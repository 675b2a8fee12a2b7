package com.ibm.esd.commonstore.userexit;

import java.rmi.RemoteException;

/**
 * Interface CSUserExit user exit java interface definition for CommonStore.
 * This class represents the java object that is handling the archive
 * and retrieve jobs.
 */ 
public interface CSUserExit {

	/**
	 * Returns the request types this user exit object is able
	 * to handle.
	 * 
	 * @return             array of supported CSUserExitRequestTypes
	 * @see com.ibm.esd.commonstore.userexit.CSUserExitRequestType
	 * @exception RemoteException
	 *                           if a connection error in the RMI call occur
	 *                           
	 */
	public abstract CSUserExitRequestType[] getSupportedRequestTypes()
		throws RemoteException;

} // CSUserExit
