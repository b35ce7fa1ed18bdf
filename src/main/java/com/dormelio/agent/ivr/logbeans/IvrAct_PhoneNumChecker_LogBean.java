/*
 * Log record for a phone number check, holding the called number, timing values, a lower and an
 * upper gate, the measured signal wait and a verdict flag on whether the number is usable. All
 * seven numbers are ints that default to 0, and JAXB marshals each through its get/set pair.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_PhoneNumChecker_LogBean implements I_BlogBean {
	private String called;
	private int readInterval;
	private int maxSigWaitLen;
	private int minListenLen;
	/**
	 * Nothing here makes gateMin at most gateMax; each setter stores its value as given.
	 */
	private int gateMin;
	private int gateMax;
	/**
	 * sigWaitLen is a separate property from maxSigWaitLen, and neither value is checked against
	 * the other.
	 */
	private int sigWaitLen;
	/**
	 * Defaults to false, so a record that was never set reports the number as not usable.
	 */
	private boolean numUsableFlag;

	public String summary() {
		return String.format("");
	}

	public String getCalled() {
		return called;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public int getReadInterval() {
		return readInterval;
	}

	public void setReadInterval(int readInterval) {
		this.readInterval = readInterval;
	}

	public int getMaxSigWaitLen() {
		return maxSigWaitLen;
	}

	public void setMaxSigWaitLen(int maxSigWaitLen) {
		this.maxSigWaitLen = maxSigWaitLen;
	}

	public int getMinListenLen() {
		return minListenLen;
	}

	public void setMinListenLen(int minListenLen) {
		this.minListenLen = minListenLen;
	}

	public int getGateMin() {
		return gateMin;
	}

	public void setGateMin(int gateMin) {
		this.gateMin = gateMin;
	}

	public int getGateMax() {
		return gateMax;
	}

	public void setGateMax(int gateMax) {
		this.gateMax = gateMax;
	}

	public int getSigWaitLen() {
		return sigWaitLen;
	}

	public void setSigWaitLen(int sigWaitLen) {
		this.sigWaitLen = sigWaitLen;
	}

	public boolean isNumUsableFlag() {
		return numUsableFlag;
	}

	public void setNumUsableFlag(boolean numUsableFlag) {
		this.numUsableFlag = numUsableFlag;
	}
}
