/*
 * Log record for changing a channel's rights in a conference. Its fields match the join record one
 * for one, but as a separate root element type it marshals under its own element name, so the two
 * cannot be swapped in XML.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConfAct_Privilege_LogBean implements I_BlogBean {
	private int conferenceId;
	private String channel;
	/**
	 * Defaults to false, as does listenEnable, and each is set only through its own setter, with
	 * no link between the two.
	 */
	private boolean speakEnable;
	private boolean listenEnable;
	private String confSID;

	public String summary() {
		return String.format("");
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public boolean isSpeakEnable() {
		return speakEnable;
	}

	public void setSpeakEnable(boolean speakEnable) {
		this.speakEnable = speakEnable;
	}

	/**
	 * The is-prefix getter pairs with setListenEnable to form the listenEnable property, so both
	 * names must change together.
	 */
	public boolean isListenEnable() {
		return listenEnable;
	}

	public void setListenEnable(boolean listenEnable) {
		this.listenEnable = listenEnable;
	}

	public String getConfSID() {
		return confSID;
	}

	public void setConfSID(String confSID) {
		this.confSID = confSID;
	}
}
