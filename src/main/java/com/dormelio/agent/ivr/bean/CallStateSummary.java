/*
 * Serializable snapshot of one call's state: the channel it is on, a listener id, the call serial
 * and a state string. The constructor sets all four, each can later be replaced through its
 * setter, and nothing is validated, so null strings are stored as given.
 */
package com.dormelio.agent.ivr.bean;

import java.io.Serializable;

public class CallStateSummary implements Serializable{
	/**
	 * Held fixed so Java serialization keeps treating stored instances as compatible with this
	 * class.
	 */
	private static final long serialVersionUID = 20090527L;
	private String channelName;
	private int    callLinsterId;
	private long   callSerial;
	private String callState;
	
	public CallStateSummary(String channelName, int callLinsterId, long callSerial, String callState) {
		super();
		this.channelName = channelName;
		this.callLinsterId = callLinsterId;
		this.callSerial = callSerial;
		this.callState = callState;
	}
	public String getchannelName() {
		return channelName;
	}
	public void setchannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getCallLinsterId() {
		return callLinsterId;
	}
	public void setCallLinsterId(int callLinsterId) {
		this.callLinsterId = callLinsterId;
	}
	public long getCallSerial() {
		return callSerial;
	}
	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}
	public String getCallState() {
		return callState;
	}
	public void setCallState(String callState) {
		this.callState = callState;
	}
}
