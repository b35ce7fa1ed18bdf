/*
 * Holds one style row as a mutable bean: an int styleId, two Strings and three more ints, among
 * them idx and themeId. It has no Timestamp fields, so every field compares by int value or by
 * String equality. toString, equals and hashCode walk all six fields in declaration order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BnCardStyle implements Serializable{
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */
	
	
	private int styleId;
	private String styleName;
	private String styleDesc;
	private int isUsed;
	private int idx;
	private int themeId;
		
	/**
	 * 构造方法
	 */
	public BnCardStyle() {
		
	}

	/**
	 * Only styleId is set; isUsed, idx and themeId stay 0 and both Strings null.
	 */
	public BnCardStyle(int styleId) {
		this.styleId = styleId;
	}

	public BnCardStyle(int styleId, String styleName, String styleDesc,
			int isUsed, int idx, int themeId) {
		this.styleId = styleId;
		this.styleName = styleName;
		this.styleDesc = styleDesc;
		this.isUsed = isUsed;
		this.idx = idx;
		this.themeId = themeId;
	}

	public void setStyleId(int styleId) {

		this.styleId = styleId;
	}

	public int getStyleId() {

		return styleId;
	}

	public void setStyleName(String styleName) {
		
		this.styleName = styleName;
	}

	public String getStyleName() {
	
		return styleName;
	}

	public void setStyleDesc(String styleDesc) {
	
		this.styleDesc = styleDesc;
	}

	public String getStyleDesc() {

		return styleDesc;
	}

	/**
	 * isUsed is an int, not a boolean, so its accessors are setIsUsed and getIsUsed; any int value
	 * is accepted.
	 */
	public void setIsUsed(int isUsed) {
	
		this.isUsed = isUsed;
	}

	public int getIsUsed() {
	
		return isUsed;
	}

	public void setIdx(int idx) {
	
		this.idx = idx;
	}

	public int getIdx() {
	
		return idx;
	}

	public void setThemeId(int themeId) {
		
		this.themeId = themeId;
	}

	public int getThemeId() {

		return themeId;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("styleId", styleId)
			.append("styleName", styleName)
			.append("styleDesc", styleDesc)
			.append("isUsed", isUsed)
			.append("idx", idx)
			.append("themeId", themeId)
			.toString();
	}

	public boolean equals(Object other) {
		// Null and objects of other types return false here.
		if ( !(other instanceof BnCardStyle) ) return false;
		BnCardStyle castOther = (BnCardStyle) other;
		// Both Strings compare null-safely, so two styles with null styleDesc and equal other
		// fields are equal.
		return new EqualsBuilder()
			.append(this.styleId, castOther.styleId)
			.append(this.styleName, castOther.styleName)
			.append(this.styleDesc, castOther.styleDesc)
			.append(this.isUsed, castOther.isUsed)
			.append(this.idx, castOther.idx)
			.append(this.themeId, castOther.themeId)
			.isEquals();
	}

	public int hashCode() {
		// Lists the same fields as equals so equal styles give equal hashes.
		return new HashCodeBuilder()
			.append(styleId)
			.append(styleName)
			.append(styleDesc)
			.append(isUsed)
			.append(idx)
			.append(themeId)
			.toHashCode();
	}
	
}
