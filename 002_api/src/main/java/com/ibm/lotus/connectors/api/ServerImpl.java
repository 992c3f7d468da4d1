package com.ibm.lotus.connectors.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Describes a server connected to the client application.
 */
public class ServerImpl implements IServer {
	
	/**
	 * Constants for the field names in the Properties object.
	 */
	static final String ID = "id";
	/**
	 * Properties built with these keys go unchanged to the native calls in ClientSettingsImpl and
	 * ServerImpl. Renaming a key changes what those calls receive and what the getters read back.
	 */
	static final String NAME = "Name";
	static final String URL = "URL";
	static final String USERID = "UserId";
	static final String PWD = "Pwd";
	static final String SAVEPWD = "SavePwd";
	static final String UUID = "UUID";
	static final String CNAME = "CommonName";
	static final String EMAIL = "EMail";
	static final String ATOMURL = "AtomURL";
	/**
	 * VERSION holds the product version (getProductVersion), and APIVER holds the service version
	 * (getServiceVersion).
	 */
	static final String VERSION = "Version";
	static final String APIVER = "APIVersion";
	static final String AUTHID = "AuthId";
	static final String AUTHTYPE = "AuthType";
	/**
	 * AuthExt has accessors only on ServerImpl, not on IServer. The copy constructor for other
	 * IServer types does not carry it.
	 */
	static final String AUTHEXT = "AuthExt";
	static final String APP_FILES = "Files";
	static final String APP_COMMUNITIES = "Communities";
	static final String APP_PROFILES = "Profiles";
	static final String APP_ACTIVITIES = "Activities";
	static final String APP_NEWS = "News";
	static final String APP_BLOGS = "Blogs";
	static final String APP_WIKIS = "Wikis";
	static final String APP_BOOKMARKS = "Bookmarks";
	static final String APP_SEARCH = "Search";
	
