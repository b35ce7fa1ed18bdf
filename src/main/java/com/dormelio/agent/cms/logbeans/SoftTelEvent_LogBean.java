package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.model.SoftTelModelBean_Ring;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SoftTelEvent_LogBean implements I_BlogBean {
	/** 通道，可能是Agent或自定义渠道*/
	private String channel;
	/** EventType值包括：
	EventTypeRing，响铃事件
	EventTypeHook，摘机事件*/
	private String eventType;
	/** Event值含义取决于EventType的值*/
	private String event;
	/** 对内线电话来说，表示对端通话地址;但对于外线电话（中继电话机），表示进线号码(CallIn事件中有意义)或者拨出的电话号码(MakeCall事件中提供)*/
	private String auxiInfo;
	/** 事件的等待时长(s)*/
	private String waitLen;
	/**接听房间语*/
	private String answerWord;
	/**录音录像房间语*/
	private String answerInfo;
	/**振铃事件对象*/
	private SoftTelModelBean_Ring ringBean;
	/** 软电话事件类型*/
	private CmsConst.SoftTelEventType softTelEventType;
	/**振铃事件*/
	private CmsConst.SoftTelEvent_Ring eventRing;
	/**挂机通知事件*/
	private CmsConst.SoftTelEvent_HookNotify eventHook;
	
	@Override
	public String summary() {
		return String.format("");
	}
	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}
	/**
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}
	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
		// Also sets the typed softTelEventType. An unknown or null name throws inside valueOf, the
		// exception is swallowed, and the previous type stays in place.
		try {
			softTelEventType = CmsConst.SoftTelEventType.valueOf(eventType);
		} catch (Exception ex) {
		}
	}
	/**
	 * @return the event
	 */
	public String getEvent() {
		return event;
	}
	/**
	 * @param event the event to set
	 */
	public void setEvent(String event) {
		this.event = event;
		// Depends on softTelEventType, so setEventType must be called first. If the type is still
		// null, the switch throws, the exception is swallowed, and neither eventRing nor eventHook
		// is set. A failed parse also keeps the previous value, and setting one of the two never
		// clears the other.
		try {
			switch (softTelEventType) {
			case EventTypeRing:
				eventRing = CmsConst.SoftTelEvent_Ring.valueOf(event);
				break;
			case EventTypeHook:
				eventHook = CmsConst.SoftTelEvent_HookNotify.valueOf(event);
				break;
			}
		} catch (Exception ex) {
		}
	}
	/**
	 * @return the auxiInfo
	 */
	public String getAuxiInfo() {
		return auxiInfo;
	}
	/**
	 * @param auxiInfo the auxiInfo to set
	 */
	public void setAuxiInfo(String auxiInfo) {
		this.auxiInfo = auxiInfo;
	}
	/**
	 * @return the waitLen
	 */
	public String getWaitLen() {
		return waitLen;
	}
	/**
	 * @param waitLen the waitLen to set
	 */
	public void setWaitLen(String waitLen) {
		this.waitLen = waitLen;
	}
	/**
	 * @return the answerWord
	 */
	public String getAnswerWord() {
		return answerWord;
	}
	/**
	 * @param answerWord the answerWord to set
	 */
	public void setAnswerWord(String answerWord) {
		this.answerWord = answerWord;
	}
	/**
	 * @return the answerInfo
	 */
	public String getAnswerInfo() {
		return answerInfo;
	}
	/**
	 * @param answerInfo the answerInfo to set
	 */
	public void setAnswerInfo(String answerInfo) {
		this.answerInfo = answerInfo;
	}
	
	
	/**
	 * @return the ringBean
	 */
	public SoftTelModelBean_Ring getRingBean() {
		// Never returns null: the first call creates an empty bean and keeps it.
		if (ringBean==null) {
			ringBean = new SoftTelModelBean_Ring(); 
		}
		return ringBean;
	}
	/**
	 * @param ringBean the ringBean to set
	 */
	public void setRingBean(SoftTelModelBean_Ring ringBean) {
		this.ringBean = ringBean;
	}
	/**
	 * @return the softTelEventType
	 */
	public CmsConst.SoftTelEventType getSoftTelEventType() {
		// Has no setter; the value only changes through setEventType.
		return softTelEventType;
	}
	/**
	 * @return the eventRing
	 */
	public CmsConst.SoftTelEvent_Ring getEventRing() {
		return eventRing;
	}
	/**
	 * @return the eventHook
	 */
	public CmsConst.SoftTelEvent_HookNotify getEventHook() {
		return eventHook;
	}

}
