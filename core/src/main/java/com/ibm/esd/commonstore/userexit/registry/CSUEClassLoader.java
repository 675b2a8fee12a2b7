package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.userexit.CSUserExit;
import com.ibm.esd.commonstore.userexit.CSUserExitRequestType;

/**
 * Interface to a class loader for user exits implemented as RMI server (at the moment).
 * Implementations of this loader will connect to the server and call
 * an appropriate method for obtaining the implementing class or an 
 * instance thereof.
 */
public interface CSUEClassLoader {
	/**
	 * UE timeout minimum value
	 */
	public static final int UE_MIN_TIMEOUT = 0;
	/**
	 * UE timeout maximum value
	 */	
	public static final int UE_MAX_TIMEOUT = 3600;
	
	/**
	 * Method for initializing this loader object. Must be called
	 * before anything else. Method may generate local timeout
	 * and cache initialization if reasonable.
	 * @param	preload		If true, the getImplementingClass() method will 
	 * 						be called on construction of this object. All exceptions that occur
	 * 						would be wrapped by a CSUserExitLoadException.
	 * @param	timeOut		Defines the timeout in seconds for accessing the server
	 * @exception CSUserExitLoadException		Thrown, if the initialization (or preloading) fails.
	 */
	public abstract void init(boolean preload, int timeOut)throws CSUserExitLoadException;
	/**
	 * Gets the class of the implementing class. Note that the class object
	 * might be cached internally by subsequent calls to this or the
	 * next method. After the first successful call to this method, all
	 * additional calls must not throw an exception.
	 * Method must check signers of the class. Implementors must imlement a locking
	 * and caching for the class as well as the instance. This mean, that for the 
	 * <i>first</i> call to this method or the <i>first</i> call to the next method
	 * locking must be applied.
	 * @return Class	The resolved class (Not associated with a ClassLoader).
	 * @exception CSUserExitLoadException 	Thrown, if the loading of the class fails.
	 * @exception CSUserExitSecurityException	An instance of this class is thrown, if the
	 * 			signer of the target class has been manipulated. Note
	 * 			that this security check may be disabled.
	 */
	public abstract Class getImplementingClass()
	throws CSUserExitLoadException, CSUserExitSecurityException;
	/**
	 * Instantiates an instance of the implementing class. Note that the instance
	 * might be cached internally by subsequent calls to this or the
	 * previous method. After the first successful call to this method, all
	 * additional calls must not throw an exception.
	 * Note: Implementations must call the getImplementingClass() method to ensure that
	 * the static somain knowledge is present.
	 * @return CSUserExit  The instance of the user exit implementation
	 * @exception CSUserExitLoadException	Thrown, if loading/instantiation of the
	 * 			implementing class failed.
	 * @exception CSUserExitSecurityException	An instance of this class is thrown, if the
	 * 			signer of the target class has been manipulated. Note
	 * 			that this security check may be disabled.
	 */
	public abstract CSUserExit getImplementingInstance()
	throws CSUserExitLoadException, CSUserExitSecurityException;
	/**
	 * Returns the protocol type of the source of the information. See
	 * implementations of CSUEProtocolType for known values.
	 * @return CSUEProtocolType 
	 */
	public abstract CSUEProtocolType getProtocolType();

	/**
	 * Checks, if the UserExit interface supports a certain request type
	 * This method must initiate a class load, thus it is possible that any
	 * exceptions will be thrown.
     * @param   requestType     The request type to check against 
	 * @return boolean			if the request type is supported or not
	 */
	public abstract boolean supportsRequestType(final CSUserExitRequestType requestType)
	throws CSUserExitLoadException, CSUserExitSecurityException;
}
