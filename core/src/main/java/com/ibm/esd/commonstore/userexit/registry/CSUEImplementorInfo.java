package com.ibm.esd.commonstore.userexit.registry;

import java.util.HashSet;

/**
 * CSUEImplementorInfo is a class to provide all registered implementor
 * for a certain user exit. It contains information to get an
 * instance of an implementor and the information which
 * archive(s) are associated with that implementor.
 */
public class CSUEImplementorInfo {
	
	private int implemtorId;
	private CSUEClassLoader[] implementorClassLoaders;
	/**
	 * Incremented before use. With loaders [A,B,C] the calls return B, C, A, B and so on; with one
	 * loader they always return it.
	 */
	private int lastLoader = 0;
	private HashSet enabledArchiveIds;
	
	/**
	 * Constructor
	 * @param implemtorID					The ID of the implementor, we are associated to. 
	 * @param implementorClassLoaders		An array of CSUEClassLoader instances. If multiple
	 * 										ones exist, the ClassLoader we use has to be chosen by
	 * 										a round robin mechanism.
	 * @param enabledArchiveIDs				Array of all the archive IDs, for which this link to
	 * 										to the implementors instance is enabled. Note that archives
	 * 										not specified in this array based on the implementing class
	 *                                      being archive specific.
	 */
	protected CSUEImplementorInfo(	
						final int implemtorID, 
						final CSUEClassLoader[] implementorClassLoaders, 
						final String[] enabledArchiveIDs)		
	{
		// Assertions are off by default. In that case an empty array is accepted, and
		// getImplementorClassLoader() then throws ArrayIndexOutOfBoundsException.
		assert (implementorClassLoaders.length > 0);
		this.implementorClassLoaders = implementorClassLoaders;
		this.implemtorId = implemtorID;
		// Duplicate archive IDs collapse into a single entry.
		enabledArchiveIds = new HashSet();
		for (int i = 0; i < enabledArchiveIDs.length; i++) {
			enabledArchiveIds.add(enabledArchiveIDs[i]);
		}
	}
	/**
	 * Returns a CSUEClassLoader, which can be used to load the implementing class or an instance
	 * of the user exit implementation.
	 * @return CSUEClassLoader 	The class loader to use for the instantiation.
	 */
	public final CSUEClassLoader getImplementorClassLoader() {
		lastLoader++;
		if (lastLoader >= this.implementorClassLoaders.length){
			lastLoader = 0; // wrap around
		}
		return implementorClassLoaders[lastLoader];
	}
	/**
	 * Returns the implementor ID associated to this CSUEImplementorInfo. Together
	 * with the UE key, you can look up other CSUEImplementorInfo objects. In relation
	 * to the implementor ID, you determine the order of loading.
	 * @return int	The implementor ID. 
	 */
	public final int getImplemtorId() {
		return implemtorId;
	}
	/**
	 * Returns if this implementor is active at the specified archive. Archive IDs not
	 * present in CSArchiveEntry objects must return false. The same applies to archive IDs
	 * for which the user exit is not enabled (yet).
	 * @param	archiveId	The archive to check for enablement
	 * @return boolean		true, if archive is enabled, false otherwise.
	 */
	public final boolean isArchiveEnabled(String archiveId) {
		// An exact, case-sensitive match against the IDs given at construction.
		return enabledArchiveIds.contains(archiveId);
	}
}
