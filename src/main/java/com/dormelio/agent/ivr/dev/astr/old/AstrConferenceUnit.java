/*
 * Holds one conference: its id, the owning IVR channel, the Asterisk call channel and the set of
 * party phone numbers added to it. The id, owner and call are fixed at construction, while parties
 * change through add, remove and clear.
 */
package com.dormelio.agent.ivr.dev.astr.old;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.astr.AstrCallChannel;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class AstrConferenceUnit {

	private final int confId;
	private final IvrChannelRuntime ownerChannel;
	private final AstrCallChannel astrCall;
	/**
	 * A concurrent sorted set, so duplicate numbers collapse, null numbers throw, and the live set
	 * returned by getAddParties can be iterated while parties change.
	 */
	private final Set<String> addParties = new ConcurrentSkipListSet<String>();
	
	public AstrConferenceUnit( int confId,  IvrChannelRuntime ch, AstrCallChannel call ){
		this.confId = confId;
		this.ownerChannel = ch;
		this.astrCall = call; 
	}
	public int getConfId() {return confId;}
	public AstrCallChannel getAstrCall() {return astrCall;}
	public Set<String> getAddParties() {return addParties;}
	public void addParty(String aphoneNumber) {
		addParties.add(aphoneNumber);
	}
	public void freeAllParties() {
		addParties.clear();
	}
	public void removeParty(String aphoneNumber) {
		addParties.remove(aphoneNumber);
	}
	public IvrChannelRuntime getOwnerChannel() {return ownerChannel;}
}
