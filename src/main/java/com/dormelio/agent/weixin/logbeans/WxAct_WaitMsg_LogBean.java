/*
 * Log record for waiting on a Weixin message: a maximum wait length and a thread-wait flag, then
 * the received message's fields, all kept as strings. JAXB writes and reads it through its getter
 * and setter pairs, so each element is named after its getter, with underscores and case kept as
 * they are. Fields that are never set stay null and JAXB leaves them out of the XML.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_WaitMsg_LogBean implements I_BlogBean {	
	/**
	 * Stored as given, with no unit or bound check; unset, this reads 0 and the flag below reads
	 * false.
	 */
	private int maxWaitLen;
	private boolean threadWaitFlag;
	/**
	 * The creation time is kept as raw text, not a parsed time, unlike the Timestamp in the
	 * location bean.
	 */
	private String wxCreateTime;
	private String wxMsgType;
	private String wxContent ;	//text
	/**
	 * The message id is held as text, so ids are only ever compared as strings here.
	 */
	private String wxMsgId ;   //text
	private String wxPicUrl;		//location, link
	/**
	 * Coordinates are strings here, so no numeric conversion happens; the location bean stores
	 * them as doubles instead.
	 */
	private String wxLocation_X;		//location
	private String wxLocation_Y;		//location
	private String wxScale;		//location , trace level
	private String wxLabel;		//location
	private String wxTitle;		//link
	private String wxDescription;		//location
	private String wxUrl;		//link
	private String wxEvent;		//event
	private String wxEventKey;	//event
	private String wxFormat;	//link, video
	private String wxRecognition;
	private String wxThumbMediaId	;	//应答的音视频的  wx mediaId

	
	public String summary(){
		String ret="";
		ret=String.format("");
		return ret;
	}


	public int getMaxWaitLen() {
		return maxWaitLen;
	}
	public void setMaxWaitLen(int maxWaitLen) {
		this.maxWaitLen = maxWaitLen;
	}
	/**
	 * The boolean getter uses the is prefix, which JAXB takes as the read side, giving an element
	 * named threadWaitFlag.
	 */
	public boolean isThreadWaitFlag() {
		return threadWaitFlag;
	}
	public void setThreadWaitFlag(boolean threadWaitFlag) {
		this.threadWaitFlag = threadWaitFlag;
	}


	public String getWxCreateTime() {
		return wxCreateTime;
	}


	public void setWxCreateTime(String wxCreateTime) {
		this.wxCreateTime = wxCreateTime;
	}


	public String getWxMsgType() {
		return wxMsgType;
	}


	public void setWxMsgType(String wxMsgType) {
		this.wxMsgType = wxMsgType;
	}


	public String getWxContent() {
		return wxContent;
	}


	public void setWxContent(String wxContent) {
		this.wxContent = wxContent;
	}


	public String getWxMsgId() {
		return wxMsgId;
	}


	public void setWxMsgId(String wxMsgId) {
		this.wxMsgId = wxMsgId;
	}


	public String getWxPicUrl() {
		return wxPicUrl;
	}


	public void setWxPicUrl(String wxPicUrl) {
		this.wxPicUrl = wxPicUrl;
	}


	/**
	 * The getter names keep the underscore, so the XML elements are wxLocation_X and wxLocation_Y.
	 */
	public String getWxLocation_X() {
		return wxLocation_X;
	}


	public void setWxLocation_X(String wxLocation_X) {
		this.wxLocation_X = wxLocation_X;
	}


	public String getWxLocation_Y() {
		return wxLocation_Y;
	}


	public void setWxLocation_Y(String wxLocation_Y) {
		this.wxLocation_Y = wxLocation_Y;
	}


	public String getWxScale() {
		return wxScale;
	}


	public void setWxScale(String wxScale) {
		this.wxScale = wxScale;
	}


	public String getWxLabel() {
		return wxLabel;
	}


	public void setWxLabel(String wxLabel) {
		this.wxLabel = wxLabel;
	}


	public String getWxTitle() {
		return wxTitle;
	}


	public void setWxTitle(String wxTitle) {
		this.wxTitle = wxTitle;
	}


	public String getWxDescription() {
		return wxDescription;
	}


	public void setWxDescription(String wxDescription) {
		this.wxDescription = wxDescription;
	}


	public String getWxUrl() {
		return wxUrl;
	}


	public void setWxUrl(String wxUrl) {
		this.wxUrl = wxUrl;
	}


	public String getWxEvent() {
		return wxEvent;
	}


	public void setWxEvent(String wxEvent) {
		this.wxEvent = wxEvent;
	}


	public String getWxEventKey() {
		return wxEventKey;
	}


	public void setWxEventKey(String wxEventKey) {
		this.wxEventKey = wxEventKey;
	}


	public String getWxFormat() {
		return wxFormat;
	}


	public void setWxFormat(String wxFormat) {
		this.wxFormat = wxFormat;
	}


	public String getWxRecognition() {
		return wxRecognition;
	}


	public void setWxRecognition(String wxRecognition) {
		this.wxRecognition = wxRecognition;
	}


	public String getWxThumbMediaId() {
		return wxThumbMediaId;
	}


	public void setWxThumbMediaId(String wxThumbMediaId) {
		this.wxThumbMediaId = wxThumbMediaId;
	}
	
	
}
