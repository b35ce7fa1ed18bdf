/*
 * Holds the values of an append-send-order fax action as a JAXB-mapped blog bean: called, calling,
 * fax file name, title, business label, ordered send time, maximum try count, expiry time and send
 * serial. With PROPERTY access, JAXB reads and writes each value through its getter and setter
 * pair, so renaming either side changes or drops that element. summary contributes no text.
 */
package com.dormelio.agent.cms.fax.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FaxAct_AppendSendOrder_LogBean implements I_BlogBean {
	private String called;
	private String calling;
	private String faxFileName;
	private String title;
	private String businessLabel;
	private Timestamp orderedSendTime;
	/**
	 * This is an int, so a value that was never set reads as 0 rather than null; the same holds
	 * for faxSendSerial.
	 */
	private int maxTryTimes;
	private Timestamp expiredTime;
	private int faxSendSerial;

	@Override
	public String summary() {
		return String.format("");
	}

	public String getCalled() {
		return called;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public String getCalling() {
		return calling;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public String getFaxFileName() {
		return faxFileName;
	}

	public void setFaxFileName(String faxFileName) {
		this.faxFileName = faxFileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBusinessLabel() {
		return businessLabel;
	}

	public void setBusinessLabel(String businessLabel) {
		this.businessLabel = businessLabel;
	}

	public Timestamp getOrderedSendTime() {
		return orderedSendTime;
	}

	public void setOrderedSendTime(Timestamp orderedSendTime) {
		this.orderedSendTime = orderedSendTime;
	}

	public int getMaxTryTimes() {
		return maxTryTimes;
	}

	public void setMaxTryTimes(int maxTryTimes) {
		this.maxTryTimes = maxTryTimes;
	}

	public Timestamp getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Timestamp expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getFaxSendSerial() {
		return faxSendSerial;
	}

	public void setFaxSendSerial(int faxSendSerial) {
		this.faxSendSerial = faxSendSerial;
	}
}
