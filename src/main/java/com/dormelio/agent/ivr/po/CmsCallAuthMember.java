/*
 * Links one extension number to an authentication group through a member id. The three fields are
 * set by constructors or setters, and equals, hashCode and toString all cover them, so the same
 * extension in two groups yields two distinct members.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * CmsCallAuthMember类定义了ivrcallauthmem表(呼叫号码鉴权组成员表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class CmsCallAuthMember implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 呼叫号码鉴权组成员id */
	private int callAuthMemId;
	/** 呼叫号码鉴权组号 */
	private int callAuthGrpId;
	/** 当前分机号码：staff.extnum */
	private String extNumber2;

	/** default constructor */
	public CmsCallAuthMember() {
	}

	/** minimal constructor */
	public CmsCallAuthMember(int callAuthMemId) {
		// Only the member id is set; the group id is 0 and the extension null until set.
		this.callAuthMemId = callAuthMemId;
	}

	/** full constructor */
	public CmsCallAuthMember(int callAuthMemId, int callAuthGrpId, String extNumber2) {
		this.callAuthMemId = callAuthMemId;
		this.callAuthGrpId = callAuthGrpId;
		this.extNumber2 = extNumber2;
	}

	/** 呼叫号码鉴权组成员id */
	public void setCallAuthMemId(int callAuthMemId) {
		this.callAuthMemId = callAuthMemId;
	}
	/** 呼叫号码鉴权组成员id */
	public int getCallAuthMemId() {
		return this.callAuthMemId;
	}

	/** 呼叫号码鉴权组号 */
	public void setCallAuthGrpId(int callAuthGrpId) {
		this.callAuthGrpId = callAuthGrpId;
	}
	/** 呼叫号码鉴权组号 */
	public int getCallAuthGrpId() {
		return this.callAuthGrpId;
	}

	/** 当前分机号码：staff.extnum */
	public void setExtNumber2(String extNumber2) {
		// Kept as the caller's String, with no format check; equals compares it character for
		// character.
		this.extNumber2 = extNumber2;
	}
	/** 当前分机号码：staff.extnum */
	public String getExtNumber2() {
		return this.extNumber2;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("callAuthMemId", this.callAuthMemId)
			.append("callAuthGrpId", this.callAuthGrpId)
			.append("extNumber2", this.extNumber2)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof CmsCallAuthMember) ) return false;
		CmsCallAuthMember castOther = (CmsCallAuthMember) other;
		return new EqualsBuilder()
			.append(this.callAuthMemId, castOther.callAuthMemId)
			.append(this.callAuthGrpId, castOther.callAuthGrpId)
			.append(this.extNumber2, castOther.extNumber2)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Field order matters: member id 1 with group 2 gives (17*37+1)*37+2 = 23312, while member
		// 2 with group 1 gives 23348, because each value is multiplied by 37 before the next is
		// added.
		return new HashCodeBuilder()
			.append(this.callAuthMemId)
			.append(this.callAuthGrpId)
			.append(this.extNumber2)
			.toHashCode();
	}

}
