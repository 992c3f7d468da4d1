// Stand-in for the directory host's API: its process-wide cache of organizations by id.
package com.ibm.connections.directory.services.cache.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.connections.directory.services.data.DSObject;

/**
 * Organizations kept by their id, one cache for the whole process.
 */
public class CacheOrganizationByID {
	private static final CacheOrganizationByID INSTANCE = new CacheOrganizationByID();

	private final Map<String, DSObject> orgs = new ConcurrentHashMap<String, DSObject>();

	public static CacheOrganizationByID getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the organization cached under the id, or null
	 */
	public DSObject get(String id) {
		return orgs.get(id);
	}

	/**
	 * Caches the organization under its id.
	 */
	public void put(DSObject org) {
		orgs.put(org.get_id(), org);
	}
}
