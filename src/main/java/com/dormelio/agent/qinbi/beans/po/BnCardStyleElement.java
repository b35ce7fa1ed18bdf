/*
 * Holds one element as a mutable bean: its own int id, an int styleId, an int elementType, and two
 * String locations, linkUrl and osPath. The class stores these as given and never reads, opens or
 * resolves either location. toString, equals and hashCode all use the same five fields in
 * declaration order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BnCardStyleElement implements Serializable{
	/**
	 * 要求：持久化类所有属性声明为private，并提供每个属性的get和set方法
	 * 提供带标识符属性和不带标识符属性的构造器；
	 * 必须提供一个无参数的构造方法
	 * PO类定义中也可以定义非持久化字段
	 */
	
	
	private int styleElementId;
	private int styleId;
	private int elementType;
	private String linkUrl;
	private String osPath;
		
	/**
	 * 构造方法
	 */
	public BnCardStyleElement() {
		
	}

	/**
	 * Only styleElementId is set; styleId and elementType stay 0, linkUrl and osPath null.
	 */
	public BnCardStyleElement(int styleElementId) {
		this.styleElementId = styleElementId;
	}

	public BnCardStyleElement(int styleElementId, int styleId,
			int elementType, String linkUrl, String osPath) {
		this.styleElementId = styleElementId;
		this.styleId = styleId;
		this.elementType = elementType;
		this.linkUrl = linkUrl;
		this.osPath = osPath;
	}

	public void setStyleElementId(int styleElementId) {
		
		this.styleElementId = styleElementId;
	}

	public int getStyleElementId() {
		
		return styleElementId;
	}

	public void setStyleId(int styleId) {

		this.styleId = styleId;
	}

	public int getStyleId() {

		return styleId;
	}

	public void setElementType(int elementType) {
		
		this.elementType = elementType;
	}

	public int getElementType() {

		return elementType;
	}

	/**
	 * No format check is made; any String, including null or empty, is kept as is.
	 */
	public void setLinkUrl(String linkUrl) {

		this.linkUrl = linkUrl;
	}

	public String getLinkUrl() {

		return linkUrl;
	}

	public void setOsPath(String osPath) {
		
		this.osPath = osPath;
	}

	public String getOsPath() {

		return osPath;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("styleElementId", styleElementId)
			.append("styleId", styleId)
			.append("elementType", elementType)
			.append("linkUrl", linkUrl)
			.append("osPath", osPath)
			.toString();
	}

	public boolean equals(Object other) {
		// Null and other types fail the instanceof test and give false.
		if ( !(other instanceof BnCardStyleElement) ) return false;
		BnCardStyleElement castOther = (BnCardStyleElement) other;
		// linkUrl and osPath compare null-safely; an empty string and null count as different.
		return new EqualsBuilder()
			.append(this.styleElementId, castOther.styleElementId)
			.append(this.styleId, castOther.styleId)
			.append(this.elementType, castOther.elementType)
			.append(this.linkUrl, castOther.linkUrl)
			.append(this.osPath, castOther.osPath)
			.isEquals();
	}

	public int hashCode() {
		// Same five fields in the same order as equals, so equal elements hash alike.
		return new HashCodeBuilder()
			.append(styleElementId)
			.append(styleId)
			.append(elementType)
			.append(linkUrl)
			.append(osPath)
			.toHashCode();
	}
	
}
