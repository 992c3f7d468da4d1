package com.ibm.lotus.connectors.api;

import java.util.Collection;
import java.util.Properties;

/**
 * The IClientSettings interface gives access to the servers and settings of the client
 * application.
 */
public interface IClientSettings {

	/**
	 * Return all of the logged-in servers.
	 * @return Collection of IServer objects.
	 */
	Collection getServers();

	/**
	 * Add a new server.
	 * @param server IServer object to be added.
	 * @return int error code returned, or -1 if server is null.
	 */
	int addServer(IServer server);

	/**
	 * Remove a server by id.
	 * @param id String server id of the server to be removed.
	 */
	void removeServer(String id);

	/**
	 * Update a server.
	 * @param server IServer object to update.
	 * @return int error code, or -1 if server is null.
	 */
	int updateServer(IServer server);

	/**
	 * Get server by id.
	 * @param id String server id of the server to be obtained.
	 * @return Server with the specified id, or null if id is null.
	 */
	IServer getServerById(String id);

	/**
	 * Get the extra web cookies from the client.
	 * @return the extra web cookies as a string.
	 */
	String getExtraCookies();

	/**
	 * Get a preference from the client.
	 * @param name String name of the preference.
	 * @param userProps Properties additional key/value pairs used to identify a user.
	 * @return String the value of the preference.
	 */
	String getPreference(String name, Properties userProps);

	/**
	 * Set a preference in the client.
	 * @param name String name of the preference.
	 * @param value String the value of the preference.
	 */
	void setPreference(String name, String value);

	/**
	 * Get the default setting for whether the login form's Save Password checkbox should be
	 * checked or not.
	 * @param userProps Properties key value pair describing the server's user id and server url.
	 * @return the default Save Password setting.
	 */
	String getDefaultSavePassword(Properties userProps);

	/**
	 * Determine if the file extension specified is in the list of read-only file extensions.
	 * @param ext String file extension, e.g., ".txt" or ".msg".
	 * @return boolean, true if file extension is read-only, else false.
	 */
	boolean isExtensionReadOnly(String ext);

	/**
	 * Check if "My Files" is turned on.
	 * @return True if "My Files" is turned on.
	 */
	boolean isUsingMyFiles();

	/**
	 * Check if an authentication-id (i.e., authId) has been registered.
	 * @param authId String authentication id to be checked.
	 * @return true if the auth-id has already been registered, else false.
	 */
	boolean isAuthIdRegistered(String authId);

	/**
	 * Get proxy server url
	 * @return The proxy server url
	 */
	String getProxyServer();

	/**
	 * Get proxy exceptions
	 * @return The proxy server exceptions
	 */
	String getProxyBypassServer();

	/**
	 * Get proxy user id
	 * @return The proxy server user id
	 */
	String getProxyUserId();

	/**
	 * Get proxy password
	 * @return The proxy server password
	 */
	String getProxyPassword();

	/**
	 * Set the proxy credential
	 * @param userId The proxy user name provided by user
	 * @param pwd The proxy server password provided by user
	 * @param savePwd Whether the password should be saved
	 */
	void setProxyCredential(String userId, String pwd, boolean savePwd);
}
