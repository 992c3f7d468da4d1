package com.ibm.lotus.connectors.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Every public method forwards to a native method in LFJNI. The Java side only rejects null
 * arguments and wraps the returned Properties in ServerImpl objects.
 */
public class ClientSettingsImpl implements IClientSettings {
	static {
		// This runs once, when the class is initialized. If the library cannot be loaded, the
		// Error it throws stops class initialization, so no instance can exist without the native
		// side.
		System.loadLibrary("LFJNI");  // loads LFJNI.dll if using windows
	}

	/**
	 * Helper method to create an instance of a class by name.
	 * @param cname String the full name of the class to be created.
	 * @return Object the newly created object, or null if the object could not be created.
	 */
	private Object createObject(String cname) {
		Object obj=null;
		try {
			// This needs a public no-argument constructor. Any failure is printed to stderr and
			// turns into a null return, not an exception.
			obj = Class.forName(cname).newInstance();
		} catch (Exception e) {
			System.err.println(e);
		}
		return obj;
	}
	
	/**
	 * Return all of the logged-in servers.
	 * @return Collection of IServer objects.
	 */
	public Collection getServers() {
		List rc = new ArrayList();
		// A null from the native side means no servers, so callers always get a non-null list that
		// may be empty.
		List logins = getServers0();
		if( logins==null )
			return rc;
		
		for( Iterator iter=logins.iterator(); iter.hasNext(); ) {
			// Each element must be a Properties object; any other type throws ClassCastException
			// here.
			Properties props = (Properties) iter.next();
			// ServerImpl keeps this Properties object as its store, so editing the returned server
			// edits the list element itself.
			IServer server = new ServerImpl(props);
			rc.add(server);
		}
		
		return rc;
	}
	private native List getServers0();

	/**
	 * Add a new server.
	 * @param server IServer object to be added.
	 * @return int error code returned, or -1 if server is null.
	 */
	public int addServer(IServer server) {
		if( server==null )
			return -1;
		
		// For a ServerImpl argument, the wrapper shares its Properties, so the caller's own object
		// goes to the native call. Other implementations get their named fields copied into new
		// Properties first.
		Properties props = new ServerImpl(server)._properties;
		return addServer0(props);
	}
	private native int addServer0(Properties props);

	/**
	 * Remove a server by id.
	 * @param id String server id of the server to be removed.
	 */
	public void removeServer(String id) {
		if( id==null )
			return;
		
		removeServer0(id);
	}
	private native void removeServer0(String id);
	
	/**
	 * Update a server.
	 * @param server IServer object to update.
	 * @return int error code, or -1 if server is null.
	 */
	public int updateServer(IServer server) {
		if( server==null )
			return -1;
		
		Properties props = new ServerImpl(server)._properties;
		return updateServer0(props);
	}
	private native int updateServer0(Properties props);
	
	/**
	 * Get server by id.
	 * @param id String server id of the server to be obtained.
	 * @return Server with the specified id, or null if id is null.
	 */
	public IServer getServerById(String id) {
		if( id==null )
			return null;
		
		Properties props = getServerById0(id);
		// a missing server still yields an empty ServerImpl object
		return new ServerImpl(props);
	}
	private native Properties getServerById0(String id);

	
	/**
	 * Get the extra web cookies from the client.
	 * @return the extra web cookies as a string.
	 */
	public String getExtraCookies() {
		return getExtraCookies0();
	}
	private native String getExtraCookies0();

	
	/**
	 * Get a preference from the client.
	 * @param name String name of the preference.
	 * @param userProps Properties userProps are additional properties in key/value pairs used to
	 *        identify a user.
	 * @return String the value of the preference.
	 */
	public String getPreference(String name, Properties userProps) {
		// A null name returns null without calling the native side. userProps is passed through as
		// given, including null.
		if( name==null )
			return null;
		
		return getPreference0(name, userProps);
	}
	private native String getPreference0(String name, Properties userProps);

	
	/**
	 * Set a preference in the client.
	 * @param name String name of the preference.
	 * @param value String the value of the preference.
	 */
	public void setPreference(String name, String value) {
		if( name==null )
			return;
		
		setPreference0(name, value);
	}
	private native void setPreference0(String name, String value);
	
	
	/**
	 * Get the default setting for whether the login form's Save Password checkbox should be
	 * checked or not.
	 * @param userProps Properties key value pair describing the server's user id and server url.
	 * @return the default Save Password setting.
	 */
	public String getDefaultSavePassword(Properties userProps) {
		return getDefaultSavePassword0(userProps);
	}
	private native String getDefaultSavePassword0(Properties userProps);

	
	/**
	 * Determine if the file extension specified is in the list of read-only file
	 * extensions.
	 * @param ext String file extension, e.g., ".txt" or ".msg".
	 * @return boolean, true if file extension is read-only, else false.
	 */
	public boolean isExtensionReadOnly(String ext) {
		// A null extension counts as not read-only, without a native call.
		if( ext==null )
			return false;
		
		return isExtensionReadOnly0(ext);
	}
	private native boolean isExtensionReadOnly0(String ext);

