// Stand-in for the billing system's client: a failed call.
package com.ibm.bss.shim.exceptions;

/**
 * Thrown when a call to the billing system fails.
 */
public class BssCallException extends Exception {
	private static final long serialVersionUID = 1L;

	public BssCallException(String message) {
		super(message);
	}
}
