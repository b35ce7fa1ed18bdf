/*
 * Holds one member row as a mutable, serializable bean with nine fields. A constructor or the
 * setters fill the fields and the getters read them back, with no checks or derived values.
 * toString, equals and hashCode each go through all nine fields in declaration order via the
 * Commons Lang builders, so equality needs every field to match and any setter call can change the
 * hash.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TfConfMem implements Serializable {

	/**
	 * The minimal constructor takes callSerial and confMemIdx, but equals and hashCode weigh them
	 * no differently from the other seven fields. Two members with the same pair but a different
	 * note are therefore unequal.
	 */
	private long callSerial;

	private int confMemIdx;

	private String joinMode;

	private String phoneNumber;

	private Timestamp inviteTime;

	private Timestamp joinTime;

	private Timestamp quitTime;

	private String channel;

	private String note;

	/** full constructor */
	public TfConfMem(long callSerial, int confMemIdx, String joinMode,
			String phoneNumber, Timestamp inviteTime, Timestamp joinTime,
			Timestamp quitTime, String channel, String note) {
		// Assigns the nine parameters in declaration order without checks or copies. The three
		// Timestamps are stored as the caller's own references, so later changes to them show
		// through this object.
		this.callSerial = callSerial;
		this.confMemIdx = confMemIdx;
		this.joinMode = joinMode;
		this.phoneNumber = phoneNumber;
		this.inviteTime = inviteTime;
		this.joinTime = joinTime;
		this.quitTime = quitTime;
		this.channel = channel;
		this.note = note;
	}

	/** default constructor */
	public TfConfMem() {
	}

	/** minimal constructor */
	public TfConfMem(long callSerial, int confMemIdx) {
		// The other seven fields start as null, and equals treats two nulls as matching.
		this.callSerial = callSerial;
		this.confMemIdx = confMemIdx;
	}

	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}

	public long getCallSerial() {
		return this.callSerial;
	}

	public void setConfMemIdx(int confMemIdx) {
		this.confMemIdx = confMemIdx;
	}

	public int getConfMemIdx() {
		return this.confMemIdx;
	}

	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

	public String getJoinMode() {
		return this.joinMode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setInviteTime(Timestamp inviteTime) {
		this.inviteTime = inviteTime;
	}

	public Timestamp getInviteTime() {
		return this.inviteTime;
	}

	public void setJoinTime(Timestamp joinTime) {
		this.joinTime = joinTime;
	}

	public Timestamp getJoinTime() {
		return this.joinTime;
	}

	public void setQuitTime(Timestamp quitTime) {
		this.quitTime = quitTime;
	}

	public Timestamp getQuitTime() {
		return this.quitTime;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

	public String toString() {
		return new ToStringBuilder(this).append("callSerial", this.callSerial)
				.append("confMemIdx", this.confMemIdx)
				.append("joinMode", this.joinMode)
				.append("phoneNumber", this.phoneNumber)
				.append("inviteTime", this.inviteTime)
				.append("joinTime", this.joinTime)
				.append("quitTime", this.quitTime)
				.append("channel", this.channel).append("note", this.note)
				.toString();
	}

	/**
	 * Returns false for null or a non-TfConfMem. Otherwise it compares all nine fields, using
	 * Timestamp.equals for the three times, so differences in nanoseconds make members unequal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TfConfMem)) {
			return false;
		}
		TfConfMem castOther = (TfConfMem) other;
		return new EqualsBuilder()
				.append(this.callSerial, castOther.callSerial)
				.append(this.confMemIdx, castOther.confMemIdx)
				.append(this.joinMode, castOther.joinMode)
				.append(this.phoneNumber, castOther.phoneNumber)
				.append(this.inviteTime, castOther.inviteTime)
				.append(this.joinTime, castOther.joinTime)
				.append(this.quitTime, castOther.quitTime)
				.append(this.channel, castOther.channel)
				.append(this.note, castOther.note).isEquals();
	}

	/**
	 * Hashes the same nine fields that equals compares, in the same order, so equal members hash
	 * alike. A field added to one method must be added to the other, and reordering the appends
	 * changes every hash value.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.callSerial)
				.append(this.confMemIdx).append(this.joinMode)
				.append(this.phoneNumber).append(this.inviteTime)
				.append(this.joinTime).append(this.quitTime)
				.append(this.channel).append(this.note).toHashCode();
	}

}
