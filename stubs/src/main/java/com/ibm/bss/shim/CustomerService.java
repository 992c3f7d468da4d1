// Stand-in for the billing system's client: its customer service, plain. A customer has one
// account, with the vendor that the shared settings name under "bss.vendor.<org id>", or none.
package com.ibm.bss.shim;

import java.util.Collections;
import java.util.List;

import com.ibm.bss.shim.dto.EntityId;
import com.ibm.bss.shim.dto.member.Customer;
import com.ibm.bss.shim.dto.member.CustomerAccount;
import com.ibm.bss.shim.exceptions.BssCallException;
import com.ibm.config.shared.SharedSettings;

/**
 * Finds customers.
 */
public class CustomerService {

	/**
	 * @param id the customer's (org's) id
	 * @param options not used here
	 * @return the customer, with one account when the settings name a vendor for it
	 */
	public Customer getCustomer(EntityId id, Object options) throws BssCallException {
		String vendor = SharedSettings.getInstance().getProperty("bss.vendor." + id.asString());
		List<CustomerAccount> accounts = vendor == null ? Collections.emptyList()
				: List.of(new CustomerAccount(EntityId.n(vendor)));
		return new Customer(accounts);
	}
}
