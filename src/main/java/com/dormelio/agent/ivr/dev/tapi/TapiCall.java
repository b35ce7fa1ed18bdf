/*
 * Tracks one call by its fixed id, a changeable device-id type and the set of devices still on the
 * call. Empty device names are never added and duplicates collapse in the set, so removing each
 * device once leaves the set empty.
 */
package com.dormelio.agent.ivr.dev.tapi;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 对一个Call的描述.
 */
public class TapiCall {

    final private int callID;

    private int devIDType;

    // activeCallingDevice存放正在接通过程中或者已经接通,但尚未挂机的call设备
    public final Set<String> activeDevices = new ConcurrentSkipListSet<String>();

    /**
     * Starts with device-id type 1 and no devices.
     */
    public TapiCall(int callID){
        this(callID,1,"","");
    }

    public TapiCall(int callID, int devIDType, String callingDevice,String calledDevice) {
        this.callID = callID;
        this.devIDType = devIDType;

        // A null device name throws NullPointerException here.
        if(!callingDevice.isEmpty())
            activeDevices.add(callingDevice);
        if(!calledDevice.isEmpty())
            activeDevices.add(calledDevice);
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

    public void addActiveParty(String dev){
        if(!dev.isEmpty())
            activeDevices.add(dev);
    }
}
