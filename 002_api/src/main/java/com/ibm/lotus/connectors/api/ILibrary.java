package com.ibm.lotus.connectors.api;

import java.io.Serializable;

/**
 * The ILibrary interface describes a Local Library, a local folder of a user on a server.
 */
public interface ILibrary extends Serializable {

	/**
	 * Get the library's IServer object.
	 * @return IServer object for the library.
	 */
	IServer getServer();

	/**
	 * Get the library id.
	 * @return Library id.
	 */
	String getId();
	/**
	 * Set the library id.
	 * @param id Library id.  If null, the id is removed.
	 */
	void setId(String id);

	/**
	 * Get the library's ULID id.
	 * @return Library ULID id.
	 */
	String getULID();
	/**
	 * Set the library ULID id.
	 * @param ulid Library ULID id.
	 */
	void setULID(String ulid);

	/**
	 * Get the library name.
	 * @return Library name.
	 */
	String getName();
	/**
	 * Set the library name.
	 * @param name Library name.
	 */
	void setName(String name);

	/**
	 * Get the library display name.
	 * @return Library display name.
	 */
	String getDisplayName();
	/**
	 * Set the library display name.
	 * @param name Library display name.
	 */
	void setDisplayName(String name);

	/**
	 * Get the library's root folder.
	 * @return Library's root folder.
	 */
	String getLocalDir();
	/**
	 * Set the library's root folder.
	 * @param dir Library's root folder.
	 */
	void setLocalDir(String dir);

	/**
	 * Get the library's type.
	 * @return Library's type.  Use isUserLibrary(), isCommunity() and isMine() for its bits.
	 */
	int getType();
	/**
	 * Set the library's type.
	 * @param type Library's type.
	 */
	void setType(int type);

	/**
	 * Check if the library is a user library (type bit 0x1).
	 * @return true for a user library.
	 */
	boolean isUserLibrary();

	/**
	 * Check if the library is a community library (type bit 0x2).
	 * @return true for a community library.
	 */
	boolean isCommunity();

	/**
	 * Check if the library is the user's "Mine" library (type bit 0x100).
	 * @return true for the Mine library.
	 */
	boolean isMine();

	/**
	 * Get the library's auto-publish boolean.  The default is auto-publish.
	 * @return Library's auto-publish boolean.
	 */
	boolean isAlwaysPublish();
	/**
	 * Set the library's auto-publish boolean.
	 * @param always Library's auto-publish boolean (true for auto-publication).
	 */
	void setAlwaysPublish(boolean always);

	/**
	 * Get an arbitrary string property from the library.
	 * @param name Name of the property to be obtained.
	 * @return The value of the specified property, or null if not set.
	 */
	String getSetting(String name);
	/**
	 * Set an arbitrary string property in the library.
	 * @param name Name of the property to be set.
	 * @param value String value of the property to be set, or null to remove the property.
	 */
	void setSetting(String name, String value);

	/**
	 * Get the set of property names in the ILibrary (name1, name2, etc.)
	 */
	String[] getSettingsKeys();
}
