/*
 * Holds ten values (ints, strings, two timestamps and a long) as a mutable, serializable bean. It
 * is built empty, from themeId alone, or from all ten values in a fixed order. toString, equals
 * and hashCode cover every field in declared order through the Commons Lang builders, so equality
 * depends on the full value and not on themeId alone.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MeituThemeManage implements Serializable {
	
	private int themeId;
	private String themeName;
	private Timestamp createDate;
	private int displayIndex;
	private String themeType;
	private String remark;
	private String enpCode;
	private int newDraftCount;
	private Timestamp updTime;
	/**
	 * As a long, updSerial enters hashCode folded to an int as (int)(v ^ (v >>> 32)). For example,
	 * 1L<<32 contributes 1.
	 */
	private long updSerial;
	
	public MeituThemeManage() {
	}
	
	/**
	 * Only themeId is set here. Two objects built this way are equal to each other, but not to a
	 * populated object with the same themeId.
	 */
	public MeituThemeManage(int themeId) {
		this.themeId = themeId;
	}

	/**
	 * The parameters are positional, and themeType, remark and enpCode are adjacent Strings, so
	 * passing them out of order compiles without complaint.
	 */
	public MeituThemeManage(int themeId, String themeName, Timestamp createDate, int displayIndex, String themeType,
			String remark, String enpCode, int newDraftCount, Timestamp updTime, long updSerial) {
		super();
		this.themeId = themeId;
		this.themeName = themeName;
		this.createDate = createDate;
		this.displayIndex = displayIndex;
		this.themeType = themeType;
		this.remark = remark;
		this.enpCode = enpCode;
		this.newDraftCount = newDraftCount;
		this.updTime = updTime;
		this.updSerial = updSerial;
	}
	
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setEnpCode(String enpCode) {
		this.enpCode = enpCode;
	}

	public String getEnpCode() {
		return enpCode;
	}

	public void setNewDraftCount(int newDraftCount) {
		this.newDraftCount = newDraftCount;
	}

	public int getNewDraftCount() {
		return newDraftCount;
	}

	public void setUpdTime(Timestamp updTime) {
		this.updTime = updTime;
	}

	public Timestamp getUpdTime() {
		return updTime;
	}

	public void setUpdSerial(long updSerial) {
		this.updSerial = updSerial;
	}

	public long getUpdSerial() {
		return updSerial;
	}

	public String toString() {
		return new ToStringBuilder(this).append("themeId", this.themeId)
				.append("themeName", this.themeName)
				.append("createDate", this.createDate)
				.append("displayIndex", this.displayIndex)
				.append("themeType", this.themeType)
				.append("remark", this.remark)
				.append("enpCode", this.enpCode)
				.append("newDraftCount", this.newDraftCount)
				.append("updTime", this.updTime)
				.append("updSerial", this.updSerial).toString();
	}

	/**
	 * A null argument fails the instanceof test and returns false. Timestamps compare through
	 * Timestamp.equals, which includes nanoseconds.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof MeituThemeManage)) {
			return false;
		}
		MeituThemeManage castOther = (MeituThemeManage) other;
		return new EqualsBuilder().append(this.themeId, castOther.themeId)
				.append(this.themeName, castOther.themeName)
				.append(this.createDate, castOther.createDate)
				.append(this.displayIndex, castOther.displayIndex)
				.append(this.themeType, castOther.themeType)
				.append(this.remark, castOther.remark)
				.append(this.enpCode, castOther.enpCode)
				.append(this.newDraftCount, castOther.newDraftCount)
				.append(this.updTime, castOther.updTime)
				.append(this.updSerial, castOther.updSerial).isEquals();
	}

	/**
	 * Starting from 17 and multiplying by 37 per field, themeId 3 gives 17*37+3 = 632 before
	 * themeName is added. A null String or Timestamp adds 0.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.themeId)
				.append(this.themeName).append(this.createDate)
				.append(this.displayIndex).append(this.themeType)
				.append(this.remark).append(this.enpCode)
				.append(this.newDraftCount).append(this.updTime)
				.append(this.updSerial).toHashCode();
	}
	
	
}
