/*
 * Keygoe call record keyed by callID that takes all its fields and party tracking from AvayaCall.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.dev.avaya.AvayaCall;

/**
 * 表示一个keygoe呼叫
 */
public class KeygoeCall extends AvayaCall{

    public KeygoeCall(int callID, int devIDType, String callingDevice, String calledDevice) {
        super(callID, devIDType, callingDevice, calledDevice);
    }

    public KeygoeCall(int callID) {
        super(callID);
    }

}
