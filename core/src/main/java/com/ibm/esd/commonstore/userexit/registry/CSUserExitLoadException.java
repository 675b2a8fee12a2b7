package com.ibm.esd.commonstore.userexit.registry;

/**
 * Exception class to report that there is something wrong with the
 * specified User Exit Class due to the User Exit ClassLoader.
 */
public class CSUserExitLoadException extends Exception
{
	
	/**
	 * No constructor in this class assigns this field, so getUserExitClassLoader returns null for
	 * any instance created through them.
	 */
	private CSUEClassLoader userExitClassLoader   = null;
	private Throwable cause = null;

	public CSUserExitLoadException(String m)
	{
		super(m);
	}

	public 	CSUserExitLoadException(String m, Throwable thrw)
	{
		super(m);
		this.cause = thrw;
	}
	
	/**
	 * Return the ClassLoader of the previous User Exit
	 */
	public final CSUEClassLoader getUserExitClassLoader()
	{
		return userExitClassLoader;
	}
	
	/**
	 * Returns the Throwable given to the two-argument constructor, or null when only a message was
	 * given.
	 */
	public Throwable getCause()
	{
		return this.cause;
	}
}
