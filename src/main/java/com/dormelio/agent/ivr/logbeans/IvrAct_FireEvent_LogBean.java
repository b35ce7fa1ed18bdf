/*
 * Log record for firing an event, holding the event type, a soft event name, a scope, a target
 * instance ID, a parameter string and a target call serial. JAXB binds each value through its
 * accessor pair.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_FireEvent_LogBean implements I_BlogBean {
	private String eventType;
	private String softEvent;
	private String scope;
	/**
	 * Primitive defaults apply here and to targetCallSerial: an unset record marshals both as 0,
	 * which the XML cannot tell apart from a real 0.
	 */
	private int targetInstId;
	/**
	 * Stored as one raw string; nothing here splits or checks it.
	 */
	private String paraString;
	private long targetCallSerial;

	public String summary() {
		return String.format("");
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getSoftEvent() {
		return softEvent;
	}

	public void setSoftEvent(String softEvent) {
		this.softEvent = softEvent;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getTargetInstId() {
		return targetInstId;
	}

	public void setTargetInstId(int targetInstId) {
		this.targetInstId = targetInstId;
	}

	public String getParaString() {
		return paraString;
	}

	public void setParaString(String paraString) {
		this.paraString = paraString;
	}
	
	public long getTargetCallSerial() {
		return targetCallSerial;
	}

	public void setTargetCallSerial(long targetCallSerial) {
		this.targetCallSerial = targetCallSerial;
	}
}
