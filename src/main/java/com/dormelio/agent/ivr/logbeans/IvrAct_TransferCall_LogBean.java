/*
 * Log record for a call transfer, holding the destination called number and the original caller;
 * JAXB binds both through their get/set pairs.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_TransferCall_LogBean implements I_BlogBean {
	private String destCalled;
	private String origCaller;

	public String summary() {
		return String.format("");
	}

	public String getDestCalled() {
		return destCalled;
	}

	public void setDestCalled(String destCalled) {
		this.destCalled = destCalled;
	}

	public String getOrigCaller() {
		return origCaller;
	}

	public void setOrigCaller(String origCaller) {
		this.origCaller = origCaller;
	}
}
