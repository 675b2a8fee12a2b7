/*
 * Lets a module be shut down in a given CSShutdownType manner.
 */
package com.ibm.esd.commonstore.adminsrv;

public interface ICSModuleControl {

	void shutdown(CSShutdownType shutdownType);
}
