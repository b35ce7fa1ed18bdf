/*
 * Holds one topic row as a mutable JavaBean: an int id, a text, an int level, an int sortNo and a
 * note. Data enters through the full constructor or the setters and leaves through the getters,
 * with no computation. toString, equals and hashCode cover all five fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtactVerifyTopic implements Serializable {

	private int mtactVerifyTopicId;
	private String mtactVerifyTopicText;
	/**
	 * Neither level nor sortNo has a range check; both are plain ints that default to 0.
	 */
	private int mtactVerifyTopicLevel;
	private int sortNo;
	private String note;

	//constructors
	public MtactVerifyTopic() {
	}

	/**
	 * Sets only the id; the text and note stay null and the level and sortNo stay 0.
	 */
	public MtactVerifyTopic(
		int mtactVerifyTopicId
	) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
	}

	public MtactVerifyTopic(
		int mtactVerifyTopicId,
		String mtactVerifyTopicText,
		int mtactVerifyTopicLevel,
		int sortNo,
		String note
	) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
		this.mtactVerifyTopicText = mtactVerifyTopicText;
		this.mtactVerifyTopicLevel = mtactVerifyTopicLevel;
		this.sortNo = sortNo;
		this.note = note;
	}

	
	public void setMtactVerifyTopicId(int mtactVerifyTopicId) {
		this.mtactVerifyTopicId = mtactVerifyTopicId;
	}
	public int getMtactVerifyTopicId() {
		return this.mtactVerifyTopicId;
	}

	public void setMtactVerifyTopicText(String mtactVerifyTopicText) {
		this.mtactVerifyTopicText = mtactVerifyTopicText;
	}
	public String getMtactVerifyTopicText() {
		return this.mtactVerifyTopicText;
	}

	public void setMtactVerifyTopicLevel(int mtactVerifyTopicLevel) {
		this.mtactVerifyTopicLevel = mtactVerifyTopicLevel;
	}
	public int getMtactVerifyTopicLevel() {
		return this.mtactVerifyTopicLevel;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public int getSortNo() {
		return this.sortNo;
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
			.append("mtactVerifyTopicText", mtactVerifyTopicText)
			.append("mtactVerifyTopicLevel", mtactVerifyTopicLevel)
			.append("sortNo", sortNo)
			.append("note", note)
			.toString();
	}

	
	/**
	 * Equality needs the text to match exactly too, so two topics with the same id but edited text
	 * compare unequal.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof MtactVerifyTopic) ) return false;
		MtactVerifyTopic castOther = (MtactVerifyTopic) other;
		return new EqualsBuilder()
			.append(mtactVerifyTopicId, castOther.mtactVerifyTopicId)
			.append(mtactVerifyTopicText, castOther.mtactVerifyTopicText)
			.append(mtactVerifyTopicLevel, castOther.mtactVerifyTopicLevel)
			.append(sortNo, castOther.sortNo)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Hashes the same fields in the same order as equals, with the builder's default seeds.
		return new HashCodeBuilder()
			.append(mtactVerifyTopicId)
			.append(mtactVerifyTopicText)
			.append(mtactVerifyTopicLevel)
			.append(sortNo)
			.append(note)
			.toHashCode();
	}

}
