// Stand-in for the directory host's API: what the host asks of a directory provider.
package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/**
 * A directory provider, as the directory host calls it.
 */
public interface DSProvider {

	/**
	 * @return true when the two people are connected
	 */
	boolean hasSocialConnection(DSObject source, DSObject target) throws DSException;

	/**
	 * @return the organization with the id, or null
	 */
	DSObject findOrganizationByID(String id) throws DSException;

	/**
	 * @return the group entities of the types in the mask that the member belongs to, by role
	 */
	DSGroupEntityCollection searchGroupEntitiesByMemberId(String extId, int role, int communityType) throws DSException;

	/**
	 * @return the members of the group entity, at most limit
	 */
	DSObject[] searchMembersByGroupEntityId(String id, int role, int objectType, long limit) throws DSException;
}
