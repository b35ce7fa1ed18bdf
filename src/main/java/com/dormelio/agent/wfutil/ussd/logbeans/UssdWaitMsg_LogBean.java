/*
 * Log record for a USSD reply: its session id and phone, the text received, the return code and
 * the wait length. DialogicUssdImpl_g41_old files these beans by phone and by ussdId and passes
 * each to the listener registered for that id.
 */
package com.dormelio.agent.wfutil.ussd.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UssdWaitMsg_LogBean implements I_BlogBean {
	private int maxWaitLen;
	/**
	 * Both the storage key and the listener lookup key; a later bean with the same id replaces the
	 * earlier one for that phone.
	 */
	private int ussdId;
	
	private String phoneNumber;
	private String msgReceived;
	private int ussdRetCode;
	
	@Override
	public String summary() {
		return String.format("");
	}
	public int getMaxWaitLen() {
		return maxWaitLen;
	}
	public void setMaxWaitLen(int maxWaitLen) {
		this.maxWaitLen = maxWaitLen;
	}
	public int getUssdId() {
		return ussdId;
	}
	public void setUssdId(int ussdId) {
		this.ussdId = ussdId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getMsgReceived() {
		return msgReceived;
	}
	public void setMsgReceived(String msgReceived) {
		this.msgReceived = msgReceived;
	}
	public int getUssdRetCode() {
		return ussdRetCode;
	}
	public void setUssdRetCode(int ussdRetCode) {
		this.ussdRetCode = ussdRetCode;
	}
	
}
