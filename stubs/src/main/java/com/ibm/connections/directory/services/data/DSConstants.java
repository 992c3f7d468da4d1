// Stand-in for the directory host's API: names of directory attributes.
package com.ibm.connections.directory.services.data;

/**
 * Names of the extension attributes of a directory object.
 */
public class DSConstants {
	/** The org id of a person or an organization. */
	public static final String ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID = "ibm-liveorgid";
}