	/**
	 * Check if "My Files" is turned on.
	 * @return True if "My Files" is turned on.
	 */
	public boolean isUsingMyFiles() {
		return isUsingMyFiles0();
	}
	private native boolean isUsingMyFiles0();
	
	/**
	 * Check if an authentication-id (i.e., authId) has been registered.
	 * @param authId String authentication id to be checked.
	 * @return true if the auth-id has already been registered, else false.
	 */
	public boolean isAuthIdRegistered(String authId) {
		// A null id counts as not registered, without a native call.
		if( authId==null )
			return false;
		
		return isAuthIdRegistered0(authId);
	}
	private native boolean isAuthIdRegistered0(String authId);

	/**
	 * Get proxy server url
	 * @return The proxy server url
	 */
	public String getProxyServer(){
		return getProxyServer0();
	}
	
	private native String getProxyServer0();
	
	/**
	 * Get proxy exceptions
	 * @return The proxy server exceptions
	 */
	public String getProxyBypassServer()
	{
		return getProxyBypassServer0();
	}
	
	private native String getProxyBypassServer0();
	
	/**
	 * Get proxy user id
	 * @return The proxy server user id
	 */
	public String getProxyUserId()
	{
		return getProxyUserId0();
	}
	
	private native String getProxyUserId0();
	
	/**
	 * Get proxy password
	 * @return The proxy server password
	 */
	public String getProxyPassword()
	{
		return getProxyPassword0();
	}
	
	private native String getProxyPassword0();
	
	/**
	 * Set the proxy credential
	 * @param userId The proxy user name provided by user
	 * @param pwd The proxy server password provided by user
	 * @param savePwd Whether the password should be saved
	 */
	public void setProxyCredential(String userId, String pwd, boolean savePwd)
	{
		// None of the three arguments is checked before the native call.
		setProxyCredential0(userId, pwd, savePwd);
	}
	
	private native void setProxyCredential0(String userId, String pwd, boolean savePwd);
	
	/**
	 * This is a diagnostic entry point. getServers() never returns null, so only the else branch
	 * runs. The branch writes "Hello" into AcctMgr on every server and pushes that change through
	 * updateServer.
	 */
	public static void main(String[] args) {
		ClientSettingsImpl settings = new ClientSettingsImpl();
		Collection rc = settings.getServers();
		if( rc==null ) {
			System.out.println("no servers returned");
		} else {
			System.out.println("Servers = "+rc.size());
			for( Iterator iter=rc.iterator(); iter.hasNext(); ) {
				IServer s = (IServer) iter.next();
				System.out.println(" - "+s.getName()+": "+s.getURL()+" "+s.getUserId()+" "+s.getServiceVersion()+" "+s.getSetting("AcctMgr"));
				s.setSetting("AcctMgr", "Hello");
				settings.updateServer(s);
			}
		}
	}

}
