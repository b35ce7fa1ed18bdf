/*
 * Holds one enterprise registration record: names, an index, a dir string, two enable flags,
 * registration and service timestamps, and paired type/text settings for msgReply, attensionRes,
 * leftRes and scanRes plus a default reply content. It is a passive bean: constructors and setters
 * store values and getters return them. No field is checked against another, so for example
 * servEnd may be earlier than servStart. equals, hashCode and toString cover the eighteen fields
 * of the full constructor in one shared order, and the scanRes pair is left out of all three.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Most fields have package access, and attensionResText, leftResText and scanResText are public,
 * so code can change them without the setters. Either way the new value feeds hashCode, so an
 * instance must not be mutated while it serves as a hash key.
 */
public class WxEnpReg implements Serializable {

    /** identifier field */
    String enpCode;

    /** nullable persistent field */
    String enpName;

    /** nullable persistent field */
    String enpSname;

    /** persistent field */
    int idx;

    /** nullable persistent field */
    String dir;

    /** persistent field */
    boolean enable;

    /** 申请加入时间 */
    Timestamp regTime;

    /** nullable persistent field */
    Timestamp servStart;

    /** nullable persistent field */
    Timestamp servEnd;

    /** persistent field */
    boolean stateEnable;

    /** nullable persistent field */
    String msgReplyType;

    /** nullable persistent field */
    String msgReplyResText;

    /** nullable persistent field */
    String defaultReplyContent;

    /** nullable persistent field */
    String attensionResType;

    /** nullable persistent field */
    public String attensionResText;

    /** nullable persistent field */
    String leftResType;

    /** nullable persistent field */
    public String leftResText;

    /** nullable persistent field */
    String note;

    /** 扫描反馈方式 */
    String scanResType;

    /** nullable persistent field */
    public String scanResText;

    /** full constructor */
    public WxEnpReg(String enpCode, String enpName, String enpSname, int idx,
	    String dir, boolean enable, Timestamp regTime,
	    Timestamp servStart, Timestamp servEnd, boolean stateEnable,
	    String msgReplyType, String msgReplyResText,
	    String defaultReplyContent, String attensionResType,
	    String attensionResText, String leftResType, String leftResText,
	    String note) {
	// Stores all eighteen arguments unchanged. The Timestamp references are kept as passed, so a
	// later change to a caller's Timestamp object also shows through this record.
	this.enpCode = enpCode;
	this.enpName = enpName;
	this.enpSname = enpSname;
	this.idx = idx;
	this.dir = dir;
	this.enable = enable;
	this.regTime = regTime;
	this.servStart = servStart;
	this.servEnd = servEnd;
	this.stateEnable = stateEnable;
	this.msgReplyType = msgReplyType;
	this.msgReplyResText = msgReplyResText;
	this.defaultReplyContent = defaultReplyContent;
	this.attensionResType = attensionResType;
	this.attensionResText = attensionResText;
	this.leftResType = leftResType;
	this.leftResText = leftResText;
	this.note = note;
    }

    /** default constructor */
    public WxEnpReg() {
    }

