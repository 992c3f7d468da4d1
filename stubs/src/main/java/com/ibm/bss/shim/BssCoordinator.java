// Stand-in for the billing system's client: questions that join its services, plain.
package com.ibm.bss.shim;

import com.ibm.bss.shim.dto.EntityId;
import com.ibm.bss.shim.dto.member.Customer;

/**
 * Answers questions across the billing services.
 */
public class BssCoordinator {

	public BssCoordinator(BssFactory factory) {
	}

	/**
	 * @param customer a customer with at least one account
	 * @return the vendor of the customer's first account
	 */
	public EntityId getAssociatedVendorId(Customer customer) {
		return customer.accounts().get(0).getVendorId();
	}
}
