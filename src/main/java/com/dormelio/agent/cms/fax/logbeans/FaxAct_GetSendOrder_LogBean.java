/*
 * Carries a fax send order as a JAXB-mapped blog bean. It has the same fields as
 * FaxAct_AppendSendOrder_LogBean except expiredTime, and adds faxState, regTime and tryTimes.
 * PROPERTY access maps each value through its getter and setter, so both must stay public and
 * matched for the value to appear in the XML. summary yields no text.
 */
package com.dormelio.agent.cms.fax.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FaxAct_GetSendOrder_LogBean implements I_BlogBean {
	private String businessLabel;
	private int faxSendSerial;
	private String called;
	private String calling;
	private String faxFileName;
	private String title;
	/**
	 * An int, like the faxState that FaxAct_UpdateSendOrder_LogBean carries into the update.
	 */
	private int faxState;
	/**
	 * The Timestamp fields are null when unset, unlike the int fields, which are 0.
	 */
	private Timestamp regTime;
	private Timestamp orderedSendTime;
	/**
	 * Both try counters are plain ints that default to 0, so a missing value cannot be told apart
	 * from zero.
	 */
	private int maxTryTimes;
	private int tryTimes;

	@Override
	public String summary() {
		return String.format("");
	}

	public String getBusinessLabel() {
		return businessLabel;
	}

	public void setBusinessLabel(String businessLabel) {
		this.businessLabel = businessLabel;
	}

	public int getFaxSendSerial() {
		return faxSendSerial;
	}

	public void setFaxSendSerial(int faxSendSerial) {
		this.faxSendSerial = faxSendSerial;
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

	public int getFaxState() {
		return faxState;
	}

	public void setFaxState(int faxState) {
		this.faxState = faxState;
	}

	public Timestamp getRegTime() {
		return regTime;
	}

	public void setRegTime(Timestamp regTime) {
		this.regTime = regTime;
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

	public int getTryTimes() {
		return tryTimes;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}
}
