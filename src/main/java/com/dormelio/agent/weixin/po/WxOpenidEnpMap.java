/*
 * Links one wxOpenId to an enterprise code and name, with a creation Timestamp and an enable flag.
 * Values go in through the constructors or setters and come out unchanged. equals and hashCode
 * both use all five fields, so two mappings for the same wxOpenId are equal only when every other
 * field also matches.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxOpenidEnpMap implements Serializable {

    /** identifier field */
    private String wxOpenId;

    /** nullable persistent field */
    private String enpCode;

    /** nullable persistent field */
    private String enpName;

    /** nullable persistent field */
    private Timestamp mapCreateTime;

    /** persistent field */
    private boolean mapEnable;

    /** full constructor */
    public WxOpenidEnpMap(String wxOpenId, String enpCode, String enpName,
	    Timestamp mapCreateTime, boolean mapEnable) {
	this.wxOpenId = wxOpenId;
	this.enpCode = enpCode;
	this.enpName = enpName;
	this.mapCreateTime = mapCreateTime;
	this.mapEnable = mapEnable;
    }

    /** default constructor */
    public WxOpenidEnpMap() {
    }

    /** minimal constructor */
    public WxOpenidEnpMap(String wxOpenId) {
	// Sets only wxOpenId. mapEnable starts false and the other fields start null.
	this.wxOpenId = wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
	this.wxOpenId = wxOpenId;
    }

    public String getWxOpenId() {
	return this.wxOpenId;
    }

    public void setEnpCode(String enpCode) {
	this.enpCode = enpCode;
    }

    public String getEnpCode() {
	return this.enpCode;
    }

    public void setEnpName(String enpName) {
	this.enpName = enpName;
    }

    public String getEnpName() {
	return this.enpName;
    }

    public void setMapCreateTime(Timestamp mapCreateTime) {
	this.mapCreateTime = mapCreateTime;
    }

    public Timestamp getMapCreateTime() {
	return this.mapCreateTime;
    }

    public void setMapEnable(boolean mapEnable) {
	this.mapEnable = mapEnable;
    }

    public boolean isMapEnable() {
	return this.mapEnable;
    }

    public String toString() {
	return new ToStringBuilder(this)
		.append("wxOpenId", this.wxOpenId)
		.append("enpCode", this.enpCode).append("enpName", this.enpName)
		.append("mapCreateTime", this.mapCreateTime)
		.append("mapEnable", this.mapEnable).toString();
    }

    /**
     * Returns false for null or any other type. Because mapEnable is compared too, toggling it
     * makes a mapping unequal to an earlier copy of itself.
     */
    public boolean equals(Object other) {
	if (!(other instanceof WxOpenidEnpMap))
	    return false;
	WxOpenidEnpMap castOther = (WxOpenidEnpMap) other;
	return new EqualsBuilder().append(this.wxOpenId, castOther.wxOpenId)
		.append(this.enpCode, castOther.enpCode)
		.append(this.enpName, castOther.enpName)
		.append(this.mapCreateTime, castOther.mapCreateTime)
		.append(this.mapEnable, castOther.mapEnable).isEquals();
    }

    /**
     * With every reference field null and mapEnable false, the result is 17 × 37^5 + 1 =
     * 1178847270, because each null adds 0 after the multiply and false adds 1.
     */
    public int hashCode() {
	return new HashCodeBuilder().append(this.wxOpenId)
		.append(this.enpCode).append(this.enpName)
		.append(this.mapCreateTime).append(this.mapEnable)
		.toHashCode();
    }

}
