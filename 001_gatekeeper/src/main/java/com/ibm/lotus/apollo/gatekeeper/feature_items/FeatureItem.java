package com.ibm.lotus.apollo.gatekeeper.feature_items;

/**
 * Base of the Gatekeeper feature items (users, organizations and roles): an id with the status
 * and the value the feature has for it.
 * 
 */
public class FeatureItem {

	private String id;
	private Boolean status;
	private String value;

	/**
	 * @return the item's id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the item's id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return whether the feature is on for this item, null if not set
	 */
	public Boolean getStatus() {
		return status;
	}

	/**
	 * @param status whether the feature is on for this item
	 */
	public void setStatus(Boolean status) {
		this.status = status;
	}

	/**
	 * @return the feature's value for this item, null if not set
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the feature's value for this item
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
