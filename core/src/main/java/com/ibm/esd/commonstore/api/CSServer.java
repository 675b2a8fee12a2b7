package com.ibm.esd.commonstore.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Information about CommonStore internal structures
 */

public class CSServer {
	/**
	 * server name
	 */
	private String serverName = new String();

	/**
	 * server port
	 */
	private int serverPort = 0;

	/**
	 * list of online repositories
	 */
	private Hashtable onlineRepositories = new Hashtable();

	/**
	 * Constructor
	 */
	public CSServer() {
		super();
	}// constructor()

	/**
	 * constructs a new server objects corresponding to the given data.
	 * 
	 * @param serverName
	 *            The name of the server.
	 * @param serverPort
	 *            The port of the server.
	 */

	public CSServer(String serverName, int serverPort) {
		// Delegates to the no-argument constructor so the field initializers for the name and
		// repository table apply first.
		this();

		setName(serverName);
		setPort(serverPort);
	}// constructor

	/**
	 * Creates the list of currently online repositories for this server
	 */
	public void createOnlineRepositories() {
	}// createOnlineRepositories()

	/**
	 * Returns a directory object corresponding to a online repository server
	 * 
	 * @param repositoryId
	 *            The name (ID) of the repository.
	 * 
	 * @return The representation of the repository.
	 */
	public CSHttpRepository getHttpRepository(String repositoryId) {
		// Always returns null regardless of repositoryId; callers must handle null.
		return null;

	}// getHttpRepository()

	/**
	 * Gets the name of the server corresponding to this object.
	 * 
	 * @return The name of this server.
	 */
	public String getName() {
		return serverName;
	}

	/**
	 * Returns a list of names (ID) of repositories that are online.
	 * 
	 * @return An enumeration of all online repositories.
	 */
	public Enumeration getOnlineRepositoryIds() {

		// Since nothing fills the table, this enumeration is always empty.
		return onlineRepositories.keys();
	}// getOnlineRepositories()

	/**
	 * Gets the port of the server corresponding to this object.
	 * 
	 * @return The port of this server.
	 */
	public int getPort() {
		return serverPort;
	}

	/**
	 * Initializes the information about the server.
	 */
	public void getServerInfo() {
	}// getServerInfo()

	/**
	 * Sets the name of this server.
	 * 
	 * @param name
	 *            The name of this server.
	 */
	public void setName(String name) {
		serverName = name;
	}

	/**
	 * Sets the port of this server.
	 * 
	 * @param port
	 *            The port of this server.
	 */
	public void setPort(int port) {
		serverPort = port;
	}

}// end CSServer class
