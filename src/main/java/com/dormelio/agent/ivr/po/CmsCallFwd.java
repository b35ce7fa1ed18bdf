/*
 * Holds one forwarding rule, keyed by a serial: a source number, a forward type code and the
 * number calls go to. Values are stored without checks, and all four fields drive equals, hashCode
 * and toString.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * CmsCallFwd类定义了ivrcallfwd表(呼叫转移表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class CmsCallFwd implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 流水号：采用自增长序列 */
	private int tranSerial;
	/** 转移号码 */
	private String srcNumber;
	/** 转移类型：从业务人员端 进行配置 0：非遇忙 1遇忙 */
	private int fwdType;
	/** 转入号码 */
	private String fwdNumber;

	/** default constructor */
	public CmsCallFwd() {
	}

	/** minimal constructor */
	public CmsCallFwd(int tranSerial) {
		// Only the serial is set; fwdType defaults to 0, which is also one of the codes listed on
		// the field, and both numbers are null.
		this.tranSerial = tranSerial;
	}

	/** full constructor */
	public CmsCallFwd(int tranSerial, String srcNumber, int fwdType, String fwdNumber) {
		this.tranSerial = tranSerial;
		this.srcNumber = srcNumber;
		this.fwdType = fwdType;
		this.fwdNumber = fwdNumber;
	}

	/** 流水号：采用自增长序列 */
	public void setTranSerial(int tranSerial) {
		this.tranSerial = tranSerial;
	}
	/** 流水号：采用自增长序列 */
	public int getTranSerial() {
		return this.tranSerial;
	}

	/** 转移号码 */
	public void setSrcNumber(String srcNumber) {
		this.srcNumber = srcNumber;
	}
	/** 转移号码 */
	public String getSrcNumber() {
		return this.srcNumber;
	}

	/** 转移类型：从业务人员端 进行配置 0：非遇忙 1遇忙 */
	public void setFwdType(int fwdType) {
		// Any int is accepted, not only the codes listed on the field.
		this.fwdType = fwdType;
	}
	/** 转移类型：从业务人员端 进行配置 0：非遇忙 1遇忙 */
	public int getFwdType() {
		return this.fwdType;
	}

	/** 转入号码 */
	public void setFwdNumber(String fwdNumber) {
		this.fwdNumber = fwdNumber;
	}
	/** 转入号码 */
	public String getFwdNumber() {
		return this.fwdNumber;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		// A null number prints as <null> in the default ToStringBuilder style.
		return new ToStringBuilder(this)
			.append("tranSerial", this.tranSerial)
			.append("srcNumber", this.srcNumber)
			.append("fwdType", this.fwdType)
			.append("fwdNumber", this.fwdNumber)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof CmsCallFwd) ) return false;
		CmsCallFwd castOther = (CmsCallFwd) other;
		// The serial takes part in equality, so two rules with identical numbers and type but
		// different serials are unequal.
		return new EqualsBuilder()
			.append(this.tranSerial, castOther.tranSerial)
			.append(this.srcNumber, castOther.srcNumber)
			.append(this.fwdType, castOther.fwdType)
			.append(this.fwdNumber, castOther.fwdNumber)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Numbers are hashed through String.hashCode, so rules whose number text is equal hash
		// alike whatever the instance.
		return new HashCodeBuilder()
			.append(this.tranSerial)
			.append(this.srcNumber)
			.append(this.fwdType)
			.append(this.fwdNumber)
			.toHashCode();
	}

}
