/*
 * Log record for ringing an agent, holding the business type, the wait, the caller number and its
 * send mode, the called number, the original called number and a call serial. JAXB binds each
 * value as a property through its get/set pair.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_RingAgent_LogBean implements I_BlogBean {

	private String businessType;
	/**
	 * A String, unlike the long callSerial, so the wait is logged as whatever text is given.
	 */
	private String waitLen;
	private String callerNumber;
	private String callerSendMode;
	private String calledNumber;
	/**
	 * Stored apart from calledNumber; the two are never compared or derived from each other.
	 */
	private String origCalled;
	/**
	 * Primitive long, so an unset record marshals 0.
	 */
	private long callSerial;

	public String summary() {
		return String.format("");
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getWaitLen() {
		return waitLen;
	}

	public void setWaitLen(String waitLen) {
		this.waitLen = waitLen;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCallerSendMode() {
		return callerSendMode;
	}

	public void setCallerSendMode(String callerSendMode) {
		this.callerSendMode = callerSendMode;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public String getOrigCalled() {
		return origCalled;
	}

	public void setOrigCalled(String origCalled) {
		this.origCalled = origCalled;
	}

	public long getCallSerial() {
		return callSerial;
	}

	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}

}
