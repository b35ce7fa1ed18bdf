/*
 * Holds one item row for an enterprise code: its name, text, key, level, parent name, reply type
 * and reply text, an ordering index and a note, with equality based on value. Callers fill it
 * through one of three constructors or through the setters. Nothing is validated or derived, so
 * each getter returns exactly what was last stored. equals, hashCode and toString all walk the
 * same ten fields in the same order, so a field added later must be appended to all three to keep
 * equal objects hashing alike.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Instances are mutable and hashCode reads every field, so an instance changed after it is put in
 * a HashSet or used as a HashMap key can no longer be found there.
 */
public class WxEnpMitem implements Serializable {

    /** identifier field */
    private String enpCode;

    /** identifier field */
    private String mitemName;

    /** nullable persistent field */
    private String mitemText;

    /** nullable persistent field */
    private String keyByWeixin;

    /** persistent field */
    private int mitemLevel;

    /** nullable persistent field */
    private String parentMiName;

    /** nullable persistent field */
    private String replyType;

    /** nullable persistent field */
    private String replyResText;

    /** persistent field */
    private int idx;

    /** nullable persistent field */
    private String note;

    /** full constructor */
    public WxEnpMitem(String enpCode, String mitemName, String mitemText,
	    String keyByWeixin, int mitemLevel, String parentMiName,
	    String replyType, String replyResText, int idx, String note) {
	// Assigns all ten arguments as given, with no null or range checks; mitemLevel and idx accept
	// any int, including negatives.
	this.enpCode = enpCode;
	this.mitemName = mitemName;
	this.mitemText = mitemText;
	this.keyByWeixin = keyByWeixin;
	this.mitemLevel = mitemLevel;
	this.parentMiName = parentMiName;
	this.replyType = replyType;
	this.replyResText = replyResText;
	this.idx = idx;
	this.note = note;
    }

    /** default constructor */
    public WxEnpMitem() {
    }

    /** minimal constructor */
    public WxEnpMitem(String enpCode, String mitemName) {
	// Sets only the two identifier fields. The other strings stay null and mitemLevel and idx stay
	// 0, and those defaults still take part in equals and hashCode.
	this.enpCode = enpCode;
	this.mitemName = mitemName;
    }

    public void setEnpCode(String enpCode) {
	this.enpCode = enpCode;
    }

    public String getEnpCode() {
	return this.enpCode;
    }

    public void setMitemName(String mitemName) {
	this.mitemName = mitemName;
    }

    public String getMitemName() {
	return this.mitemName;
    }

    public void setMitemText(String mitemText) {
	this.mitemText = mitemText;
    }

    public String getMitemText() {
	return this.mitemText;
    }

    public void setKeyByWeixin(String keyByWeixin) {
	this.keyByWeixin = keyByWeixin;
    }

    public String getKeyByWeixin() {
	return this.keyByWeixin;
    }

    public void setMitemLevel(int mitemLevel) {
	this.mitemLevel = mitemLevel;
    }

    public int getMitemLevel() {
	return this.mitemLevel;
    }

    public void setParentMiName(String parentMiName) {
	this.parentMiName = parentMiName;
    }

    public String getParentMiName() {
	return this.parentMiName;
    }

    public void setReplyType(String replyType) {
	this.replyType = replyType;
    }

    public String getReplyType() {
	return this.replyType;
    }

    public void setReplyResText(String replyResText) {
	this.replyResText = replyResText;
    }

    public String getReplyResText() {
	return this.replyResText;
    }

    public void setIdx(int idx) {
	this.idx = idx;
    }

    public int getIdx() {
	return this.idx;
    }

    public void setNote(String note) {
	this.note = note;
    }

    public String getNote() {
	return this.note;
    }

    public String toString() {
	return new ToStringBuilder(this)
		.append("enpCode", this.enpCode)
		.append("mitemName", this.mitemName)
		.append("mitemText", this.mitemText)
		.append("keyByWeixin", this.keyByWeixin)
		.append("mitemLevel", this.mitemLevel)
		.append("parentMiName", this.parentMiName)
		.append("replyType", this.replyType)
		.append("replyResText", this.replyResText)
		.append("idx", this.idx).append("note", this.note).toString();
    }

    /**
     * A null or non-WxEnpMitem argument fails the instanceof test and gives false. Otherwise every
     * field must match, not only enpCode and mitemName, and two nulls count as equal.
     */
    public boolean equals(Object other) {
	if (!(other instanceof WxEnpMitem))
	    return false;
	WxEnpMitem castOther = (WxEnpMitem) other;
	return new EqualsBuilder().append(this.enpCode, castOther.enpCode)
		.append(this.mitemName, castOther.mitemName)
		.append(this.mitemText, castOther.mitemText)
		.append(this.keyByWeixin, castOther.keyByWeixin)
		.append(this.mitemLevel, castOther.mitemLevel)
		.append(this.parentMiName, castOther.parentMiName)
		.append(this.replyType, castOther.replyType)
		.append(this.replyResText, castOther.replyResText)
		.append(this.idx, castOther.idx)
		.append(this.note, castOther.note).isEquals();
    }

    /**
     * Starts at 17, and for each field multiplies the running total by 37 and adds that field's
     * hash (0 for null), so the order of the appends changes the result; int overflow simply
     * wraps.
     */
    public int hashCode() {
	return new HashCodeBuilder().append(this.enpCode)
		.append(this.mitemName).append(this.mitemText)
		.append(this.keyByWeixin).append(this.mitemLevel)
		.append(this.parentMiName).append(this.replyType)
		.append(this.replyResText).append(this.idx).append(this.note)
		.toHashCode();
    }

}
