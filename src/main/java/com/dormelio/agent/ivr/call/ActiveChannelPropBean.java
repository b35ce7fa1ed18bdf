/*
 * Mutable holder for one channel's active call serial, which reads as 0 until it is set.
 */
package com.dormelio.agent.ivr.call;

public class ActiveChannelPropBean {
	private long activeCallSerial;

	public long getActiveCallSerial() {
		return activeCallSerial;
	}

	public void setActiveCallSerial(long activeCallSerial) {
		this.activeCallSerial = activeCallSerial;
	}
}
