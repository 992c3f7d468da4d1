// Stand-in for the billing system's client: its subscriber service. Only its form is here: the
// provider's callers of it are private and unused.
package com.ibm.bss.shim;

import com.ibm.bss.shim.dto.EntityId;
import com.ibm.bss.shim.dto.member.GuestInvitation;
import com.ibm.bss.shim.dto.member.Subscriber;
import com.ibm.bss.shim.exceptions.BssCallException;

/**
 * Finds and invites subscribers.
 */
public interface SubscriberService {

	Subscriber getSubscriber(EntityId id, Object options) throws BssCallException;

	Subscriber getSubscriberByEmail(String email) throws BssCallException;

	EntityId inviteGuest(GuestInvitation invitation) throws BssCallException;
}
