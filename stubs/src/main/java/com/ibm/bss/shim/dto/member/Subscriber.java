// Stand-in for the billing system's client: a subscriber. Only its form is here: the provider's
// callers of it are private and unused.
package com.ibm.bss.shim.dto.member;

import com.ibm.bss.shim.dto.EntityId;

/**
 * A subscriber (a person) of the billing system.
 */
public interface Subscriber {

	EntityId getEntityId();

	Person getPerson();

	/**
	 * The person behind a subscriber.
	 */
	interface Person {
		String getDisplayName();
	}
}
