/*
 * Describes one leading-digit prefix entry that belongs to an authentication group, identified by
 * its own id and ordered within the group by a sort value. The class only stores the values; no
 * prefix matching or sorting happens here, and all four fields feed equals, hashCode and toString.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * CmsCallAuthLeading类定义了ivrcallauthleading表(呼叫号码鉴权组前导配置表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class CmsCallAuthLeading implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 前导ID，采用自增长 */
	private int callAuthLeadingId;
	/** 呼叫号码鉴权组号 */
	private int callAuthGrpId;
	/** 前导号码，该号码的处理是按照ivr的类型进行处理。没有7位的号码 处理来匹配这部分前导号码九走人工处理；如果没有匹配则进入ivr播放 */
	private String callAuthLeading;
	/** 排序变量 一个组内多个处理号码 可能按照某个顺序 */
	private int sortSerial;

	/** default constructor */
	public CmsCallAuthLeading() {
	}

	/** minimal constructor */
	public CmsCallAuthLeading(int callAuthLeadingId) {
		// Only the entry id is set: the group id and sortSerial are 0 and the prefix is null, so
		// an unset group id cannot be told apart from group 0.
		this.callAuthLeadingId = callAuthLeadingId;
	}

	/** full constructor */
	public CmsCallAuthLeading(int callAuthLeadingId, int callAuthGrpId, String callAuthLeading, int sortSerial) {
		this.callAuthLeadingId = callAuthLeadingId;
		this.callAuthGrpId = callAuthGrpId;
		this.callAuthLeading = callAuthLeading;
		this.sortSerial = sortSerial;
	}

	/** 前导ID，采用自增长 */
	public void setCallAuthLeadingId(int callAuthLeadingId) {
		this.callAuthLeadingId = callAuthLeadingId;
	}
	/** 前导ID，采用自增长 */
	public int getCallAuthLeadingId() {
		return this.callAuthLeadingId;
	}

	/** 呼叫号码鉴权组号 */
	public void setCallAuthGrpId(int callAuthGrpId) {
		this.callAuthGrpId = callAuthGrpId;
	}
	/** 呼叫号码鉴权组号 */
	public int getCallAuthGrpId() {
		return this.callAuthGrpId;
	}

	/** 前导号码，该号码的处理是按照ivr的类型进行处理。没有7位的号码 处理来匹配这部分前导号码九走人工处理；如果没有匹配则进入ivr播放 */
	public void setCallAuthLeading(String callAuthLeading) {
		// The prefix is kept as a String, so leading zeros survive; it is not validated or
		// trimmed.
		this.callAuthLeading = callAuthLeading;
	}
	/** 前导号码，该号码的处理是按照ivr的类型进行处理。没有7位的号码 处理来匹配这部分前导号码九走人工处理；如果没有匹配则进入ivr播放 */
	public String getCallAuthLeading() {
		return this.callAuthLeading;
	}

	/** 排序变量 一个组内多个处理号码 可能按照某个顺序 */
	public void setSortSerial(int sortSerial) {
		// Stored only; nothing here stops two entries in one group from sharing a sortSerial
		// value.
		this.sortSerial = sortSerial;
	}
	/** 排序变量 一个组内多个处理号码 可能按照某个顺序 */
	public int getSortSerial() {
		return this.sortSerial;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("callAuthLeadingId", this.callAuthLeadingId)
			.append("callAuthGrpId", this.callAuthGrpId)
			.append("callAuthLeading", this.callAuthLeading)
			.append("sortSerial", this.sortSerial)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof CmsCallAuthLeading) ) return false;
		CmsCallAuthLeading castOther = (CmsCallAuthLeading) other;
		// Compares id, group, prefix and sort value, so two entries with the same prefix in the
		// same group but different ids are unequal.
		return new EqualsBuilder()
			.append(this.callAuthLeadingId, castOther.callAuthLeadingId)
			.append(this.callAuthGrpId, castOther.callAuthGrpId)
			.append(this.callAuthLeading, castOther.callAuthLeading)
			.append(this.sortSerial, castOther.sortSerial)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Uses HashCodeBuilder's defaults of 17 and 37: zero ints and a null prefix give 629,
		// 23273, 861101 and finally 17*37^4 = 31860737.
		return new HashCodeBuilder()
			.append(this.callAuthLeadingId)
			.append(this.callAuthGrpId)
			.append(this.callAuthLeading)
			.append(this.sortSerial)
			.toHashCode();
	}

}
