/*
 * Serializable record of one active call, identified by a fixed call serial and instance id. It
 * holds mutable caller and called channels and numbers, the original called number and a creation
 * time. It also has transient recording markers that are not part of the serialized form.
 */
package com.dormelio.agent.ivr.call;

import com.dormelio.pub.tools.Timetool;

import java.io.Serializable;

public class ActiveCallBean  implements Serializable {
	private static final long serialVersionUID = 20090527L;
	/**
	 * Serial and instance id are final and set only by the constructor, so they identify the call
	 * for its whole life.
	 */
	private final long callSerial;
	private final int  instId;
	/**
	 * Channel and number fields start as empty strings, so readers get "" rather than null until a
	 * setter runs.
	 */
	private String callerChannel = "";
	private String calledChannel = "";
	private String callerNumber  = "";
	private String calledNumber  = "";
	private String origCalled  = "";
	private long   createTime;
	
	/**
	 * Transient, so deserialization does not run these initializers: a deserialized copy has the
	 * longs at 0 and keyRecFlags set to null, not to an empty buffer.
	 */
	public transient long recStartTime = 0L;
	public transient long keyRecStart  = 0L;
	public transient long keyRecEnd    = 0L;
	public transient StringBuffer keyRecFlags = new StringBuffer();
	

	public ActiveCallBean(long callSerial, int instId) {
		super();
		this.callSerial = callSerial;
		this.instId     = instId;
		// Taken from the shared Timetool.nowTime field rather than a clock call, so the value is
		// whatever that field holds at construction.
		this.createTime = Timetool.nowTime;
	}

	public long getCallSerial() {return callSerial;	}
	public int getInstId() {return instId;}

	public String getCallerChannel() {
		return callerChannel;
	}

	public void setCallerChannel(String callerChannel) {
		this.callerChannel = callerChannel;
	}

	public String getCalledChannel() {
		return calledChannel;
	}

	public void setCalledChannel(String calledChannel) {
		this.calledChannel = calledChannel;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOrigCalled() {
		return origCalled;
	}

	public void setOrigCalled(String origCalled) {
		this.origCalled = origCalled;
	}
}
