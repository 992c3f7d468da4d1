package com.ibm.lotus.connectors.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * The IServer interface describes a server connected to the client application.
 */
public interface IServer extends Serializable {
	
	/**
	 * "0" (String) - Basic authentication will be used to authorize access to the server
	 */
	static final String AUTH_TYPE_BASIC = "0";
	
	/**
	 * "1" (String) - Custom authentication.
	 */
	static final String AUTH_TYPE_CUSTOM = "1";
	
	/**
	 * "2" (String) - Single sign-on authentication.
	 */
	static final String AUTH_TYPE_SSO = "2";
	
	/**
	 * Get the server id.
	 * @return Server id as a String.
	 */
	String getId();
	/**
	 * Set the server id.
	 * @param id Server id.
	 */
	void setId(String id);
	
	/**
	 * Get the server name.
	 * @return Server name as a String.
	 */
	String getName();
	/**
	 * Set the server name.
	 * @param name Server name.
	 */
	void setName(String name);
	
	
	/**
	 * Get the server url.
	 * @return Server url, in the format like "http://hostname:port/".
	 */
	String getURL();
	/**
	 * Set the server url.
	 * @param url Server url.
	 */
	void setURL(String url);

	/**
	 * Get the user id.
	 * @return User's JID, aka, username.
	 */
	String getUserId();
	/**
	 * Set the user id.
	 * @param userId User JID aka username.
	 */
	void setUserId(String userId);

	
	/**
	 * Get the user password.
	 * @return User password.
	 */
	String getPassword();
	/**
	 * Set the user password.
	 * @param pwd User password.
	 */
	void setPassword(String pwd);

	
	/**
	 * Get the save-password flag.
	 * @return true if the password is to be saved.
	 */
	boolean isSavePwd();
	/**
	 * Set the save-password flag.
	 * @param savePwd User's decision on saving password. 
	 */
	void setSavePwd(boolean savePwd);
	
	/**
	 * Get the server uuid.
	 * @return Server uuid.
	 */
	String getUUID();
	/**
	 * Set the server uuid.
	 * @param uuid Server uuid.
	 */
	void setUUID(String uuid);

	/**
	 * Get the user common name.
	 * @return User's common name.
	 */
	String getUserCommonName();
	/**
	 * Set the user common name.
	 * @param commonName User's common name.
	 */
	void setUserCommonName(String commonName);
	
	/**
	 * Get the user email.
	 * @return User's email.
	 */
	String getUserEmail();
	/**
	 * Set the user email.
	 * @param email User's email.
	 */
	void setUserEmail(String email);
	
	/**
	 * Get the auth type for the server.
	 * @return Constant string describing the auth type for the server. Possible values are
	 * defined in the IServer interface, such as AUTH_TYPE_SSO.
	 */
	String getAuthType();
	/**
	 * Set the auth type, this should be one of the IServer.AUTH_TYPE constants.
	 * @param type Auth type for server, one of the constants in IServer.
	 */
	void setAuthType(String type);
	
	/**
	 * Get the auth id for the server.
	 * @return Auth id for the server.
	 */
	String getAuthId();
	/**
	 * Set the auth id for the server.
	 * @param authId Auth id for the server.
	 */
	void setAuthId(String authId);

	/**
	 * Get the server Atom URL.
	 * @return Server Atom URL, in the format like "http://hostname:port/Atom.ns".
	 */
	String getAtomURL();
	/**
	 * Set the server Atom URL.
	 * @param url Server Atom URL.
	 */
	void setAtomURL(String url);

	/**
	 * Get the Files URL.
	 * @return Files URL, in the format like "http://hostname:port/files/".
	 */
	String getFilesURL();
	/**
	 * Set the server Files URL.
	 * @param url Server Files URL.
	 */
	void setFilesURL(String url);	
	/**
	 * Get the Communities URL.
	 * @return Communities URL, in the format like "http://hostname:port/communities/".
	 */
	String getCommunitiesURL();
	/** 
	 * Set the server Communities URL.
	 * @param url Server Communities URL.
	 */
	void setCommunitiesURL(String url);	

	/**
	 * Get the Profiles URL.
	 * @return Profiles URL, in the format like "http://hostname:port/profiles/".
	 */
	String getProfilesURL();
	/**
	 * Set the server Profiles URL.
	 * @param url Server Profiles URL.
	 */
	void setProfilesURL(String url);	

