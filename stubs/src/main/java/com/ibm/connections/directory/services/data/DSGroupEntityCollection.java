// Stand-in for the directory host's API: group entities (orgs, groups) by the member's role.
package com.ibm.connections.directory.services.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Group entities, kept by role.
 */
public class DSGroupEntityCollection {
	private final Map<Integer, List<DSObject>> entitiesByRole = new TreeMap<Integer, List<DSObject>>();

	/**
	 * @return the entities of each role, roles in ascending order
	 */
	public Map<Integer, List<DSObject>> getGroupEntitiesByRole() {
		return entitiesByRole;
	}

	/**
	 * Adds the entities under the role, after those it already holds.
	 */
	public void addGroupEntitiesByRole(int role, DSObject[] entities) {
		entitiesByRole.computeIfAbsent(role, r -> new ArrayList<DSObject>()).addAll(Arrays.asList(entities));
	}

	/**
	 * @return one collection holding the entities of all, role by role
	 */
	public static DSGroupEntityCollection join(DSGroupEntityCollection[] collections) {
		DSGroupEntityCollection joined = new DSGroupEntityCollection();
		for (DSGroupEntityCollection collection : collections) {
			collection.entitiesByRole.forEach((role, entities) -> joined.addGroupEntitiesByRole(role, entities.toArray(new DSObject[0])));
		}
		return joined;
	}
}
