/*
 * Carries one USSD menu step as a JAXB-serialisable log record: the phone number, the outgoing
 * message, its code scheme, how long to wait and the key received back. Because the access type is
 * PROPERTY, each getter/setter pair below becomes an XML element, not the private fields.
 */
package com.dormelio.agent.wfutil.ussd.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UssdAct_Menu_LogBean implements I_BlogBean {
	private String phoneNumber;
	private String message;
	private String codeScheme;
	private int maxWaitLen;/*最大等待消息的长度*/
	private String receivedKey;/*返回时的键值key*/
	@Override
	public String summary() {
		return String.format("phoneNumber=%s,message=%s", phoneNumber,message);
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
	public int getMaxWaitLen() {
		return maxWaitLen;
	}
	public void setMaxWaitLen(int maxWaitLen) {
		this.maxWaitLen = maxWaitLen;
	}
	public String getReceivedKey() {
		return receivedKey;
	}
	public void setReceivedKey(String receivedKey) {
		this.receivedKey = receivedKey;
	}
}
