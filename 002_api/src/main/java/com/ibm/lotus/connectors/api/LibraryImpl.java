package com.ibm.lotus.connectors.api;

import java.util.Properties;

/**
 * Describes a Local Library.  A user may have many local libraries, each a local
 * folder.
 */
public class LibraryImpl implements ILibrary {

	static final String ID = "id";
	static final String ULID = "ULID";
	static final String NAME = "Name";
	static final String DISPLAYNAME = "DisplayName";
	static final String TYPE = "Type";
	static final String LOCALDIR = "LocalDir";
	static final String ALWAYSPUBLISH = "AlwaysPublish";
	IServer _server = null;
	Properties _properties = new Properties();

	/**
	 * Package-private constructor used internally.
	 * @param server IServer object.
	 * @param props Properties object containing the library's properties.
	 */
	LibraryImpl(IServer server, Properties props) {
		_server = server;
		// The caller's Properties object is used directly, so edits through this library change
		// that same object.
		if( props!=null )
			_properties = props;
	}

	/**
	 * Obtain a copy/clone of a library object.
	 * @param lib ILibrary object, these objects implement the Serializable interface.
	 */
	public LibraryImpl(ILibrary lib) {
		if( lib==null )
			return;
		
		// A null source server yields an empty ServerImpl. A ServerImpl source shares its
		// Properties with the copy's server.
		_server = new ServerImpl(lib.getServer());
		
		// The setters remove the key on null, so fields missing from the source stay absent here
		// too.
		this.setId(lib.getId());
		this.setULID(lib.getULID());
		this.setName(lib.getName());
		this.setDisplayName(lib.getDisplayName());
		this.setLocalDir(lib.getLocalDir());
		// setType always writes Type. A source with no Type or a non-numeric one ends up with "0"
		// in the copy.
		this.setType(lib.getType());
		// isAlwaysPublish defaults to true, so a source with no AlwaysPublish key gives the copy
		// "1".
		this.setAlwaysPublish(lib.isAlwaysPublish());
		// LibraryImpl.getSettingsKeys returns null, so extra settings are copied only from
		// implementations that list their keys.
		String[] settingNames = lib.getSettingsKeys();
		if( settingNames!=null ) {
			for( int i=0; i<settingNames.length; i++ ) {
				String key = settingNames[i];
				String value = lib.getSetting(key);
				this.setSetting(key,value);
			}
		}
	}
	
	/**
	 * Helper method to return Library properties.
	 * @return String a listing of library field-name=value pairs.
	 */
	public String toString() {
		String rc = null;
		if( _properties!=null )
			rc = _properties.toString();
		return rc;
	}

	/**
	 * Get the library's IServer object.
	 * @return IServer object for the library.
	 */
	public IServer getServer() {
		return _server;
	}
	
	/**
	 * Get the library id.
	 * @return Library id.
	 */
	public String getId() {
		return _properties.getProperty(ID);
	}
	/**
	 * Set the library id.
	 * @param id Library id.  If null, the id is removed.
	 */
	public void setId(String id) {
		if( id==null ) {
			_properties.remove(ID);
		} else {
			_properties.setProperty(ID, id);
		}
	}
	
