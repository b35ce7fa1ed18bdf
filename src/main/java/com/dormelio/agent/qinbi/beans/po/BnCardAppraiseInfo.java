/*
 * Holds one row of a record as a mutable bean with ten private fields, each with a getter and
 * setter, plus three constructors: no-argument, id-only and all-fields. Nothing here validates or
 * links fields; callers fill it through setters or the full constructor. toString, equals and
 * hashCode all walk the same ten fields in the same order through the commons-lang builders. Two
 * instances are therefore equal only when every field matches, not just apprizeInfoId.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 字段含义:禽币贺卡回评表
 */
public class BnCardAppraiseInfo implements Serializable{
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */
	
	
	private int apprizeInfoId;
	private int templateId;
	private String userOpenId;
	private int appraiseValue;
	private Timestamp createTime;
	private int autherMemId;
	private int worksState;
	private boolean virtualFlag;
	private int userMemId;
	private String userIp;
		
	/**
	 * 构造方法
	 */
	public BnCardAppraiseInfo() {
		
	}

	/**
	 * Sets only the id; the other ints stay 0, virtualFlag false and the two Strings and
	 * createTime null.
	 */
	public BnCardAppraiseInfo(int apprizeInfoId) {
		this.apprizeInfoId = apprizeInfoId;
	}

	/**
	 * Arguments are stored as given, with no null or range checks; the createTime Timestamp
	 * reference is kept rather than copied, so later changes to that object show through this
	 * bean.
	 */
	public BnCardAppraiseInfo(int apprizeInfoId, int templateId,
			String userOpenId, int appraiseValue, Timestamp createTime,
			int autherMemId, int worksState, boolean virtualFlag,
			int userMemId, String userIp) {
		this.apprizeInfoId = apprizeInfoId;
		this.templateId = templateId;
		this.userOpenId = userOpenId;
		this.appraiseValue = appraiseValue;
		this.createTime = createTime;
		this.autherMemId = autherMemId;
		this.worksState = worksState;
		this.virtualFlag = virtualFlag;
		this.userMemId = userMemId;
		this.userIp = userIp;
	}

	public void setApprizeInfoId(int apprizeInfoId) {

		this.apprizeInfoId = apprizeInfoId;
	}

	public int getApprizeInfoId() {
		
		return apprizeInfoId;
	}

	public void setTemplateId(int templateId) {

		this.templateId = templateId;
	}

	public int getTemplateId() {
		
		return templateId;
	}

	public void setUserOpenId(String userOpenId) {
		
		this.userOpenId = userOpenId;
	}

	public String getUserOpenId() {

		return userOpenId;
	}

	public void setAppraiseValue(int appraiseValue) {

		this.appraiseValue = appraiseValue;
	}

	public int getAppraiseValue() {

		return appraiseValue;
	}

	public void setCreateTime(Timestamp createTime) {

		this.createTime = createTime;
	}

	public Timestamp getCreateTime() {

		return createTime;
	}

	public void setAutherMemId(int autherMemId) {
		
		this.autherMemId = autherMemId;
	}

	public int getAutherMemId() {

		return autherMemId;
	}

	public void setWorksState(int worksState) {
		
		this.worksState = worksState;
	}

	public int getWorksState() {

		return worksState;
	}

	public void setVirtualFlag(boolean virtualFlag) {
		
		this.virtualFlag = virtualFlag;
	}

	/**
	 * The boolean getter takes the is prefix, so bean tools see this property as virtualFlag.
	 */
	public boolean isVirtualFlag() {

		return virtualFlag;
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

	public String toString() {
		// Uses the builder's default style: class name, identity hash, then bracketed name=value
		// pairs in declaration order, with null fields printed as <null>.
		return new ToStringBuilder(this)
			.append("apprizeInfoId", apprizeInfoId)
			.append("templateId", templateId)
			.append("userOpenId", userOpenId)
			.append("appraiseValue", appraiseValue)
			.append("createTime", createTime)
			.append("autherMemId", autherMemId)
			.append("worksState", worksState)
			.append("virtualFlag", virtualFlag)
			.append("userMemId", userMemId)
			.append("userIp", userIp)
			.toString();
	}

	public boolean equals(Object other) {
		// A null argument fails the instanceof test and returns false.
		if ( !(other instanceof BnCardAppraiseInfo) ) return false;
		BnCardAppraiseInfo castOther = (BnCardAppraiseInfo) other;
		// Ints and the boolean compare by value; the Strings and the Timestamp compare through
		// equals with nulls allowed, so two null userIp values count as equal.
		return new EqualsBuilder()
			.append(this.apprizeInfoId, castOther.apprizeInfoId)
			.append(this.templateId, castOther.templateId)
			.append(this.userOpenId, castOther.userOpenId)
			.append(this.appraiseValue, castOther.appraiseValue)
			.append(this.createTime, castOther.createTime)
			.append(this.autherMemId, castOther.autherMemId)
			.append(this.worksState, castOther.worksState)
			.append(this.virtualFlag, castOther.virtualFlag)
			.append(this.userMemId, castOther.userMemId)
			.append(this.userIp, castOther.userIp)
			.isEquals();
	}

	public int hashCode() {
		// Lists the same fields as equals, in the same order, so equal objects share a hash; the
		// hash changes whenever any setter runs, which matters while an instance sits in a
		// hash-based set or map.
		return new HashCodeBuilder()
			.append(apprizeInfoId)
			.append(templateId)
			.append(userOpenId)
			.append(appraiseValue)
			.append(createTime)
			.append(autherMemId)
			.append(worksState)
			.append(virtualFlag)
			.append(userMemId)
			.append(userIp)
			.toHashCode();
	}
	
}
