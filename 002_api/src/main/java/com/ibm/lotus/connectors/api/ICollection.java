package com.ibm.lotus.connectors.api;

import java.io.Serializable;

/**
 * The ICollection interface describes a Files Collection.
 */
public interface ICollection extends Serializable {
	
	/**
	 * Get the IServer object the collection belongs to.
	 * @return the IServer object for the collection
	 */
	IServer getServer();
	
	/**
	 * Get the collection id
	 * @return the collection id
	 */

	String getId();
	
	
	/**
	 * Get the collection name
	 * @return the collection name
	 */
	String getName();
	
	/**
	 * Get the collection display name
	 * @return the collection display name
	 */
	String getDisplayName();
	
	/**
	 * Set the collection display name
	 * @param name the collection display name
	 */
	void setDisplayName(String name);
	
	/**
	 * Get the collection property with the specified name
	 * @param name the name of the property to get
	 * @return the property with specified name
	 */
	String getSetting(String name);
	
	/**
	 * Set the collection property value with the specified name
	 * 
	 * @param name the name of the property
	 * @param value the property value
	 * 
	 */
	void setSetting(String name, String value);	
}
