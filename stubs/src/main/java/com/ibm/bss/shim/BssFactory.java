// Stand-in for the billing system's client: the entry to its services, plain. There is no
// subscriber service here: its callers in the provider are private and unused.
package com.ibm.bss.shim;

/**
 * Gives the billing services.
 */
public class BssFactory {
	private static final BssFactory INSTANCE = new BssFactory();

	/**
	 * @return the one factory
	 */
	public static BssFactory instance() {
		return INSTANCE;
	}

	/**
	 * @return the customer service
	 */
	public CustomerService customer() {
		return new CustomerService();
	}

	/**
	 * @return never: this stand-in has no subscriber service
	 */
	public SubscriberService subscriber() {
		throw new UnsupportedOperationException("no subscriber service in this stand-in");
	}
}
