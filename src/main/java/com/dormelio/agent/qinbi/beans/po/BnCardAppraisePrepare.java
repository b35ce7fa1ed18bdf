/*
 * Carries six private fields, two of them Timestamps, as a mutable bean with a getter and setter
 * for each. It has no single id field; the short constructor takes templateId and userMemId
 * together. toString, equals and hashCode all cover the same six fields, so equality needs every
 * field to match.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BnCardAppraisePrepare implements Serializable{
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */
	
	
	private int templateId;
	private int userMemId;
	private String userIp;
	private Timestamp createTime;
	private Timestamp deadLine;
	private int appraiseConfirmType;
		
	/**
	 * 构造方法
	 */
	public BnCardAppraisePrepare() {
		
	}

	/**
	 * Leaves userIp, createTime and deadLine null and appraiseConfirmType 0.
	 */
	public BnCardAppraisePrepare(int templateId, int userMemId) {
		this.templateId = templateId;
		this.userMemId = userMemId;
	}

	/**
	 * Both Timestamp references are stored as passed, and nothing checks that deadLine falls after
	 * createTime.
	 */
	public BnCardAppraisePrepare(int templateId, int userMemId,
			String userIp, Timestamp createTime, Timestamp deadLine, int appraiseConfirmType) {
		this.templateId = templateId;
		this.userMemId = userMemId;
		this.userIp = userIp;
		this.createTime = createTime;
		this.deadLine = deadLine;
		this.appraiseConfirmType = appraiseConfirmType;
	}

	public void setTemplateId(int templateId) {

		this.templateId = templateId;
	}

	public int getTemplateId() {
		
		return templateId;
	}

	public void setUserMemId(int userMemId) {
		
		this.userMemId = userMemId;
	}

	public int getUserMemId() {

		return userMemId;
	}

	public void setUserIp(String userIp) {
	
		this.userIp = userIp;
	}

	public String getUserIp() {

		return userIp;
	}

	public void setCreateTime(Timestamp createTime) {

		this.createTime = createTime;
	}

	public Timestamp getCreateTime() {

		return createTime;
	}

	public void setDeadLine(Timestamp deadLine) {
		
		this.deadLine = deadLine;
	}

	public Timestamp getDeadLine() {

		return deadLine;
	}
	
	public void setAppraiseConfirmType(int appraiseConfirmType) {

		this.appraiseConfirmType = appraiseConfirmType;
	}

	public int getAppraiseConfirmType() {

		return appraiseConfirmType;
	}



	public String toString() {
		return new ToStringBuilder(this)
			.append("templateId", templateId)
			.append("userMemId", userMemId)
			.append("userIp", userIp)
			.append("createTime", createTime)
			.append("deadLine", deadLine)
			.append("appraiseConfirmType",appraiseConfirmType)
			.toString();
	}

	public boolean equals(Object other) {
		// Null or any other type returns false before the cast, so the cast below cannot throw.
		if ( !(other instanceof BnCardAppraisePrepare) )
			return false;
		BnCardAppraisePrepare castOther = (BnCardAppraisePrepare) other;
		// createTime and deadLine compare through Timestamp.equals, which also weighs nanoseconds,
		// so two values in the same millisecond can still differ; null on both sides counts as
		// equal.
		return new EqualsBuilder()
			.append(this.templateId, castOther.templateId)
			.append(this.userMemId, castOther.userMemId)
			.append(this.userIp, castOther.userIp)
			.append(this.createTime, castOther.createTime)
			.append(this.deadLine, castOther.deadLine)
			.append(this.appraiseConfirmType, castOther.appraiseConfirmType)
			.isEquals();
	}

	public int hashCode() {
		// Uses the same fields and order as equals so equal instances hash alike; add any new
		// field to both.
		return new HashCodeBuilder()
			.append(templateId)
			.append(userMemId)
			.append(userIp)
			.append(createTime)
			.append(deadLine)
			.append(appraiseConfirmType)
			.toHashCode();
	}

}
