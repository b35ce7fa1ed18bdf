/*
 * Represents one agent-to-group assignment keyed by an agent id and a group id, carrying a skill
 * weight, a monitoring flag and a welcome prompt id. Each field has a plain getter and setter with
 * no checks. toString, equals and hashCode are built from all five fields in the same order, so
 * changing any field after the object is placed in a hash-based collection moves it to a different
 * hash bucket.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * AcdUserGrpMap类定义了autoacduser表(座席组、成员表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class AcdUserGrpMap implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 软交换座席号：staff.acdLoginID */
	private int acdUserId;
	/** 软交换组id：autoACDUser.ACDGrpID */
	private int acdGrpId;
	/** 技能权重，有效位0-9的数值 */
	private float skillWeight;
	/** 监控标记 */
	private boolean monitorFlag;
	/** 欢迎语句id，子系统之间采用不同的自定义播放语音流程，关系语音语句对象id=welcomei */
	private String welcomeG;

	/** default constructor */
	public AcdUserGrpMap() {
	}

	/** minimal constructor */
	public AcdUserGrpMap(int acdUserId, int acdGrpId) {
		// With this constructor skillWeight is 0.0f, monitorFlag is false and welcomeG is null,
		// and those defaults take part in equality.
		this.acdUserId = acdUserId;
		this.acdGrpId = acdGrpId;
	}

	/** full constructor */
	public AcdUserGrpMap(int acdUserId, int acdGrpId, float skillWeight, boolean monitorFlag, String welcomeG) {
		this.acdUserId = acdUserId;
		this.acdGrpId = acdGrpId;
		this.skillWeight = skillWeight;
		this.monitorFlag = monitorFlag;
		this.welcomeG = welcomeG;
	}

	/** 软交换座席号：staff.acdLoginID */
	public void setAcdUserId(int acdUserId) {
		this.acdUserId = acdUserId;
	}
	/** 软交换座席号：staff.acdLoginID */
	public int getAcdUserId() {
		return this.acdUserId;
	}

	/** 软交换组id：autoACDUser.ACDGrpID */
	public void setAcdGrpId(int acdGrpId) {
		this.acdGrpId = acdGrpId;
	}
	/** 软交换组id：autoACDUser.ACDGrpID */
	public int getAcdGrpId() {
		return this.acdGrpId;
	}

	/** 技能权重，有效位0-9的数值 */
	public void setSkillWeight(float skillWeight) {
		this.skillWeight = skillWeight;
	}
	/** 技能权重，有效位0-9的数值 */
	public float getSkillWeight() {
		return this.skillWeight;
	}

	/** 监控标记 */
	public void setMonitorFlag(boolean monitorFlag) {
		this.monitorFlag = monitorFlag;
	}
	/** 监控标记 */
	public boolean isMonitorFlag() {
		return this.monitorFlag;
	}

	/** 欢迎语句id，子系统之间采用不同的自定义播放语音流程，关系语音语句对象id=welcomei */
	public void setWelcomeG(String welcomeG) {
		// Accepts null; equals then matches only an instance whose welcomeG is also null.
		this.welcomeG = welcomeG;
	}
	/** 欢迎语句id，子系统之间采用不同的自定义播放语音流程，关系语音语句对象id=welcomei */
	public String getWelcomeG() {
		return this.welcomeG;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("acdUserId", this.acdUserId)
			.append("acdGrpId", this.acdGrpId)
			.append("skillWeight", this.skillWeight)
			.append("monitorFlag", this.monitorFlag)
			.append("welcomeG", this.welcomeG)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		// A null argument fails instanceof and returns false here, so the cast below never throws;
		// a subclass instance passes the check.
		if ( !(other instanceof AcdUserGrpMap) ) return false;
		AcdUserGrpMap castOther = (AcdUserGrpMap) other;
		return new EqualsBuilder()
			.append(this.acdUserId, castOther.acdUserId)
			.append(this.acdGrpId, castOther.acdGrpId)
			.append(this.skillWeight, castOther.skillWeight)
			.append(this.monitorFlag, castOther.monitorFlag)
			.append(this.welcomeG, castOther.welcomeG)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Must cover the same fields as equals so that equal objects hash alike; the float is
		// folded in by its bit pattern, matching how EqualsBuilder compared it.
		return new HashCodeBuilder()
			.append(this.acdUserId)
			.append(this.acdGrpId)
			.append(this.skillWeight)
			.append(this.monitorFlag)
			.append(this.welcomeG)
			.toHashCode();
	}

}
