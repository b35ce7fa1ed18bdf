/*
 * Log record for closing a USSD session, holding the session id, end mode, phone number, final
 * message and code scheme; JAXB maps its getter/setter pairs to XML because the access type is
 * PROPERTY.
 */
package com.dormelio.agent.wfutil.ussd.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UssdEndSession_LogBean implements I_BlogBean {
	/**
	 * A plain int, so an id that was never set reads as 0.
	 */
	private int ussdId;
	private String ussdEndMode;
	private String phoneNumber;
	private String message;
	private String codeScheme;
	@Override
	public String summary() {
		return String.format("");
	}
	public int getUssdId() {
		return ussdId;
	}
	public void setUssdId(int ussdId) {
		this.ussdId = ussdId;
	}
	public String getUssdEndMode() {
		return ussdEndMode;
	}
	public void setUssdEndMode(String ussdEndMode) {
		this.ussdEndMode = ussdEndMode;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCodeScheme() {
		return codeScheme;
	}
	public void setCodeScheme(String codeScheme) {
		this.codeScheme = codeScheme;
	}
	
}
