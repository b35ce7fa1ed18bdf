/*
 * Holds one row linking a search group id to an extension number, along with that member's scan
 * order and skill weight, as a mutable bean filled by a constructor or by setters. Equality,
 * hashing and the debug string all draw on the same four fields through the commons-lang builders,
 * so two instances with matching values are interchangeable as map keys or set entries.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * AcdSrhGrpMember类定义了searchgroupmem表(搜寻组成员表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class AcdSrhGrpMember implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 软交换组id：searchgroup.srhgrpID */
	private int srhGrpId;
	/** 内线分机号码：staff.extnumber */
	private String extNumber;
	/** 组内队列扫描顺序 */
	private int scanOrder;
	/** 技能权重，有效位0-9的数值 */
	private float skillWeight;

	/** default constructor */
	public AcdSrhGrpMember() {
	}

	/** minimal constructor */
	public AcdSrhGrpMember(int srhGrpId, String extNumber) {
		// Only the group and extension are set; scanOrder and skillWeight stay 0 and 0.0f until
		// their setters run, and those zeros still count in equals and hashCode.
		this.srhGrpId = srhGrpId;
		this.extNumber = extNumber;
	}

	/** full constructor */
	public AcdSrhGrpMember(int srhGrpId, String extNumber, int scanOrder, float skillWeight) {
		this.srhGrpId = srhGrpId;
		this.extNumber = extNumber;
		this.scanOrder = scanOrder;
		this.skillWeight = skillWeight;
	}

	/** 软交换组id：searchgroup.srhgrpID */
	public void setSrhGrpId(int srhGrpId) {
		this.srhGrpId = srhGrpId;
	}
	/** 软交换组id：searchgroup.srhgrpID */
	public int getSrhGrpId() {
		return this.srhGrpId;
	}

	/** 内线分机号码：staff.extnumber */
	public void setExtNumber(String extNumber) {
		this.extNumber = extNumber;
	}
	/** 内线分机号码：staff.extnumber */
	public String getExtNumber() {
		return this.extNumber;
	}

	/** 组内队列扫描顺序 */
	public void setScanOrder(int scanOrder) {
		this.scanOrder = scanOrder;
	}
	/** 组内队列扫描顺序 */
	public int getScanOrder() {
		return this.scanOrder;
	}

	/** 技能权重，有效位0-9的数值 */
	public void setSkillWeight(float skillWeight) {
		// Stored as given, with no range check.
		this.skillWeight = skillWeight;
	}
	/** 技能权重，有效位0-9的数值 */
	public float getSkillWeight() {
		return this.skillWeight;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("srhGrpId", this.srhGrpId)
			.append("extNumber", this.extNumber)
			.append("scanOrder", this.scanOrder)
			.append("skillWeight", this.skillWeight)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof AcdSrhGrpMember) ) return false;
		AcdSrhGrpMember castOther = (AcdSrhGrpMember) other;
		// EqualsBuilder compares the float weight by its bit pattern, so 0.0f and -0.0f differ
		// while two NaN weights match; a null extNumber equals only another null.
		return new EqualsBuilder()
			.append(this.srhGrpId, castOther.srhGrpId)
			.append(this.extNumber, castOther.extNumber)
			.append(this.scanOrder, castOther.scanOrder)
			.append(this.skillWeight, castOther.skillWeight)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(this.srhGrpId)
			.append(this.extNumber)
			.append(this.scanOrder)
			.append(this.skillWeight)
			.toHashCode();
	}

}
