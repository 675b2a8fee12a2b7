package com.ibm.esd.commonstore.api;

/**
 * The detailed repository information of a CS repository.
 */

public class CSServerInfo {

	/**
	 * The server version information
	 */
	private String vendorId = null;
	private String serverVersion = null;
	private String build = null;
	private String time = null;
	private String date = null;

	/**
	 * The Information about the status of server.
	 */
	private String status = null;
	private String statusDescr = null;
	private String startTime = null;
	/**
	 * These status and count fields are not reset by the constructor; they keep their default
	 * values until set.
	 */
	private double requestsPerMinute = 0;
	private int tsmAgentCount = 0;
	private int cmAgentCount = 0;
	private int odAgentCount = 0;
	private int rfcDispatcherCount = 0;
	private int httpDispatcherCount = 0;
	private int dominoDispatcherCount = 0;

	/**
	 * The available repositories on the CS server
	 */
	private CSRepositoryInfo repositoryInfos[] = null;

	/**
	 * Constructor
	 */
	public CSServerInfo() {
		vendorId = null;
		serverVersion = null;
		build = null;
		time = null;
		date = null;
	}// Constructor

	/**
	 * Gets the build date and time from the server information.
	 * 
	 * @return The server build date and time.
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * @return count of the CM agents
	 */
	public int getCmAgentCount() {
		return cmAgentCount;
	}

	/**
	 * Gets the date from the server information.
	 * 
	 * @return The date.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return count of the dispatchers for domino
	 */
	public int getDominoDispatcherCount() {
		return dominoDispatcherCount;
	}

	/**
	 * @return count of the httpDispatchers
	 */
	public int getHttpDispatcherCount() {
		return httpDispatcherCount;
	}

	/**
	 * @return count of Agents for (Ondemand)
	 */
	public int getOdAgentCount() {
		return odAgentCount;
	}

	/**
	 * Get the detailed information of the repositories on this server.
	 * 
	 * @return The array of repositories.
	 */
	public CSRepositoryInfo[] getRepositoryInfos() {
		return repositoryInfos;
	}

	/**
	 * @return requests per minute
	 */
	public double getRequestsPerMinute() {
		return requestsPerMinute;
	}

	/**
	 * @return count of rfc dispatchers (SAP)
	 */
	public int getRfcDispatcherCount() {
		return rfcDispatcherCount;
	}

	/**
	 * Gets the server version from the server information.
	 * 
	 * @return The server version.
	 */
	public String getServerVersion() {
		return serverVersion;
	}

	/**
	 * Gets the time when the server was started
	 * 
	 * @return The time when started.
	 */
	public String getStartTime() {

		return startTime;
	}

	/**
	 * @return the status summary
	 */
	public String getStatus() {

		return status;
	}

	/**
	 * @return the status details
	 */
	public String getStatusDescr() {

		return statusDescr;
	}

	/**
	 * Gets the time from the server information.
	 * 
	 * @return The time.
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return the count of the TSM agents
	 */
	public int getTsmAgentCount() {
		return tsmAgentCount;
	}

	/**
	 * Get the universal date (in the format xxxx-xx-xx) of the server
	 * 
	 * @return String The universal date.
	 */
	final public String getUTCDate() {
		// Expects date as at least eight characters in the form yyyyMMdd, for example "20240131"
		// becomes "2024-01-31"; a null date throws NullPointerException and a shorter one throws
		// StringIndexOutOfBoundsException.
		String s;
		s = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
				+ date.substring(6);
		return s;
	}

	/**
	 * Get the universal time (in the format hh:mm:ss) of the server
	 * 
	 * @return String The universal time.
	 */
	final public String getUTCTime() {
		String s;
		// Expects time as at least six characters in the form hhmmss, for example "134501" becomes
		// "13:45:01"; any characters past six are kept after the seconds.
		s = time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
				+ time.substring(4);
		return s;
	}

	/**
	 * Gets the vendor id from the server information.
	 * 
	 * @return The server vendor id.
	 */
	public String getVendorId() {
		return vendorId;
	}

	/**
	 * Returns the repositoryInfo count
	 * 
	 * @return The repositoryInfo count
	 */
	final public int repositoryInfoCount() {
		// A null array counts as zero repositories, so callers need not check for null before
		// asking the count.
		int i = 0;
		// Return the zero repositories
		if (repositoryInfos != null)
			i = repositoryInfos.length;
		return i;
	}

	/**
	 * Sets the build date and time .
	 * 
	 * @param build
	 *            The build date and time to set.
	 */
	public void setBuild(String build) {
		this.build = build;
	}

	/**
	 * Set count of the CM agents
	 * 
	 * @param i
	 */
	public void setCmAgentCount(int i) {
		cmAgentCount = i;
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            The date to set.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Sets the count of the dispatchers for domino
	 * 
	 * @param i
	 */
	public void setDominoDispatcherCount(int i) {
		dominoDispatcherCount = i;
	}

	/**
	 * Sets the count of the httpDispatchers
	 * 
	 * @param i
	 */
	public void setHttpDispatcherCount(int i) {
		httpDispatcherCount = i;

	}

	/**
	 * Set count of OnDemand Agents
	 * 
	 * @param i
	 */
	public void setOdAgentCount(int i) {
		odAgentCount = i;
	}

	/**
	 * Set the RepositoryInfos.
	 * 
	 * @param repositoryInfos
	 *            The repositoryInfos to set.
	 */
	public void setRepositoryInfos(CSRepositoryInfo[] repositoryInfos) {
		// The array is stored by reference, not copied.
		this.repositoryInfos = repositoryInfos;
	}

	/**
	 * set requests per minute
	 * 
	 * @param rpm
	 */
	public void setRequestsPerMinute(double rpm) {
		requestsPerMinute = rpm;
	}

	/**
	 * Sets count of rfc dispatchers (SAP)
	 * 
	 * @param i
	 */
	public void setRfcDispatcherCount(int i) {
		rfcDispatcherCount = i;
	}

	/**
	 * Sets the server version.
	 * 
	 * @param serverVersion
	 *            The server version to set.
	 */
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	/**
	 * Sets the time when the server started
	 * 
	 * @param startTime
	 *            The start time string to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Set the status summary
	 * 
	 * @param string
	 */
	public void setStatus(String string) {
		status = string;
	}

	/**
	 * Set the status details
	 * 
	 * @param string
	 */
	public void setStatusDescr(String string) {
		statusDescr = string;
	}

	/**
	 * Sets the time.
	 * 
	 * @param time
	 *            The time to set.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Sets the count of the TSM agents
	 */
	public void setTsmAgentCount(int i) {
		tsmAgentCount = i;
	}

	/**
	 * Sets the vendor id.
	 * 
	 * @param vendorId
	 *            The vendor id to set.
	 */
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

}// end CSServerInfo class
