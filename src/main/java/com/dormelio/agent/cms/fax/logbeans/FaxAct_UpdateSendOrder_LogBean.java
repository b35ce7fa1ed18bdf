/*
 * Carries the three values that FaxAct_UpdateSendOrder_Impl fetches from its request variables and
 * is passed as it is to FaxManager.updateSendOrder. JAXB serializes each value through its getter
 * and setter pair, and summary yields no text.
 */
package com.dormelio.agent.cms.fax.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FaxAct_UpdateSendOrder_LogBean implements I_BlogBean {
	/**
	 * The ints default to 0 if they are never set.
	 */
	private int faxSendSerial;
	private int faxState;
	private String sendIvrChannel;

	@Override
	public String summary() {
		return String.format("");
	}

	public int getFaxSendSerial() {
		return faxSendSerial;
	}

	public void setFaxSendSerial(int faxSendSerial) {
		this.faxSendSerial = faxSendSerial;
	}

	public int getFaxState() {
		return faxState;
	}

	public void setFaxState(int faxState) {
		this.faxState = faxState;
	}

	public String getSendIvrChannel() {
		return sendIvrChannel;
	}

	public void setSendIvrChannel(String sendIvrChannel) {
		this.sendIvrChannel = sendIvrChannel;
	}
}
