// Stand-in for the billing system's client: a customer's account, held with a vendor.
package com.ibm.bss.shim.dto.member;

import com.ibm.bss.shim.dto.EntityId;

/**
 * One account of a customer.
 */
public class CustomerAccount {
	private final EntityId vendorId;

	public CustomerAccount(EntityId vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * @return the vendor the account is held with
	 */
	public EntityId getVendorId() {
		return vendorId;
	}
}
