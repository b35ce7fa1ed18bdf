/*
 * Mutable pair of a member state string and a call serial number. Both values are set together in
 * the constructor and can each be replaced later through their setters.
 */
package com.dormelio.agent.ivr.rt;

import java.io.Serializable;

public class RouMemberState implements Serializable {
    private static final long serialVersionUID = 20090527l;
    private String state;
    private long callSerial;

    public RouMemberState(String state, long callSerial) {
        this.state = state;
        this.callSerial = callSerial;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getCallSerial() {
        return callSerial;
    }

    public void setCallSerial(long callSerial) {
        this.callSerial = callSerial;
    }
}
