/*
 * Holds a directory name, a sortNo and a note as a mutable JavaBean. toString, equals and hashCode
 * cover all three fields, so two entries with the same name but a different sortNo or note are
 * unequal.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxDraftCompDir implements Serializable {

	private String dirName;
	private int sortNo;
	private String note;

	//constructors
	public MtmxDraftCompDir() {
	}

	/**
	 * Sets only dirName; sortNo stays 0 and note stays null.
	 */
	public MtmxDraftCompDir(
		String dirName
	) {
		this.dirName = dirName;
	}

	public MtmxDraftCompDir(
		String dirName,
		int sortNo,
		String note
	) {
		this.dirName = dirName;
		this.sortNo = sortNo;
		this.note = note;
	}

	
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	public String getDirName() {
		return this.dirName;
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
			.append("dirName", dirName)
			.append("sortNo", sortNo)
			.append("note", note)
			.toString();
	}

	
	public boolean equals(Object other) {
		// Rejects null and other types before the field-by-field comparison.
		if ( !(other instanceof MtmxDraftCompDir) ) return false;
		MtmxDraftCompDir castOther = (MtmxDraftCompDir) other;
		return new EqualsBuilder()
			.append(dirName, castOther.dirName)
			.append(sortNo, castOther.sortNo)
			.append(note, castOther.note)
			.isEquals();
	}

	
	public int hashCode() {
		// Hashes the same three fields, in the same order, as equals.
		return new HashCodeBuilder()
			.append(dirName)
			.append(sortNo)
			.append(note)
			.toHashCode();
	}

}
