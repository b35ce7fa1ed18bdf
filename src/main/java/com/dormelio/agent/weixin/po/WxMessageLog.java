/*
 * Holds one logged message for an enterprise code: a serial, a direction int, receiver and sender
 * names, a creation time, the message type and content, a 64-bit message id, and optional fields
 * for a picture, coordinates, scale, label, event and event key, music, media, format,
 * recognition, title, description, url and a replyWaitLen. Every field is public and also has a
 * getter and setter, so values can be read or written either way, with no checking. equals,
 * hashCode and toString use the twenty-five fields of the full constructor in one order.
 * recognition has a getter and setter but stays outside the constructor, equals, hashCode and
 * toString.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * All fields are public and mutable, and all but recognition feed hashCode. A log object must
 * therefore not be changed while it is held in a hash-based collection.
 */
public class WxMessageLog implements Serializable {

    /** identifier field */
    public long wxlogMsgSerial;

    /** persistent field */
    public String enpCode;

    /** persistent field */
    public int msgDir;

    /** persistent field */
    public String toUserName;

    /** nullable persistent field */
    public String fromUserName;

    /** persistent field */
    public long wxmsgCreateTime;

    /** nullable persistent field */
    public String msgType;

    /** nullable persistent field */
    public String content;

    /** msgid 消息 id，64 位整型 */
    public long msgId;

    /** nullable persistent field */
    public String picUrl;

    /**
     * Stored as a whole number, like locatetionY below. Both default to 0, so an unset value
     * cannot be told apart from a stored 0.
     */
    public int locatetionX;

    public int locatetionY;

    /**
     * Kept as a String, unlike the int coordinates above, so no numeric parsing or range check
     * happens here.
     */
    public String scale;

    public String label;

    public String event;

    public String eventKey;

    public String musicUrl;

    public String hqmusicUrl;

    public String mediaId;

    public String format;

    /**
     * Not set by the full constructor and not read by equals, hashCode or toString; only
     * setRecognition or a direct assignment stores it.
     */
    public String recognition;

    public String thumbMediaId;

    public String title;

    public String description;

    public String url;

    /** persistent field */
    public int replyWaitLen;

    /** full constructor */
    public WxMessageLog(long wxlogMsgSerial, String enpCode, int msgDir,
	    String toUserName, String fromUserName, long wxmsgCreateTime,
	    String msgType, String content, long msgId, String picUrl,
	    int locatetionX, int locatetionY, String scale, String label,
	    String event, String eventKey, String musicUrl, String hqmusicUrl,
	    String mediaId, String format, String thumbMediaId, String title,
	    String description, String url, int replyWaitLen) {
	// Copies all twenty-five arguments unchanged. recognition has no parameter here, so it stays
	// null.
	this.wxlogMsgSerial = wxlogMsgSerial;
	this.enpCode = enpCode;
	this.msgDir = msgDir;
	this.toUserName = toUserName;
	this.fromUserName = fromUserName;
	this.wxmsgCreateTime = wxmsgCreateTime;
	this.msgType = msgType;
	this.content = content;
	this.msgId = msgId;
	this.picUrl = picUrl;
	this.locatetionX = locatetionX;
	this.locatetionY = locatetionY;
	this.scale = scale;
	this.label = label;
	this.event = event;
	this.eventKey = eventKey;
	this.musicUrl = musicUrl;
	this.hqmusicUrl = hqmusicUrl;
	this.mediaId = mediaId;
	this.format = format;
	this.thumbMediaId = thumbMediaId;
	this.title = title;
	this.description = description;
	this.url = url;
	this.replyWaitLen = replyWaitLen;
    }

    /** default constructor */
    public WxMessageLog() {
    }

    /** minimal constructor */
    public WxMessageLog(long wxlogMsgSerial) {
	// Sets only the serial. All other longs and ints stay 0, and every string, recognition
	// included, stays null.
	this.wxlogMsgSerial = wxlogMsgSerial;
    }

