/*
 * Pairs an authentication group number with its name as a two-field mutable bean, with equality,
 * hashing and printing over both fields.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * CmsCallAuthGrp类定义了ivrcallauthgrp表(呼入号码鉴权组表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class CmsCallAuthGrp implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 呼叫号码鉴权组号 */
	private int callAuthGrpId;
	/** 鉴权组名称：业务人员进行配置扩展 */
	private String callAuthGrpName;

	/** default constructor */
	public CmsCallAuthGrp() {
	}

	/** minimal constructor */
	public CmsCallAuthGrp(int callAuthGrpId) {
		// Leaves the name null; such a group equals only another with the same id and a null name.
		this.callAuthGrpId = callAuthGrpId;
	}

	/** full constructor */
	public CmsCallAuthGrp(int callAuthGrpId, String callAuthGrpName) {
		this.callAuthGrpId = callAuthGrpId;
		this.callAuthGrpName = callAuthGrpName;
	}

	/** 呼叫号码鉴权组号 */
	public void setCallAuthGrpId(int callAuthGrpId) {
		this.callAuthGrpId = callAuthGrpId;
	}
	/** 呼叫号码鉴权组号 */
	public int getCallAuthGrpId() {
		return this.callAuthGrpId;
	}

	/** 鉴权组名称：业务人员进行配置扩展 */
	public void setCallAuthGrpName(String callAuthGrpName) {
		// Stored as given; a name change alters equals and hashCode, so set it before adding the
		// object to a hash-based collection, not after.
		this.callAuthGrpName = callAuthGrpName;
	}
	/** 鉴权组名称：业务人员进行配置扩展 */
	public String getCallAuthGrpName() {
		return this.callAuthGrpName;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("callAuthGrpId", this.callAuthGrpId)
			.append("callAuthGrpName", this.callAuthGrpName)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		// Works for any argument: a different type or null returns false before the cast.
		if ( !(other instanceof CmsCallAuthGrp) ) return false;
		CmsCallAuthGrp castOther = (CmsCallAuthGrp) other;
		return new EqualsBuilder()
			.append(this.callAuthGrpId, castOther.callAuthGrpId)
			.append(this.callAuthGrpName, castOther.callAuthGrpName)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// With HashCodeBuilder's default constants 17 and 37, id 5 and a null name give
		// (17*37+5)*37 = 23458, and the null name keeps it at 23458.
		return new HashCodeBuilder()
			.append(this.callAuthGrpId)
			.append(this.callAuthGrpName)
			.toHashCode();
	}

}
