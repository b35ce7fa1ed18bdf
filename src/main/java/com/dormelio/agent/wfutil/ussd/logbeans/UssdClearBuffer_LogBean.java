package com.dormelio.agent.wfutil.ussd.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 清除USSD缓冲活动的业务日志。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UssdClearBuffer_LogBean implements I_BlogBean {
	private String phoneNumber;

	@Override
	public String summary() {
		return String.format("phoneNumber=%s", phoneNumber);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
