/*
 * Pairs a draftCompCode String with a dirName String and an int sortNo as a mutable JavaBean.
 * toString, equals and hashCode cover all three fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtmxDraftCompDirMap implements Serializable {

	private String draftCompCode;
	private String dirName;
	private int sortNo;

	//constructors
	public MtmxDraftCompDirMap() {
	}

	/**
	 * Sets both Strings and leaves sortNo at 0.
	 */
	public MtmxDraftCompDirMap(
		String draftCompCode,
		String dirName
	) {
		this.draftCompCode = draftCompCode;
		this.dirName = dirName;
	}

	public MtmxDraftCompDirMap(
		String draftCompCode,
		String dirName,
		int sortNo
	) {
		this.draftCompCode = draftCompCode;
		this.dirName = dirName;
		this.sortNo = sortNo;
	}

	
	public void setDraftCompCode(String draftCompCode) {
		this.draftCompCode = draftCompCode;
	}
	public String getDraftCompCode() {
		return this.draftCompCode;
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

    

	
	public String toString() {
		return new ToStringBuilder(this)
			.append("draftCompCode", draftCompCode)
			.append("dirName", dirName)
			.append("sortNo", sortNo)
			.toString();
	}

	
	public boolean equals(Object other) {
		// sortNo takes part in equality. The same code and directory pair with sortNo 1 and sortNo
		// 2 counts as two distinct entries, so both can sit in one HashSet.
		if ( !(other instanceof MtmxDraftCompDirMap) ) return false;
		MtmxDraftCompDirMap castOther = (MtmxDraftCompDirMap) other;
		return new EqualsBuilder()
			.append(draftCompCode, castOther.draftCompCode)
			.append(dirName, castOther.dirName)
			.append(sortNo, castOther.sortNo)
			.isEquals();
	}

	
	public int hashCode() {
		// Hashes the same fields in the same order as equals.
		return new HashCodeBuilder()
			.append(draftCompCode)
			.append(dirName)
			.append(sortNo)
			.toHashCode();
	}

}
