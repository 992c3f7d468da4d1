// Stand-in for the billing system's client: the id of one of its entities.
package com.ibm.bss.shim.dto;

/**
 * The id of a billing entity (customer, subscriber, vendor).
 */
public class EntityId {
	private final String id;

	private EntityId(String id) {
		this.id = id;
	}

	/**
	 * @param id the id as text
	 * @return the entity id
	 */
	public static EntityId n(String id) {
		return new EntityId(id);
	}

	/**
	 * @return the id as text
	 */
	public String asString() {
		return id;
	}
}
