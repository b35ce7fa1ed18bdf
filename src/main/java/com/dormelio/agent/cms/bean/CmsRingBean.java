/*
 * Serializable value object describing one incoming ring: call serial, channel, instance id,
 * caller and called numbers, the original called number and a business type. The constructor fixes
 * every field except three: the business type, the stop-delay flag and the delay-remove time,
 * which have setters.
 */
package com.dormelio.agent.cms.bean;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsRingBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private int instId;
	private long callSerial;
	private IvrConst.RingBusinessType busitype;
	private String called;
	private String caller;
	private String origCalled;
	private String channel;
	/**
	 * Starts true for every new bean, while delayRemoveTime starts at zero until it is set.
	 */
	private boolean stopDelayFlag = true;
	private long delayRemoveTime;
	
	
	/**
	 * Arguments are stored as given, with no null checks; caller comes before called in the
	 * parameter list.
	 */
	public CmsRingBean(String channel, int instId, long callSerial, IvrConst.RingBusinessType busitype, String caller, String called, String origCalled) {
		this.channel = channel;
		this.instId = instId;
		this.callSerial = callSerial;
		this.busitype = busitype;
		this.called = called;
		this.caller = caller;
		this.origCalled = origCalled;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @return the instId
	 */
	public int getInstId() {
		return instId;
	}

	/**
	 * @return the called
	 */
	public String getCalled() {
		return called;
	}
	
	/**
	 * Builds the called string for display: called alone when origCalled is null or empty,
	 * otherwise both joined by a slash, so called 8001 with origCalled 6000 gives 8001/6000.
	 */
	public String getPushCalledString() {
		if (origCalled == null || origCalled.isEmpty())
			return called;
		return called + '/' + origCalled;
	}

	/**
	 * @return the caller
	 */
	public String getCaller() {
		return caller;
	}

	@Override
	public String toString() {
		// Lists only callSerial, channel, instId, called and caller; origCalled, busitype and the
		// delay fields are left out.
		return new ToStringBuilder(this).append("callSerial", callSerial)
				.append("channel", channel).append("instId", instId)
				.append("called", called).append("caller", caller).toString();
	}

	public long getCallSerial() {
		return callSerial;
	}

	public String getOrigCalled() {
		return origCalled;
	}


	/**
	 * @return the stopDelayFlag
	 */
	public boolean isStopDelayFlag() {
		return stopDelayFlag;
	}

	/**
	 * @param stopDelayFlag the stopDelayFlag to set
	 */
	public void setStopDelayFlag(boolean stopDelayFlag) {
		this.stopDelayFlag = stopDelayFlag;
	}

	/**
	 * @return the delayRemoveTime
	 */
	public long getDelayRemoveTime() {
		return delayRemoveTime;
	}

	/**
	 * @param delayRemoveTime the delayRemoveTime to set
	 */
	public void setDelayRemoveTime(long delayRemoveTime) {
		this.delayRemoveTime = delayRemoveTime;
	}

	/**
	 * @return the busitype
	 */
	public IvrConst.RingBusinessType getBusitype() {
		return busitype;
	}

	/**
	 * @param busitype the busitype to set
	 */
	public void setBusitype(IvrConst.RingBusinessType busitype) {
		this.busitype = busitype;
	}
}
