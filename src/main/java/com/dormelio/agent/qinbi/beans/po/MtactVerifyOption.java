/*
 * Holds one option row as a mutable JavaBean: two int ids, a sort number, two text fields, a
 * boolean flag and a note. The full constructor or the setters fill it, the getters read it back,
 * and no member computes anything. toString, equals and hashCode cover all seven fields, so two
 * options are equal only when the text and note match as well as the ids.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtactVerifyOption implements Serializable {

	private int mtactVerifyTopicId;
	private int mtactVerifyOptionId;
	private int sortNo;
	private String componentType;
	private String content;
	/**
	 * Because this field name starts with "is", the getter is named isIsCorrectFlag. JavaBeans
	 * introspection therefore sees a property called isCorrectFlag through that getter and
	 * setIsCorrectFlag.
	 */
	private boolean isCorrectFlag;
	private String note;

	//constructors
	public MtactVerifyOption() {
	}

	/**
	 * Sets only the two ids; sortNo stays 0, isCorrectFlag stays false and the Strings stay null.
	 */
	public MtactVerifyOption(
		int mtactVerifyTopicId,
		int mtactVerifyOptionId
	) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
		this.mtactVerifyOptionId = mtactVerifyOptionId;
	}

	/**
	 * Copies each argument as given, with no checks on sortNo or on the Strings.
	 */
	public MtactVerifyOption(
		int mtactVerifyTopicId,
		int mtactVerifyOptionId,
		int sortNo,
		String componentType,
		String content,
		boolean isCorrectFlag,
		String note
	) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
		this.mtactVerifyOptionId = mtactVerifyOptionId;
		this.sortNo = sortNo;
		this.componentType = componentType;
		this.content = content;
		this.isCorrectFlag = isCorrectFlag;
		this.note = note;
	}

	
	public void setMtactVerifyTopicId(int mtactVerifyTopicId) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
	}
	public int getMtactVerifyTopicId() {
		return this.mtactVerifyTopicId;
	}

	public void setMtactVerifyOptionId(int mtactVerifyOptionId) {
		this.mtactVerifyOptionId = mtactVerifyOptionId;
	}
	public int getMtactVerifyOptionId() {
		return this.mtactVerifyOptionId;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public int getSortNo() {
		return this.sortNo;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}
	public String getComponentType() {
		return this.componentType;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}

	public void setIsCorrectFlag(boolean isCorrectFlag) {
		this.isCorrectFlag = isCorrectFlag;
	}
	public boolean isIsCorrectFlag() {
		return this.isCorrectFlag;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return this.note;
	}

    

	
	public String toString() {
		return new ToStringBuilder(this)
			.append("mtactVerifyTopicId", mtactVerifyTopicId)
			.append("mtactVerifyOptionId", mtactVerifyOptionId)
			.append("sortNo", sortNo)
			.append("componentType", componentType)
			.append("content", content)
			.append("isCorrectFlag", isCorrectFlag)
			.append("note", note)
			.toString();
	}

	
	/**
	 * Strings compare with String.equals, so content that differs only in case or whitespace makes
	 * two options unequal; two null Strings count as equal.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof MtactVerifyOption) ) return false;
		MtactVerifyOption castOther = (MtactVerifyOption) other;
		return new EqualsBuilder()
			.append(mtactVerifyTopicId, castOther.mtactVerifyTopicId)
			.append(mtactVerifyOptionId, castOther.mtactVerifyOptionId)
			.append(sortNo, castOther.sortNo)
			.append(componentType, castOther.componentType)
			.append(content, castOther.content)
			.append(isCorrectFlag, castOther.isCorrectFlag)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Hashes the same seven fields as equals, in the same order, so instances that are equal
		// share a hash code.
		return new HashCodeBuilder()
			.append(mtactVerifyTopicId)
			.append(mtactVerifyOptionId)
			.append(sortNo)
			.append(componentType)
			.append(content)
			.append(isCorrectFlag)
			.append(note)
			.toHashCode();
	}

}
