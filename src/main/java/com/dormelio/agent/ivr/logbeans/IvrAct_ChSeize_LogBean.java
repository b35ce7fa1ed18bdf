/*
 * Log record for seizing a channel for an owner, with the owner ID and note, another owner ID
 * marked as kickable, a maximum wait, and whether the seize succeeded this time. JAXB binds each
 * of the five values as a property through its accessors.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_ChSeize_LogBean implements I_BlogBean {
	private String ownerId;
	/**
	 * Kept as a String, so whatever text is given is logged as is, with no numeric check.
	 */
	private String maxWaitLen;
	private String kickableOwnerId;
	/**
	 * Defaults to false; getter and setter together form the property seizedByThisTime.
	 */
	private boolean seizedByThisTime;
	private String ownerNote;

	public String summary() {
		return String.format("");
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getMaxWaitLen() {
		return maxWaitLen;
	}

	public void setMaxWaitLen(String maxWaitLen) {
		this.maxWaitLen = maxWaitLen;
	}

	public String getKickableOwnerId() {
		return kickableOwnerId;
	}

	public void setKickableOwnerId(String kickableOwnerId) {
		this.kickableOwnerId = kickableOwnerId;
	}

	public boolean isSeizedByThisTime() {
		return seizedByThisTime;
	}

	public void setSeizedByThisTime(boolean seizedByThisTime) {
		this.seizedByThisTime = seizedByThisTime;
	}

	public String getOwnerNote() {
		return ownerNote;
	}

	public void setOwnerNote(String ownerNote) {
		this.ownerNote = ownerNote;
	}
}
