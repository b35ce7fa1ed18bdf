/*
 * Log record for freeing whatever the given owner ID holds; JAXB binds that single string through
 * its accessors.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_Free_LogBean implements I_BlogBean {
	private String ownerIdToFree;

	public String summary() {
		return String.format("");
	}

	public String getOwnerIdToFree() {
		return ownerIdToFree;
	}

	public void setOwnerIdToFree(String ownerIdToFree) {
		this.ownerIdToFree = ownerIdToFree;
	}
}
