/*
 * Log record for freeing a conference, holding its numeric ID together with a separate string
 * session ID. JAXB binds both through their get/set pairs.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConfAct_Free_LogBean implements I_BlogBean {

	private int conferenceId;
	private String confSID;

	/**
	 * summary reads neither field, so any change to the fields leaves it unaffected.
	 */
	public String summary() {
		return String.format("");
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getConfSID() {
		return confSID;
	}

	public void setConfSID(String confSID) {
		this.confSID = confSID;
	}
}
