/*
 * Holds one project row as a mutable JavaBean: a String code, a name, an int softNo, a topicList
 * String and a note. The full constructor or the setters fill it and the getters return the stored
 * values unchanged. toString, equals and hashCode all cover the five fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtactVerifyProj implements Serializable {

	private String mtactVerifyProjCode;
	private String mtactVerifyProjName;
	private int softNo;
	/**
	 * topicList is stored and compared as one opaque String. This class never splits or checks it,
	 * so lists with the same items in another order or spacing are unequal.
	 */
	private String topicList;
	private String note;

	//constructors
	public MtactVerifyProj() {
	}

	/**
	 * Sets only the code; softNo stays 0 and the other Strings stay null.
	 */
	public MtactVerifyProj(
		String mtactVerifyProjCode
	) {
		this.mtactVerifyProjCode = mtactVerifyProjCode;
	}

	public MtactVerifyProj(
		String mtactVerifyProjCode,
		String mtactVerifyProjName,
		int softNo,
		String topicList,
		String note
	) {
		this.mtactVerifyProjCode = mtactVerifyProjCode;
		this.mtactVerifyProjName = mtactVerifyProjName;
		this.softNo = softNo;
		this.topicList = topicList;
		this.note = note;
	}

	
	public void setMtactVerifyProjCode(String mtactVerifyProjCode) {
		this.mtactVerifyProjCode = mtactVerifyProjCode;
	}
	public String getMtactVerifyProjCode() {
		return this.mtactVerifyProjCode;
	}

	public void setMtactVerifyProjName(String mtactVerifyProjName) {
		this.mtactVerifyProjName = mtactVerifyProjName;
	}
	public String getMtactVerifyProjName() {
		return this.mtactVerifyProjName;
	}

	public void setSoftNo(int softNo) {
		this.softNo = softNo;
	}
	public int getSoftNo() {
		return this.softNo;
	}

	public void setTopicList(String topicList) {
		this.topicList = topicList;
	}
	public String getTopicList() {
		return this.topicList;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return this.note;
	}

    

	
	public String toString() {
		return new ToStringBuilder(this)
			.append("mtactVerifyProjCode", mtactVerifyProjCode)
			.append("mtactVerifyProjName", mtactVerifyProjName)
			.append("softNo", softNo)
			.append("topicList", topicList)
			.append("note", note)
			.toString();
	}

	
	/**
	 * Two instances whose codes are both null still match on that field, because EqualsBuilder
	 * treats two nulls as equal; the remaining fields then decide.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof MtactVerifyProj) ) return false;
		MtactVerifyProj castOther = (MtactVerifyProj) other;
		return new EqualsBuilder()
			.append(mtactVerifyProjCode, castOther.mtactVerifyProjCode)
			.append(mtactVerifyProjName, castOther.mtactVerifyProjName)
			.append(softNo, castOther.softNo)
			.append(topicList, castOther.topicList)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Uses the same field order as equals, which keeps hash codes consistent for equal
		// projects.
		return new HashCodeBuilder()
			.append(mtactVerifyProjCode)
			.append(mtactVerifyProjName)
			.append(softNo)
			.append(topicList)
			.append(note)
			.toHashCode();
	}

}