	static {
		// A failure to load the library here stops this class from initializing.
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
			obj = Class.forName(cname).newInstance();
		} catch (Exception e) {
			System.err.println(e);
		}
		return obj;
	}
	
	
	/**
	 * This is the only state of the object. Every named getter and setter reads or writes one key
	 * in it.
	 */
	Properties _properties = new Properties();
	
	/**
	 * Package private constructor is used by ClientSettingsImpl to create the
	 * IServer objects.
	 * @param p Properties object used as the underlying data store for IServer.
	 */
	ServerImpl(Properties p) {
		// The Properties object is kept as is, so the server and the native list element it came
		// from share data.
		if( p!=null )
			_properties = p;
	}

	/**
	 * Obtain a copy of a server object.  A ServerImpl shares its Properties object.
	 * @param server IServer object, these objects implement the Serializable interface.
	 */
	public ServerImpl(IServer server) {
		if( server==null )
			return;
		
		// Changes made through either object show up in both. addServer and updateServer in
		// ClientSettingsImpl rely on this to send the caller's own Properties.
		if( server instanceof ServerImpl ) {
			// shares the same Properties object
			this._properties = ((ServerImpl)server)._properties;
			return;
		}
		
		// Each named field is copied through setSetting, which removes the key on null, so absent
		// fields stay absent.
		this.setId(server.getId());
		this.setName(server.getName());
		this.setURL(server.getURL());
		this.setUserId(server.getUserId());
		this.setPassword(server.getPassword());
		this.setUUID(server.getUUID());
		this.setUserCommonName(server.getUserCommonName());
		this.setUserEmail(server.getUserEmail());
		// setSavePwd always writes SavePwd, so the copy holds "0" or "1" even if the source had no
		// value.
		this.setSavePwd(server.isSavePwd());
		this.setAuthType(server.getAuthType());
		this.setAuthId(server.getAuthId());
		
		this.setAtomURL(server.getAtomURL());
		this.setServiceVersion(server.getServiceVersion());
		this.setProductVersion(server.getProductVersion());
		
		this.setFilesURL(server.getFilesURL());
		this.setCommunitiesURL(server.getCommunitiesURL());
		this.setProfilesURL(server.getProfilesURL());
		this.setActivitiesURL(server.getActivitesURL());
		this.setNewsURL(server.getNewsURL());
		this.setBlogsURL(server.getBlogsURL());
		this.setWikisURL(server.getWikisURL());
		this.setBookmarksURL(server.getBookmarksURL());
		this.setSearchURL(server.getSearchURL());
		
		// ServerImpl.getSettingsKeys returns null, so arbitrary settings are copied only from
		// implementations that list their keys.
		String[] settingNames = server.getSettingsKeys();
		if( settingNames!=null ) {
			for( int i=0; i<settingNames.length; i++ ) {
				String key = settingNames[i];
				String value = server.getSetting(key);
				this.setSetting(key,value);
			}
		}
	}
	
	/**
	 * Helper method to return Server properties.
	 * @return String a listing of server field-name=value pairs.
	 */
	public String toString() {
		String rc = null;
		if( _properties!=null )
			rc = _properties.toString();
		return rc;
	}

	/**
	 * Get the server id.
	 * @return Server id as a String.
	 */
	public String getId() {
		return getSetting(ID);
	}
	
	/**
	 * Set the server id.
	 * @param id Server id.
	 */
	public void setId(String id) {
		setSetting(ID, id);
	}

	
	/**
	 * Get the server name.
	 * @return Server name as a String.
	 */
	public String getName() {
		return getSetting(NAME);
	}
	
	/**
	 * Set the server name.
	 * @param name Server name.
	 */
	public void setName(String name) {
		setSetting(NAME, name);
	}
	
	
	/**
	 * Get the server url.
	 * @return Server url, in the format like "http://hostname:port/".
	 */
	public String getURL() {
		return getSetting(URL);
	}
	
	/**
	 * Set the server url.
	 * @param url Server url.
	 */
	public void setURL(String url) {
		setSetting(URL, url);
	}

	
	/**
	 * Get the user id.
	 * @return User's JID, aka, username.
	 */
	public String getUserId() {
		return getSetting(USERID);
	}
	
	/**
	 * Set the user id.
	 * @param userId User JID, aka username.
	 */
	public void setUserId(String userId) {
		setSetting(USERID, userId);
	}

	
	/**
	 * Get the user password.
	 * @return User password.
	 */
	public String getPassword() {
		return getSetting(PWD);
	}
	
	/**
	 * Set the user password.
	 * @param pwd User password.
	 */
	public void setPassword(String pwd) {
		setSetting(PWD, pwd);
	}

	
	/**
	 * Get the save-password flag.
	 * @return true if the password is to be saved.
	 */
	public boolean isSavePwd() {
		boolean rc = false;
		String save = _properties.getProperty(SAVEPWD);
		// Only exactly "1" counts as true, and a missing value means false.
		// LibraryImpl.isAlwaysPublish uses the opposite default.
		if( save!=null && save.equals("1"))
			rc = true;
		return rc;
	}
	
	/**
	 * Set the save-password flag.
	 * @param savePwd User's decision on saving password. 
	 */
	public void setSavePwd(boolean savePwd) {
		if( savePwd )
			_properties.setProperty(SAVEPWD, "1");
		else
			_properties.setProperty(SAVEPWD, "0");
	}
	
	/**
	 * Get the server uuid.
	 * @return Server uuid.
	 */
	public String getUUID() {
		return getSetting(ServerImpl.UUID);
	}
	
	/**
	 * Set the server uuid.
	 * @param uuid Server uuid.
	 */
	public void setUUID(String uuid) {
		setSetting(ServerImpl.UUID, uuid);
	}

	
	/**
	 * Get the user common name.
	 * @return User's common name.
	 */
	public String getUserCommonName() {
		return getSetting(ServerImpl.CNAME);
	}
	
	/**
	 * Set the user common name.
	 * @param commonName User's common name.
	 */
	public void setUserCommonName(String commonName) {
		setSetting(ServerImpl.CNAME, commonName);
	}

	
	/**
	 * Get the user email.
	 * @return User's email.
	 */
	public String getUserEmail() {
		return getSetting(ServerImpl.EMAIL);
	}
	
	/**
	 * Set the user email.
	 * @param email User's email.
	 */
	public void setUserEmail(String email) {
		setSetting(ServerImpl.EMAIL, email);
	}
	
	
	/**
	 * Get the auth type for the server.
	 * @return Constant string describing the auth type for the server. Possible values are
	 * defined in the IServer interface, such as AUTH_TYPE_SSO.
	 */
	public String getAuthType() {
		return getSetting(AUTHTYPE);
	}
	/**
	 * Set the auth type, this should be one of the IServer.AUTH_TYPE constants.
	 * @param type Auth type for server, one of the constants in IServer.
	 */
	public void setAuthType(String type) {
		setSetting(AUTHTYPE, type);
	}
	
	/**
	 * Get the auth id for the server.
	 * @return Auth id for the server.
	 */
	public String getAuthId() {
		return getSetting(AUTHID);
	}
	/**
	 * Set the auth id for the server.
	 * @param authId Auth id for the server.
	 */
	public void setAuthId(String authId) {
		setSetting(AUTHID, authId);
	}

	public String getAuthExt() {
		return getSetting(AUTHEXT);
	}
	public void setAuthExt(String authExt) {
		setSetting(AUTHEXT, authExt);
	}

	
	/**
	 * Get the server Atom URL.
	 * @return Server Atom URL, in the format like "http://hostname:port/Atom.ns".
	 */
	public String getAtomURL() {
		return getSetting(ATOMURL);
	}
	
	/**
	 * Set the server Atom URL.
	 * @param url Server Atom URL.
	 */
	public void setAtomURL(String url) {
		setSetting(ATOMURL, url);
	}

	
	/**
	 * Get the Files URL.
	 * @return Files URL, in the format like "http://hostname:port/files/".
	 */
	public String getFilesURL() {
		return getSetting(APP_FILES);
	}
	/**
	 * Set the server Files URL.
	 * @param url Server Files URL.
	 */
	public void setFilesURL(String url)	{		
		setSetting(APP_FILES, url);
	}
	/**
	 * Get the Communities URL.
	 * @return Communities URL, in the format like "http://hostname:port/communities/".
	 */
	public String getCommunitiesURL() {
		return getSetting(APP_COMMUNITIES);
	}
	/**
	 * Set the server Communities URL.
	 * @param url Server Communities URL.
	 */
	public void setCommunitiesURL(String url) {
		setSetting(APP_COMMUNITIES, url);
	}

	
	/**
	 * Get the Profiles URL.
	 * @return Profiles URL, in the format like "http://hostname:port/profiles/".
	 */
	public String getProfilesURL() {
		return getSetting(APP_PROFILES);
	}
	/**
	 * Set the server Profiles URL.
	 * @param url Server Profiles URL.
	 */
	public void setProfilesURL(String url) {
		setSetting(APP_PROFILES, url);
	}

	
	/**
	 * Get the Activities URL.
	 * @return Activities URL, in the format like "http://hostname:port/activities/".
	 */
	public String getActivitesURL() {
		return getSetting(APP_ACTIVITIES);
	}
	/**
	 * Set the server Activities URL.
	 * @param url Server Activities URL.
	 */
	public void setActivitiesURL(String url) {
		setSetting(APP_ACTIVITIES, url);
	}	

	
	/**
	 * Get the News URL.
	 * @return News URL, in the format like "http://hostname:port/news/".
	 */
	public String getNewsURL() {
		return getSetting(APP_NEWS);
	}
	/**
	 * Set the server News URL.
	 * @param url Server News URL.
	 */
	public void setNewsURL(String url) {
		setSetting(APP_NEWS, url);
	}

	
	/**
	 * Get the Blogs URL.
	 * @return Blogs URL, in the format like "http://hostname:port/blogs/".
	 */
	public String getBlogsURL() {
		return getSetting(APP_BLOGS);
	}
	/**
	 * Set the server Blogs URL.
	 * @param url Server Blogs URL.
	 */
	public void setBlogsURL(String url) {
		setSetting(APP_BLOGS, url);
	}

	
	/**
	 * Get the Wikis URL.
	 * @return Wikis URL, in the format like "http://hostname:port/wikis/".
	 */
	public String getWikisURL() {
		return getSetting(APP_WIKIS);
	}
	/**
	 * Set the server Wikis URL.
	 * @param url Server Wikis URL.
	 */
	public void setWikisURL(String url)	{		
		setSetting(APP_WIKIS, url);
	}

	
	/**
	 * Get the Bookmarks URL.
	 * @return Bookmarks URL, in the format like "http://hostname:port/bookmarks/".
	 */
	public String getBookmarksURL()	{
		return getSetting(APP_BOOKMARKS);
	}
	/**
	 * Set the server Bookmarks URL.
	 * @param url Server Bookmarks URL.
	 */
	public void setBookmarksURL(String url) {
		setSetting(APP_BOOKMARKS, url);
	}


	/**
	 * Get the Search URL.
	 * @return Search URL, in the format like "http://hostname:port/search/".
	 */
	public String getSearchURL() {
		return getSetting(APP_SEARCH);
	}
	/**
	 * Set the server Search URL.
	 * @param url Server Search URL.
	 */
	public void setSearchURL(String url) {
		setSetting(APP_SEARCH, url);
	}	
	
	
	/**
	 * Get the server API version.
	 * @return Server API version value.
	 */
	public String getServiceVersion() {
		return getSetting(APIVER);
	}
	
	/**
	 * Set the server API version.
	 * @param version Server API version.
	 */
	public void setServiceVersion(String version) {
		setSetting(APIVER, version);
	}
	
	
	/**
	 * Get the server product version.
	 * @return Server product version value.
	 */
	public String getProductVersion() {
		return getSetting(VERSION);
	}
	
	/**
	 * Set the server product version.
	 * @param version Server product version.
	 */
	public void setProductVersion(String version) {
		setSetting(VERSION, version);
	}		
	
	
	
	/**
	 * Get an arbitrary string property.
	 * @param name Name of the property to be obtained.
	 * @return The value of the specified property, or null if not set.
	 */
	public String getSetting(String name) {
		if( name==null )
			return null;
		
		return _properties.getProperty(name);
	}
	
	/**
	 * Set an arbitrary string property.
	 * @param name Name of the property to be set.
	 * @param value String value of the property to be set, or null to remove the property.
	 */
	public void setSetting(String name, String value) {
		if( name==null )
			return;
		
		// Properties is a Hashtable and rejects null values, so a null value removes the key
		// instead of being stored.
		if( value==null )
			_properties.remove(name);
		else			
			_properties.setProperty(name, value);
	}

	
	/**
	 * Property names are not enumerated.
	 * @return null
	 */
	public String[] getSettingsKeys() {
		// Callers must handle null here; both copy constructors check for it.
		return null;
	}
	

	/**
	 * Get the web cookies for the server.
	 * @return The web cookies (a single String).
	 */
	public String getCookies() {
		// The current URL and user id are read at call time and passed to the native side
		// unchecked, even when null.
		String url = getURL();
		String userId = getUserId();
		return getCookies0(url, userId);
	}
	private native String getCookies0(String url, String userId);
	
	/**
	 * Store the web cookies for the server.
	 * @param cookies String of web cookies.
	 */
	public void storeCookies(String cookies) {
		String url = getURL();
		String userId = getUserId();
		storeCookies0( url, userId, cookies);
	}
	private native void storeCookies0(String url, String userId, String cookies);
	
	/**
	 * Clear the web cookies for the server, i.e., erase the stored web cookies.
	 */
	public void clearCookies() {
		String url = getURL();
		String userId = getUserId();
		clearCookies0(url, userId);
	}
	private native void clearCookies0(String url, String userId);

	
	/**
	 * Return all of the user's local libraries.  Each library is an ILibrary object.
	 * @return Collection of a user's local libraries.  The Collection class allows
	 * you to use Iterator access or a foreach loop.
	 */
	public Collection getLibraries() {
		List rc = new ArrayList();
		// A null or empty native result gives an empty list, never null. Each element must be a
		// Properties object.
		List logins = getLibraries0(getId());
		if( logins==null || logins.size()==0 )
			return rc;
		
		for( Iterator iter=logins.iterator(); iter.hasNext(); ) {
			Properties props = (Properties) iter.next();
			// Each library holds a reference to this server object and uses the native list
			// element as its own Properties.
			ILibrary library = new LibraryImpl(this, props);
			rc.add(library);
		}
		
		return rc;
	}
	private native List getLibraries0(String serverId);
	

	/**
	 * Add a new library.  
	 * @param library ILibrary object to be added.
	 * @return int error code returned, or -1 if library is null.
	 */
	public int addLibrary(ILibrary library) {
		if( library==null )
			return -1;
		
		Properties props;
		// A LibraryImpl sends its own Properties. Any other ILibrary is first copied into a
		// temporary LibraryImpl, which always sets Type and AlwaysPublish.
		if( library instanceof LibraryImpl )
			props = ((LibraryImpl)library)._properties;
		else
			props = new LibraryImpl(library)._properties;
		// The server id is read at call time, so a server without an id sends null.
		return addLibrary0(this.getId(), props);
	}
	private native int addLibrary0(String serverId, Properties libprops);	
	
	/**
	 * Remove a library by id.
	 * @param id String library id of the library to be removed.
	 */
	public void removeLibrary(String id) {
		if( id==null )
			return;
		
		removeLibrary0(this.getId(), id);
	}
	private native void removeLibrary0(String serverId, String libId);
	
	/**
	 * Update a library.
	 * @param library ILibrary object to update.
	 * @return int error code, or -1 if library is null.
	 */
	public int updateLibrary(ILibrary library) {
		if( library==null )
			return -1;
		
		Properties props;
		if( library instanceof LibraryImpl )
			props = ((LibraryImpl)library)._properties;
		else
			props = new LibraryImpl(library)._properties;
		return updateLibrary0(this.getId(), props);
	}
	private native int updateLibrary0(String serverId, Properties libProps);

	/**
	 * Get library by id.
	 * @param id String library id of the library to be obtained.
	 * @return Library with the specified id, or null if id is null.
	 */
	public ILibrary getLibraryById(String id) {
		if( id==null )
			return null;
		
		// A null native result still yields a LibraryImpl with empty properties. getMyLibrary
		// returns null in that case instead.
		Properties props = getLibraryById0(this.getId(), id);
		return new LibraryImpl(this, props);
	}
	private native Properties getLibraryById0(String serverId, String libId);

	/**
	 * Get the user's personal library for the server.  Each user has a single
	 * "Mine" library that contains their files.
	 * @return ILibrary object with the user's Mine library, or null if the
	 * Mine library was not found.
	 */
	public ILibrary getMyLibrary() {
		Properties props = getMyLibrary0(this.getId());
		if( props==null )
			return null;
		
		return new LibraryImpl(this, props);
	}
	private native Properties getMyLibrary0(String serverId);


	public static void main(String[] args) {
		IClientSettings settings = new ClientSettingsImpl();
		Collection rc = settings.getServers();
		// This diagnostic lists the libraries of the first server only.
		if( rc == null || rc.size()==0 )
			return;
		
		IServer server = (IServer) rc.iterator().next();
		System.out.println("Libraries for server "+server.getName()+":");
		// The cast holds because getLibraries always returns an ArrayList.
		List libs = (List) server.getLibraries();
		if( libs!=null ) {
			Iterator iter = libs.iterator();
			while (iter.hasNext() ) {
				ILibrary lib = (ILibrary) iter.next();
				System.out.print(" -"+lib.getId()+": "+lib.getDisplayName());
				if( lib.isMine() ) {
					System.out.print(" (mine)");
				}
				System.out.println(" ");
			}
		}
	}
}
