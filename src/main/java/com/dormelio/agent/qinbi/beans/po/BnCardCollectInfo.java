/*
 * Holds a collect record as a mutable bean of six private fields: an int id, three more ints, an
 * open-id String and a creation Timestamp. Its three constructors take no fields, the id alone, or
 * all six, and every field also has a setter. toString, equals and hashCode read the same six
 * fields, so equality means full field-by-field equality, not just a matching collectId.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 字段含义:禽币贺卡收集表
 */
public class BnCardCollectInfo implements Serializable{
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */
	
	
	private int collectId;
	private int worksTemplateSerl;
	private String userOpenId;
	private Timestamp createTime;
	private int worksState;
	private int userMemId;
		
	/**
	 * 构造方法
	 */
	public BnCardCollectInfo() {}

	/**
	 * Other fields keep Java defaults: ints 0, userOpenId and createTime null.
	 */
	public BnCardCollectInfo(int collectId) {
		this.collectId = collectId;
	}

	/**
	 * The Timestamp is stored by reference, so mutating the caller's object later changes this
	 * bean's createTime too.
	 */
	public BnCardCollectInfo(int collectId, int worksTemplateSerl,
			String userOpenId, Timestamp createTime, int worksState,
			int userMemId
			) {
		this.collectId = collectId;
		this.worksTemplateSerl = worksTemplateSerl;
		this.userOpenId = userOpenId;
		this.createTime = createTime;
		this.worksState = worksState;
		this.userMemId = userMemId;
	}

	public void setCollectId(int collectId) {

		this.collectId = collectId;
	}

	public int getCollectId() {

		return collectId;
	}

	public void setWorksTemplateSerl(int worksTemplateSerl) {

		this.worksTemplateSerl = worksTemplateSerl;
	}

	public int getWorksTemplateSerl() {

		return worksTemplateSerl;
	}

	public void setUserOpenId(String userOpenId) {
		
		this.userOpenId = userOpenId;
	}

	public String getUserOpenId() {

		return userOpenId;
	}

	public void setCreateTime(Timestamp createTime) {

		this.createTime = createTime;
	}

	public Timestamp getCreateTime() {

		return createTime;
	}

	public void setWorksState(int worksState) {

		this.worksState = worksState;
	}

	public int getWorksState() {

		return worksState;
	}

	public void setUserMemId(int userMemId) {
		
		this.userMemId = userMemId;
	}

	public int getUserMemId() {

		return userMemId;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("collectId", collectId)
			.append("worksTemplateSerl", worksTemplateSerl)
			.append("userOpenId", userOpenId)
			.append("createTime", createTime)
			.append("worksState", worksState)
			.append("userMemId", userMemId)
			.toString();
	}

	public boolean equals(Object other) {
		// The instanceof test also rejects null, returning false.
		if ( !(other instanceof BnCardCollectInfo) ) return false;
		BnCardCollectInfo castOther = (BnCardCollectInfo) other;
		// userOpenId and createTime are compared null-safely through equals: both null is equal,
		// one null is not.
		return new EqualsBuilder()
			.append(this.collectId, castOther.collectId)
			.append(this.worksTemplateSerl, castOther.worksTemplateSerl)
			.append(this.userOpenId, castOther.userOpenId)
			.append(this.createTime, castOther.createTime)
			.append(this.worksState, castOther.worksState)
			.append(this.userMemId, castOther.userMemId)
			.isEquals();
	}

	public int hashCode() {
		// Same fields, same order as equals; a field added to one must go into the other to keep
		// equal objects hashing alike.
		return new HashCodeBuilder()
			.append(collectId)
			.append(worksTemplateSerl)
			.append(userOpenId)
			.append(createTime)
			.append(worksState)
			.append(userMemId)
			.toHashCode();
	}
	
}