	/**
	 * Get the Activities URL.
	 * @return Activities URL, in the format like "http://hostname:port/activities/".
	 */
	String getActivitesURL();
	/**
	 * Set the server Activities URL.
	 * @param url Server Activities URL.
	 */
	void setActivitiesURL(String url);	

	/**
	 * Get the News URL.
	 * @return News URL, in the format like "http://hostname:port/news/".
	 */
	String getNewsURL();
	/**
	 * Set the server News URL.
	 * @param url Server News URL.
	 */
	void setNewsURL(String url);	

	/**
	 * Get the Blogs URL.
	 * @return Blogs URL, in the format like "http://hostname:port/blogs/".
	 */
	String getBlogsURL();
	/**
	 * Set the server Blogs URL.
	 * @param url Server Blogs URL.
	 */
	void setBlogsURL(String url);

	/**
	 * Get the Wikis URL.
	 * @return Wikis URL, in the format like "http://hostname:port/wikis/".
	 */
	String getWikisURL();
	/**
	 * Set the server Wikis URL.
	 * @param url Server Wikis URL.
	 */
	void setWikisURL(String url);	

	/**
	 * Get the Bookmarks URL.
	 * @return Bookmarks URL, in the format like "http://hostname:port/bookmarks/".
	 */
	String getBookmarksURL();
	/**
	 * Set the server Bookmarks URL.
	 * @param url Server Bookmarks URL.
	 */
	void setBookmarksURL(String url);	

	/**
	 * Get the Search URL.
	 * @return Search URL, in the format like "http://hostname:port/search/".
	 */
	String getSearchURL();
	/**
	 * Set the server Search URL.
	 * @param url Server Search URL.
	 */
	void setSearchURL(String url);	

	/**
	 * Get the server API version.
	 * @return Server API version value.
	 */
	String getServiceVersion();
	/**
	 * Set the server API version.
	 * @param version Server API version.
	 */
	void setServiceVersion(String version);
	
	
	/**
	 * Get the server product version.
	 * @return Server product version value.
	 */
	String getProductVersion();
	/**
	 * Set the server product version.
	 * @param version Server product version.
	 */
	void setProductVersion(String version);
	
	
	/**
	 * Get an arbitrary string property.
	 * @param name Name of the property to be obtained.
	 * @return The value of the specified property, or null if not set.
	 */
	String getSetting(String name);
	
	/**
	 * Set an arbitrary string property.
	 * @param name Name of the property to be set.
	 * @param value String value of the property to be set, or null to remove the property.
	 */
	void setSetting(String name, String value);	
	
	
	/**
	 * Get the set of property names in the IServer (name1, name2, etc.)
	 */
	String[] getSettingsKeys();
	

	/**
	 * Get the web cookies for the server.
	 * @return The web cookies (a single String).
	 */
	String getCookies();
	/**
	 * Store the web cookies for the server.
	 * @param cookies String of web cookies.
	 */
	void storeCookies(String cookies);

	/**
	 * Clear the web cookies for the server, i.e., erase the stored web cookies.
	 */
	void clearCookies();
	
	/**
	 * Return all of the user's local libraries.  Each library is an ILibrary object.
	 * @return Collection of a user's local libraries.  The Collection class allows
	 * you to use Iterator access or a foreach loop.
	 */
	Collection getLibraries();

	/**
	 * Add a new library.  
	 * @param library ILibrary object to be added.
	 * @return int error code returned, or -1 if library is null.
	 */
	int addLibrary(ILibrary library);
	
	/**
	 * Remove a library by id.
	 * @param id String library id of the library to be removed.
	 */
	void removeLibrary(String id);

	/**
	 * Update a library.
	 * @param library ILibrary object to update.
	 * @return int error code, or -1 if library is null.
	 */
	int updateLibrary(ILibrary library);
	
	/**
	 * Get library by id.
	 * @param id String library id of the library to be obtained.
	 * @return Library with the specified id, or null if id is null.
	 */
	ILibrary getLibraryById(String id);

	/**
	 * Get the user's personal library for the server.  Each user has a single
	 * "Mine" library that contains their files.
	 * @return ILibrary object with the user's Mine library, or null if the
	 * Mine library was not found.
	 */
	ILibrary getMyLibrary();

}
