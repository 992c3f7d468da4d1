// Stand-in for the billing system's client: a customer (an org).
package com.ibm.bss.shim.dto.member;

import java.util.List;

/**
 * A customer of the billing system.
 */
public class Customer {
	private final List<CustomerAccount> accounts;

	public Customer(List<CustomerAccount> accounts) {
		this.accounts = accounts;
	}

	/**
	 * @return the customer's accounts, empty when it has none
	 */
	public List<CustomerAccount> accounts() {
		return accounts;
	}
}
