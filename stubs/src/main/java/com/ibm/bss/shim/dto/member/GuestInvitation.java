// Stand-in for the billing system's client: a guest invitation. Only its form is here: the
// provider's caller of it is private and unused.
package com.ibm.bss.shim.dto.member;

/**
 * An invitation of a guest by email.
 */
public class GuestInvitation {
	private String emailAddress;

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
