/*
 * Holds one forwarding log row as a mutable JavaBean. It carries two works ids, two member ids,
 * two double amounts, two boolean flags with their own Timestamps, a forward time stored both as a
 * Timestamp and as a String, and a note. Values go in through the full constructor or the setters
 * and come out through the getters, and no member computes one field from another. toString,
 * equals and hashCode all walk the same fourteen fields in the same order, so two logs are equal
 * only when every field matches.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Every field has a setter and every field feeds equals and hashCode. Changing any value while an
 * instance is in a HashSet, or is a HashMap key, leaves it in the wrong bucket, and lookups then
 * miss it.
 */
public class MtWorksFwdLog implements Serializable {

	private int mtWorksFwdSrl;
	private int origWorksId;
	private int fwdWorksId;
	private int origMemberId;
	private int fwdMemberId;
	/**
	 * The amounts are primitive doubles, so they default to 0.0 and cannot mean "not set".
	 * EqualsBuilder compares doubles through Double.doubleToLongBits, so 0.0 and -0.0 differ while
	 * NaN equals NaN.
	 */
	private double origMemberIncome;
	private double fwdMemberDue;
	/**
	 * Both flags default to false when the short or no-argument constructor is used.
	 */
	private boolean origPayFlag;
	private boolean fwdDueRecvFlag;
	/**
	 * fwdTimeDt and fwdTimeYyyymmdd are set independently and nothing here derives one from the
	 * other. Callers must keep them consistent, and a mismatch makes two otherwise identical logs
	 * unequal.
	 */
	private Timestamp fwdTimeDt;
	private String fwdTimeYyyymmdd;
	/**
	 * The Timestamp fields may be null. EqualsBuilder treats two nulls as equal and a null against
	 * a value as unequal.
	 */
	private Timestamp origPayTime;
	private Timestamp fwdDueRecvTime;
	private String note;

	//constructors
	public MtWorksFwdLog() {
	}

	/**
	 * Sets only mtWorksFwdSrl; every other field keeps its Java default of 0, 0.0, false or null.
	 */
	public MtWorksFwdLog(
		int mtWorksFwdSrl
	) {
		this.mtWorksFwdSrl = mtWorksFwdSrl;
	}

	/**
	 * Stores each argument as given, with no checks. Timestamp arguments are kept by reference, so
	 * later setTime calls on the caller's objects show through this instance and change its hash
	 * code.
	 */
	public MtWorksFwdLog(
		int mtWorksFwdSrl,
		int origWorksId,
		int fwdWorksId,
		int origMemberId,
		int fwdMemberId,
		double origMemberIncome,
		double fwdMemberDue,
		boolean origPayFlag,
		boolean fwdDueRecvFlag,
		Timestamp fwdTimeDt,
		String fwdTimeYyyymmdd,
		Timestamp origPayTime,
		Timestamp fwdDueRecvTime,
		String note
	) {
		this.mtWorksFwdSrl = mtWorksFwdSrl;
		this.origWorksId = origWorksId;
		this.fwdWorksId = fwdWorksId;
		this.origMemberId = origMemberId;
		this.fwdMemberId = fwdMemberId;
		this.origMemberIncome = origMemberIncome;
		this.fwdMemberDue = fwdMemberDue;
		this.origPayFlag = origPayFlag;
		this.fwdDueRecvFlag = fwdDueRecvFlag;
		this.fwdTimeDt = fwdTimeDt;
		this.fwdTimeYyyymmdd = fwdTimeYyyymmdd;
		this.origPayTime = origPayTime;
		this.fwdDueRecvTime = fwdDueRecvTime;
		this.note = note;
	}

	
	public void setMtWorksFwdSrl(int mtWorksFwdSrl) {
		this.mtWorksFwdSrl = mtWorksFwdSrl;
	}
	public int getMtWorksFwdSrl() {
		return this.mtWorksFwdSrl;
	}

	public void setOrigWorksId(int origWorksId) {
		this.origWorksId = origWorksId;
	}
	public int getOrigWorksId() {
		return this.origWorksId;
	}

	public void setFwdWorksId(int fwdWorksId) {
		this.fwdWorksId = fwdWorksId;
	}
	public int getFwdWorksId() {
		return this.fwdWorksId;
	}

	public void setOrigMemberId(int origMemberId) {
		this.origMemberId = origMemberId;
	}
	public int getOrigMemberId() {
		return this.origMemberId;
	}

	public void setFwdMemberId(int fwdMemberId) {
		this.fwdMemberId = fwdMemberId;
	}
	public int getFwdMemberId() {
		return this.fwdMemberId;
	}

