/*
 * Holds one image slot of a product as a serializable bean: the product id and a position code,
 * plus a display name, shape, size text, default image URL, sort number and note. Callers fill it
 * through a constructor or through the setters, which store values as given with no checks or
 * conversion. Equality, hash code and text form are built with the Apache Commons Lang builders
 * over all eight fields, so two instances match only when every field matches.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtpProdPlugImgPo implements Serializable {
	/**
	 * 产品ID
	 */
	private int mtpProdId; 
	/**
	 * 产品元素编码
	 */
	private String imgPlugPosCode; 
	/**
	 * 元素位置
	 */
	private String imgPlugPosName; 
	/**
	 * 期望插图形状
	 */
	private String shapeType; 
	/**
	 * 期望插图尺寸Json
	 */
	private String sizeJson; 
	/**
	 * 默认图片
	 */
	private String defaultImgUrl; 
	/**
	 * 排序
	 */
	private int sortNo; 
	/**
	 * 备注
	 */
	private String note; 

	/**
	 * default constructor
	 */
	public MtpProdPlugImgPo() {
	}

	/**
	 * Fills only the product id and position code, leaving the other Strings null and sortNo 0.
	 * Because equals compares every field, an instance built this way does not equal one carrying
	 * the same id and code plus other values.
	 */
	public MtpProdPlugImgPo(int mtpProdId, String imgPlugPosCode){
		this.mtpProdId = mtpProdId; 
		this.imgPlugPosCode = imgPlugPosCode; 
	}
	public MtpProdPlugImgPo(int mtpProdId, String imgPlugPosCode, String imgPlugPosName, String shapeType, String sizeJson, String defaultImgUrl, int sortNo, String note) {
		this.mtpProdId = mtpProdId;
		this.imgPlugPosCode = imgPlugPosCode;
		this.imgPlugPosName = imgPlugPosName;
		this.shapeType = shapeType;
		this.sizeJson = sizeJson;
		this.defaultImgUrl = defaultImgUrl;
		this.sortNo = sortNo;
		this.note = note;
	}
	/**
	 * 产品ID
	 */
	public void setMtpProdId(int mtpProdId) {
		this.mtpProdId = mtpProdId;
	}

	/**
	 * 产品ID
	 */
	public int getMtpProdId() {
		return mtpProdId;
	}
	/**
	 * 产品元素编码
	 */
	public void setImgPlugPosCode(String imgPlugPosCode) {
		this.imgPlugPosCode = imgPlugPosCode;
	}

	/**
	 * 产品元素编码
	 */
	public String getImgPlugPosCode() {
		return imgPlugPosCode;
	}
	/**
	 * 元素位置
	 */
	public void setImgPlugPosName(String imgPlugPosName) {
		this.imgPlugPosName = imgPlugPosName;
	}

	/**
	 * 元素位置
	 */
	public String getImgPlugPosName() {
		return imgPlugPosName;
	}
	/**
	 * 期望插图形状
	 */
	public void setShapeType(String shapeType) {
		this.shapeType = shapeType;
	}

	/**
	 * 期望插图形状
	 */
	public String getShapeType() {
		return shapeType;
	}
	/**
	 * 期望插图尺寸Json
	 */
	public void setSizeJson(String sizeJson) {
		// Keeps the size text exactly as passed; nothing in this class parses it or checks that it
		// is valid JSON.
		this.sizeJson = sizeJson;
	}

	/**
	 * 期望插图尺寸Json
	 */
	public String getSizeJson() {
		return sizeJson;
	}
	/**
	 * 默认图片
	 */
	public void setDefaultImgUrl(String defaultImgUrl) {
		this.defaultImgUrl = defaultImgUrl;
	}

	/**
	 * 默认图片
	 */
	public String getDefaultImgUrl() {
		return defaultImgUrl;
	}
	/**
	 * 排序
	 */
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * 排序
	 */
	public int getSortNo() {
		return sortNo;
	}
	/**
	 * 备注
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 备注
	 */
	public String getNote() {
		return note;
	}

	/**
	 * To string
	 */	
	public String toString() {
		// Uses the builder's default style: the class name and identity hash, then each field as
		// name=value in declaration order, with null shown as <null>.
		return new ToStringBuilder(this)
			.append("mtpProdId", mtpProdId)
			.append("imgPlugPosCode", imgPlugPosCode)
			.append("imgPlugPosName", imgPlugPosName)
			.append("shapeType", shapeType)
			.append("sizeJson", sizeJson)
			.append("defaultImgUrl", defaultImgUrl)
			.append("sortNo", sortNo)
			.append("note", note)
			.toString();
	}

	/**
	 * Object compare
	 */
	public boolean equals(Object other) {
		// A null argument or any other type fails the instanceof test and returns false before the
		// cast, so the cast cannot throw.
		if ( !(other instanceof MtpProdPlugImgPo) ) return false; 
		MtpProdPlugImgPo castOther = (MtpProdPlugImgPo) other;
			return new EqualsBuilder()
				.append(mtpProdId, castOther.mtpProdId)
				.append(imgPlugPosCode, castOther.imgPlugPosCode)
				.append(imgPlugPosName, castOther.imgPlugPosName)
				.append(shapeType, castOther.shapeType)
				.append(sizeJson, castOther.sizeJson)
				.append(defaultImgUrl, castOther.defaultImgUrl)
				.append(sortNo, castOther.sortNo)
				.append(note, castOther.note)
				.isEquals();
	}

	/**
	 * HashCode value
	 */
	public int hashCode() {
		// Starts at 17 and, for each field in order, multiplies by 37 and adds that field's part.
		// For example, mtpProdId 5 with every other field null or 0 gives 17*37+5 = 634 after the
		// first step, then seven more multiplications by 37, each adding 0. Changing any field
		// changes the hash, so an instance stored as a map key must not be changed while it is
		// stored.
		return new HashCodeBuilder()
			.append(mtpProdId)
			.append(imgPlugPosCode)
			.append(imgPlugPosName)
			.append(shapeType)
			.append(sizeJson)
			.append(defaultImgUrl)
			.append(sortNo)
			.append(note)
			.toHashCode();
	}
}
