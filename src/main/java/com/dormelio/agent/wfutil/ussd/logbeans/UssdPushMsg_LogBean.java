/*
 * Log record for pushing a USSD message to a phone. It holds the request side (number, text, code
 * scheme, send mode and wait length for the session id) and the outcome (the ussdId and the return
 * code). JAXB serialises it through its getter/setter pairs.
 */
package com.dormelio.agent.wfutil.ussd.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UssdPushMsg_LogBean implements I_BlogBean {
	private String phoneNumber;
	private String message;
	private String codeScheme;
	private String sendMode;
	private int maxUssdIdWaitLen;
	private int ussdId;
	/**
	 * getUssdRetCodeString in DialogicUssdImpl_g41_old can render such a code as text, e.g. 0 as
	 * "0(MDUSSD_USSD_SUCCESS)".
	 */
	private int ussdRetCode;
	
	@Override
	public String summary() {
		return String.format("");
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
	public String getSendMode() {
		return sendMode;
	}
	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}
	public int getMaxUssdIdWaitLen() {
		return maxUssdIdWaitLen;
	}
	public void setMaxUssdIdWaitLen(int maxUssdIdWaitLen) {
		this.maxUssdIdWaitLen = maxUssdIdWaitLen;
	}
	public int getUssdId() {
		return ussdId;
	}
	public void setUssdId(int ussdId) {
		this.ussdId = ussdId;
	}
	public int getUssdRetCode() {
		return ussdRetCode;
	}
	public void setUssdRetCode(int ussdRetCode) {
		this.ussdRetCode = ussdRetCode;
	}
	
}
