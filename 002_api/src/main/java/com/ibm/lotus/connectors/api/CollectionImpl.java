package com.ibm.lotus.connectors.api;

import java.util.Properties;

/**
 * Describes a Files Collection.
 */
public class CollectionImpl implements ICollection {

	static final String ID = "id";
	static final String NAME = "Name";
	static final String DISPLAYNAME = "DisplayName";
	IServer _server = null;
	Properties _properties = new Properties();

	/**
	 * Package-private constructor used internally.
	 * @param server IServer object.
	 * @param props Properties object containing the Collection properties.
	 */
	CollectionImpl(IServer server, Properties props) {
		// The caller's Properties object is kept as is, with no copy. A null leaves the fresh
		// empty Properties in place.
		_server = server;
		if( props!=null )
			_properties = props;
	}

	/**
	 * Obtain a copy/clone of a Collection object.
	 * @param col ICollection object, these objects implement the Serializable interface.
	 */
	public CollectionImpl(ICollection col) {
		// A null source leaves _server null and the properties empty.
		if( col==null )
			return;

		// A null source server still produces an empty ServerImpl, never null. A ServerImpl source
		// is shared, not copied, so the copy and the original point at the same server data.
		_server = new ServerImpl(col.getServer());
		
		// Only id, name and display name are copied. Other keys set through setSetting stay
		// behind.
		if( col.getId()!=null )
			this.setId(col.getId());
		if( col.getName()!=null )
			this.setName(col.getName());
		if( col.getDisplayName()!=null )
			this.setDisplayName(col.getDisplayName());
	}
	
	/**
	 * Helper method to return Collection properties.
	 * @return String a listing of Collection field-name=value pairs.
	 */
	public String toString() {
		String rc = null;
		if( _properties!=null )
			rc = _properties.toString();
		return rc;
	}

	/**
	 * Get Collection's IServer object.
	 * @return IServer Collection's IServer object.
	 */
	public IServer getServer() {
		return _server;
	}
	
	/**
	 * Get Collection's id.
	 * @return String Collection id.
	 */
	public String getId() {
		return _properties.getProperty(ID);
	}
	/**
	 * Set Collection id.
	 * @param id Collection id.  If null, the id is removed.
	 */
	public void setId(String id) {
		if( id==null ) {
			_properties.remove(ID);
		} else {
			_properties.setProperty(ID, id);
		}
	}
	
	/**
	 * Get Collection's name.
	 * @return String Collection name.
	 */
	public String getName() {
		return _properties.getProperty(CollectionImpl.NAME);
	}
	/**
	 * Set Collection name.
	 * @param name Collection name.
	 */
	public void setName(String name) {
		if( name==null ) {
			_properties.remove(CollectionImpl.NAME);
		} else {
			_properties.setProperty(CollectionImpl.NAME, name);
		}
	}

	
	/**
	 * Get Collection's display name.
	 * @return String Collection's display name.
	 */
	public String getDisplayName() {
		return _properties.getProperty(DISPLAYNAME);
	}
	/**
	 * Set Collection's display name.
	 * @param name Collection's display name.
	 */
	public void setDisplayName(String name) {
		if( name==null ) {
			_properties.remove(DISPLAYNAME);
		} else {
			_properties.setProperty(DISPLAYNAME, name);
		}
	}
	
	
	/**
	 * Get an arbitrary string property from the Collection.
	 * @param name Name of the property to be obtained.
	 * @return The value of the specified property, or null if not set.
	 */
	public String getSetting(String name) {
		if( name==null )
			return null;
		
		return _properties.getProperty(name);
	}

	
	/**
	 * Set an arbitrary string property in the Collection.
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
	
	
}
