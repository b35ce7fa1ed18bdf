/*
 * Ties a conference id to its owning IVR channel runtime and to the owner's AvayaCall, and keeps a
 * set of numbers added to the conference. The party set is a concurrent sorted set, so adding the
 * same number twice keeps one entry, and a null number is rejected with NullPointerException.
 * getAddParties returns the live set itself, so changes made through addParty, removeParty or
 * freeAllParties are visible to anyone holding it.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class AvayaConferenceUnit {
    private final int confId;
    private final IvrChannelRuntime ownerChannel;
    private final AvayaCall avayaCall; //owner's CSTA call
    private final Set<String> addParties = new ConcurrentSkipListSet<>();

    public AvayaConferenceUnit(int confId, IvrChannelRuntime ch, AvayaCall avayaCall) {
        this.confId = confId;
        this.ownerChannel = ch;
        this.avayaCall = avayaCall;
    }

    public int getConfId() {
        return confId;
    }

    public AvayaCall getAvayaCall() {
        return avayaCall;
    }

    public Set<String> getAddParties() {
        return addParties;
    }

    public void addParty(String aphoneNumber) {
        addParties.add(aphoneNumber);
    }


    /**
     * Empties the added-party set; the owner channel and AvayaCall stay unchanged.
     */
    public void freeAllParties() {
        addParties.clear();
    }

    public void removeParty(String aphoneNumber) {
        addParties.remove(aphoneNumber);
    }

    public IvrChannelRuntime getOwnerChannel() {
        return ownerChannel;
    }
}