	/**
	 * Get the library's ULID id.
	 * @return Library ULID id.
	 */
	public String getULID() {
		return _properties.getProperty(LibraryImpl.ULID);
	}
	/**
	 * Set the library ULID id.
	 * @param ulid Library ULID id.
	 */
	public void setULID(String ulid) {
		if( ulid==null ) {
			_properties.remove(LibraryImpl.ULID);
		} else {
			_properties.setProperty(LibraryImpl.ULID, ulid);
		}
	}

	
	/**
	 * Get the library name.
	 * @return Library name.
	 */
	public String getName() {
		return _properties.getProperty(LibraryImpl.NAME);
	}
	/**
	 * Set the library name.
	 * @param name Library name.
	 */
	public void setName(String name) {
		if( name==null ) {
			_properties.remove(LibraryImpl.NAME);
		} else {
			_properties.setProperty(LibraryImpl.NAME, name);
		}
	}


	
	/**
	 * Get the library display name.
	 * @return Library display name.
	 */
	public String getDisplayName() {
		return _properties.getProperty(DISPLAYNAME);
	}
	/**
	 * Set the library display name.
	 * @param name Library display name.
	 */
	public void setDisplayName(String name) {
		if( name==null ) {
			_properties.remove(DISPLAYNAME);
		} else {
			_properties.setProperty(DISPLAYNAME, name);
		}
	}

	
	/**
	 * Get the library's root folder.
	 * @return Library's root folder.
	 */
	public String getLocalDir() {
		return _properties.getProperty(LOCALDIR);
	}
	/**
	 * Set the library's root folder.
	 * @param dir Library's root folder.
	 */
	public void setLocalDir(String dir) {
		if( dir==null ) {
			_properties.remove(LOCALDIR);
		} else {
			_properties.setProperty(LOCALDIR, dir);
		}
	}

	
	/**
	 * Get the library's type.
	 * @return Library's type, or 0 if it is not set or not a number.  Use the
	 * properties such as isMine(), isCommunity() to determine these types.
	 */
	public int getType() {
		int rc = 0;
		
		String type = _properties.getProperty(LibraryImpl.TYPE);
		
		try {
			// parseInt(null) and non-numeric text both throw NumberFormatException. Either one
			// leaves rc at 0.
			rc = Integer.parseInt(type);
		} catch(Exception e){}
		
		return rc;
	}
	/**
	 * For example, Type "258" is 0x102, so isCommunity() and isMine() are true and isUserLibrary()
	 * is false.
	 */
	public boolean isUserLibrary() {
		// type bit 0x1 marks a user library
		return ((getType()&1) == 1);
	}
	public boolean isCommunity() {
		// type bit 0x2 marks a community library
		return ((getType()&2) == 2);
	}
	public boolean isMine() {
		// type bit 0x100 marks the Mine library
		return ((getType()&256) == 256);
	}
	
	/**
	 * Set the library's type.
	 * @param type Library's type.
	 */
	public void setType(int type) {
		// The value is stored as decimal text so that getType can parse it back. For example, 257
		// is stored as "257".
		_properties.setProperty(LibraryImpl.TYPE, ""+type);
	}

	
	/**
	 * Get the library's auto-publish boolean.  The default is auto-publish.
	 * @return Library's auto-publish boolean.
	 */
	public boolean isAlwaysPublish() {
		String always = _properties.getProperty(ALWAYSPUBLISH);
		boolean rc = true;  // default when not set
		if( always!=null ) {
			// Any value other than exactly "0" counts as true, including "" and "false".
			rc = (always.compareTo("0")!=0);
		}
		return rc;
	}
	
	/**
	 * Set the library's auto-publish boolean.
	 * @param always Library's auto-publish boolean (true for auto-publication).
	 */
	public void setAlwaysPublish(boolean always) {
		if( always ) {
			_properties.setProperty(ALWAYSPUBLISH, "1");
		} else {
			_properties.setProperty(ALWAYSPUBLISH, "0");
		}		
	}

	
	/**
	 * Get an arbitrary string property from the library.
	 * @param name Name of the property to be obtained.
	 * @return The value of the specified property, or null if not set.
	 */
	public String getSetting(String name) {
		if( name==null )
			return null;
		
		return _properties.getProperty(name);
	}
	
	/**
	 * Set an arbitrary string property in the library.
	 * @param name Name of the property to be set.
	 * @param value String value of the property to be set, or null to remove the property.
	 */
	public void setSetting(String name, String value) {
		if( name==null )
			return;
		
		if( value!=null )
			_properties.setProperty(name, value);
		else
			_properties.remove(name);
	}
	

	/**
	 * Settings keys are not enumerated.
	 * @return null
	 */
	public String[] getSettingsKeys() {
		return null;
	}

}
