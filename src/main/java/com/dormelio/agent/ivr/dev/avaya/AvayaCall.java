/*
 * Records one CSTA call id and the device numbers currently taking part in it. AvayaBoard adds
 * parties as call events arrive and removes them until the set is empty. The set is a concurrent
 * sorted set, so a repeated device collapses into one entry and iteration follows string order.
 */
package com.dormelio.agent.ivr.dev.avaya;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class AvayaCall {
    private final int callID;
    private int devIDType;
    public final Set<String> activeDevices = new ConcurrentSkipListSet<>();

    /**
     * Creates a call with devIDType 1 and no parties.
     */
    public AvayaCall(int callID) {
        this(callID, 1, "", "");
    }

    public AvayaCall(int callID, int devIDType, String callingDevice, String calledDevice) {
        this.callID = callID;
        this.devIDType = devIDType;
        // Empty strings are skipped; a null device would throw NullPointerException at isEmpty.
        if (!callingDevice.isEmpty()) activeDevices.add(callingDevice);
        if (!calledDevice.isEmpty()) activeDevices.add(calledDevice);
    }

    public int getCallID() {
        return callID;
    }

    public int getDevIDType() {
        return devIDType;
    }

    public void setDevIDType(int devIDType) {
        this.devIDType = devIDType;
    }

    public void addActiveParty(String dev) {
        if (!dev.isEmpty()) activeDevices.add(dev);
    }

    /**
     * devIDType is left out of the text.
     */
    @Override
    public String toString() {
        return "AvayaCall{" +
                "callID=" + callID +
                ", activeDevices=" + activeDevices +
                '}';
    }
}