	public void setOrigMemberIncome(double origMemberIncome) {
		this.origMemberIncome = origMemberIncome;
	}
	public double getOrigMemberIncome() {
		return this.origMemberIncome;
	}

	public void setFwdMemberDue(double fwdMemberDue) {
		this.fwdMemberDue = fwdMemberDue;
	}
	public double getFwdMemberDue() {
		return this.fwdMemberDue;
	}

	public void setOrigPayFlag(boolean origPayFlag) {
		this.origPayFlag = origPayFlag;
	}
	public boolean isOrigPayFlag() {
		return this.origPayFlag;
	}

	public void setFwdDueRecvFlag(boolean fwdDueRecvFlag) {
		this.fwdDueRecvFlag = fwdDueRecvFlag;
	}
	public boolean isFwdDueRecvFlag() {
		return this.fwdDueRecvFlag;
	}

	public void setFwdTimeDt(Timestamp fwdTimeDt) {
		this.fwdTimeDt = fwdTimeDt;
	}
	public Timestamp getFwdTimeDt() {
		return this.fwdTimeDt;
	}

	public void setFwdTimeYyyymmdd(String fwdTimeYyyymmdd) {
		this.fwdTimeYyyymmdd = fwdTimeYyyymmdd;
	}
	public String getFwdTimeYyyymmdd() {
		return this.fwdTimeYyyymmdd;
	}

	public void setOrigPayTime(Timestamp origPayTime) {
		this.origPayTime = origPayTime;
	}
	public Timestamp getOrigPayTime() {
		return this.origPayTime;
	}

	public void setFwdDueRecvTime(Timestamp fwdDueRecvTime) {
		this.fwdDueRecvTime = fwdDueRecvTime;
	}
	public Timestamp getFwdDueRecvTime() {
		return this.fwdDueRecvTime;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return this.note;
	}

    

	
	/**
	 * Builds the commons-lang default style: the class name and identity hash, then name=value
	 * pairs in brackets, with null fields printed as <null>. Meant for logs, not for parsing.
	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("mtWorksFwdSrl", mtWorksFwdSrl)
			.append("origWorksId", origWorksId)
			.append("fwdWorksId", fwdWorksId)
			.append("origMemberId", origMemberId)
			.append("fwdMemberId", fwdMemberId)
			.append("origMemberIncome", origMemberIncome)
			.append("fwdMemberDue", fwdMemberDue)
			.append("origPayFlag", origPayFlag)
			.append("fwdDueRecvFlag", fwdDueRecvFlag)
			.append("fwdTimeDt", fwdTimeDt)
			.append("fwdTimeYyyymmdd", fwdTimeYyyymmdd)
			.append("origPayTime", origPayTime)
			.append("fwdDueRecvTime", fwdDueRecvTime)
			.append("note", note)
			.toString();
	}

	
	public boolean equals(Object other) {
		// The instanceof test also rejects null, so equals(null) returns false; an instance of a
		// subclass passes this check.
		if ( !(other instanceof MtWorksFwdLog) ) return false;
		MtWorksFwdLog castOther = (MtWorksFwdLog) other;
		return new EqualsBuilder()
			.append(mtWorksFwdSrl, castOther.mtWorksFwdSrl)
			.append(origWorksId, castOther.origWorksId)
			.append(fwdWorksId, castOther.fwdWorksId)
			.append(origMemberId, castOther.origMemberId)
			.append(fwdMemberId, castOther.fwdMemberId)
			.append(origMemberIncome, castOther.origMemberIncome)
			.append(fwdMemberDue, castOther.fwdMemberDue)
			.append(origPayFlag, castOther.origPayFlag)
			.append(fwdDueRecvFlag, castOther.fwdDueRecvFlag)
			.append(fwdTimeDt, castOther.fwdTimeDt)
			.append(fwdTimeYyyymmdd, castOther.fwdTimeYyyymmdd)
			.append(origPayTime, castOther.origPayTime)
			.append(fwdDueRecvTime, castOther.fwdDueRecvTime)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Uses the builder's default seeds, 17 and 37, over the same fields as equals and in the
		// same order, so equal objects always give equal hash codes.
		return new HashCodeBuilder()
			.append(mtWorksFwdSrl)
			.append(origWorksId)
			.append(fwdWorksId)
			.append(origMemberId)
			.append(fwdMemberId)
			.append(origMemberIncome)
			.append(fwdMemberDue)
			.append(origPayFlag)
			.append(fwdDueRecvFlag)
			.append(fwdTimeDt)
			.append(fwdTimeYyyymmdd)
			.append(origPayTime)
			.append(fwdDueRecvTime)
			.append(note)
			.toHashCode();
	}

}
