/*
 * Holds one fax send order as fourteen fields: two number strings, a file name, a title, a label,
 * a state string, four timestamps, two try counters and a channel string. Each field has a plain
 * setter and getter, and nothing is checked or derived. An order is built empty, with only
 * faxSendSerial, or with all fourteen values in declaration order. toString, equals and hashCode
 * all walk the same fourteen fields through commons-lang builders, so two orders are equal only
 * when every field matches, not just the serial.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsFaxSendOrder extends Object implements Serializable {
	/**
	 * Fixed version for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 20090527L;

	private int faxSendSerial;

	private String called;

	private String calling;

	private String faxFileName;

	private String title;

	private String businessLabel;

	private String faxState;

	private Timestamp regTime;

	private Timestamp orderedSendTime;

	private Timestamp expiredTime;

	/**
	 * The class keeps no relation between tryTimes and maxTryTimes; either may be set to any int,
	 * negative values included.
	 */
	private int maxTryTimes;

	private int tryTimes;

	private Timestamp sendTime;

	private String sendIvrChannel;

	/** full constructor */
	public CmsFaxSendOrder(int faxSendSerial, String called, String calling,
			String faxFileName, String title, String businessLabel,
			String faxState, Timestamp regTime, Timestamp orderedSendTime,
			Timestamp expiredTime, int maxTryTimes, int tryTimes,
			Timestamp sendTime, String sendIvrChannel) {
		// Arguments are assigned one to one; Timestamp arguments are stored by reference, so a
		// caller who later calls setTime or setNanos on one also changes this order.
		this.faxSendSerial = faxSendSerial;
		this.called = called;
		this.calling = calling;
		this.faxFileName = faxFileName;
		this.title = title;
		this.businessLabel = businessLabel;
		this.faxState = faxState;
		this.regTime = regTime;
		this.orderedSendTime = orderedSendTime;
		this.expiredTime = expiredTime;
		this.maxTryTimes = maxTryTimes;
		this.tryTimes = tryTimes;
		this.sendTime = sendTime;
		this.sendIvrChannel = sendIvrChannel;
	}

	/** default constructor */
	public CmsFaxSendOrder() {
	}

	/** minimal constructor */
	public CmsFaxSendOrder(int faxSendSerial) {
		// Only the serial is set; strings and timestamps stay null and both try counters stay 0,
		// which equals and hashCode treat as ordinary values.
		this.faxSendSerial = faxSendSerial;
	}

	public void setFaxSendSerial(int faxSendSerial) {
		this.faxSendSerial = faxSendSerial;
	}

	public int getFaxSendSerial() {
		return this.faxSendSerial;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public String getCalled() {
		return this.called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public String getCalling() {
		return this.calling;
	}

	public void setFaxFileName(String faxFileName) {
		this.faxFileName = faxFileName;
	}

	public String getFaxFileName() {
		return this.faxFileName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setBusinessLabel(String businessLabel) {
		this.businessLabel = businessLabel;
	}

	public String getBusinessLabel() {
		return this.businessLabel;
	}

	public void setFaxState(String faxState) {
		this.faxState = faxState;
	}

	public String getFaxState() {
		return this.faxState;
	}

	public void setRegTime(Timestamp regTime) {
		this.regTime = regTime;
	}

	public Timestamp getRegTime() {
		return this.regTime;
	}

	public void setOrderedSendTime(Timestamp orderedSendTime) {
		this.orderedSendTime = orderedSendTime;
	}

	public Timestamp getOrderedSendTime() {
		return this.orderedSendTime;
	}

	public void setExpiredTime(Timestamp expiredTime) {
		this.expiredTime = expiredTime;
	}

	public Timestamp getExpiredTime() {
		return this.expiredTime;
	}

	public void setMaxTryTimes(int maxTryTimes) {
		this.maxTryTimes = maxTryTimes;
	}

	public int getMaxTryTimes() {
		return this.maxTryTimes;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}

	public int getTryTimes() {
		return this.tryTimes;
	}

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}

	public Timestamp getSendTime() {
		return this.sendTime;
	}

	public void setSendIvrChannel(String sendIvrChannel) {
		this.sendIvrChannel = sendIvrChannel;
	}

	public String getSendIvrChannel() {
		return this.sendIvrChannel;
	}

	public String toString() {
		// Uses the builder's default style: class name and identity hash, then name=value pairs in
		// declaration order, with null fields shown as <null>.
		return new ToStringBuilder(this).append("faxSendSerial",
				faxSendSerial).append("called", called).append(
				"calling", calling).append("faxFileName",
				faxFileName).append("title", title).append(
				"businessLabel", businessLabel).append("faxState",
				faxState).append("regTime", regTime).append(
				"orderedSendTime", orderedSendTime).append("expiredTime",
				expiredTime).append("maxTryTimes", maxTryTimes)
				.append("tryTimes", tryTimes).append("sendTime",
						sendTime).append("sendIvrChannel",
						sendIvrChannel).toString();
	}

	public boolean equals(Object other) {
		// instanceof rejects null and unrelated types; a subclass instance passes and is compared
		// on these fields alone.
		if (!(other instanceof CmsFaxSendOrder))
			return false;
		CmsFaxSendOrder castOther = (CmsFaxSendOrder) other;
		// EqualsBuilder stops comparing after the first differing pair; timestamps go through
		// Timestamp.equals, which also compares nanoseconds, and a null field matches only another
		// null.
		return new EqualsBuilder().append(this.faxSendSerial,
				castOther.faxSendSerial).append(this.called,
				castOther.called).append(this.calling,
				castOther.calling).append(this.faxFileName,
				castOther.faxFileName)
				.append(this.title, castOther.title).append(
						this.businessLabel, castOther.businessLabel)
				.append(this.faxState, castOther.faxState).append(
						this.regTime, castOther.regTime).append(
						this.orderedSendTime,
						castOther.orderedSendTime).append(
						this.expiredTime, castOther.expiredTime)
				.append(this.maxTryTimes, castOther.maxTryTimes)
				.append(this.tryTimes, castOther.tryTimes).append(
						this.sendTime, castOther.sendTime).append(
						this.sendIvrChannel,
						castOther.sendIvrChannel).isEquals();
	}

	public int hashCode() {
		// Hashes the same fields that equals compares, which keeps the two consistent; changing
		// any field after the order is stored in a HashSet or used as a HashMap key leaves it
		// under a stale hash.
		return new HashCodeBuilder().append(faxSendSerial).append(
				called).append(calling).append(faxFileName)
				.append(title).append(businessLabel).append(
						faxState).append(regTime).append(
						orderedSendTime).append(expiredTime).append(
						maxTryTimes).append(tryTimes).append(
						sendTime).append(sendIvrChannel).toHashCode();
	}

}
