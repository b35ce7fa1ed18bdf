/*
 * Holds, as a JAXB root element bound through its properties, the event type a wait step waits for
 * and its maximum wait time, both as strings; summary() returns an empty string.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_WaitEvent_LogBean implements I_BlogBean {

	private String ivrEventTypeForWait;
	
	/**
	 * Stored as text; nothing here parses it, checks that it is a number or gives it a unit.
	 */
	private String maxWaitTime;

	public String summary() {
		return String.format("");
	}

	public String getIvrEventTypeForWait() {
		return ivrEventTypeForWait;
	}

	public void setIvrEventTypeForWait(String ivrEventTypeForWait) {
		this.ivrEventTypeForWait = ivrEventTypeForWait;
	}

	public String getMaxWaitTime() {
		return maxWaitTime;
	}

	public void setMaxWaitTime(String maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}
	
}
