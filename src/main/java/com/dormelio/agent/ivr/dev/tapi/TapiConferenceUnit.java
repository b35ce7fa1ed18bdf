/*
 * Holds one PBX conference: its id, the channel that created it, and the phone numbers of joined
 * parties. The ConcurrentSkipListSet merges duplicate numbers, keeps them sorted and lets
 * freeConference iterate while parties are added or removed.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class TapiConferenceUnit {
	private final int confId;
	private final IvrChannelRuntime ownerChannel;
	private final Set<String> addParties = new ConcurrentSkipListSet<>();

	public TapiConferenceUnit(int confId, IvrChannelRuntime ch) {
		super();
		this.confId = confId;
		this.ownerChannel = ch;
	}

	public int getConfId() {
		return confId;
	}

	/**
	 * Returns the live set, not a copy, and a null number throws NullPointerException.
	 */
	public Set<String> getAddParties() {
		return addParties;
	}

	public void addParty(String aphoneNumber) {
		this.addParties.add(aphoneNumber);
	}

	public void freeAllParties() {
		this.addParties.clear();
	}

	public void removeParty(String aphoneNumber) {
		this.addParties.remove(aphoneNumber);
	}

	public IvrChannelRuntime getOwnerChannel() {
		return ownerChannel;
	}

}
