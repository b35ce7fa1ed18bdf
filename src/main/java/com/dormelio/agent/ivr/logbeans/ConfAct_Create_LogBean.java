/*
 * JAXB-bound log record for creating a conference, holding the owner channel and the conference
 * ID. With PROPERTY access, the get/set pairs rather than the fields define the XML elements, so
 * renaming an accessor renames its element.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConfAct_Create_LogBean implements I_BlogBean {
	private String ownerChannel;
	private int conferenceId;

	/**
	 * The summary text is built from none of the fields.
	 */
	public String summary() {
		return String.format("");
	}

	public String getOwnerChannel() {
		return ownerChannel;
	}

	public void setOwnerChannel(String ownerChannel) {
		this.ownerChannel = ownerChannel;
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}
}
