// Stand-in for the directory host's API: its LDAP provider, plain. The LDAP side is the host's,
// so here it finds nothing.
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/**
 * The directory provider over LDAP, which other providers extend.
 */
public class LDAPServiceProvider {

	/**
	 * @return the group entities found in LDAP: none here
	 */
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String extId, int role, int communityType) throws DSException {
		return new DSGroupEntityCollection();
	}

	/**
	 * @return the members found in LDAP: none here
	 */
	public DSObject[] searchMembersByGroupEntityId(String id, int role, int objectType, long limit) throws DSException {
		return new DSObject[0];
	}
}
