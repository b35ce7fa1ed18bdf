/*
 * Holds one blocked phone number with a reason code, the time it was added and free-text remarks.
 * Fields are set through constructors or setters without checks. equals, hashCode and toString use
 * all four fields, so two entries for the same number but with different remarks or times are
 * distinct objects in a set.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * CmsBlackList类定义了ivrfroblacklist表(黑名单表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class CmsBlackList implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 黑名单手机号：如果是已经截留的号码那也是原始的号码 */
	private String blackPhoneNum;
	/** 加入黑名单的原因类型：业务人员配置 大约可以有10种原因 诈骗 骚扰 垃圾清除 */
	private int blackReason;
	/** 写入时间 */
	private Timestamp blackTime;
	/** 描述 */
	private String remarks;

	/** default constructor */
	public CmsBlackList() {
	}

	/** minimal constructor */
	public CmsBlackList(String blackPhoneNum) {
		// Only the number is set; blackReason is 0 and blackTime and remarks are null, and all of
		// them still count in equality.
		this.blackPhoneNum = blackPhoneNum;
	}

	/** full constructor */
	public CmsBlackList(String blackPhoneNum, int blackReason, Timestamp blackTime, String remarks) {
		this.blackPhoneNum = blackPhoneNum;
		this.blackReason = blackReason;
		this.blackTime = blackTime;
		this.remarks = remarks;
	}

	/** 黑名单手机号：如果是已经截留的号码那也是原始的号码 */
	public void setBlackPhoneNum(String blackPhoneNum) {
		// Kept exactly as passed, with no trimming or normalising, so numbers that differ only in
		// formatting compare unequal.
		this.blackPhoneNum = blackPhoneNum;
	}
	/** 黑名单手机号：如果是已经截留的号码那也是原始的号码 */
	public String getBlackPhoneNum() {
		return this.blackPhoneNum;
	}

	/** 加入黑名单的原因类型：业务人员配置 大约可以有10种原因 诈骗 骚扰 垃圾清除 */
	public void setBlackReason(int blackReason) {
		this.blackReason = blackReason;
	}
	/** 加入黑名单的原因类型：业务人员配置 大约可以有10种原因 诈骗 骚扰 垃圾清除 */
	public int getBlackReason() {
		return this.blackReason;
	}

	/** 写入时间 */
	public void setBlackTime(Timestamp blackTime) {
		// Holds the caller's Timestamp reference; equality later compares it down to the
		// nanosecond.
		this.blackTime = blackTime;
	}
	/** 写入时间 */
	public Timestamp getBlackTime() {
		return this.blackTime;
	}

	/** 描述 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	/** 描述 */
	public String getRemarks() {
		return this.remarks;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("blackPhoneNum", this.blackPhoneNum)
			.append("blackReason", this.blackReason)
			.append("blackTime", this.blackTime)
			.append("remarks", this.remarks)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof CmsBlackList) ) return false;
		CmsBlackList castOther = (CmsBlackList) other;
		return new EqualsBuilder()
			.append(this.blackPhoneNum, castOther.blackPhoneNum)
			.append(this.blackReason, castOther.blackReason)
			.append(this.blackTime, castOther.blackTime)
			.append(this.remarks, castOther.remarks)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Null fields are accepted: for them HashCodeBuilder only advances the running total by
		// its multiplier, so partly filled entries hash without error.
		return new HashCodeBuilder()
			.append(this.blackPhoneNum)
			.append(this.blackReason)
			.append(this.blackTime)
			.append(this.remarks)
			.toHashCode();
	}

}
