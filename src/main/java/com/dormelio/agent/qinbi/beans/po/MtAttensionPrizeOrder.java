/*
 * Holds thirteen values as a mutable, serializable bean: a long serial, two int ids, originOpenid
 * and a nickname, a double amount, a timestamp with a separate date string, and the payFlag,
 * payTime, payStaff, payNote and enpCode fields. It is built empty, from the serial alone, or from
 * all thirteen values in a fixed order. toString, equals and hashCode cover every field through
 * the Commons Lang builders, so equality depends on the full value.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 会员关注赠送的明细记录
 */

public class MtAttensionPrizeOrder implements Serializable {
	
	private long attensionPrizeSerial;//关注获得奖励流水号
	private int activityid;
	private int memberId;
	private String originOpenid;
	private String wxNickname;//用户微信昵称
	/**
	 * Being a double, this field is compared in equals through Double.doubleToLongBits. NaN
	 * therefore equals NaN, 0.0 differs from -0.0, and 0.1+0.2 does not equal 0.3.
	 */
	private double attensionPrize;//用户关注获得的奖励
	private Timestamp attensionTime;//用户关注的时间
	/**
	 * Stored separately from attensionTime. Nothing here derives one from the other, so the
	 * setters can leave them describing different days.
	 */
	private String attensionYyyymmdd;; //用户关注的日期
	/**
	 * payFlag, payTime, payStaff and payNote are independent fields. Setting payFlag does not fill
	 * payTime, and a false flag does not clear the other three.
	 */
	private boolean payFlag;
	private Timestamp payTime;
	private String payStaff;
	private String payNote;
	private String enpCode;
	
	public MtAttensionPrizeOrder() {
	}
	
	/**
	 * Only the serial is set here. The rest keep 0, 0.0, null or false, and all of them still take
	 * part in equals.
	 */
	public MtAttensionPrizeOrder(long attensionPrizeSerial) {
		this.attensionPrizeSerial = attensionPrizeSerial;
	}

	/**
	 * Arguments are positional. memberId follows activityid as a second int, and payStaff, payNote
	 * and enpCode are adjacent Strings, so a swapped pair compiles and stores values in the wrong
	 * fields.
	 */
	public MtAttensionPrizeOrder(long attensionPrizeSerial, int activityid, int memberId, String originOpenid,
			String wxNickname, double attensionPrize, Timestamp attensionTime, String attensionYyyymmdd,
			boolean payFlag, Timestamp payTime, String payStaff, String payNote, String enpCode) {
		super();
		this.attensionPrizeSerial = attensionPrizeSerial;
		this.activityid = activityid;
		this.memberId = memberId;
		this.originOpenid = originOpenid;
		this.wxNickname = wxNickname;
		this.attensionPrize = attensionPrize;
		this.attensionTime = attensionTime;
		this.attensionYyyymmdd = attensionYyyymmdd;
		this.payFlag = payFlag;
		this.payTime = payTime;
		this.payStaff = payStaff;
		this.payNote = payNote;
		this.enpCode = enpCode;
	}
	public void setAttensionPrizeSerial(long attensionPrizeSerial) {
		this.attensionPrizeSerial = attensionPrizeSerial;
	}

	public long getAttensionPrizeSerial() {
		return attensionPrizeSerial;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public int getActivityid() {
		return activityid;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setOriginOpenid(String originOpenid) {
		this.originOpenid = originOpenid;
	}

	public String getOriginOpenid() {
		return originOpenid;
	}

	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}

	public String getWxNickname() {
		return wxNickname;
	}

	public void setAttensionPrize(double attensionPrize) {
		this.attensionPrize = attensionPrize;
	}

	public double getAttensionPrize() {
		return attensionPrize;
	}

	public void setAttensionTime(Timestamp attensionTime) {
		this.attensionTime = attensionTime;
	}

	public Timestamp getAttensionTime() {
		return attensionTime;
	}

	public void setAttensionYyyymmdd(String attensionYyyymmdd) {
		this.attensionYyyymmdd = attensionYyyymmdd;
	}

	public String getAttensionYyyymmdd() {
		return attensionYyyymmdd;
	}

	public void setPayFlag(boolean payFlag) {
		this.payFlag = payFlag;
	}

	public boolean isPayFlag() {
		return payFlag;
	}

	public void setPayTime(Timestamp payTime) {
		this.payTime = payTime;
	}

	public Timestamp getPayTime() {
		return payTime;
	}

	public void setPayStaff(String payStaff) {
		this.payStaff = payStaff;
	}

	public String getPayStaff() {
		return payStaff;
	}

	public void setPayNote(String payNote) {
		this.payNote = payNote;
	}

	public String getPayNote() {
		return payNote;
	}

	public void setEnpCode(String enpCode) {
		this.enpCode = enpCode;
	}

	public String getEnpCode() {
		return enpCode;
	}

	/**
	 * Field order in the output follows the append calls. The default style prefixes the class
	 * name and identity hash, so equal objects still print differently.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("attensionPrizeSerial", this.attensionPrizeSerial)
				.append("activityid", this.activityid)
				.append("memberId", this.memberId)
				.append("originOpenid", this.originOpenid)
				.append("wxNickname", this.wxNickname)
				.append("attensionPrize", this.attensionPrize)
				.append("attensionTime", this.attensionTime)
				.append("attensionYyyymmdd", this.attensionYyyymmdd)
				.append("payFlag", this.payFlag).append("payTime", this.payTime)
				.append("payStaff", this.payStaff)
				.append("payNote", this.payNote)
				.append("enpCode", this.enpCode).toString();
	}

	/**
	 * A null argument fails the instanceof test and returns false. Strings and Timestamps compare
	 * null-safely, and Timestamp.equals includes nanoseconds.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof MtAttensionPrizeOrder)) {
			return false;
		}
		MtAttensionPrizeOrder castOther = (MtAttensionPrizeOrder) other;
		return new EqualsBuilder()
				.append(this.attensionPrizeSerial,
						castOther.attensionPrizeSerial)
				.append(this.activityid, castOther.activityid)
				.append(this.memberId, castOther.memberId)
				.append(this.originOpenid, castOther.originOpenid)
				.append(this.wxNickname, castOther.wxNickname)
				.append(this.attensionPrize, castOther.attensionPrize)
				.append(this.attensionTime, castOther.attensionTime)
				.append(this.attensionYyyymmdd, castOther.attensionYyyymmdd)
				.append(this.payFlag, castOther.payFlag)
				.append(this.payTime, castOther.payTime)
				.append(this.payStaff, castOther.payStaff)
				.append(this.payNote, castOther.payNote)
				.append(this.enpCode, castOther.enpCode).isEquals();
	}

	/**
	 * The double is hashed as its long bits folded to an int. For example, attensionPrize 1.0 has
	 * bits 0x3FF0000000000000, whose high half XOR low half is 0x3FF00000 = 1072693248. That value
	 * is added to the running total after it is multiplied by 37.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.attensionPrizeSerial)
				.append(this.activityid).append(this.memberId)
				.append(this.originOpenid).append(this.wxNickname)
				.append(this.attensionPrize).append(this.attensionTime)
				.append(this.attensionYyyymmdd).append(this.payFlag)
				.append(this.payTime).append(this.payStaff)
				.append(this.payNote).append(this.enpCode).toHashCode();
	}
	
	
}