    public void setWxlogMsgSerial(long wxlogMsgSerial) {
	this.wxlogMsgSerial = wxlogMsgSerial;
    }

    public long getWxlogMsgSerial() {
	return this.wxlogMsgSerial;
    }

    public void setEnpCode(String enpCode) {
	this.enpCode = enpCode;
    }

    public String getEnpCode() {
	return this.enpCode;
    }

    public void setMsgDir(int msgDir) {
	this.msgDir = msgDir;
    }

    public int getMsgDir() {
	return this.msgDir;
    }

    public void setToUserName(String toUserName) {
	this.toUserName = toUserName;
    }

    public String getToUserName() {
	return this.toUserName;
    }

    public void setFromUserName(String fromUserName) {
	this.fromUserName = fromUserName;
    }

    public String getFromUserName() {
	return this.fromUserName;
    }

    public void setWxmsgCreateTime(long wxmsgCreateTime) {
	this.wxmsgCreateTime = wxmsgCreateTime;
    }

    public long getWxmsgCreateTime() {
	return this.wxmsgCreateTime;
    }

    public void setMsgType(String msgType) {
	this.msgType = msgType;
    }

    public String getMsgType() {
	return this.msgType;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public String getContent() {
	return this.content;
    }

    /**
     * msgId is a long, so a full 64-bit id is held without loss as long as callers do not pass it
     * through an int first.
     */
    public void setMsgId(long msgId) {
	this.msgId = msgId;
    }

    public long getMsgId() {
	return this.msgId;
    }

    public void setPicUrl(String picUrl) {
	this.picUrl = picUrl;
    }

    public String getPicUrl() {
	return this.picUrl;
    }

    public void setLocatetionX(int locatetionX) {
	this.locatetionX = locatetionX;
    }

    public int getLocatetionX() {
	return this.locatetionX;
    }

    public void setLocatetionY(int locatetionY) {
	this.locatetionY = locatetionY;
    }

    public int getLocatetionY() {
	return this.locatetionY;
    }

    public void setScale(String scale) {
	this.scale = scale;
    }

    public String getScale() {
	return this.scale;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public String getLabel() {
	return this.label;
    }

    public void setEvent(String event) {
	this.event = event;
    }

    public String getEvent() {
	return this.event;
    }

    public void setEventKey(String eventKey) {
	this.eventKey = eventKey;
    }

    public String getEventKey() {
	return this.eventKey;
    }

    public void setMusicUrl(String musicUrl) {
	this.musicUrl = musicUrl;
    }

    public String getMusicUrl() {
	return this.musicUrl;
    }

    public void setHqmusicUrl(String hqmusicUrl) {
	this.hqmusicUrl = hqmusicUrl;
    }

    public String getHqmusicUrl() {
	return this.hqmusicUrl;
    }

    public void setMediaId(String mediaId) {
	this.mediaId = mediaId;
    }

    public String getMediaId() {
	return this.mediaId;
    }

    public void setFormat(String format) {
	this.format = format;
    }

    public String getFormat() {
	return this.format;
    }

    public void setThumbMediaId(String thumbMediaId) {
	this.thumbMediaId = thumbMediaId;
    }

    public String getThumbMediaId() {
	return this.thumbMediaId;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getTitle() {
	return this.title;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public String getDescription() {
	return this.description;
    }

    public void setUrl(String url) {
	this.url = url;
    }

    public String getUrl() {
	return this.url;
    }

    public void setReplyWaitLen(int replyWaitLen) {
	this.replyWaitLen = replyWaitLen;
    }

    public int getReplyWaitLen() {
	return this.replyWaitLen;
    }

    /**
     * Output follows the constructor's field order and omits recognition.
     */
    public String toString() {
	return new ToStringBuilder(this)
		.append("wxlogMsgSerial", this.wxlogMsgSerial)
		.append("enpCode", this.enpCode).append("msgDir", this.msgDir)
		.append("toUserName", this.toUserName)
		.append("fromUserName", this.fromUserName)
		.append("wxmsgCreateTime", this.wxmsgCreateTime)
		.append("msgType", this.msgType)
		.append("content", this.content).append("msgId", this.msgId)
		.append("picUrl", this.picUrl)
		.append("locatetionX", this.locatetionX)
		.append("locatetionY", this.locatetionY)
		.append("scale", this.scale).append("label", this.label)
		.append("event", this.event)
		.append("eventKey", this.eventKey)
		.append("musicUrl", this.musicUrl)
		.append("hqmusicUrl", this.hqmusicUrl)
		.append("mediaId", this.mediaId)
		.append("format", this.format)
		.append("thumbMediaId", this.thumbMediaId)
		.append("title", this.title)
		.append("description", this.description)
		.append("url", this.url)
		.append("replyWaitLen", this.replyWaitLen).toString();
    }

    /**
     * A null or non-WxMessageLog argument fails the instanceof test and gives false. All
     * twenty-five fields must match, so two logs with the same wxlogMsgSerial but any other
     * difference are unequal, while two logs that differ only in recognition are equal.
     */
    public boolean equals(Object other) {
	if (!(other instanceof WxMessageLog))
	    return false;
	WxMessageLog castOther = (WxMessageLog) other;
	return new EqualsBuilder()
		.append(this.wxlogMsgSerial, castOther.wxlogMsgSerial)
		.append(this.enpCode, castOther.enpCode)
		.append(this.msgDir, castOther.msgDir)
		.append(this.toUserName, castOther.toUserName)
		.append(this.fromUserName, castOther.fromUserName)
		.append(this.wxmsgCreateTime, castOther.wxmsgCreateTime)
		.append(this.msgType, castOther.msgType)
		.append(this.content, castOther.content)
		.append(this.msgId, castOther.msgId)
		.append(this.picUrl, castOther.picUrl)
		.append(this.locatetionX, castOther.locatetionX)
		.append(this.locatetionY, castOther.locatetionY)
		.append(this.scale, castOther.scale)
		.append(this.label, castOther.label)
		.append(this.event, castOther.event)
		.append(this.eventKey, castOther.eventKey)
		.append(this.musicUrl, castOther.musicUrl)
		.append(this.hqmusicUrl, castOther.hqmusicUrl)
		.append(this.mediaId, castOther.mediaId)
		.append(this.format, castOther.format)
		.append(this.thumbMediaId, castOther.thumbMediaId)
		.append(this.title, castOther.title)
		.append(this.description, castOther.description)
		.append(this.url, castOther.url)
		.append(this.replyWaitLen, castOther.replyWaitLen).isEquals();
    }

    /**
     * Before the multiply-by-37 step, each long is folded as (int)(v ^ (v >> 32)). For example,
     * msgId 4294967297 (2^32 + 1) folds to (int)(2^32 + 1 ^ 1) = (int)2^32 = 0 and adds nothing.
     */
    public int hashCode() {
	return new HashCodeBuilder().append(this.wxlogMsgSerial)
		.append(this.enpCode).append(this.msgDir)
		.append(this.toUserName).append(this.fromUserName)
		.append(this.wxmsgCreateTime).append(this.msgType)
		.append(this.content).append(this.msgId).append(this.picUrl)
		.append(this.locatetionX).append(this.locatetionY)
		.append(this.scale).append(this.label).append(this.event)
		.append(this.eventKey).append(this.musicUrl)
		.append(this.hqmusicUrl).append(this.mediaId)
		.append(this.format).append(this.thumbMediaId)
		.append(this.title).append(this.description).append(this.url)
		.append(this.replyWaitLen).toHashCode();
    }

    /**
     * Returns whatever setRecognition or a direct write to the public field last stored; a new
     * instance returns null.
     */
    public String getRecognition() {
	return recognition;
    }

    public void setRecognition(String recognition) {
	this.recognition = recognition;
    }

}