    /** minimal constructor */
    public WxEnpReg(String enpCode) {
	// Sets only enpCode. Both booleans start false, idx starts at 0, and every reference field,
	// the scan pair included, stays null.
	this.enpCode = enpCode;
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

    public void setEnpSname(String enpSname) {
	this.enpSname = enpSname;
    }

    public String getEnpSname() {
	return this.enpSname;
    }

    public void setIdx(int idx) {
	this.idx = idx;
    }

    public int getIdx() {
	return this.idx;
    }

    public void setDir(String dir) {
	this.dir = dir;
    }

    public String getDir() {
	return this.dir;
    }

    public void setEnable(boolean enable) {
	this.enable = enable;
    }

    public boolean isEnable() {
	return this.enable;
    }

    public void setRegTime(Timestamp regTime) {
	this.regTime = regTime;
    }

    public Timestamp getRegTime() {
	return this.regTime;
    }

    public void setServStart(Timestamp servStart) {
	this.servStart = servStart;
    }

    public Timestamp getServStart() {
	return this.servStart;
    }

    public void setServEnd(Timestamp servEnd) {
	this.servEnd = servEnd;
    }

    public Timestamp getServEnd() {
	return this.servEnd;
    }

    /**
     * stateEnable is stored independently of enable; nothing in this class combines or
     * cross-checks the two flags.
     */
    public void setStateEnable(boolean stateEnable) {
	this.stateEnable = stateEnable;
    }

    public boolean isStateEnable() {
	return this.stateEnable;
    }

    public void setMsgReplyType(String msgReplyType) {
	this.msgReplyType = msgReplyType;
    }

    public String getMsgReplyType() {
	return this.msgReplyType;
    }

    public void setMsgReplyResText(String msgReplyResText) {
	this.msgReplyResText = msgReplyResText;
    }

    public String getMsgReplyResText() {
	return this.msgReplyResText;
    }

    public void setDefaultReplyContent(String defaultReplyContent) {
	this.defaultReplyContent = defaultReplyContent;
    }

    public String getDefaultReplyContent() {
	return this.defaultReplyContent;
    }

    public void setAttensionResType(String attensionResType) {
	this.attensionResType = attensionResType;
    }

    public String getAttensionResType() {
	return this.attensionResType;
    }

    public void setAttensionResText(String attensionResText) {
	this.attensionResText = attensionResText;
    }

    public String getAttensionResText() {
	return this.attensionResText;
    }

    public void setLeftResType(String leftResType) {
	this.leftResType = leftResType;
    }

    public String getLeftResType() {
	return this.leftResType;
    }

    public void setLeftResText(String leftResText) {
	this.leftResText = leftResText;
    }

    public String getLeftResText() {
	return this.leftResText;
    }

    public void setNote(String note) {
	this.note = note;
    }

    public String getNote() {
	return this.note;
    }

    /**
     * Lists the eighteen constructor fields in constructor order; scanResType and scanResText
     * never appear in the output.
     */
    public String toString() {
	return new ToStringBuilder(this)
		.append("enpCode", this.enpCode)
		.append("enpName", this.enpName)
		.append("enpSname", this.enpSname)
		.append("idx", this.idx)
		.append("dir", this.dir)
		.append("enable", this.enable)
		.append("regTime", this.regTime)
		.append("servStart", this.servStart)
		.append("servEnd", this.servEnd)
		.append("stateEnable", this.stateEnable)
		.append("msgReplyType", this.msgReplyType)
		.append("msgReplyResText", this.msgReplyResText)
		.append("defaultReplyContent", this.defaultReplyContent)
		.append("attensionResType", this.attensionResType)
		.append("attensionResText", this.attensionResText)
		.append("leftResType", this.leftResType)
		.append("leftResText", this.leftResText)
		.append("note", this.note).toString();
    }

    /**
     * Compares the eighteen constructor fields, using equality that accepts nulls for references
     * and plain value checks for ints and booleans. scanResType and scanResText are not compared,
     * so two records that differ only there are equal. Timestamps compare through
     * Timestamp.equals, which also checks nanoseconds.
     */
    public boolean equals(Object other) {
	if (!(other instanceof WxEnpReg))
	    return false;
	WxEnpReg castOther = (WxEnpReg) other;
	return new EqualsBuilder()
		.append(this.enpCode, castOther.enpCode)
		.append(this.enpName, castOther.enpName)
		.append(this.enpSname, castOther.enpSname)
		.append(this.idx, castOther.idx)
		.append(this.dir, castOther.dir)
		.append(this.enable, castOther.enable)
		.append(this.regTime, castOther.regTime)
		.append(this.servStart, castOther.servStart)
		.append(this.servEnd, castOther.servEnd)
		.append(this.stateEnable, castOther.stateEnable)
		.append(this.msgReplyType, castOther.msgReplyType)
		.append(this.msgReplyResText, castOther.msgReplyResText)
		.append(this.defaultReplyContent, castOther.defaultReplyContent)
		.append(this.attensionResType, castOther.attensionResType)
		.append(this.attensionResText, castOther.attensionResText)
		.append(this.leftResType, castOther.leftResType)
		.append(this.leftResText, castOther.leftResText)
		.append(this.note, castOther.note).isEquals();
    }

    /**
     * Mirrors equals field for field, so equal records always hash alike. Each boolean adds 0 for
     * true and 1 for false, each int adds its own value, and each null adds 0 after the
     * multiply-by-37 step.
     */
    public int hashCode() {
	return new HashCodeBuilder().append(this.enpCode)
		.append(this.enpName).append(this.enpSname).append(this.idx)
		.append(this.dir).append(this.enable).append(this.regTime)
		.append(this.servStart).append(this.servEnd)
		.append(this.stateEnable).append(this.msgReplyType)
		.append(this.msgReplyResText).append(this.defaultReplyContent)
		.append(this.attensionResType).append(this.attensionResText)
		.append(this.leftResType).append(this.leftResText)
		.append(this.note).toHashCode();
    }

    /**
     * Unlike the other fields, scanResType has no parameter in the full constructor, so it must be
     * set separately after construction.
     */
    public String getScanResType() {
	return scanResType;
    }

    public void setScanResType(String scanResType) {
	this.scanResType = scanResType;
    }

    /**
     * Reads the public scanResText field, which may also have been assigned directly without going
     * through the setter.
     */
    public String getScanResText() {
	return scanResText;
    }

    public void setScanResText(String scanResText) {
	this.scanResText = scanResText;
    }

}
